/*
 * Wraps PermissionX to request runtime permissions from a FragmentActivity and report the outcome
 * through a two-method callback. requestPermissions attaches showRationale for the reason dialog
 * and showSettingsRationale for the dialog that sends the user to settings. It attaches
 * handlePermissionResult for the final result. Both dialogs take their texts from string
 * resources. Separate helpers pick permission arrays by SDK level.
 */
package app.util;

import android.Manifest;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.alretro.app.R;

import java.util.List;

import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;

public abstract class PermissionUtils {
    /**
     * getStoragePermissions returns these same array objects, not copies, so callers must not
     * modify them.
     */
    public static String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    public static String[] MEDIA_PERMISSIONS = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.CAMERA
    };

    public static String[] getRecordAudioPermissions() {
        // From Android 13 (TIRAMISU) on, only RECORD_AUDIO is requested. Below that, both external
        // storage permissions are requested with it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.RECORD_AUDIO};
        } else {
            return new String[]{
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied(List<String> deniedPermissions);
    }

    public static void requestPermissions(
            FragmentActivity activity,
            String[] permissions,
            PermissionCallback callback
            ) {
        // Each lambda only forwards its arguments to the static handler below, adding the activity
        // where a dialog needs strings.
        PermissionX.init(activity)
                .permissions(permissions)
                .onExplainRequestReason((rationaleRequest, permissionsList, isPermanentlyDenied) ->
                        showRationale(activity, rationaleRequest, permissionsList, isPermanentlyDenied))
                .onForwardToSettings((settingsRationaleRequest, permissionsList) ->
                        showSettingsRationale(activity, settingsRationaleRequest, permissionsList))
                .request((allGranted, granted, deniedPermissions) ->
                        handlePermissionResult(callback, allGranted, granted, deniedPermissions));
    }

    public static void showRationale(
            FragmentActivity activity,
            ExplainScope rationaleRequest,
            List<String> permissionsList,
            boolean isPermanentlyDenied) {
        // Shows PermissionX's reason dialog for the listed permissions, with the need message and
        // the allow and deny button texts.
        rationaleRequest.showRequestReasonDialog(
                permissionsList,
                activity.getString(R.string.permission_need),
                activity.getString(R.string.permission_allow),
                activity.getString(R.string.permission_denid)
        );
    }

    public static void showSettingsRationale(
            FragmentActivity activity,
            ForwardScope settingsRationaleRequest,
            List<String> permissionsList
    ) {
        settingsRationaleRequest.showForwardToSettingsDialog(
                permissionsList,
                activity.getString(R.string.permission_need_s),
                activity.getString(R.string.permission_open_setting),
                activity.getString(R.string.cancel_button_label)
        );
    }

    public static void handlePermissionResult(
            PermissionCallback callback,
            boolean allGranted,
            List<String> grantedPermissions,
            List<String> deniedPermissions
    ) {
        // allGranted alone picks the branch. The granted list is not passed on, and onDenied
        // receives the denied list as PermissionX supplies it.
        if (allGranted) {
            callback.onGranted();
        } else {
            callback.onDenied(deniedPermissions);
        }
    }

    public static String[] getStoragePermissions() {

        // TIRAMISU is API 33. At or above it, the media permissions plus CAMERA are returned;
        // otherwise, the storage permissions plus CAMERA.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return MEDIA_PERMISSIONS;
        }else{
            return PermissionUtils.STORAGE_PERMISSIONS;
        }
    }
}
