/*
 * Plain holder for one store's details: each field has a getter and a setter that store and return
 * the value unchanged, with no checks, conversions or defaults beyond Java's zero and null.
 */
package data;

/**
 * A store, as TiendaDataSource reads it. coord_x holds the longitude and coord_y the latitude.
 */
public class Tienda {

    private long id;
    private String name;
    /**
     * The address and area names are kept as text exactly as given.
     */
    private String direction;
    /**
     * Interior and exterior numbers are strings, so they can hold letters, or be null, as well as
     * digits.
     */
    private String num_interior;
    private String num_exterior;
    private String colonia;
    private String delegacion;
    private String codigo_municipio;
    private String estado;
    /**
     * codigo_estado is a number while estado is text; nothing here keeps the two consistent.
     */
    private int codigo_estado;
    private int codigo_postal;
    private float coord_x;
    private float coord_y;
    private String telefono;
    /**
     * status is free text; this class gives its values no meaning.
     */
    private String status;
    /**
     * favorito is a float, not a boolean, and the accessors pass any value through.
     */
    private float favorito;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getNum_interior() {
        return num_interior;
    }

    public void setNum_interior(String num_interior) {
        this.num_interior = num_interior;
    }

    public String getNum_exterior() {
        return num_exterior;
    }

    public void setNum_exterior(String num_exterior) {
        this.num_exterior = num_exterior;
    }

    public String getColonia() {
        return colonia;
    }

    public void setColonia(String colonia) {
        this.colonia = colonia;
    }

    public String getDelegacion() {
        return delegacion;
    }

    public void setDelegacion(String delegacion) {
        this.delegacion = delegacion;
    }

    public String getCodigo_municipio() {
        return codigo_municipio;
    }

    public void setCodigo_municipio(String codigo_municipio) {
        this.codigo_municipio = codigo_municipio;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public int getCodigo_estado() {
        return codigo_estado;
    }

    public void setCodigo_estado(int codigo_estado) {
        this.codigo_estado = codigo_estado;
    }

    public int getCodigo_postal() {
        return codigo_postal;
    }

    public void setCodigo_postal(int codigo_postal) {
        this.codigo_postal = codigo_postal;
    }

    public float getCoord_x() {
        return coord_x;
    }

    public void setCoord_x(float coord_x) {
        this.coord_x = coord_x;
    }

    public float getCoord_y() {
        return coord_y;
    }

    public void setCoord_y(float coord_y) {
        this.coord_y = coord_y;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public float getFavorito() {
        return favorito;
    }

    public void setFavorito(float favorito) {
        this.favorito = favorito;
    }
}
