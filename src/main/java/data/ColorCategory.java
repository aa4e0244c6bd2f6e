/*
 * Holds a category's id and name. getPaintColors runs a new query on every call: it opens a
 * PaintColorDataSource, asks it for this category's colours and closes it, so no result is kept
 * here.
 */
package data;

import java.io.Serializable;
import java.util.List;

/**
 * A colour category, as SwatchesFilter sends it. Its colours are read from the database.
 */
public class ColorCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;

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

    public List<PaintColor> getPaintColors() {
        PaintColorDataSource dataSource = new PaintColorDataSource();
        dataSource.open();
        List<PaintColor> colors = dataSource.getPaintColors(this);
        dataSource.close();
        return colors;
    }
}
