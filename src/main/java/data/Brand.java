package data;

import java.io.Serializable;

/**
 * A paint brand. The seeded colours all belong to brand 1 (the column default).
 */
public class Brand implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
