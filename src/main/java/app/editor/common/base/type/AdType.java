/*
 * Holds a single constant, NONE, for AppActivity's getAdType to return.
 */
package app.editor.common.base.type;

/**
 * Which ad a screen shows; the home screen shows none.
 */
public enum AdType {
    NONE
}
