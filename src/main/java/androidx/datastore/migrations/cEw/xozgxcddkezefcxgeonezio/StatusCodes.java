/*
 * Declares eight public static int constants, CODE_A through CODE_H, on one final class so other
 * code can refer to these fixed values by name.
 */
package androidx.datastore.migrations.cEw.xozgxcddkezefcxgeonezio;

public final class StatusCodes {

    public static final int CODE_A = -109073363;
    public static final int CODE_B = -440996174;
    public static final int CODE_C = -1653200631;
    public static final int CODE_D = -1385263731;
    public static final int CODE_E = -931783157;
    public static final int CODE_F = 556351813;
    public static final int CODE_G = -130749794;
    public static final int CODE_H = -1507318041;

}
