/*
 * Handles the two buttons of the subtitle editor, with an EditSubtitleFragment as owner. Kind 0
 * discards edits by restoring the subtitle list from its backup, and kind 1 keeps the edits. Both
 * clear the backup, post a CANCEL or SAVE event on CropEvents, show the editor controls again and
 * return the host EditActivity to its preview fragment.
 */
package unnamed;

import android.view.View;

import app.edit.subtitle.EditSubtitleFragment;
import app.editor.toolbar.CropEvents;
import app.editor.toolbar.EditState;
import app.rating.Analytics;
import app.subtitle.SubtitleViewModel;
import app.ui.events.ContentEvent;

import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivity;

public final class EditToolClickListener implements View.OnClickListener {

    public final int kind;
    public final Object owner;

    public EditToolClickListener(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    @Override
    public final void onClick(View view) {
        // Stays null when the fragment has no activity or its host is not an EditActivity; the
        // preview switch is then skipped.
        EditActivity activity = null;
        int kind = this.kind;
        if (kind != 0) {
            if (kind != 1) {
                throw null;
            } else {
                EditSubtitleFragment fragment = (EditSubtitleFragment) this.owner;
                fragment.getEditViewModel().showControls();
                SubtitleViewModel vm = ((EditSubtitleFragment) this.owner).getSubtitleViewModel();
                // Saving keeps the current list as it is; dropping the backup is all that commits
                // it.
                vm.backupSubtitles.clear();
                CropEvents.INSTANCE.getEvents().setValue(new ContentEvent<EditState>(EditState.SAVE));
                // Each flag logs its own event, so a save can log none, one or both.
                if (vm.hasFonts) {
                    Analytics.logEvent("r_6_7_1video_editpage_title_changetime");
                }

                if (vm.isVisible) {
                    Analytics.logEvent("r_6_7_1video_editpage_title_changeposition");
                }

                Object host = ((EditSubtitleFragment) this.owner).getActivity();
                if (host instanceof EditActivity) {
                    activity = (EditActivity) host;
                }

                if (activity != null) {
                    activity.showPreviewFragment();
                }
            }
        } else {
            EditSubtitleFragment fragment = (EditSubtitleFragment) this.owner;
            fragment.getEditViewModel().showControls();
            SubtitleViewModel vm = ((EditSubtitleFragment) this.owner).getSubtitleViewModel();
            // Clear then addAll replaces the edited list with the backup in place; the backup is
            // cleared only after the copy, so the restored entries are kept.
            vm.subtitles.clear();
            vm.subtitles.addAll(vm.backupSubtitles);
            vm.backupSubtitles.clear();
            CropEvents.INSTANCE.getEvents().setValue(new ContentEvent<EditState>(EditState.CANCEL));
            Object host = ((EditSubtitleFragment) this.owner).getActivity();
            if (host instanceof EditActivity) {
                activity = (EditActivity) host;
            }

            if (activity != null) {
                activity.showPreviewFragment();
            }
        }
    }
}
