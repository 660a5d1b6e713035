/*
 * Decides whether the activity may go on. The office install must report a ready status, the
 * application must accept the activity, and storage write permission may also be required. While a
 * step is pending, canProceed returns false and the flow resumes in onActivityResult or
 * onRequestPermissionsResult, which call setupBanner once canProceed succeeds. A refusal or an
 * install that is not ready finishes the activity.
 */
package openoffice.android;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Check if application permissions and the like are given.
 */
public abstract class PermissionActivity extends AppCompatActivity {

    public static final PermissionActivityCompanion companion = new PermissionActivityCompanion();

    public Map extras = new LinkedHashMap();
    private boolean skipStorageCheck = true;


    public boolean canProceed() {
        int installStatus = OfficeApplication.getInstance().getInstallStatus(this);
        // Status 0 and -1 are the two values treated as ready; any other status shows the progress
        // dialog below.
        if ((installStatus == 0) ||
            (installStatus == -1)) {
            if (!OfficeApplication.getInstance().canHandle(this)) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // skipStorageCheck starts as true, so the permission request happens only after a
                // subclass calls setSkipStorageCheck(false).
                if (!skipStorageCheck) {
                    int permission =
                        checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
                    // 0 is PERMISSION_GRANTED; request code 101 routes the answer to
                    // onRequestPermissionsResult.
                    if (permission != 0) {
                        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                        requestPermissions(permissions, 101);
                        return false;
                    }
                }
            }
            return true;
        }
        final PermissionActivity activity = this;
        Dialog dialog =
            OfficeApplication.getInstance().createProgressDialog(
                installStatus,
                this,
                100,
                new DialogInterface.OnCancelListener() {
                    public final void onCancel(DialogInterface dialogInterface) {
                        // Cancelling the dialog finishes the activity.
                        finishOnDismiss(activity, dialogInterface);
                    }
                }
            );
        dialog.show();
        return false;
    }


    public abstract void setupBanner();


    // --- Activity ----------------------------------------

    protected final void setSkipStorageCheck(boolean skipStorageCheck) {
        this.skipStorageCheck = skipStorageCheck;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For code 100 the result code and data are ignored; only a fresh install status decides
        // whether to continue or finish.
        if (requestCode == 100) {
            int status =
                OfficeApplication.getInstance().getInstallStatus(this);
            if ((status == -1) ||
                (status == 0)) {
                if (canProceed()) {
                    setupBanner();
                }
            } else {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    // --- onRequestPermissionsResult ----------------------------------------
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 101) {
            // An empty results array, which the platform delivers when the request is interrupted,
            // counts as a refusal and finishes the activity.
            if ((!(grantResults.length == 0)) && (grantResults[0] == 0)) {
                if (canProceed()) {
                    setupBanner();
                }
            } else {
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    private static final void finishOnDismiss(PermissionActivity this_run, DialogInterface di) {
        this_run.finish();
    }


    public static final class PermissionActivityCompanion {
        private PermissionActivityCompanion() {
        }
    }
}
