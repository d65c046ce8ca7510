/*
 * Handles the clicks of the background-music panel of a FullVideoBGMView owner, choosing the
 * action by the kind fixed at construction. Kind 0 forwards to the view's add-music listener. Kind
 * 1 clears the chosen track and resets the panel. Kind 2 forwards to the cancel listener. Kind 3
 * reads both volume seek bars, logs values that differ from the defaults, hands them to the shared
 * PlaybackController and then forwards to the confirm listener. Every forwarded listener is
 * optional, and a null field only skips that call.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.editor.ServiceRegistry;
import app.media.service.PlaybackController;
import app.rating.Analytics;

import com.synerix.android.lib.media.fulleditor.music.ui.FullVideoBGMView;

public final class BgmViewClickListener implements View.OnClickListener {

    public final int kind;
    /**
     * Cast to FullVideoBGMView on every click, so any other owner type fails with a
     * ClassCastException when clicked.
     */
    public final Object owner;

    public BgmViewClickListener(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    @Override
    public final void onClick(View view) {
        // Any kind other than 0 to 3 ends in throw null, which raises a NullPointerException.
        int kind = this.kind;
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    if (kind != 3) {
                        throw null;
                    } else {
                        SeekBar originalVolumeSeek = FullVideoBGMView.getBinding((FullVideoBGMView) this.owner).originalVolumeSeek;
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(originalVolumeSeek, "mBinding.originalVolumeSeek");
                        int originalVolume = originalVolumeSeek.getProgress();
                        SeekBar bgmVolumeSeek = FullVideoBGMView.getBinding((FullVideoBGMView) this.owner).bgmVolumeSeek;
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bgmVolumeSeek, "mBinding.bgmVolumeSeek");
                        int bgmVolume = bgmVolumeSeek.getProgress();
                        FullVideoBGMView _this = (FullVideoBGMView) this.owner;
                        // With no chosen track, the name is blanked and the music volume is forced
                        // to the default 20, whatever the seek bar shows, and no volume events are
                        // logged.
                        if (((FullVideoBGMView) this.owner).bgmUri == null) {
                            _this.bgmName = "";
                            bgmVolume = 20;
                        } else {
                            // 100 and 20 are the defaults for original and music volume, so only
                            // changed values are logged; the bundle setter then tags the value
                            // high or low against that same default, e.g. 80 gives "low".
                            if (originalVolume != 100) {
                                Analytics.logEvent("r_6_4_1video_editpage_original_volume", new BundleTypeThresholdSetter(0, originalVolume));
                            }

                            if (bgmVolume != 20) {
                                Analytics.logEvent("r_6_4_2video_editpage_bgm_volume", new BundleTypeThresholdSetter(1, bgmVolume));
                            }
                        }

                        PlaybackController playbackController = ServiceRegistry.Companion.getController();
                        // Seek bar progress is turned into a gain by dividing by 100, e.g.
                        // progress 50 becomes 0.5f and the default 20 becomes 0.2f.
                        playbackController.setBgm(originalVolume / 100.0f, bgmVolume / 100.0f, _this.bgmUri, _this.bgmName);
                        // The confirm listener runs only after the controller has the new
                        // settings.
                        View.OnClickListener sureClickListener = ((FullVideoBGMView) this.owner).sureClickListener;
                        if (sureClickListener != null) {
                            sureClickListener.onClick(view);
                        }
                    }
                } else {
                    View.OnClickListener cancelClickListener = ((FullVideoBGMView) this.owner).cancelClickListener;
                    if (cancelClickListener != null) {
                        cancelClickListener.onClick(view);
                    }
                }
            } else {
                // Puts the panel back in its empty state: the add-music prompt is shown and the
                // volume row, delete button and volume label are hidden.
                Analytics.logEvent("r_6_4_2video_editpage_bgm_del");
                TextView addMusicActionTv = FullVideoBGMView.getBinding((FullVideoBGMView) this.owner).addMusicActionTv;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(addMusicActionTv, "mBinding.addMusicActionTv");
                addMusicActionTv.setVisibility(View.VISIBLE);
                RelativeLayout bgmVolumeSeekRl = FullVideoBGMView.getBinding((FullVideoBGMView) this.owner).bgmVolumeSeekRl;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bgmVolumeSeekRl, "mBinding.bgmVolumeSeekRl");
                bgmVolumeSeekRl.setVisibility(View.GONE);
                FrameLayout bgmDeleteFl = FullVideoBGMView.getBinding((FullVideoBGMView) this.owner).bgmDeleteFl;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bgmDeleteFl, "mBinding.bgmDeleteFl");
                bgmDeleteFl.setVisibility(View.INVISIBLE);
                TextView bgmVolumeTv = FullVideoBGMView.getBinding((FullVideoBGMView) this.owner).bgmVolumeTv;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bgmVolumeTv, "mBinding.bgmVolumeTv");
                bgmVolumeTv.setVisibility(View.GONE);
                FullVideoBGMView bgmView = (FullVideoBGMView) this.owner;
                // Clearing the uri makes a later confirm take the no-track branch; the controller
                // itself is not called here.
                bgmView.bgmUri = null;
                bgmView.bgmName = "";
                // The optional delete listener is told last, so it already sees a null uri and a
                // blank name.
                FullVideoBGMView.BgmListener bgmListener = bgmView.bgmListener;
                if (bgmListener != null) {
                    bgmListener.onBgmDeleted();
                }
            }
        } else {
            View.OnClickListener addBgmListener = ((FullVideoBGMView) this.owner).addBgmListener;
            if (addBgmListener != null) {
                addBgmListener.onClick(view);
            }
        }
    }
}
