/*
 * Binds the save-progress screen to an EditorViewModel. Each of the model's six LiveData fields is
 * registered in its own observer slot. When one changes, onFieldChange sets that slot's dirty bit
 * and the library schedules executeBindings. That method reads the flags, re-reads only the
 * LiveData whose bits are set, re-registers the observers and pushes the values to the views. A
 * click on the title text reaches onItemClick, which asks the model for a save result while it is
 * running. dirtyFlags is shared with the observer callbacks and guarded by synchronized(this).
 */
package app.editor.bgm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.synerix.android.lib.media.editor.widget.CircleProgressBar;
import com.xuq.recorder.R;

import app.ui.click.IndexedClickListener;
import app.media.edit.ui.EditorViewModel;
import app.ui.events.ContentEvent;
import androidx.databinding.ViewStubProxy;
import androidx.lifecycle.MutableLiveData;

import java.util.Objects;

public class SaveProgressBindingImpl extends SaveProgressBinding
                             implements IndexedClickListener.ClickCallback {

    /**
     * Lists views that have ids but no binding expressions, placed in slots 6 to 8 after the bound
     * views in slots 0 to 5.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.save_progress, 6);
        sViewsWithIds.put(R.id.view_stub, 7);
        sViewsWithIds.put(R.id.adLayout, 8);
    }

    /**
     * Bits 0x1 to 0x20 mark the six LiveData slots (progress color, detail message, saving flag,
     * loading text, status message, loading flag). 0x40 marks the view model and 0x80 a full
     * invalidation.
     */
    public long dirtyFlags = -1L;
    public final View.OnClickListener clickListener;

    public SaveProgressBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Uses nine slots: 0 the root progress layout, 1 toolbar, 2 title, 3 save layout, 4 name,
        // 5 size, 6 progress bar, 7 view stub, 8 ad layout.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private SaveProgressBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of LiveData observer slots this binding uses.
        super(bindingComponent, root, 6,
                (FrameLayout) bindings[8], (TextView) bindings[2],
                (RelativeLayout) bindings[3], (LinearLayout) bindings[0],
                (CircleProgressBar) bindings[6], (TextView) bindings[4],
                (TextView) bindings[5], (Toolbar) bindings[1], new ViewStubProxy((ViewStub) bindings[7]));
        this.titleText.setTag(null);
        this.saveLayout.setTag(null);
        this.progressLayout.setTag(null);
        this.nameText.setTag(null);
        this.sizeText.setTag(null);
        this.toolbar.setTag(null);
        // Ties a binding inflated from the stub to this one, so that executeBindings can forward
        // pending bindings to it.
        this.viewStub.setContainingBinding(this);
        root.setTag(R.id.dataBinding, this);
        this.clickListener = new IndexedClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void setViewModel(EditorViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 0x40;
        }
        // 12 is the id this binding uses for the view-model variable, matching setVariable.
        notifyPropertyChanged(12);
        requestRebind();
    }

    @Override
    public boolean setVariable(int id, Object object) {
        // Only id 12 is accepted. Any other id returns false and changes nothing.
        if (12 != id) {
            return false;
        }
        setViewModel((EditorViewModel) object);
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object,
                                 int fieldId) {
        // Slots 0 to 5 each set bit 1<<slot; for example, slot 3 (loading text) sets 8. Only
        // fieldId 0, a change of the whole value, counts, and returning true tells the library to
        // rebind. Any other slot returns false.
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                if (localFieldId != 2) {
                    if (localFieldId != 3) {
                        if (localFieldId != 4) {
                            if (localFieldId != 5) {
                                return false;
                            }
                            MutableLiveData liveData = (MutableLiveData) object;
                            if (fieldId != 0) {
                                return false;
                            }
                            synchronized (this) {
                                this.dirtyFlags |= 0x20;
                            }
                            return true;
                        }
                        MutableLiveData liveData = (MutableLiveData) object;
                        if (fieldId != 0) {
                            return false;
                        }
                        synchronized (this) {
                            this.dirtyFlags |= 0x10;
                        }
                        return true;
                    }
                    MutableLiveData liveData = (MutableLiveData) object;
                    if (fieldId != 0) {
                        return false;
                    }
                    synchronized (this) {
                        this.dirtyFlags |= 8;
                    }
                    return true;
                }
                MutableLiveData liveData = (MutableLiveData) object;
                if (fieldId != 0) {
                    return false;
                }
                synchronized (this) {
                    this.dirtyFlags |= 4;
                }
                return true;
            }
            MutableLiveData liveData = (MutableLiveData) object;
            if (fieldId != 0) {
                return false;
            }
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        }
        MutableLiveData liveData = (MutableLiveData) object;
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        int colorRes;
        String titleValue;
        String sizeValue;
        String nameValue;
        int visibility;
        int visibility2;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        EditorViewModel editorViewModel = this.mViewModel;
        // Nothing is read from the model unless one of bits 0x01 to 0x80 is set. Otherwise the
        // values fall back to null and 0, and no view is updated, because every update below needs
        // one of those bits.
        if ((0xFF & dirtyFlags) != 0) {
            // Each read pairs its slot bit with 0x40 and 0x80, so a new view model or a full
            // invalidation re-reads all six LiveData.
            if ((dirtyFlags & 0xC1) != 0) {
                LiveData colorData;
                if (editorViewModel != null) {
                    colorData = editorViewModel.progressColor;
                } else {
                    colorData = null;
                }
                // Re-registering moves the slot's observer to the current LiveData, or drops it
                // when there is no model. Later changes then reach onFieldChange as slot 0.
                updateLiveDataRegistration(0, colorData);
                Integer colorInt;
                if (colorData != null) {
                    colorInt = (Integer) colorData.getValue();
                } else {
                    colorInt = null;
                }
                // A missing color becomes the color int 0.
                if (colorInt != null) {
                    colorRes = colorInt;
                } else {
                    colorRes = 0;
                }
            } else {
                colorRes = 0;
            }
            if ((dirtyFlags & 0xC2) != 0) {
                LiveData titleData;
                if (editorViewModel != null) {
                    titleData = editorViewModel.detailMessage;
                } else {
                    titleData = null;
                }
                updateLiveDataRegistration(1, titleData);
                if (titleData != null) {
                    titleValue = (String) titleData.getValue();
                } else {
                    titleValue = null;
                }
            } else {
                titleValue = null;
            }
            long dirtySave = dirtyFlags & 0xC4;
            if (dirtySave != 0) {
                LiveData saveData;
                if (editorViewModel != null) {
                    saveData = editorViewModel.isSaving;
                } else {
                    saveData = null;
                }
                updateLiveDataRegistration(2, saveData);
                // safeUnbox turns a null flag into false, so an absent saving state hides the save
                // layout with GONE.
                boolean visibleSave = ViewDataBinding.safeUnbox(saveData != null ? (Boolean) saveData.getValue() : null);
                if (dirtySave != 0) {
                    if (visibleSave) {
                        dirtyFlags |= 0x200;
                    } else {
                        dirtyFlags |= 0x100;
                    }
                }
                if (visibleSave) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.GONE;
                }
            } else {
                // When the save bits are clear this 0 is never applied, because the visibility
                // update below needs the same bits.
                visibility = 0;
            }
            if ((0xC8 & dirtyFlags) != 0) {
                LiveData sizeData;
                if (editorViewModel != null) {
                    sizeData = editorViewModel.loadingText;
                } else {
                    sizeData = null;
                }
                updateLiveDataRegistration(3, sizeData);
                if (sizeData != null) {
                    sizeValue = (String) sizeData.getValue();
                } else {
                    sizeValue = null;
                }
            } else {
                sizeValue = null;
            }
            if ((0xD0 & dirtyFlags) != 0) {
                LiveData nameData;
                if (editorViewModel != null) {
                    nameData = editorViewModel.statusMessage;
                } else {
                    nameData = null;
                }
                updateLiveDataRegistration(4, nameData);
                if (nameData != null) {
                    nameValue = (String) nameData.getValue();
                } else {
                    nameValue = null;
                }
            } else {
                nameValue = null;
            }
            long dirtyProgress = dirtyFlags & 0xE0;
            if (dirtyProgress != 0) {
                LiveData progressData;
                if (editorViewModel != null) {
                    progressData = editorViewModel.isLoading;
                } else {
                    progressData = null;
                }
                updateLiveDataRegistration(5, progressData);
                // The same null-to-false rule applies here: a missing loading flag hides the size
                // text.
                boolean visibleProgress = ViewDataBinding.safeUnbox(progressData != null ? (Boolean) progressData.getValue() : null);
                if (dirtyProgress != 0) {
                    if (visibleProgress) {
                        dirtyFlags |= 0x800;
                    } else {
                        dirtyFlags |= 0x400;
                    }
                }
                if (visibleProgress) {
                    visibility2 = View.VISIBLE;
                } else {
                    visibility2 = View.GONE;
                }
            } else {
                visibility2 = 0;
            }
        } else {
            visibility = 0;
            visibility2 = 0;
            sizeValue = null;
            titleValue = null;
            colorRes = 0;
            nameValue = null;
        }
        // The click listener never changes, so it is attached only on a full invalidation.
        if ((0x80 & dirtyFlags) != 0) {
            this.titleText.setOnClickListener(this.clickListener);
        }
        if ((dirtyFlags & 0xC1) != 0) {
            // The progress color int becomes the title's text color; for example, a model value of
            // 0xFFFF0000 gives red text.
            this.titleText.setTextColor(colorRes);
        }
        if ((0xC4 & dirtyFlags) != 0) {
            this.saveLayout.setVisibility(visibility);
        }
        if ((dirtyFlags & 0xD0) != 0) {
            TextViewBindingAdapter.setText(this.nameText, nameValue);
        }
        if ((0xE0 & dirtyFlags) != 0) {
            // sizeText is driven by two LiveData: isLoading sets its visibility, and loadingText,
            // below, sets its content.
            this.sizeText.setVisibility(visibility2);
        }
        if ((dirtyFlags & 0xC8) != 0) {
            TextViewBindingAdapter.setText(this.sizeText, sizeValue);
        }
        if ((dirtyFlags & 0xC2) != 0) {
            // detailMessage becomes the toolbar title, not the content of the title text.
            this.toolbar.setTitle(titleValue);
        }
        // A binding inflated from the stub is flushed in the same pass, so it stays in step with
        // this one.
        ViewDataBinding viewDataBinding = this.viewStub.getBinding();
        if (viewDataBinding != null) {
            viewDataBinding.executePendingBindings();
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with the full-invalidation bit alone. Every update mask
            // includes 0x80, so the next pass refreshes every view anyway.
            this.dirtyFlags = 0x80;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void onItemClick(int index, View view) {
        EditorViewModel editorViewModel = this.mViewModel;
        boolean hasViewModal = (editorViewModel != null);
        if (hasViewModal) {
            Objects.requireNonNull(editorViewModel);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "v");
            // A save-result event carrying true is posted only while the model's running flag is
            // set; otherwise the click is ignored.
            if (editorViewModel.isRunning.get()) {
                editorViewModel.saveResult.postValue(new ContentEvent<>(Boolean.TRUE));
            }
        }
    }
}
