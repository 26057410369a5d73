/*
 * One callback with no arguments, so any view can supply the icon reset.
 */
package f.c.a.o.d;

/**
 * Lets the cut controller put the zoom button back to its zoom-in icon.
 */
public interface ButtonStateView {
    void resetZoomIcon();
}
