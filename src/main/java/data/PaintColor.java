/*
 * Carries one colour's id, name, code, RGB components and category id, as set by its setters. It
 * turns the components into an Android colour int and the category id into a ColorCategory.
 */
package data;

import android.graphics.Color;

import java.io.Serializable;

/**
 * A stored paint colour. Serializable, since it travels in intents and saved state.
 */
public class PaintColor implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String code;
    private int red;
    private int green;
    private int blue;
    private long colorCategoryId;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public void setColorCategoryId(long colorCategoryId) {
        this.colorCategoryId = colorCategoryId;
    }

    /** The colour as an opaque colour int. */
    public int getColor() {
        // Alpha is always 255, and each component belongs in 0 to 255. Example: 255, 128, 0 gives
        // 0xFFFF8000.
        return Color.rgb(red, green, blue);
    }

    public ColorCategory getColorCategory() {
        // A new object with only the id set; its name stays null.
        ColorCategory category = new ColorCategory();
        category.setId(colorCategoryId);
        return category;
    }
}
