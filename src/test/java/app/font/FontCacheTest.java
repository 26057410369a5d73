package app.font;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontCacheTest {

    @Test
    public void emptyNameAndMissingFontGiveNullAndCacheNothing() {
        assertNull(FontCache.loadTypeface(RuntimeEnvironment.getApplication(), ""));
        assertNull(FontCache.loadTypeface(RuntimeEnvironment.getApplication(), null));
        assertNull(FontCache.loadTypeface(RuntimeEnvironment.getApplication(), "fonts/none.ttf"));
        assertNull(FontCache.typefaces.get("fonts/none.ttf"));
    }
}
