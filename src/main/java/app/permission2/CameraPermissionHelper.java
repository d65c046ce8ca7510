/*
 * Shows the follow-up after camera permission was refused. When the system would show no
 * rationale, it only shows a short toast pointing to settings, and neither callback runs.
 * Otherwise it logs an analytics event and shows a dialog whose positive and negative buttons are
 * wired to tryAgain and stillDeny.
 */
package app.permission2;

import android.widget.Toast;

import com.xuq.recorder.R;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import app.rating.Analytics;
import unnamed.PermissionDialogClickListener;

public final class CameraPermissionHelper {
        public static final void showCameraPermissionStayDialog(FragmentActivity activity, Function0<Unit> tryAgain, Function0<Unit> stillDeny) {
            Intrinsics.checkNotNullParameter(activity, "$this$showCameraStayDialog");
            Intrinsics.checkNotNullParameter(tryAgain, "tryAgain");
            Intrinsics.checkNotNullParameter(stillDeny, "stillDeny");
            // Without a rationale to show, only point the user to the settings
            if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.CAMERA")) {
                // 0 is Toast.LENGTH_SHORT.
                Toast makeText = Toast.makeText(activity, R.string.go_to_setting_tips, 0);
                Intrinsics.checkNotNullExpressionValue(makeText, "Toast.makeText(this, R.s…tips, Toast.LENGTH_SHORT)");
                makeText.show();
                return;
            }
            Analytics.logEvent("r_2_6_1camera_auth_reconfirm_show");
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Cancelling by back press or an outside tap dismisses the dialog without a button
            // click.
            builder.setCancelable(true);
            builder.setTitle(R.string.permission_stay_title);
            builder.setMessage(R.string.vidma_camera_permission_stay_message);
            builder.setPositiveButton(R.string.permission_stay_try_again, new PermissionDialogClickListener(0, tryAgain));
            builder.setNegativeButton(R.string.permission_stay_deny, new PermissionDialogClickListener(1, stillDeny));
            builder.create().show();
        }
}
