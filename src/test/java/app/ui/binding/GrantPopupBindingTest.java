package app.ui.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import androidx.appcompat.view.ContextThemeWrapper;
import app.event.AppPrefs;
import app.permission.grant.GrantDrawOverlayViewModel;
import com.xuq.recorder.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The overlay grant page's layout binds to GrantPopupBindingImpl: "Allow" asks for the system
 * settings (result 2), "use the notification" closes the page (result 1), and "don't ask again"
 * is kept in the prefs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GrantPopupBindingTest {
    @Test
    public void buttonsPostTheirResults() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        View root = LayoutInflater.from(context).inflate(R.layout.activity_grant_draw_overlay, null);
        GrantPopupBindingImpl binding = new GrantPopupBindingImpl(null, root);
        GrantDrawOverlayViewModel viewModel = new GrantDrawOverlayViewModel();
        binding.setViewModel(viewModel);
        binding.executePendingBindings();
        assertNotNull(binding.commonOverlayStub);

        binding.actionButton.performClick();
        assertEquals(Integer.valueOf(2), viewModel.resultEvent.getValue().getContent());
        binding.actionText.performClick();
        assertEquals(Integer.valueOf(1), viewModel.resultEvent.getValue().getContent());

        binding.checkBox.performClick(); // "don't ask again" is kept for the notification link's event
        assertTrue(AppPrefs.INSTANCE.getBoolean2("grant_overlay_permission_do_not_ask_again", false));
    }
}
