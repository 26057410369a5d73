package app.ads;

import android.content.Context;

import app.crypto.CryptoHelper;

public class AdStorage {

    // Key bytes
    public static final byte[] encodedKey = new byte[]{
            0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0
    };

    /**
     * Holds the value for the life of the process once it has been set.
     */
    public static String cachedSecret = null;

    /**
     * Returns the decrypted value.
     * Result is cached after the first call.
     */
    public static String getSecret(Context context) {
        // An empty result counts as not cached, so decrypt is tried again on the next call.
        if (cachedSecret == null || cachedSecret.equals("")) {
            cachedSecret = CryptoHelper.getInstance().decrypt(context,
                    "MC8BnXXqyjUwlP+4WCxDih9QCIta0sqSXWc6vLhBzYpLlK9xX2pcv8cu4redxxo/USncQBIFPCNxHVYfppvoGA=="
            );
        }
        return cachedSecret;
    }

    public static String fileNameFor(String name) {
        // For example, "abc" becomes "abc.dat".
        return name + ".dat";
    }

    /**
     * Returns the value from {@link #getSecret(Context)} followed by a second decrypted part.
     */
    public static String getSecondarySecret(Context context) {
        // The first part comes from the cache. The second part is decrypted again on every call.
        return getSecret(context) + CryptoHelper.getInstance().decrypt(context, "yQPbUFV+7BlORVU0e3u2p1vsmsnZaKRgHYVyAfiVThJ=");
    }
}
