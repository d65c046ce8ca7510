/*
 * Opens the full editor on a video made by Phone.video and waits until its duration and preview
 * size are known. It then works the editor through its buttons and touch events: ratio and crop
 * panels, subtitle stickers added, dragged and deleted, the trim range bar, a picked song with its
 * volumes, and the export. Exports are checked through the SaveParams the editor leaves in
 * SaveParamsCache. Two tests also hand the started save page to TrimSaveTest.save, which encodes
 * the export so a new video entry can be counted. The click helper idles the main looper after
 * each press so panel changes settle.
 */
package app.fulleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import app.crop.callback.RangeSeekContainer;
import app.editor.ServiceRegistry;
import app.editor.clip.EditViewModel;
import app.editor.model.IntRange;
import app.editor.model.SaveParams;
import app.editor.subtitle.drag.Sticker;
import app.editor.subtitle.drag.TextSticker;
import app.editor.toolbar.TrimState;
import app.export.SaveParamsCache;
import app.gl.util.AspectRatio;
import app.host.Phone;
import app.recorder.control.MediaDirectories;
import app.videoeditor.TrimSaveTest;
import media.MediaRepository;
import app.subtitle.SubtitleModel;
import app.ui.events.ContentEvent;
import com.synerix.android.lib.media.editor.ui.MediaBGMListActivity;
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivity;
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView;
import com.xuq.recorder.R;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import kotlin.Pair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The full editor: ratio and crop, a subtitle sticker added, moved and deleted, and the export.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FullEditorTest {
    private EditActivity activity;
    private EditViewModel model;
    private StickerView stickerView;

    @Before
    public void open() throws Exception {
        Phone.install(RuntimeEnvironment.getApplication());
        // 10000 matches the duration asserted later, and 1000 and 500 match the 2:1 preview ratio
        // the tests expect.
        Uri video = Phone.video(RuntimeEnvironment.getApplication(), File.createTempFile("video", ".mp4"), 10000, 1000, 500);
        Intent intent = new Intent().putExtra("edit_media_uri", video);
        activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        model = activity.getEditModel();
        stickerView = activity.findViewById(R.id.sticker_view);
        // The sticker view is laid out by hand at 1000 by 500, so touch coordinates in the sticker
        // test fall inside it.
        stickerView.layout(0, 0, 1000, 500);
        // Polls at most 100 times, each a 20 ms sleep plus a 200 ms idle, until the duration is
        // positive and a preview size has been published.
        for (int i = 0; i < 100 && (model.getDuration() <= 0 || model.getSizeLiveData().getValue() == null); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    private void idle() {
        // 200 ms of main-looper time lets posted work and short animations finish after each step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private SubtitleModel addSubtitle(String text) {
        // The text tab is clicked only while the add button is absent, that is while the subtitle
        // panel is closed, so a second subtitle reuses the open panel.
        if (activity.findViewById(R.id.addImageView) == null) click(R.id.text); // the subtitle panel, unless open
        click(R.id.addImageView);
        ((EditText) activity.findViewById(R.id.subtitleEditText)).setText(text);
        click(R.id.saveImageView);
        List<SubtitleModel> added = activity.getMainModel().subtitles;
        // Returns the last subtitle in the list, or null if the list is empty; a dropped text adds
        // nothing, so a first call with blank text gives null.
        return added.isEmpty() ? null : added.get(added.size() - 1);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Events go straight to onTouchEvent with equal down and event times, skipping the view's
        // dispatch.
        stickerView.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void previewTakesTheVideosSizeAndDuration() {
        Pair<Integer, Integer> size = model.getSizeLiveData().getValue();
        // The ratio 1000/500 gives 2; the 0.02 tolerance allows for rounding when the size is
        // fitted to the view.
        assertEquals(2f, size.getFirst() / (float) size.getSecond(), 0.02f); // fitted to the view
        assertEquals(10000, model.getDuration());
        assertNull(activity.getSupportActionBar()); // no app bar over the page's own BACK and export row
    }

    @Test
    public void ratioPanelSetsThePreviewRatio() {
        click(R.id.ratio);
        click(R.id.ratio_16_9);
        // The picked ratio is held as the crop type until save commits it as the ratio type.
        assertEquals(AspectRatio.RATIO_16_9, model.getCropType());
        click(R.id.save);
        assertEquals(AspectRatio.RATIO_16_9, model.getRatioType());
    }

    @Test
    public void squareCropIsTheCentredSquareOfTheFrame() {
        click(R.id.crop);
        click(R.id.ratio_1_1);
        click(R.id.save);
        // A 1:1 crop of a 2:1 frame keeps the middle half of the width, x from 0.25 to 0.75, at
        // full height, in fractions of the frame.
        assertEquals(new RectF(0.25f, 0f, 0.75f, 1f), model.getCropRect());
    }

    @Test
    public void subtitleBecomesAStyledStickerThatMovesAndDeletes() {
        SubtitleModel subtitle = addSubtitle("Hello");
        assertTrue(activity.getMainModel().subtitles.contains(subtitle));
        Sticker sticker = activity.getStickModel().getSticker(subtitle);
        assertEquals("Hello", ((TextSticker) sticker).getText());
        assertEquals(0xffffffff, ((TextSticker) sticker).getTextPaint().getColor());
        assertEquals("Hello", ((TextView) activity.findViewById(R.id.subtitleTextView)).getText().toString());

        // CropEvents outlives the activity: a save in an earlier test leaves the stickers disabled.
        model.getEditModeLiveData().setValue(new ContentEvent<>(EditViewModel.EditMode.ENABLE));
        // Dragging from the sticker's centre by (40, 20) must shift its bounds by the same
        // offsets.
        RectF before = sticker.getBoundRect();
        touch(MotionEvent.ACTION_DOWN, before.centerX(), before.centerY());
        touch(MotionEvent.ACTION_MOVE, before.centerX() + 40, before.centerY() + 20);
        touch(MotionEvent.ACTION_UP, before.centerX() + 40, before.centerY() + 20);
        RectF after = sticker.getBoundRect();
        assertEquals(before.left + 40, after.left, 0.01f);
        assertEquals(before.top + 20, after.top, 0.01f);

        // A tap at the moved sticker's top-left corner removes it from the view, the subtitle list
        // and the sticker map, as the asserts check.
        touch(MotionEvent.ACTION_DOWN, after.left, after.top);
        touch(MotionEvent.ACTION_UP, after.left, after.top);
        idle();
        assertFalse(stickerView.getAllStickers().contains(sticker));
        assertFalse(activity.getMainModel().subtitles.contains(subtitle));
        assertNull(activity.getStickModel().getSticker(subtitle));
    }

    @Test
    public void blankSubtitleIsDropped() {
        // Whitespace-only text yields no subtitle and no sticker.
        assertNull(addSubtitle("   "));
        assertTrue(stickerView.getAllStickers().isEmpty());
    }

    @Test
    public void exportHandsCropSubtitlesAndRangeToTheSavedVideo() throws Exception {
        click(R.id.crop);
        click(R.id.ratio_1_1);
        click(R.id.save);
        SubtitleModel subtitle = addSubtitle("Hi");
        // Hi starts at 500 ms in the video; the export carries this as the first text's startTime.
        subtitle.getPosition().setStartInVideo(500);
        assertNotNull(addSubtitle("Yo")); // a second one is typed and saved too
        click(R.id.ivSubtitleSave);
        assertEquals(List.of("Hi", "Yo"), stickerView.getAllStickers().stream().map(s -> ((TextSticker) s).getText()).collect(Collectors.toList()));
        // Sets a range from 0 to 2000 ms; the export then holds a single clip ending at 2000.
        model.getTrimLiveData().setValue(new TrimState(1, 0L, 2000L));
        idle();

        click(R.id.done_tx);
        // The editor writes its params under the same key that SaveRangeTest reads through the
        // provider.
        SaveParams params = (SaveParams) SaveParamsCache.instance().params.get("save_media_params");
        assertNotNull(params);
        assertEquals(new RectF(0.25f, 0f, 0.75f, 1f), params.video.getClipRect());
        assertEquals(1, params.video.getClips().size());
        assertEquals(2000, (int) params.video.getClips().get(0).upper);
        assertEquals(2, params.textList.size());
        assertEquals(500, params.textList.get(0).startTime);
        // With the watermark left on, the params name the watermark drawable; the music test
        // closes it and gets 0.
        assertEquals(R.drawable.watermark, params.waterMaskResId);
        // Each subtitle bitmap is as wide as the preview, so the text is drawn in preview pixels.
        assertEquals((int) model.getSizeLiveData().getValue().getFirst(), params.textList.get(0).bitmap.getWidth());
        assertTrue(activity.isFinishing());

        // the save page encodes the export and says saved; a new video entry stands
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The activity the editor started is run by TrimSaveTest.save; afterwards one video named
        // with the "screenRecorder0" prefix is expected in the movies directory.
        TrimSaveTest.save(app, shadowOf(app).getNextStartedActivity());
        assertEquals(1, MediaRepository.INSTANCE.fetchVideos(app, MediaDirectories.INSTANCE.getMoviesDir(), "screenRecorder0").size());
    }

    @Test
    public void backAsksBeforeLeavingWhenOnlyASongIsChosen() {
        // A song is set on the shared controller with no other edit; back then opens a dialog
        // instead of leaving.
        ServiceRegistry.Companion.getController().setBgm(1f, 0.2f, Uri.parse("file:///song.mp3"), "song");
        click(R.id.back_iv);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void trimCutsMiddleOrSidesAndMusicIsMixedIntoTheExport() throws Exception {
        // the range 2.5 s to 7.5 s: "Trim middle" (keep-middle mode) cuts it out, "Trim sides" keeps only it
        click(R.id.trim);
        RangeSeekContainer.RangeSeekBarView bar =
                ((RangeSeekContainer) ((ViewGroup) activity.findViewById(R.id.seekBarLayout)).getChildAt(0)).getRangeSeekBarView();
        // The drags use the bar's own extreme values: the left thumb moves from min to a quarter
        // of the span and the right thumb from the end to three quarters, about 2.5 s and 7.5 s of
        // the 10 s video.
        int min = bar.getMinLengthValue(), length = bar.getMaxLengthValue() - min;
        assertTrue(length > 0);
        for (int[] drag : new int[][] {{min, min + length / 4}, {min + length, min + length * 3 / 4}}) {
            long now = SystemClock.uptimeMillis();
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, drag[0], 0, 0));
            // Down, move and up are spaced 10 ms apart so the bar sees them as one drag.
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, drag[1], 0, 0));
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, drag[1], 0, 0));
        }
        // Trim middle cuts out 2.5 s to 7.5 s, leaving [0, about 2500] and [about 7500, 10000];
        // the 100 ms tolerance allows for pixel rounding.
        click(R.id.remove_middle_bt);
        click(R.id.edit_ok_iv);
        List<IntRange> kept = model.getClipRanges();
        assertEquals(2, kept.size());
        assertEquals(0, kept.get(0).lower);
        assertEquals(2500, kept.get(0).upper, 100);
        assertEquals(7500, kept.get(1).lower, 100);
        assertEquals(10000, kept.get(1).upper);

        click(R.id.trim);
        // The panel is reopened without new drags; the thumbs still mark 2.5 s to 7.5 s, so Trim
        // sides keeps only that span.
        click(R.id.remove_side_bt);
        click(R.id.edit_ok_iv);
        kept = model.getClipRanges();
        assertEquals(1, kept.size());
        assertEquals(2500, kept.get(0).lower, 100);
        assertEquals(7500, kept.get(0).upper, 100);
        SubtitleModel subtitle = addSubtitle("Hi"); // typed over the trimmed video
        click(R.id.ivSubtitleSave);

        // music: a song picked in the list, its volumes set, applied
        click(R.id.music);
        click(R.id.add_music_action_tv);
        // The song list is started for a result, and the test answers that request itself with a
        // 2048-byte file it writes.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaBGMListActivity.class.getName(), picker.getComponent().getClassName());
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "song.mp3");
        Files.write(file.toPath(), new byte[2048]);
        Uri song = Uri.fromFile(file);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("name", "song").putExtra("uri", song));
        idle();
        assertEquals("song", ((TextView) activity.findViewById(R.id.bgm_name_tv)).getText().toString());
        ((SeekBar) activity.findViewById(R.id.original_volume_seek)).setProgress(80);
        ((SeekBar) activity.findViewById(R.id.bgm_volume_seek)).setProgress(50);
        // Applying closes the panel, so its seek bar is gone; the progress values 80 and 50 come
        // back in the export as volumes 0.8 for the video and 0.5 for the song.
        click(R.id.sure_iv);
        assertNull(activity.findViewById(R.id.bgm_volume_seek));
        click(R.id.music); // reopened, the panel shows the song; its OK keeps it
        assertEquals("song", ((TextView) activity.findViewById(R.id.bgm_name_tv)).getText().toString());
        click(R.id.sure_iv);

        // the watermark closed, the export: song and both volumes, no watermark; the save mixes and ends in a new video
        model.binding.videoWatermarkReset.performClick();
        click(R.id.done_tx);
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Here save also returns the params it encoded, which the song, volume and subtitle checks
        // read.
        SaveParams params = TrimSaveTest.save(app, shadowOf(app).getNextStartedActivity());
        assertEquals(song, params.bgm.getUri());
        assertEquals(0.5f, params.bgm.getVolume(), 0.001f);
        assertEquals(0.8f, params.video.getVolume(), 0.001f);
        assertEquals(0, params.waterMaskResId);
        // the subtitle's window is in the exported video's time, where the preview shows it (its source time is 2.5 s later)
        assertEquals(subtitle.getPosition().getClipStartInVideo(), params.textList.get(0).startTime);
        assertEquals(subtitle.getPosition().getClipEndInVideo(), params.textList.get(0).endTime);
        // The mix still ends in exactly one new video under the movies directory.
        assertEquals(1, MediaRepository.INSTANCE.fetchVideos(app, MediaDirectories.INSTANCE.getMoviesDir(), "screenRecorder0").size());
    }
}
