package app.permission2;

import android.widget.Toast;

import com.xuq.recorder.R;

import f0.b.c.i;
import f0.p.b.e;
import f0.w.m;

import i0.g;
import i0.k.b.a;
import i0.k.c.h;

import app.rating.Analytics;
import unnamed.PermissionDialogClickListener;

public final class CameraPermissionHelper {
        /**
         * Either shows a toast pointing to the settings or a two-button dialog that runs tryAgain
         * or stillDeny.
         */
        public static final void showCameraPermissionStayDialog(e activity, a<g> tryAgain, a<g> stillDeny) {
            h.e(activity, "$this$showCameraStayDialog");
            h.e(tryAgain, "tryAgain");
            h.e(stillDeny, "stillDeny");
            // Without a rationale to show, only point the user to the settings
            if (!f0.k.b.a.e(activity, "android.permission.CAMERA")) {
                Toast makeText = Toast.makeText(activity, R.string.go_to_setting_tips, 0);
                h.d(makeText, "Toast.makeText(this, R.s…tips, Toast.LENGTH_SHORT)");
                m.j(makeText);
                return;
            }
            // The analytics event is logged only when the dialog is shown.
            Analytics.logEvent("r_2_6_1camera_auth_reconfirm_show");
            i.a builder = new i.a(activity);
            // Sets the builder flag before the title, message and buttons are added.
            builder.a.k = true;
            builder.f(R.string.permission_stay_title);
            builder.b(R.string.vidma_camera_permission_stay_message);
            builder.d(R.string.permission_stay_try_again, new PermissionDialogClickListener(0, tryAgain));
            builder.c(R.string.permission_stay_deny, new PermissionDialogClickListener(1, stillDeny));
            builder.a().show();
        }
}
