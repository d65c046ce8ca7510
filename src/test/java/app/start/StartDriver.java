package app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.FrameLayout;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import server.LocalServer;
import app.host.Phone;
import app.host.ShadowMirroring;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the program as a phone would and writes what shows to target/run/
 * (screen.png, texts.txt, the program's preferences, prefs.txt, and its log, log.txt). Options (system properties):
 * start.from  an activity class or an intent URI ("intent:#Intent;component=...;end"), else the launcher;
 * start.click texts to click in turn as they appear ("|" between them), e.g. 同意; BACK presses back
 *             once a screen has shown for the wait;
 * start.wait  seconds of looper time to wait on each screen (10).
 * start.media n recordings and n screenshots put in the phone's MediaStore first.
 * A click "id/NAME" clicks the shown view with that id, else that view of a notification.
 * run() starts the full edition (the manifest's application), basic() the basic one (RecorderApp).
 * The phone's parts are app.host's; the servers' stand-in answers on localhost; the services the
 * program starts get their commands, a bound one is created when first bound; a screen capture
 * and the permissions the program asks for are allowed, as the user would, and drawing over other
 * apps, as the phone's app ops answer. A text not yet shown is scrolled to in the lists.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDriver {

    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Counts across all services and is passed as each onStartCommand's start id.
     */
    private int startId;

    @Test
    public void run() throws Exception {
        // The local server is open for the whole run and closed after it, even when the run
        // throws.
        try (LocalServer server = new LocalServer(app)) {
            drive();
        }
    }

    @Test
    @Config(application = app.main.RecorderApp.class)
    public void basic() throws Exception {
        // The same run, but under RecorderApp, as the @Config above picks.
        run();
    }

    /**
     * One controller per service class, created on first need and then reused, so binds and
     * commands reach the same instance.
     */
    private ServiceController<? extends Service> service(String name) throws Exception {
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create();
            services.put(name, controller);
        }
        return controller;
    }

    /** The program's services: a bound one is created when first bound, a started one gets its commands. */
    private void bindable() throws Exception {
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            ComponentName name = new ComponentName(app, info.name);
            shadowOf(app).setComponentNameAndServiceForBindService(name, new Binder() {
                private IBinder real;
                @Override public IInterface queryLocalInterface(String descriptor) {
                    try {
                        // onBind is called only when the program first asks the binder for its
                        // interface, and its answer is kept for later calls.
                        if (real == null) real = service(info.name).get().onBind(new Intent().setComponent(name));
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                    return real.queryLocalInterface(descriptor);
                }
            });
        }
    }

    private void runServices() throws Exception {
        Intent command;
        // Drains every started service's intent on each call, flags 0.
        while ((command = shadowOf(app).getNextStartedService()) != null) {
            service(command.getComponent().getClassName()).get().onStartCommand(command, 0, ++startId);
        }
    }

    private void drive() throws Exception {
        new File("target/run").mkdirs();
        org.robolectric.shadows.ShadowLog.stream = new java.io.PrintStream(new File("target/run/log.txt"), "UTF-8");
        Phone.install(app);
        ShadowSettings.setCanDrawOverlays(true); // drawing over other apps is allowed, as the phone's app ops answer
        bindable();
        // Left out when the property is unset; a value that is not a number throws.
        if (!System.getProperty("start.media", "").isEmpty()) media(app, Integer.parseInt(System.getProperty("start.media")));
        String from = System.getProperty("start.from", "");
        Intent intent = from.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : from.startsWith("intent:") ? Intent.parseUri(from, 0) : new Intent().setClassName(app, from);
        List<String> clicks = new ArrayList<>(Arrays.asList(System.getProperty("start.click", "").split("\\|")));
        // An unset property splits to one empty string, and removing it leaves no clicks. Only the
        // first empty entry is removed.
        clicks.remove("");
        // Seconds to milliseconds: the default 10 gives 10000, which is 100 rounds of 100 ms in
        // waitOn.
        long waitMs = Long.parseLong(System.getProperty("start.wait", "10")) * 1000;
        ActivityController<? extends Activity> current = null;
        Deque<ActivityController<? extends Activity>> below = new ArrayDeque<>();
        while (intent != null) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (current != null) {
                current.pause().stop();
                // A screen that finished itself is destroyed; one still open is kept below, as a
                // back stack.
                if (current.get().isFinishing()) current.destroy(); else below.push(current);
            }
            System.out.println("StartDriver: activity " + cls.getName());
            current = Robolectric.buildActivity(cls, intent).setup();
            intent = waitOn(app, current, clicks, waitMs);
            // A screen that closes without opening another goes back to the one below it.
            while (intent == null && current.get().isFinishing() && !below.isEmpty()) {
                current.pause().stop().destroy();
                current = below.pop();
                System.out.println("StartDriver: back to " + current.get().getClass().getName());
                shadowOf(Looper.getMainLooper()).idle();
                // A screen brought back may already have opened another or finished; only
                // otherwise is it resumed and waited on.
                intent = next(app, current.get());
                if (intent == null && !current.get().isFinishing()) {
                    current.start().resume();
                    intent = waitOn(app, current, clicks, waitMs);
                }
            }
        }
        // The loop ends with nothing to open; a finished screen here had nothing below it.
        if (current.get().isFinishing()) {
            current.pause().stop().destroy();
            System.out.println("StartDriver: " + current.get().getClass().getName() + " finished, the program closed");
        }
        write(current.get());
    }

    /** The phone's MediaStore holding n recordings and n screenshots of the program, with their files. */
    private static void media(android.app.Application context, int n) throws Exception {
        for (int i = 1; i <= n; i++) {
            // Each item is 3600 later than the one before, so their order follows i.
            Phone.putVideo(context, "Recording " + i + ".mp4", 1700000000L + i * 3600, 5000L * i);
            // Hues step by 70 degrees: 70, 140, 210, 280, 350, then 60, so neighbouring
            // screenshots differ in colour.
            Phone.putPicture(context, "Screenshot " + i + ".png", 1700000000L + i * 3600, Color.HSVToColor(new float[]{i * 70 % 360, 0.6f, 0.9f}));
        }
    }

    /** Waits on a screen, clicking as told, until it opens another or closes; "BACK" presses back after the wait. */
    private Intent waitOn(android.app.Application app, ActivityController<? extends Activity> current,
            List<String> clicks, long waitMs) throws Exception {
        Intent intent = null;
        // Each round moves the looper 100 ms, and the wait ends as soon as the screen opens
        // another or finishes.
        for (long t = 0; t < waitMs && intent == null && !current.get().isFinishing(); t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10); // the program's own threads run in real time
            runServices();
            // Only the first pending click is tried, and it is removed only once it worked, so
            // clicks happen in the given order. "BACK" stays first until the wait ends.
            if (!clicks.isEmpty() && click(clicks.get(0))) {
                System.out.println("StartDriver: clicked " + clicks.remove(0));
                shadowOf(Looper.getMainLooper()).idle();
            }
            intent = next(app, current.get());
        }
        // Back is pressed only after the full wait and only if the screen is still open.
        if (intent == null && !current.get().isFinishing() && !clicks.isEmpty() && clicks.get(0).equals("BACK")) {
            System.out.println("StartDriver: pressed " + clicks.remove(0));
            current.get().onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            intent = next(app, current.get());
        }
        return intent;
    }

    private static Intent next(android.app.Application app, Activity current) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The screen capture's consent is answered with RESULT_OK, as the user would; the driver
        // stays on the current screen.
        if (intent != null && intent.filterEquals(app.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent())) {
            System.out.println("StartDriver: the screen capture is allowed");
            shadowOf(current).receiveResult(intent, Activity.RESULT_OK, Phone.projectionConsent());
            return null;
        }
        if (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            ShadowActivity.PermissionsRequest asked = shadowOf(current).getLastRequestedPermission();
            System.out.println("StartDriver: allowed " + Arrays.toString(asked.requestedPermissions));
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            // All zeros, which is PERMISSION_GRANTED for every permission asked.
            int[] granted = new int[asked.requestedPermissions.length];
            current.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            return null;
        }
        // An implicit intent, such as a link or a share, leads outside the program and is not
        // followed.
        if (intent != null && intent.getComponent() == null) {
            System.out.println("StartDriver: not followed, outside the program: " + intent);
            return null;
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private boolean click(String text) throws Exception {
        int id = text.startsWith("id/") ? app.getResources().getIdentifier(text.substring(3), "id", app.getPackageName()) : 0;
        List<View> roots = ShadowMirroring.windows();
        // The last window is tried first, so the topmost one wins.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = id != 0 ? roots.get(i).findViewById(id) : find(roots.get(i), text);
            if (v != null && v.isShown()) return tap(v);
        }
        // the notification shade
        for (android.app.Notification shown : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // Only an id click can reach a notification, through its custom content view built
            // again each time.
            View v = id == 0 || shown.contentView == null ? null : shown.contentView.apply(app, new FrameLayout(app)).findViewById(id);
            if (v != null) return v.performClick();
        }
        // Runs only when nothing matched; the next round tries again on the scrolled lists.
        for (View root : roots) scrollDown(root); // not shown yet: a finger scrolls the lists on
        return false;
    }

    private static void scrollDown(View v) {
        // Half a screen at a time, and only in lists that can still scroll down.
        if (v instanceof RecyclerView && v.isShown() && v.canScrollVertically(1)) v.scrollBy(0, v.getHeight() / 2);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) scrollDown(((ViewGroup) v).getChildAt(i));
        }
    }

    /** A finger's tap on v: the innermost clickable view that holds it takes it. */
    private static boolean tap(View v) {
        View held = v;
        while (!held.isClickable() && held.getParent() instanceof View) held = (View) held.getParent();
        return (held.isClickable() ? held : v).performClick();
    }

    private static View find(View v, String text) {
        // The whole text must match, and the first shown match in depth-first order wins.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void texts(View v, PrintWriter out) {
        // A hidden view's whole subtree is skipped.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.println(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Draws every window, bottom to top (dimmed behind dialogs), and lists their texts. */
    private static void write(Activity activity) throws Exception {
        File dir = new File("target/run");
        dir.mkdirs();
        android.util.DisplayMetrics display = activity.getResources().getDisplayMetrics();
        Bitmap screen = ShadowMirroring.screen(display.widthPixels, display.heightPixels);
        // A closed program leaves nothing on the screen, so it is black and no windows are listed.
        if (activity.isFinishing()) screen.eraseColor(Color.BLACK);
        try (PrintWriter out = new PrintWriter(new File(dir, "texts.txt"), "UTF-8")) {
            out.println("# activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finished, the program closed)" : ""));
            for (View root : activity.isFinishing() ? new ArrayList<View>() : ShadowMirroring.windows()) {
                out.println("# window: " + ((WindowManager.LayoutParams) root.getLayoutParams()).getTitle());
                texts(root, out);
            }
        }
        try (FileOutputStream png = new FileOutputStream(new File(dir, "screen.png"))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        // what the program keeps (settings, the version check's answer), preference file by file
        try (PrintWriter out = new PrintWriter(new File(dir, "prefs.txt"), "UTF-8")) {
            // list() gives null when no preference file was ever written.
            String[] files = new File(activity.getApplicationInfo().dataDir, "shared_prefs").list();
            for (String file : files == null ? new String[0] : files) {
                // The file name without .xml is the name getSharedPreferences takes.
                String name = file.replaceAll("\\.xml$", "");
                out.println("# " + name);
                // Sorted by key, so the file reads the same from run to run.
                new java.util.TreeMap<>(activity.getSharedPreferences(name, 0).getAll()).forEach((k, v) -> out.println(k + " = " + v));
            }
        }
        System.out.println("StartDriver: wrote " + dir.getAbsolutePath() + "/screen.png, texts.txt, prefs.txt and log.txt");
    }
}
