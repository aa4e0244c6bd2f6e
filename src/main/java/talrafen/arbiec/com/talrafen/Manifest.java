/*
 * Declares the app's messaging permission name as a string constant.
 */
package talrafen.arbiec.com.talrafen;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.comex.talrafen.permission.C2D_MESSAGE";
  }
}
