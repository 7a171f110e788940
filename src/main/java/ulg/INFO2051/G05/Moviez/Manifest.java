/*
 * Exposes the package's C2D_MESSAGE permission name as a string constant.
 */
package ulg.INFO2051.G05.Moviez;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "ulg.INFO2051.G05.Moviez.permission.C2D_MESSAGE";
    }
}
