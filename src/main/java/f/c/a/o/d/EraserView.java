/*
 * Two setters that only switch the undo and redo controls on or off.
 */
package f.c.a.o.d;

/**
 * The eraser toolbar as the cut controller sees it: the controller enables undo and redo as its
 * history grows and shrinks.
 */
public interface EraserView {
    void setUndoEnabled(boolean enabled);

    void setRedoEnabled(boolean enabled);
}
