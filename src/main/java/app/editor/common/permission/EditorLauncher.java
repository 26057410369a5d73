/*
 * Each public action is wrapped in a lambda and passed to withPermission with its own request
 * code. If permission is missing, the lambda waits in PENDING at that code until MainActivity
 * forwards the system's answer to onRequestPermissionsResult, which runs it on a grant and clears
 * the slot. A rationale dialog gets the same stored request, so its proceed asks again with that
 * code. The state is static and shared by all MainActivity instances, so the host must forward
 * every permission result here.
 */
package app.editor.common.permission;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.garreza.photo.activity.MainActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Runs the home screen's picker, collage and collection actions once the storage permissions are
 * granted: at once when they already are, else after the system's request answers yes. When the
 * user has refused before, the home screen first explains why (its rationale dialog) and asks
 * again only if the user proceeds. A refusal drops the action.
 */
public final class EditorLauncher {
    private static final int REQUEST_LAUNCHPICKER = 0;
    private static final int REQUEST_OPENCOLLAGE = 1;
    private static final int REQUEST_OPENCOLLECTION = 2;

    /**
     * hasSelfPermissions and verifyPermissions need every entry granted, so both read and write
     * must be allowed.
     */
    private static final String[] PERMISSION_STORAGE = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The action waiting for each request code's answer.
     */
    private static final GrantableRequest[] PENDING = new GrantableRequest[3];

    private EditorLauncher() {
    }

    public static void launchPicker(MainActivity target, int request, int action) {
        withPermission(target, REQUEST_LAUNCHPICKER, false, t -> t.pickImageFromGallery(request, action));
    }

    public static void openCollage(MainActivity target, boolean shapeMode, boolean fromCollage, boolean scrapBookMode) {
        withPermission(target, REQUEST_OPENCOLLAGE, true, t -> t.showGalleryFragment(shapeMode, fromCollage, scrapBookMode));
    }

    public static void openCollection(MainActivity target) {
        withPermission(target, REQUEST_OPENCOLLECTION, true, MainActivity::openGalleryActivity);
    }

    /**
     * The picker's rationale is showPermissionRationale; collage and collection use
     * showPermissionRationaleAgain.
     */
    private static void withPermission(MainActivity target, int requestCode, boolean again, Action action) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STORAGE)) {
            action.run(target);
            return;
        }
        // Stored before asking, so that both the result callback and the rationale's proceed can
        // find it.
        PENDING[requestCode] = new PendingRequest(target, requestCode, action);
        // This is false both when the user was never asked and after "don't ask again"; in the
        // second case the system answers with a refusal at once.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STORAGE)) {
            ActivityCompat.requestPermissions(target, PERMISSION_STORAGE, requestCode);
        } else if (again) {
            target.showPermissionRationaleAgain(PENDING[requestCode]);
        } else {
            target.showPermissionRationale(PENDING[requestCode]);
        }
    }

    public static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        // Codes from the host's other requests, outside 0 to 2, are ignored here.
        if (requestCode < 0 || requestCode >= PENDING.length)
            return;
        if (PermissionUtils.verifyPermissions(grantResults) && PENDING[requestCode] != null) {
            PENDING[requestCode].grant();
        }
        // Cleared after a grant or a refusal, so a late or repeated answer for the same code does
        // nothing.
        PENDING[requestCode] = null;
    }

    private interface Action {
        void run(MainActivity target);
    }

    /**
     * proceed asks the system again; grant runs the action if the screen is still there.
     */
    private static final class PendingRequest implements GrantableRequest {
        /**
         * A weak reference, so a stored request does not keep a destroyed activity alive. The
         * action runs only on this captured instance, never on a newer one.
         */
        private final WeakReference<MainActivity> weakTarget;
        private final int requestCode;
        private final Action action;

        private PendingRequest(MainActivity target, int requestCode, Action action) {
            this.weakTarget = new WeakReference<>(target);
            this.requestCode = requestCode;
            this.action = action;
        }

        @Override
        public void proceed() {
            MainActivity target = weakTarget.get();
            if (target != null)
                ActivityCompat.requestPermissions(target, PERMISSION_STORAGE, requestCode);
        }

        @Override
        public void cancel() {
        }

        @Override
        public void grant() {
            MainActivity target = weakTarget.get();
            if (target != null)
                action.run(target);
        }
    }
}
