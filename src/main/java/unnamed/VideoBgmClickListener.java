/*
 * Handles the clicks of the background-music panel of a VideoBGMView owner, driving the view's
 * RecorderVideoView directly as well. Kind 0 forwards to the add-music listener. Kind 1 clears the
 * track and releases the preview's music player. Kind 2 restores the preview volumes from the
 * controller's bgm state before forwarding to the cancel listener. Kind 3 hands the seek bar
 * volumes to the PlaybackController and forwards to the confirm listener.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import app.editor.ServiceRegistry;
import app.media.info.BGMInfo;
import app.media.service.PlaybackController;
import app.rating.Analytics;

import com.synerix.android.lib.media.editor.widget.RecorderVideoView;
import com.synerix.android.lib.media.editor.widget.VideoBGMView;

public final class VideoBgmClickListener implements View.OnClickListener {

    public final int kind;
    /**
     * Cast to VideoBGMView on every click, so any other type fails with a ClassCastException.
     */
    public final Object owner;

    public VideoBgmClickListener(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    if (kind != 3) {
                        // Any kind other than 0 to 3 raises a NullPointerException through throw
                        // null.
                        throw null;
                    } else {
                        SeekBar originalVolumeSeek = VideoBGMView.Companion.getBinding((VideoBGMView) this.owner).originalVolumeSeek;
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(originalVolumeSeek, "mBinding.originalVolumeSeek");
                        int originalVolume = originalVolumeSeek.getProgress();
                        SeekBar bgmVolumeSeek = VideoBGMView.Companion.getBinding((VideoBGMView) this.owner).bgmVolumeSeek;
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bgmVolumeSeek, "mBinding.bgmVolumeSeek");
                        int bgmVolume = bgmVolumeSeek.getProgress();
                        VideoBGMView _this = (VideoBGMView) this.owner;
                        // With no chosen track, the name is blanked and the music volume is fixed
                        // at 20, and nothing is logged.
                        if (((VideoBGMView) this.owner).bgmUri == null) {
                            _this.bgmName = "";
                            bgmVolume = 20;
                        } else {
                            // Only values moved off the defaults 100 and 20 are logged, each with
                            // a bundle setter built from variant 0 or 1 and the progress.
                            if (originalVolume != 100) {
                                Analytics.logEvent("r_6_4_1video_editpage_original_volume", new BundleThresholdTypeSetter(0, originalVolume));
                            }

                            if (bgmVolume != 20) {
                                Analytics.logEvent("r_6_4_2video_editpage_bgm_volume", new BundleThresholdTypeSetter(1, bgmVolume));
                            }
                        }

                        PlaybackController playbackController = ServiceRegistry.Companion.getController();
                        // Progress divided by 100 gives the gain, e.g. 75 becomes 0.75f.
                        playbackController.setBgm(originalVolume / 100.0f, bgmVolume / 100.0f, _this.bgmUri, _this.bgmName);
                        View.OnClickListener sureClickListener = ((VideoBGMView) this.owner).sureClickListener;
                        if (sureClickListener != null) {
                            sureClickListener.onClick(view);
                        }
                    }
                } else {
                    ServiceRegistry.Companion registry = ServiceRegistry.Companion;
                    // Cancel rolls the preview back to the controller's current bgm state rather
                    // than the seek bars, so unconfirmed seek bar moves are dropped.
                    LiveData<BGMInfo> bgmLiveData = ServiceRegistry.Companion.getController().getBgmState();
                    RecorderVideoView recorderView = ((VideoBGMView) this.owner).recorderView;
                    if (recorderView != null) {
                        // With no state yet, the preview falls back to video volume 1.0 and music
                        // volume 0.2, the same gains confirm produces from the defaults 100 and
                        // 20.
                        recorderView.setVideoVolume(bgmLiveData != null && (bgmLiveData.getValue()) != null ? ((BGMInfo) bgmLiveData.getValue()).originVolume : 1.0F);
                    }

                    // The recorder view may be null, so each use checks it separately.
                    RecorderVideoView recorderView2 = ((VideoBGMView) this.owner).recorderView;
                    if (recorderView2 != null) {
                        recorderView2.setMusicVolume(bgmLiveData != null && (bgmLiveData.getValue()) != null ? ((BGMInfo) bgmLiveData.getValue()).bgmVolume : 0.2F);
                    }

                    View.OnClickListener cancelClickListener = ((VideoBGMView) this.owner).cancelClickListener;
                    if (cancelClickListener != null) {
                        cancelClickListener.onClick(view);
                    }
                }
            } else {
                // Same panel reset as on delete in the full panel: the add-music prompt is shown
                // and the volume controls and delete button are hidden.
                Analytics.logEvent("r_6_4_2video_editpage_bgm_del");
                TextView addMusicActionTv = VideoBGMView.Companion.getBinding((VideoBGMView) this.owner).addMusicActionTv;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(addMusicActionTv, "mBinding.addMusicActionTv");
                addMusicActionTv.setVisibility(View.VISIBLE);
                RelativeLayout bgmVolumeSeekRl = VideoBGMView.Companion.getBinding((VideoBGMView) this.owner).bgmVolumeSeekRl;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bgmVolumeSeekRl, "mBinding.bgmVolumeSeekRl");
                bgmVolumeSeekRl.setVisibility(View.GONE);
                FrameLayout bgmDeleteFl = VideoBGMView.Companion.getBinding((VideoBGMView) this.owner).bgmDeleteFl;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bgmDeleteFl, "mBinding.bgmDeleteFl");
                bgmDeleteFl.setVisibility(View.INVISIBLE);
                TextView bgmVolumeTv = VideoBGMView.Companion.getBinding((VideoBGMView) this.owner).bgmVolumeTv;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bgmVolumeTv, "mBinding.bgmVolumeTv");
                bgmVolumeTv.setVisibility(View.GONE);
                RecorderVideoView recorderView = ((VideoBGMView) this.owner).recorderView;
                if (recorderView != null) {
                    // With no music player there is nothing to release, so a second delete goes
                    // straight to clearing the uri.
                    if (recorderView.musicPlayer != null) {
                        // The player is paused only while video and music play together, before it
                        // is stopped.
                        if (recorderView.isBothModePlaying()) {
                            recorderView.musicPlayer.pause();
                        }

                        // State and uri are reset before stop and release, and the field is then
                        // nulled so the null check above skips the released player.
                        recorderView.musicState = RecorderVideoView.PlayerState.RELEASE;
                        recorderView.fileUri = null;
                        recorderView.musicPlayer.stop();
                        recorderView.musicPlayer.release();
                        recorderView.musicPlayer = null;
                    }
                }

                VideoBGMView bgmView = (VideoBGMView) this.owner;
                // No delete listener is notified here; only the view's own uri and name are
                // cleared.
                bgmView.bgmUri = null;
                bgmView.bgmName = "";
            }
        } else {
            // Adding music is handed off entirely; a null listener makes the click do nothing.
            View.OnClickListener addBgmListener = ((VideoBGMView) this.owner).addBgmListener;
            if (addBgmListener != null) {
                addBgmListener.onClick(view);
            }
        }
    }
}
