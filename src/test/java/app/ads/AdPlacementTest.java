package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import admob.reward.AppOpenAdDecoration;
import admob.reward.BaseAd;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import app.ad.agent.AdLoadWrapper;
import app.ad.agent.AdRegistry;
import app.ad.house.HouseAdController;
import app.ads.AdManager;
import app.rating.ExecutorHolder;
import app.rating.InterstitialGate;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdStandIn;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.synerix.android.recorder.base.ad.AdShow;
import com.xuq.recorder.R;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The splash's placement (app open ads) through the program's ad code and the AdMob stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdPlacementTest {
    private static final List<String> SPLASH = List.of("return_homepage_back_front");

    /** As the app does on going to the background: fetch the ad config, load the placement. */
    private static void loadPlacement(Application app) throws Exception {
        new AdLoadWrapper(app, SPLASH, null, null).fetchAdConfig();
        // This blocks until the shared executor reaches this empty task, so the config fetch
        // queued before it has had its turn.
        ExecutorHolder.INSTANCE.getExecutor().submit(() -> { }).get();
        // Several passes let main-thread steps that were posted by earlier steps run as well.
        for (int i = 0; i < 3; i++) shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashPlacementFailsThenLoadsShowsAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults); // as RecorderApp
        // ads made for another test's application stay behind in the program's caches
        AdRegistry.getAdsByPlacement().clear();
        AdRegistry.getAdsById().clear();
        AdManager.Companion.getInstance().getAdCache().clear();

        // A failed load: the placement has no ad, the splash's no-ad path (it opens main).
        AdStandIn.failLoads(3);
        loadPlacement(app);
        FragmentActivity splash = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The placement keeps its two ad entries even though none loaded, so nextAd has nothing to
        // return.
        assertEquals(2, AdRegistry.getAdsByPlacement().get(SPLASH.get(0)).size());
        assertNull(new AdShow(splash, SPLASH, List.of(5), null).nextAd());

        // Loads succeed again: the app open ad is there and shows in AdActivity.
        AdStandIn.failLoads(-1);
        loadPlacement(app);
        assertTrue(InterstitialGate.INSTANCE.shouldShowInterstitial(null)); // the splash's gate
        BaseAd ad = new AdShow(splash, SPLASH, List.of(5), null).nextAd();
        assertTrue(ad instanceof AppOpenAdDecoration);
        // This is an array so the anonymous listener can set the flag.
        boolean[] dismissed = {false};
        ad.setListener(new AdCallback() {
            @Override public void onDismissed() { dismissed[0] = true; }
        });
        assertTrue(ad.tryShow());
        Intent shown = shadowOf(splash).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), shown.getComponent().getClassName());
        // Robolectric does not start the recorded intent, so the ad page is built from it here.
        ActivityController<AdActivity> adPage = Robolectric.buildActivity(AdActivity.class, shown).setup();
        assertTrue(((AppOpenAdDecoration) ad).isShowing());

        // Closing it tells the placement's listener (the splash then opens main) and loads the next.
        adPage.get().finish();
        adPage.pause().stop().destroy();
        assertTrue(dismissed[0]);
        assertFalse(((AppOpenAdDecoration) ad).isShowing());
        // This runs the reload that the dismissal posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isLoaded());
    }

    @Test
    public void houseAdOfAnInstalledAppIsSkipped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject banner = new JSONObject("{\"url_icon\":\"https://example.com/i.png\","
                + "\"url_landing_page\":\"https://example.com\",\"action\":\"Get\",\"headline\":\"H\",\"body\":\"B\"}");
        // The controller is a singleton, so ads from an earlier parse would skew the counts.
        HouseAdController.INSTANCE.getAdsByType().clear();
        // This app's own package counts as installed, so the banner is dropped and no "banner"
        // list is made at all.
        banner.put("package_name", app.getPackageName());
        HouseAdController.INSTANCE.parseBannerAds(app, new JSONArray().put(banner));
        assertNull(HouseAdController.INSTANCE.getAdsByType().get("banner"));
        // With a package that is not installed, the same banner is kept.
        banner.put("package_name", "com.example.not.installed");
        HouseAdController.INSTANCE.parseBannerAds(app, new JSONArray().put(banner));
        assertEquals(1, HouseAdController.INSTANCE.getAdsByType().get("banner").size());
    }
}
