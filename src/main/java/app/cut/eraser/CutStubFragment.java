package app.cut.eraser;

import app.cut.eraser.base.BaseListFragment;

/**
 * Adds only resetEraser to BaseListFragment. All other behavior comes from the base class.
 */
public class CutStubFragment extends BaseListFragment{



    public void resetEraser() {

        throw null;
    }
}
