/*
 * Two callbacks with no arguments; the listener keeps whatever history they step through.
 */
package f.c.a.o.d;

/**
 * Receives the eraser toolbar's undo and redo taps.
 */
public interface EraserActionListener {
    void onUndo();

    void onRedo();
}
