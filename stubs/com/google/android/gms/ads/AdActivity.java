// Stand-in for AdMob's full-screen ad activity: shows the placeholder ad until the user leaves.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class AdActivity extends Activity {
    /** What the shown ad tells its listener: opened, closed. */
    interface Show { void opened(); void closed(); }

    private static Show pending;
    private Show show;

    static void show(Context context, Show s) {
        pending = s;
        Intent intent = new Intent(context, AdActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AdStandIn.placeholder(this));
        show = pending;
        pending = null;
        if (show != null) show.opened();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (show != null && isFinishing()) show.closed();
    }
}
