/*
 * Checks FontCache.loadTypeface against the app's asset fonts. A found font is created once, and
 * the same Typeface object comes back on later calls. An empty name, null or a missing path
 * returns null and leaves no entry in the typefaces map.
 */
package app.font;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontCacheTest {

    @Test
    public void loadsAnAssetFontOnceAndCachesIt() {
        Typeface first = FontCache.loadTypeface(RuntimeEnvironment.getApplication(), "font_text/DejaVuSerif.ttf");
        assertNotNull(first);
        // assertSame, not equals: the second call must hand back the cached instance itself.
        assertSame(first, FontCache.loadTypeface(RuntimeEnvironment.getApplication(), "font_text/DejaVuSerif.ttf"));
    }

    @Test
    public void emptyNameAndMissingFontGiveNullAndCacheNothing() {
        assertNull(FontCache.loadTypeface(RuntimeEnvironment.getApplication(), ""));
        assertNull(FontCache.loadTypeface(RuntimeEnvironment.getApplication(), null));
        assertNull(FontCache.loadTypeface(RuntimeEnvironment.getApplication(), "fonts/none.ttf"));
        assertNull(FontCache.typefaces.get("fonts/none.ttf"));
    }
}
