package app.ui.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import androidx.appcompat.view.ContextThemeWrapper;
import app.permission.grant.GrantDrawOverlayViewModel;
import com.xuq.recorder.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The overlay grant page's layout binds to GrantPopupBindingImpl: "Allow" asks for the system
 * settings (result 2), "use the notification" closes the page (result 1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GrantPopupBindingTest {
    @Test
    public void buttonsPostTheirResults() {
        // The layout is inflated under AppTheme so that its themed attributes resolve.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        View root = LayoutInflater.from(context).inflate(R.layout.activity_grant_draw_overlay, null);
        GrantPopupBindingImpl binding = new GrantPopupBindingImpl(null, root);
        GrantDrawOverlayViewModel viewModel = new GrantDrawOverlayViewModel();
        binding.setViewModel(viewModel);
        // This pushes the view model into the views now rather than on a later frame, so the
        // clicks below already reach it.
        binding.executePendingBindings();
        assertNotNull(binding.commonOverlayStub);

        binding.actionButton.performClick();
        // Each click replaces the event, so only the latest result is read here.
        assertEquals(Integer.valueOf(2), viewModel.resultEvent.getValue().getContent());
        binding.actionText.performClick();
        assertEquals(Integer.valueOf(1), viewModel.resultEvent.getValue().getContent());
    }
}
