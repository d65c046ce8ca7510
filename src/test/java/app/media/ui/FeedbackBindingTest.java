/*
 * Inflates activity_feedback through DataBindingUtil and checks the FeedbackBinding that results:
 * its view fields point at the right views, bind returns the same binding for the root, and its
 * expressions follow the view model's LiveData. With a resumed LifecycleOwner, a LiveData change
 * marks the bindings pending, and idling the main looper applies them.
 */
package app.media.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;

import app.feedback.FeedbackViewModel;

import com.xuq.recorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** activity_feedback bound through DataBindingUtil, the app's mapper and the runtime stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackBindingTest {

    @Test
    public void bindsViewsAndAppliesLiveDataExpressions() {
        Application app = RuntimeEnvironment.getApplication();
        FeedbackBindingBase base = DataBindingUtil.inflate(LayoutInflater.from(app), R.layout.activity_feedback, null, false);
        assertTrue(base instanceof FeedbackBinding);
        FeedbackBinding binding = (FeedbackBinding) base;
        View root = binding.getRoot();

        // Views found by the root tag, the binding_N tags and the ids.
        assertSame(root, binding.mboundView0);
        // mboundView1 is the container's parent view.
        assertSame(binding.mboundView1, binding.container.getParent());
        assertTrue(root.findViewById(R.id.etFeedbackContent) instanceof EditText);
        assertTrue(root.findViewById(R.id.imgRv) instanceof RecyclerView);
        // bind on a root that already has a binding returns that binding instead of creating
        // another.
        assertSame(binding, DataBindingUtil.bind(root));

        Owner owner = new Owner();
        // LiveData delivers only to owners at STARTED or above, so the owner is resumed before it
        // is attached; otherwise changes would never rebind.
        owner.lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        binding.setLifecycleOwner(owner);
        FeedbackViewModel viewModel = new FeedbackViewModel(app);
        // setVariable returns true only when the id names a variable of this layout.
        assertTrue(binding.setVariable(5, viewModel));
        // Runs the bindings at once; with the view model's initial values, mboundView1 is gone and
        // the container is visible.
        binding.executePendingBindings();
        assertEquals(View.GONE, binding.mboundView1.getVisibility());
        assertEquals(View.VISIBLE, binding.container.getVisibility());

        // LiveData changes rebind on the main looper.
        viewModel.getBooleanLiveData().setValue(true);
        // Adding to the list does not notify anyone; setting the same list as the value does.
        viewModel.getSelectedFiles().add("a.png");
        viewModel.getSelectedFilesLiveData().setValue(viewModel.getSelectedFiles());
        assertTrue(binding.hasPendingBindings());
        // The rebind is posted to the main looper, so it is pending until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, binding.mboundView1.getVisibility());
        assertEquals(View.GONE, binding.container.getVisibility());
        assertTrue(!binding.hasPendingBindings());
    }

    /**
     * A bare LifecycleRegistry whose state the test sets, so no activity is needed.
     */
    private static final class Owner implements LifecycleOwner {
        final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

        @Override
        public Lifecycle getLifecycle() {
            return lifecycle;
        }
    }
}
