/*
 * Robolectric tests that drive MainActivity's videos and screenshots lists against the MediaStore
 * provider that Phone installs. start seeds two recordings and two pictures in the program's
 * folder and waits for the video list to load. Each test then clicks rows, popup menus, dialogs
 * and action-bar items, and checks the started intents, the rows shown and what MediaRepository
 * still finds. Lists and pictures arrive from other threads, so every check after an action goes
 * through await or an idle of the main looper. stop tears down the activity and resets app-wide
 * singletons and the buses' LiveData state so nothing carries into the next test.
 */
package app.gallery;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.lifecycle.LiveData;
import app.ad.agent.AdRegistry;
import app.event.AppPrefs;
import app.event.EventBus;
import app.event.IntentBus;
import app.host.Phone;
import app.event.Options;
import app.main.RecorderApp;
import com.synerix.android.lib.media.editor.ui.MediaEditActivity;
import org.robolectric.annotation.Config;
import java.lang.reflect.Field;
import app.ads.AdManager;
import app.gallery.ui.RecordMode;
import app.media.bgm.UriListHolder;
import app.rating.ExecutorHolder;
import app.recorder.control.MediaDirectories;
import com.synerix.android.lib.media.editor.ui.ImageEditActivity;
import com.synerix.android.lib.media.editor.ui.MediaPlayerActivity;
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivity;
import com.synerix.android.mix.recorderpro.ui.main.MainActivity;
import com.xuq.recorder.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import kotlin.Pair;
import media.MediaRepository;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's videos and screenshots tabs over two recordings and two screenshots in MediaStore, files behind them. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Kept so stop can drive the same activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * The videos list, looked up once after setup; names and menu read its children by index.
     */
    private RecyclerView videos;
    /**
     * The URIs returned by the provider's inserts, compared against intent extras and
     * UriListHolder entries.
     */
    private Uri clipA, clipB, shotC;

    /** Runs the main looper until cond holds (the lists load on IO threads), at most 5 s. */
    private static void await(BooleanSupplier cond) throws InterruptedException {
        // At most 100 rounds of a 50 ms sleep, which is the 5 s bound; the loop ends early once
        // cond holds, and on timeout it returns quietly so the caller's assertion fails instead.
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle so callbacks posted by the final change run before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    @Before
    public void start() throws Exception {
        // Granted before the activity is built, so it reads MediaStore without asking for storage
        // permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // Must come before the puts below, because it registers the Store provider that their
        // inserts reach.
        Phone.install(RuntimeEnvironment.getApplication());
        // dateAdded 100 for a.mp4 and 200 for b.mp4, so b is the newer and is listed first.
        clipA = Phone.putVideo(RuntimeEnvironment.getApplication(), "a.mp4", 100, 5000);
        clipB = Phone.putVideo(RuntimeEnvironment.getApplication(), "b.mp4", 200, 5000);
        // c.png is added at 100 and d.png at 200, so c is the older screenshot and lands last in
        // the grid.
        shotC = Phone.putPicture(RuntimeEnvironment.getApplication(), "c.png", 100, Color.BLUE);
        Phone.putPicture(RuntimeEnvironment.getApplication(), "d.png", 200, Color.RED);
        // setup runs create, start and resume, so the lists begin loading here.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        videos = main.findViewById(R.id.rvVideos);
        // Three children means the ad row plus both recordings; every test starts from this loaded
        // state.
        await(() -> videos.getChildCount() == 3);
    }

    @After
    public void stop() throws Exception {
        controller.pause().stop().destroy(); // its observers of the shared event bus go with it
        Options.Companion.getInstance().setEnabled(false); // the basic edition's editor choice
        ExecutorHolder.INSTANCE.getExecutor().submit(() -> { }).get(); // and the ads loaded on leaving
        AdManager.Companion.getInstance().getAdCache().clear(); // the ads it loaded, bound to this test's app
        AdRegistry.getAdsById().clear();
        AdRegistry.getAdsByPlacement().clear();
        // the buses replay their last value to the next test's app: back to no value
        Field data = LiveData.class.getDeclaredField("mData"), notSet = LiveData.class.getDeclaredField("NOT_SET"),
                version = LiveData.class.getDeclaredField("mVersion");
        // The fields are private to LiveData, so they must be made accessible before they are
        // written.
        data.setAccessible(true); notSet.setAccessible(true); version.setAccessible(true);
        for (LiveData<?> bus : Arrays.asList(IntentBus.INSTANCE.getIntents(), EventBus.INSTANCE.getToggleEvents())) {
            // Putting the NOT_SET sentinel and version -1 back makes the bus look as if it was
            // never set, so a new observer receives no replayed value.
            data.set(bus, notSet.get(null));
            version.setInt(bus, -1);
        }
    }

    /** Video names shown, newest first (the first row holds an ad). */
    private List<String> names() {
        // Rows without a video_name view, such as the ad row, are skipped, so index 0 here is the
        // newest recording and not the row at child 0.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < videos.getChildCount(); i++) {
            TextView name = videos.getChildAt(i).findViewById(R.id.video_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /**
     * Page 1 of the pager is the screenshots tab; the grid is looked up only after switching to
     * it.
     */
    private RecyclerView images() throws Exception {
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        RecyclerView images = main.findViewById(R.id.rvImages);
        // With the two seeded pictures, child 2 is c.png (date 100) and child 1 is d.png (date
        // 200).
        await(() -> images.getChildCount() == 3);
        return images;
    }

    /** Picks the item of the row's popup menu, shown in its own window. */
    private void menu(int row, String item) throws Exception {
        // The popup opens in its own window outside the activity's view tree, so the loop below
        // searches every root view that WindowManagerGlobal holds.
        videos.getChildAt(row).findViewById(R.id.video_more).performClick();
        shadowOf(getMainLooper()).idle();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View v = find(windows.getRootView(name), item);
            while (v != null && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
            if (v != null) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                list.performItemClick(v, list.getPositionForView(v), 0);
            }
        }
        // Lets the chosen item's action run, such as showing its dialog or starting its intent.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given text.
     * EditText is a TextView, so this also finds the rename field by its prefilled "b".
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void confirmDelete() {
        // Idles first so the confirmation dialog is showing; the latest dialog must be the delete
        // one, or the deleteButton lookup returns null.
        shadowOf(getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteButton).performClick();
    }

    /** What a picture shows once Glide has loaded it on its threads, at most 5 s. */
    private static Drawable shown(View view) throws InterruptedException {
        ImageView picture = (ImageView) view;
        await(() -> picture.getDrawable() != null);
        return picture.getDrawable();
    }

    @Test
    public void tabsListTheMediaAndOpenIt() throws Exception {
        // b comes before a because its date_added of 200 is the larger.
        assertEquals(Arrays.asList("b", "a"), names());
        // Child 2 is clip a, since child 0 is the ad and child 1 is b.
        assertNotNull(shown(videos.getChildAt(2).findViewById(R.id.video_picture)));
        videos.getChildAt(2).performClick();
        // A plain row click starts the player from the activity itself, so the intent is recorded
        // on the activity's shadow.
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(clipA, play.getParcelableExtra("edit_media_uri"));
        videos.getChildAt(2).findViewById(R.id.video_edit).performClick(); // through the app to the editor
        shadowOf(getMainLooper()).idle();
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(clipA, edit.getParcelableExtra("edit_media_uri"));

        RecyclerView images = images();
        // The grid item's first child is its picture view.
        assertNotNull(shown(((ViewGroup) images.getChildAt(2)).getChildAt(0)));
        images.getChildAt(2).performClick(); // the older screenshot, last in the grid
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), open.getComponent().getClassName());
        // The intent carries an index into UriListHolder rather than the URI, so the index is
        // resolved back through the holder.
        assertEquals(shotC, UriListHolder.Companion.getINSTANCE().getUriAt(open.getIntExtra("index", -1)));
        assertNull(Robolectric.buildActivity(ImageEditActivity.class, open).setup().get().getSupportActionBar()); // its own BACK, no app bar
    }

    @Test
    @Config(application = RecorderApp.class)
    public void basicEditionEditsInItsOwnEditor() {
        videos.getChildAt(2).findViewById(R.id.video_edit).performClick();
        shadowOf(getMainLooper()).idle();
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(clipA, edit.getParcelableExtra("edit_media_uri"));
    }

    @Test
    public void leavingTheNewRecordingsPlayerShowsTheRatingPrompt() {
        AppPrefs.INSTANCE.getAppPrefs().edit().clear().commit(); // a new user: not asked yet
        // Only the posted value drives the prompt; no player is started.
        EventBus.INSTANCE.getToggleEvents().postValue(new Pair<>("video", true)); // as the player posts it
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ratebar));
    }

    @Test
    public void videoMenuRenamesSharesAndDeletes() throws Exception {
        // Row 1 is b, the newer recording.
        menu(1, "Rename");
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(rename.getWindow().getDecorView(), "b")).setText("holiday");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The rename is saved off the main thread, so the test waits until the list shows the new
        // name.
        await(() -> names().contains("holiday"));
        assertEquals(Arrays.asList("holiday", "a"), names());

        // Row 1 now shows "holiday", still clipB: the rename changes the name but not the URI, as
        // the stream check below shows.
        menu(1, "Share");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(clipB, send.getParcelableExtra(Intent.EXTRA_STREAM));

        menu(1, "Delete");
        confirmDelete();
        await(() -> names().size() == 1);
        assertEquals(Arrays.asList("a"), names());
        // The screenRecorder0 subfolder matches the relative_path that Phone.put writes, so this
        // counts the recordings left in the provider, not just the rows.
        assertEquals(1, MediaRepository.INSTANCE.fetchVideos(main, MediaDirectories.INSTANCE.getMoviesDir(), "screenRecorder0").size());
    }

    @Test
    public void selectModeDeletesOnlyWhatIsChosen() throws Exception {
        // The long press only enters select mode and chooses nothing: the count of 1 after the
        // next click, and b surviving the delete, show this.
        videos.getChildAt(1).performLongClick();
        shadowOf(getMainLooper()).idle();
        shadowOf(main).clickMenuItem(R.id.action_delete); // nothing chosen yet: nothing to confirm
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        // Row 2 is a, so a is the only item chosen.
        videos.getChildAt(2).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(main.getString(R.string.x_selected, 1), main.getSupportActionBar().getTitle());
        shadowOf(main).clickMenuItem(R.id.action_delete);
        confirmDelete();
        // The mode returns to Normal only after the delete finishes, so waiting on it also waits
        // for the list update.
        await(() -> main.getViewModel().getMode().getValue() == RecordMode.Normal);
        assertEquals(Arrays.asList("b"), names());
        assertEquals(RecordMode.Normal, main.getViewModel().getMode().getValue());
        assertEquals(main.getString(R.string.app_name), main.getSupportActionBar().getTitle());

        RecyclerView images = images();
        // The long press and click on the same row choose d.png, the newer screenshot, so only
        // c.png remains.
        images.getChildAt(1).performLongClick();
        images.getChildAt(1).performClick();
        shadowOf(main).clickMenuItem(R.id.action_delete);
        confirmDelete();
        await(() -> images.getChildCount() == 2);
        assertEquals(1, MediaRepository.INSTANCE.fetchImages(main, MediaDirectories.INSTANCE.getPicturesDir(), "screenRecorder0").size());
        assertEquals(RecordMode.Normal, main.getViewModel().getMode().getValue());
    }
}
