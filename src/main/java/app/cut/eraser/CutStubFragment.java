package app.cut.eraser;

import f.c.a.d.BaseListFragment;

/**
 * Adds only resetEraser to BaseListFragment. All other behavior comes from the base class.
 */
public class CutStubFragment extends BaseListFragment{



    public void resetEraser() {

        throw null;
    }
}
