/*
 * A single static that is not final, so code can reassign it at runtime.
 */
package photoframe.config;

public class Prefs {
    /** SharedPreferences file that holds the ad ids and the ad-type list. */
    public static String NAME = "photoframe_config";
}
