/*
 * A static helper that FrameEditorActivity calls to save; pendingAction remembers which save waits
 * across the permission round trip. The activity must forward its permission results to
 * onRequestResult. That method runs the waiting save only for REQUEST_SAVE and only when every
 * result is granted.
 */
package app.editor.common.permission;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.garreza.photo.activity.FrameEditorActivity;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Saving in the frame editor needs the storage permission: with it the save runs at once;
 * otherwise the rationale is shown first when the system asks for one, and the permission is
 * requested. A grant runs the save that waited; a refusal drops it.
 */
public class PermissionHelper {

    /**
     * onRequestResult matches this code, so it must differ from the host's other request codes.
     */
    public static final int REQUEST_SAVE = 7;
    public static final String[] PERMISSION_SAVE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static int pendingAction;

    public static void save(FrameEditorActivity activity, int action) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_SAVE)) {
            activity.performSave(action);
            return;
        }
        // Only one waiting save is kept, so a newer call overwrites it before the answer arrives.
        pendingAction = action;
        if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSION_SAVE)) {
            activity.showStoragePermissionRationale(new SaveRequest(activity));
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSION_SAVE, REQUEST_SAVE);
        }
    }

    public static void onRequestResult(FrameEditorActivity activity, int requestCode, int[] grantResults) {
        // A refusal, or another request code, leaves pendingAction set but unused.
        if (requestCode == REQUEST_SAVE && PermissionUtils.verifyPermissions(grantResults)) {
            activity.performSave(pendingAction);
        }
    }

    /**
     * The rationale dialog's answer: proceed asks for the permission, cancel leaves it.
     */
    public static final class SaveRequest implements PermissionRequest {
        /**
         * Held strongly; proceed asks for the permission through the same activity that showed the
         * rationale.
         */
        private final FrameEditorActivity activity;

        public SaveRequest(FrameEditorActivity activity) {
            this.activity = activity;
        }

        @Override
        public void proceed() {
            ActivityCompat.requestPermissions(activity, PERMISSION_SAVE, REQUEST_SAVE);
        }

        @Override
        public void cancel() {
        }
    }
}
