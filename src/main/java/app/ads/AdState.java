/*
 * Lazily created holder of the ad-enabled flag: AdConfig.applyAdFlags writes it, and isEnabled is
 * true only for state 1.
 */
package app.ads;

public class AdState {
    // -1: unknown, 0: disabled, 1: enabled
    public static AdState instance;
    public int state = -1;

    public static AdState getInstance() {
        if (instance == null) instance = new AdState();
        return instance;
    }

    public boolean isEnabled() { return state == 1; }
    public void setEnabled(boolean enabled) { state = enabled ? 1 : 0; }
}
