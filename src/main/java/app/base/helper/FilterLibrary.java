package app.base.helper;

/**
 * Memory figures that decide how large a picture is decoded.
 */
public class FilterLibrary {

    /** The most memory this process may use, in bytes. */
    public static double getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }
}
