/*
 * Connects the player layout's clickable views to an EditViewModel. The constructor maps the
 * layout into a 36-slot array, passes typed views to PlayerBinding, creates 28
 * PositionClickListener objects numbered 1 to 28, and calls invalidateAll. That call sets the
 * dirty bit that makes executeBindings attach those listeners. A click then comes back through
 * onItemAction with the listener's number, which selects the controller method to call.
 * mDirtyFlags is the state shared by the setter, invalidation and the binding pass, and each
 * method that touches it does so under the object's lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xuq.recorder.R;

import app.ui.listener.PositionClickListener;

public class PlayerBindingImpl extends PlayerBinding implements PositionClickListener.ActionHandler {
  /**
   * Maps the layout ids of views that are reached by id to fixed slots 29 to 35 of the bindings
   * array. Slots 0 to 28 hold the root and the 28 clickable views the constructor reads.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.media_view, 29);
    sViewsWithIds.put(R.id.btm_layout, 30);
    sViewsWithIds.put(R.id.video_control_container, 31);
    sViewsWithIds.put(R.id.left_time, 32);
    sViewsWithIds.put(R.id.video_seek, 33);
    sViewsWithIds.put(R.id.right_time, 34);
    sViewsWithIds.put(R.id.test_tv, 35);
  }
  /**
   * Bit 0x1 marks a new controller and bit 0x2 a full rebind that attaches listeners. Starting at
   * -1 sets every bit, so bindings count as pending until the constructor's invalidateAll narrows
   * the value to 0x2.
   */
  public long mDirtyFlags = -1L;
  // views
  @NonNull
  public final android.widget.RelativeLayout rootLayout;
  // listeners
  public final android.view.View.OnClickListener clickListener6;
  /**
   * The listener fields are final, so the listener attached to a view stays the same object across
   * rebinds.
   */
  public final android.view.View.OnClickListener clickListener14;
  public final android.view.View.OnClickListener clickListener26;
  public final android.view.View.OnClickListener clickListener2;
  public final android.view.View.OnClickListener clickListener10;
  public final android.view.View.OnClickListener clickListener22;
  public final android.view.View.OnClickListener clickListener9;
  public final android.view.View.OnClickListener clickListener17;
  public final android.view.View.OnClickListener clickListener3;
  public final android.view.View.OnClickListener clickListener15;
  public final android.view.View.OnClickListener clickListener23;
  public final android.view.View.OnClickListener clickListener11;
  public final android.view.View.OnClickListener clickListener18;
  public final android.view.View.OnClickListener clickListener16;
  public final android.view.View.OnClickListener clickListener4;
  public final android.view.View.OnClickListener clickListener12;
  public final android.view.View.OnClickListener clickListener24;
  public final android.view.View.OnClickListener clickListener19;
  public final android.view.View.OnClickListener clickListener7;
  public final android.view.View.OnClickListener clickListener27;
  public final android.view.View.OnClickListener clickListener5;
  public final android.view.View.OnClickListener clickListener25;
  public final android.view.View.OnClickListener clickListener1;
  public final android.view.View.OnClickListener clickListener13;
  public final android.view.View.OnClickListener clickListener21;
  public final android.view.View.OnClickListener clickListener8;
  public final android.view.View.OnClickListener clickListener20;
  public final android.view.View.OnClickListener clickListener28;

  /**
   * mapBindings walks root and fills an array of 36 entries; the size must exceed 35, the highest
   * slot the private constructor reads.
   */
  public PlayerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 36, null, sViewsWithIds));
  }
  /**
   * The casts follow PlayerBinding's parameter order. If a slot holds a view of a different type,
   * the cast throws ClassCastException while the binding is being built.
   */
  private PlayerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes 0 local fields, which matches onFieldChange returning false: nothing is observed.
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[23]
        , (android.widget.LinearLayout) bindings[30]
        , (android.widget.Button) bindings[13]
        , (android.widget.Button) bindings[14]
        , (android.widget.Button) bindings[20]
        , (android.widget.Button) bindings[21]
        , (android.widget.Button) bindings[19]
        , (android.widget.Button) bindings[18]
        , (android.widget.Button) bindings[16]
        , (android.widget.Button) bindings[17]
        , (android.widget.Button) bindings[15]
        , (android.widget.Button) bindings[25]
        , (android.widget.Button) bindings[27]
        , (android.widget.Button) bindings[26]
        , (android.widget.Button) bindings[12]
        , (android.widget.Button) bindings[24]
        , (android.widget.TextView) bindings[32]
        , (com.synerix.android.lib.media.player.MediaView) bindings[29]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.Button) bindings[3]
        , (android.widget.Button) bindings[4]
        , (android.widget.Button) bindings[10]
        , (android.widget.Button) bindings[11]
        , (android.widget.Button) bindings[9]
        , (android.widget.Button) bindings[8]
        , (android.widget.Button) bindings[6]
        , (android.widget.Button) bindings[7]
        , (android.widget.Button) bindings[5]
        , (android.widget.Button) bindings[2]
        , (android.widget.TextView) bindings[34]
        , (android.widget.Button) bindings[22]
        , (android.widget.Button) bindings[28]
        , (android.widget.TextView) bindings[35]
        , (android.widget.LinearLayout) bindings[31]
        , (android.widget.SeekBar) bindings[33]
        );
    // Clears the tag on the root and on each clickable view read from slots 0 to 28. The views
    // found by id in slots 29 to 35 are left as they are.
    this.controlButtonA.setTag(null);
    this.controlButtonB.setTag(null);
    this.controlButtonC.setTag(null);
    this.controlButtonD.setTag(null);
    this.controlButtonE.setTag(null);
    this.controlButtonF.setTag(null);
    this.controlButtonG.setTag(null);
    this.controlButtonH.setTag(null);
    this.controlButtonI.setTag(null);
    this.controlButtonJ.setTag(null);
    this.controlButtonK.setTag(null);
    this.controlButtonL.setTag(null);
    this.controlButtonM.setTag(null);
    this.controlButtonN.setTag(null);
    this.controlButtonO.setTag(null);
    // The root comes from slot 0 and is kept only in this subclass, not in PlayerBinding.
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.imageView2.setTag(null);
    this.controlButtonQ.setTag(null);
    this.controlButtonR.setTag(null);
    this.controlButtonS.setTag(null);
    this.controlButtonT.setTag(null);
    this.controlButtonU.setTag(null);
    this.controlButtonV.setTag(null);
    this.controlButtonW.setTag(null);
    this.controlButtonX.setTag(null);
    this.controlButtonY.setTag(null);
    this.controlButtonZ.setTag(null);
    this.speedButton.setTag(null);
    this.fullscreenButton.setTag(null);
    // Stores this binding on the root under R.id.dataBinding so it can be recovered from the view.
    root.setTag(R.id.dataBinding, this);
    // listeners
    clickListener6 = new PositionClickListener(this, 6);
    // Each listener keeps this binding and its own number, and reports a click to onItemAction
    // with that number.
    clickListener14 = new PositionClickListener(this, 14);
    clickListener26 = new PositionClickListener(this, 26);
    clickListener2 = new PositionClickListener(this, 2);
    clickListener10 = new PositionClickListener(this, 10);
    clickListener22 = new PositionClickListener(this, 22);
    clickListener9 = new PositionClickListener(this, 9);
    clickListener17 = new PositionClickListener(this, 17);
    clickListener3 = new PositionClickListener(this, 3);
    clickListener15 = new PositionClickListener(this, 15);
    clickListener23 = new PositionClickListener(this, 23);
    clickListener11 = new PositionClickListener(this, 11);
    clickListener18 = new PositionClickListener(this, 18);
    clickListener16 = new PositionClickListener(this, 16);
    clickListener4 = new PositionClickListener(this, 4);
    clickListener12 = new PositionClickListener(this, 12);
    clickListener24 = new PositionClickListener(this, 24);
    clickListener19 = new PositionClickListener(this, 19);
    clickListener7 = new PositionClickListener(this, 7);
    clickListener27 = new PositionClickListener(this, 27);
    clickListener5 = new PositionClickListener(this, 5);
    clickListener25 = new PositionClickListener(this, 25);
    clickListener1 = new PositionClickListener(this, 1);
    clickListener13 = new PositionClickListener(this, 13);
    clickListener21 = new PositionClickListener(this, 21);
    clickListener8 = new PositionClickListener(this, 8);
    clickListener20 = new PositionClickListener(this, 20);
    clickListener28 = new PositionClickListener(this, 28);
    // Comes last so the listeners already exist when the requested binding pass attaches them.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, so a pending 0x1 is dropped; nothing is lost, because
        // executeBindings does no work for 0x1.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any set bit, including 0x1 alone, counts as pending, even though executeBindings then does
      // nothing for it.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 12 is the only variable id handled; any other id leaves the binding unchanged and returns
    // false.
    if (12 == variableId) {
      this.mController = (app.editor.clip.EditViewModel) variable;
      synchronized(this) {
        // Example: with the flags at 0 after a pass, this makes them 0x1. The requested pass then
        // finds 0x2 clear and attaches nothing, because the new controller is read only when a
        // click arrives.
        mDirtyFlags |= 0x1L;
      }
      // Notifies observers of this binding that property 12 changed.
      notifyPropertyChanged(12);
      requestRebind();
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked, so no field change ever asks for a rebind.
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Takes and clears the flags together under the lock. A bit set by another thread after this
      // point stays in mDirtyFlags for a later pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Only a full invalidation attaches listeners. Because the listeners are final, a later
    // invalidateAll gives each view the same listener again.
    if ((dirtyFlags & 0x2L) != 0) {
      // Each view gets the listener whose number equals its bindings slot; for example,
      // controlButtonA comes from slot 23 and gets listener 23. onItemAction relies on that number
      // to know which view was clicked.
      this.controlButtonA.setOnClickListener(this.clickListener23);
      this.controlButtonB.setOnClickListener(this.clickListener13);
      this.controlButtonC.setOnClickListener(this.clickListener14);
      this.controlButtonD.setOnClickListener(this.clickListener20);
      this.controlButtonE.setOnClickListener(this.clickListener21);
      this.controlButtonF.setOnClickListener(this.clickListener19);
      this.controlButtonG.setOnClickListener(this.clickListener18);
      this.controlButtonH.setOnClickListener(this.clickListener16);
      this.controlButtonI.setOnClickListener(this.clickListener17);
      this.controlButtonJ.setOnClickListener(this.clickListener15);
      this.controlButtonK.setOnClickListener(this.clickListener25);
      this.controlButtonL.setOnClickListener(this.clickListener27);
      this.controlButtonM.setOnClickListener(this.clickListener26);
      this.controlButtonN.setOnClickListener(this.clickListener12);
      this.controlButtonO.setOnClickListener(this.clickListener24);
      // imageView2 gets listener 1, whose case calls nothing on the controller.
      this.imageView2.setOnClickListener(this.clickListener1);
      this.controlButtonQ.setOnClickListener(this.clickListener3);
      this.controlButtonR.setOnClickListener(this.clickListener4);
      this.controlButtonS.setOnClickListener(this.clickListener10);
      this.controlButtonT.setOnClickListener(this.clickListener11);
      this.controlButtonU.setOnClickListener(this.clickListener9);
      this.controlButtonV.setOnClickListener(this.clickListener8);
      this.controlButtonW.setOnClickListener(this.clickListener6);
      this.controlButtonX.setOnClickListener(this.clickListener7);
      this.controlButtonY.setOnClickListener(this.clickListener5);
      this.controlButtonZ.setOnClickListener(this.clickListener2);
      // speedButton's listener 22 is the only one whose case changes controller state directly
      // instead of forwarding the view.
      this.speedButton.setOnClickListener(this.clickListener22);
      // fullscreenButton's listener 28, like listener 1, leads to a case that calls nothing.
      this.fullscreenButton.setOnClickListener(this.clickListener28);
    }
  }
  // callback impls
  @Override
  public final void onItemAction(int sourceId , android.view.View callbackArg_0) {
    // localize variables for thread safety
    // controller != null
    boolean controllerJavaLangObjectNull = false;
    // controller
    app.editor.clip.EditViewModel controller = null;



    // Numbers map to controller calls by range: 2 to 11 call onRatioClick, 12 to 21 call
    // onClipRatioClick, 23 and 24 call onTextButtonClick, 25 to 27 call onClipButtonClick, and 22
    // rotates. A number outside 1 to 28 matches no case and the click is ignored. In every case, a
    // null controller turns the click into a no-op.
    switch(sourceId) {
      case 6: {
        // controller
        controller = mController;
        // controller != null
        controllerJavaLangObjectNull = (controller) != (null);
        // The field is read once into the local, so the null check and the call use the same
        // object even if setVariable replaces it meanwhile.
        if (controllerJavaLangObjectNull) {
          controller.onRatioClick(callbackArg_0);
        }
        break;
      }
      case 14: {
        // controller
        controller = mController;
        // controller != null
        controllerJavaLangObjectNull = (controller) != (null);
        if (controllerJavaLangObjectNull) {
          controller.onClipRatioClick(callbackArg_0);
        }
        break;
      }
      case 26: {
        // controller
        controller = mController;
        // controller != null
        controllerJavaLangObjectNull = (controller) != (null);
        if (controllerJavaLangObjectNull) {
          controller.onClipButtonClick(callbackArg_0);
        }
        break;
      }
      case 2: {
        // controller
        controller = mController;
        // controller != null
        controllerJavaLangObjectNull = (controller) != (null);
        if (controllerJavaLangObjectNull) {
          controller.onRatioClick(callbackArg_0);
        }
        break;
      }
      case 10: {
        // controller
        controller = mController;
        // controller != null
        controllerJavaLangObjectNull = (controller) != (null);
        if (controllerJavaLangObjectNull) {
          controller.onRatioClick(callbackArg_0);
        }
        break;
      }
      case 22: {
        // controller
        controller = mController;
        // controller != null
        controllerJavaLangObjectNull = (controller) != (null);
        // Java's remainder keeps the sign of the left operand. Repeated clicks from 0 give -90,
        // -180, -270, then -360 % 360 = 0, and a start of 180 gives 90. Results always stay
        // strictly between -360 and 360.
        if (controllerJavaLangObjectNull) {
          // step the rotation back by 90 degrees
          controller.setPendingIndex((controller.getPendingIndex() - 90) % 360);
        }
        break;
      }
      case 9: {
        // controller
        controller = mController;
        // controller != null
        controllerJavaLangObjectNull = (controller) != (null);
        if (controllerJavaLangObjectNull) {
          controller.onRatioClick(callbackArg_0);
        }
        break;
      }
      case 17: {
        // controller
        controller = mController;
        // controller != null
        controllerJavaLangObjectNull = (controller) != (null);
        if (controllerJavaLangObjectNull) {
          controller.onClipRatioClick(callbackArg_0);
        }
        break;
      }
      case 3: {
        // controller
        controller = mController;
        // controller != null
        controllerJavaLangObjectNull = (controller) != (null);
        if (controllerJavaLangObjectNull) {
          controller.onRatioClick(callbackArg_0);
        }
        break;
      }
      case 15: {
        // controller
        controller = mController;
        // controller != null
        controllerJavaLangObjectNull = (controller) != (null);
        if (controllerJavaLangObjectNull) {
          controller.onClipRatioClick(callbackArg_0);
        }
        break;
      }
      // Ids 23 and 24 come from controlButtonA and controlButtonO and both reach
      // onTextButtonClick; only the passed view differs between them.
      case 23: {
        // controller
        controller = mController;
        // controller != null
        controllerJavaLangObjectNull = (controller) != (null);
        if (controllerJavaLangObjectNull) {
          controller.onTextButtonClick(callbackArg_0);
        }
        break;
      }
      case 11: {
        // controller
        controller = mController;
        // controller != null
        controllerJavaLangObjectNull = (controller) != (null);
        if (controllerJavaLangObjectNull) {
          controller.onRatioClick(callbackArg_0);
        }
        break;
      }
      case 18: {
        // controller
        controller = mController;
        // controller != null
        controllerJavaLangObjectNull = (controller) != (null);
        if (controllerJavaLangObjectNull) {
          controller.onClipRatioClick(callbackArg_0);
        }
        break;
      }
      case 16: {
        // controller
        controller = mController;
        // controller != null
        controllerJavaLangObjectNull = (controller) != (null);
        if (controllerJavaLangObjectNull) {
          controller.onClipRatioClick(callbackArg_0);
        }
        break;
      }
      case 4: {
        // controller
        controller = mController;
        // controller != null
        controllerJavaLangObjectNull = (controller) != (null);
        if (controllerJavaLangObjectNull) {
          controller.onRatioClick(callbackArg_0);
        }
        break;
      }
      case 12: {
        // controller
        controller = mController;
        // controller != null
        controllerJavaLangObjectNull = (controller) != (null);
        if (controllerJavaLangObjectNull) {
          controller.onClipRatioClick(callbackArg_0);
        }
        break;
      }
      case 24: {
        // controller
        controller = mController;
        // controller != null
        controllerJavaLangObjectNull = (controller) != (null);
        if (controllerJavaLangObjectNull) {
          controller.onTextButtonClick(callbackArg_0);
        }
        break;
      }
      case 19: {
        // controller
        controller = mController;
        // controller != null
        controllerJavaLangObjectNull = (controller) != (null);
        if (controllerJavaLangObjectNull) {
          controller.onClipRatioClick(callbackArg_0);
        }
        break;
      }
      case 7: {
        // controller
        controller = mController;
        // controller != null
        controllerJavaLangObjectNull = (controller) != (null);
        if (controllerJavaLangObjectNull) {
          controller.onRatioClick(callbackArg_0);
        }
        break;
      }
      // Ids 25, 26 and 27 come from controlButtonK, controlButtonM and controlButtonL, and all
      // forward the clicked view to onClipButtonClick.
      case 27: {
        // controller
        controller = mController;
        // controller != null
        controllerJavaLangObjectNull = (controller) != (null);
        if (controllerJavaLangObjectNull) {
          controller.onClipButtonClick(callbackArg_0);
        }
        break;
      }
      case 5: {
        // controller
        controller = mController;
        // controller != null
        controllerJavaLangObjectNull = (controller) != (null);
        if (controllerJavaLangObjectNull) {
          controller.onRatioClick(callbackArg_0);
        }
        break;
      }
      case 25: {
        // controller
        controller = mController;
        // controller != null
        controllerJavaLangObjectNull = (controller) != (null);
        if (controllerJavaLangObjectNull) {
          controller.onClipButtonClick(callbackArg_0);
        }
        break;
      }
      case 1: {
        // controller
        controller = mController;
        // controller != null
        controllerJavaLangObjectNull = (controller) != (null);
        if (controllerJavaLangObjectNull) {
          // a click on this view has no further effect
        }
        break;
      }
      case 13: {
        // controller
        controller = mController;
        // controller != null
        controllerJavaLangObjectNull = (controller) != (null);
        if (controllerJavaLangObjectNull) {
          controller.onClipRatioClick(callbackArg_0);
        }
        break;
      }
      case 21: {
        // controller
        controller = mController;
        // controller != null
        controllerJavaLangObjectNull = (controller) != (null);
        if (controllerJavaLangObjectNull) {
          controller.onClipRatioClick(callbackArg_0);
        }
        break;
      }
      case 8: {
        // controller
        controller = mController;
        // controller != null
        controllerJavaLangObjectNull = (controller) != (null);
        if (controllerJavaLangObjectNull) {
          controller.onRatioClick(callbackArg_0);
        }
        break;
      }
      // Id 20 comes from controlButtonD; like every id from 12 to 21, it forwards to
      // onClipRatioClick.
      case 20: {
        // controller
        controller = mController;
        // controller != null
        controllerJavaLangObjectNull = (controller) != (null);
        if (controllerJavaLangObjectNull) {
          controller.onClipRatioClick(callbackArg_0);
        }
        break;
      }
      case 28: {
        // controller
        controller = mController;
        // controller != null
        controllerJavaLangObjectNull = (controller) != (null);
        if (controllerJavaLangObjectNull) {
          // a click on this view has no further effect
        }
        break;
      }
    }
  }
}
