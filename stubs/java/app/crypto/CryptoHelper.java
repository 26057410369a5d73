// Stand-in for the app's string-hiding helper: it decodes nothing, holds no key and returns no plain
// text, so AdStorage's values stay hidden.
package app.crypto;

import android.content.Context;

public class CryptoHelper {
    public static CryptoHelper instance;

    public static CryptoHelper getInstance() {
        if (instance == null) instance = new CryptoHelper();
        return instance;
    }

    public String decrypt(Context context, String base64) {
        return "";
    }
}
