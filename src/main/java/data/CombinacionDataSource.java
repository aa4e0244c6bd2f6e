/*
 * Reads every row of the combinaciones table and turns each into a three-element PaintColor array,
 * since each row stores three colours side by side as code, name and RGB groups plus one colour id
 * per slot. Database access comes from getDatabase() in CBDataSource. The second constructor hands
 * another CBDataSource to the superclass constructor.
 */
package data;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class CombinacionDataSource extends CBDataSource {

    private static final String TABLE = "combinaciones";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_C1 = "code1";
    private static final String COLUMN_N1 = "name1";
    private static final String COLUMN_R1 = "r1";
    private static final String COLUMN_G1 = "g1";
    private static final String COLUMN_B1 = "b1";
    private static final String COLUMN_C2 = "code2";
    private static final String COLUMN_N2 = "name2";
    private static final String COLUMN_R2 = "r2";
    private static final String COLUMN_G2 = "g2";
    private static final String COLUMN_B2 = "b2";
    private static final String COLUMN_C3 = "code3";
    private static final String COLUMN_N3 = "name3";
    private static final String COLUMN_R3 = "r3";
    private static final String COLUMN_G3 = "g3";
    private static final String COLUMN_B3 = "b3";
    private static final String COLUMN_C1ID = "color1id";
    private static final String COLUMN_C2ID = "color2id";
    private static final String COLUMN_C3ID = "color3id";

    /**
     * getCombinaciones reads by position, so this order is a contract: 0 is the row id, 1–5 the
     * first colour (code, name, r, g, b), 6–10 the second, 11–15 the third and 16–18 the three
     * colour ids; reordering entries shifts every read.
     */
    private String[] allColumns = { COLUMN_ID,
            COLUMN_C1,COLUMN_N1,COLUMN_R1,COLUMN_G1,COLUMN_B1,
            COLUMN_C2,COLUMN_N2,COLUMN_R2,COLUMN_G2,COLUMN_B2,
            COLUMN_C3,COLUMN_N3,COLUMN_R3,COLUMN_G3,COLUMN_B3,
            COLUMN_C1ID,COLUMN_C2ID,COLUMN_C3ID
    };

    public CombinacionDataSource(){
        super();
    }

    public CombinacionDataSource(CBDataSource ds){
        super(ds);
    }

    public List<PaintColor[]> getCombinaciones(){
        List<PaintColor[]> combinaciones = new ArrayList<PaintColor[]>();
        Cursor cursor = getDatabase().query(TABLE,
                allColumns,null,null,null,null,null);
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PaintColor combinacion[] = new PaintColor[3];

            PaintColor color1 = new PaintColor();
            // Every colour built here gets category id 7 whatever the row holds, and the row's own
            // id at index 0 is never read.
            color1.setColorCategoryId(7L);
            color1.setName(cursor.getString(2));
            color1.setCode(cursor.getString(1));
            color1.setRed(cursor.getInt(3));
            color1.setGreen(cursor.getInt(4));
            color1.setBlue(cursor.getInt(5));
            // The colour's id comes from color1id at index 16, not from the row id; slots two and
            // three use indexes 17 and 18 in the same way.
            color1.setId(cursor.getLong(16));

            PaintColor color2 = new PaintColor();
            color2.setColorCategoryId(7L);
            color2.setName(cursor.getString(7));
            color2.setCode(cursor.getString(6));
            color2.setRed(cursor.getInt(8));
            color2.setGreen(cursor.getInt(9));
            color2.setBlue(cursor.getInt(10));
            color2.setId(cursor.getLong(17));

            PaintColor color3 = new PaintColor();
            color3.setColorCategoryId(7L);
            color3.setName(cursor.getString(12));
            color3.setCode(cursor.getString(11));
            color3.setRed(cursor.getInt(13));
            color3.setGreen(cursor.getInt(14));
            color3.setBlue(cursor.getInt(15));
            color3.setId(cursor.getLong(18));

            combinacion[0] = color1;
            combinacion[1] = color2;
            combinacion[2] = color3;

            combinaciones.add(combinacion);
            cursor.moveToNext();
        }
        // Values were already copied into the PaintColor objects, so the cursor can be closed
        // before the list is returned.
        cursor.close();
        return combinaciones;
    }
}
