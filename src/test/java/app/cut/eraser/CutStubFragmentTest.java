package app.cut.eraser;

import static org.junit.Assert.assertNull;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CutStubFragmentTest {

    @Test
    public void backPressResetDropsThePanel() {
        CutStubFragment panel = new CutStubFragment();
        FragmentActivity activity = PanelHost.host(panel, "blend");
        panel.resetEraser();
        PanelHost.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("blend"));
    }
}
