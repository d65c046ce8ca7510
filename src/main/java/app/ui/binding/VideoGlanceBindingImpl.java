/*
 * Binds the glance layout: it observes a Uri field of the view model to load the thumbnail, and
 * sends four click listeners through onViewAction by action id. Dirty bits are 0x1 for a change in
 * the observed field, 0x2 for a new view model and 0x4 for a full invalidate; any of them reloads
 * the thumbnail, but only 0x4 attaches the listeners. The registration on the field is renewed on
 * each pass, so a replaced field is followed.
 */
package app.ui.binding;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.main.lib.feature.recorder.adapter.click.ViewClickListener;
import app.recorder.result.ResultViewModel;
import app.recorder.util.RecorderUtilsKt;

import com.xuq.recorder.R;

public class VideoGlanceBindingImpl extends VideoGlanceBinding implements ViewClickListener.ViewActionHandler {

  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slots 5 to 9 come from view ids; slots 1 to 4 hold the thumbnail and the three icons, whose
    // tags the constructor clears.
    sViewsWithIds.put(R.id.toolbar, 5);
    sViewsWithIds.put(R.id.video_glance_container, 6);
    sViewsWithIds.put(R.id.tips_fl, 7);
    sViewsWithIds.put(R.id.tvTitle, 8);
    sViewsWithIds.put(R.id.adLayout, 9);
  }
  public final LinearLayout rootLayout;
  public final View.OnClickListener thirdClickListener;
  public final View.OnClickListener firstClickListener;
  public final View.OnClickListener fourthClickListener;
  public final View.OnClickListener secondClickListener;
  public long dirtyFlags = -1L;
  public VideoGlanceBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
  }
  private VideoGlanceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field, slot 0, is reserved for the observed Uri field; the two Space bars are not
    // mapped and are passed as null.
    super(bindingComponent, root, 1
      , (FrameLayout) bindings[9]
      , null
      , (ImageView) bindings[4]
      , (ImageView) bindings[3]
      , (ImageView) bindings[2]
      , (ImageView) bindings[1]
      , null
      , (FrameLayout) bindings[7]
      , (Toolbar) bindings[5]
      , (TextView) bindings[8]
      , (ConstraintLayout) bindings[6]
      );
    this.iconFirst.setTag(null);
    this.iconSecond.setTag(null);
    this.iconThird.setTag(null);
    this.thumbnailView.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    root.setTag(R.id.dataBinding, this);
    // Action ids differ from the field names: third is 3, first is 4, fourth is 1 and second is 2.
    this.thirdClickListener = new ViewClickListener(this, 3);
    this.firstClickListener = new ViewClickListener(this, 4);
    this.fourthClickListener = new ViewClickListener(this, 1);
    this.secondClickListener = new ViewClickListener(this, 2);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // 12 is the view model's variable id; other ids return false.
    if (12 == variableId) {
      setViewModel((ResultViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(ResultViewModel ViewModel) {

    this.mViewModel = ViewModel;
    synchronized(this) {
      // Bit 0x2 makes the next pass fetch the field from the new model and move the registration
      // to it.
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(12);
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot 0 is the one registered in executeBindings; other slots report no change.
    switch (localFieldId) {
        case 0 :
            return onChangeViewModelResultEvent((ObservableField) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelResultEvent(ObservableField ViewModelResultEvent, int fieldId) {
    // field id 0 means every property of the observable changed
    if (fieldId == 0) {
      synchronized(this) {
            dirtyFlags |= 0x1L;
      }
      // Returning true asks for a rebind; other field ids return false and schedule none.
      return true;
    }
    return false;
  }

  @Override
  public final void onViewAction(int viewId, View view) {
    // localize variables for thread safety
    // viewModel != null
    boolean viewModelJavaLangObjectNull = false;
    ResultViewModel viewModel = mViewModel;


    viewModelJavaLangObjectNull = (viewModel) != (null);
    // With no view model, every click is ignored.
    if (viewModelJavaLangObjectNull) {


        switch(viewId) {
            case 1: {

                viewModel.playRecord(view);
                break;
            }
            case 2: {

                viewModel.playRecord(view);
                break;
            }
            case 3: {

                viewModel.editRecord(view);
                break;
            }
            case 4: {

                viewModel.deleteRecord(view);
                break;
            }
        }
    }
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // The Uri stays null when there is no model or no field, and that null still goes to
    // loadImage.
    Uri resultEventValue = null;
    ResultViewModel viewModel = mViewModel;
    ObservableField viewModelResultEvent = null;

    if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.resultEvent
                    viewModelResultEvent = viewModel.getUri();
                }
                // Runs with a null field too, so the old registration is not kept after the model
                // or field goes away.
                updateRegistration(0, viewModelResultEvent);


                if (viewModelResultEvent != null) {
                    // read the current value of viewModel.resultEvent

                    resultEventValue = (Uri) viewModelResultEvent.get();
                }
    }
    if ((dirtyFlags & 0x4L) != 0) {

        // Traced through onViewAction: iconFirst gets action 4 and deletes, iconSecond gets 3 and
        // edits, iconThird gets 2 and plays, and the thumbnail gets 1 and plays.
        this.iconFirst.setOnClickListener(this.firstClickListener);
        this.iconSecond.setOnClickListener(this.thirdClickListener);
        this.iconThird.setOnClickListener(this.secondClickListener);
        this.thumbnailView.setOnClickListener(this.fourthClickListener);
    }
    if ((dirtyFlags & 0x7L) != 0) {

        // The corner radius is read from a dimension resource on every pass that reloads the
        // thumbnail.
        RecorderUtilsKt.loadImage(this.thumbnailView, resultEventValue, this.thumbnailView.getResources().getDimension(R.dimen.thumbnail_round_corners));
    }
  }
}
