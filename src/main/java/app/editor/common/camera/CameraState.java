/*
 * state is a static field, so the whole process shares one value.
 */
package app.editor.common.camera;

/**
 * Set to READY once the camera's picture has been written.
 */
public class CameraState {
    public static final int READY = 1;

    public static int state;
}
