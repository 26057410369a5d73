package app.cut.eraser;

import app.cut.eraser.base.BaseListFragment;

/**
 * Adds only resetEraser to BaseListFragment. All other behavior comes from the base class.
 */
public class CutStubFragment extends BaseListFragment{



    /**
     * The editor's back press: drops the panel, so the editor is left as it was.
     */
    public void resetEraser() {

        getFragmentManager().beginTransaction().remove(this).commit();
    }
}
