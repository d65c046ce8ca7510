/*
 * Supplies integer pixel sizes for a SubtitleView, one kind per variant: three resource
 * dimensions, the display width and the touch slop. Each invoke reads the current resources or
 * configuration again.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewConfiguration;

import app.editor.subtitle.drag.SubtitleView;
import com.xuq.recorder.R;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DimensionProvider extends Lambda<Integer> implements Function0<Integer> {
    /**
     * Must be a SubtitleView for every variant, or the cast fails.
     */
    public final Object view;
    public final int variant;

    public DimensionProvider(int i, Object obj) {
        super(0);
        this.variant = i;
        this.view = obj;
    }

    @Override // Function0
    public final Integer invoke() {
        int i = this.variant;
        Object obj = this.view;
        switch (i) {
            case 0:
                // getDimension returns pixels as a float, and Math.ceil rounds it up so a
                // fractional size is never cut short; for example, 12.3 becomes 13.
                return Integer.valueOf((int) (float) Math.ceil(((SubtitleView) obj).getResources().getDimension(R.dimen.subtitle_auto_x_delta)));
            case 1:
                return Integer.valueOf((int) (float) Math.ceil(((SubtitleView) obj).getResources().getDimension(R.dimen.ref_line_width)));
            case 2:
                Context context = ((SubtitleView) obj).getContext();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(context, "context");
                Resources resources = context.getResources();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
                // This is the display width in pixels from the context's metrics, not the view's
                // own width.
                return Integer.valueOf(resources.getDisplayMetrics().widthPixels);
            case 3:
                return Integer.valueOf((int) (float) Math.ceil(((SubtitleView) obj).getResources().getDimension(R.dimen.subtitle_min_text_view_width)));
            case 4:
                ViewConfiguration viewConfiguration = ViewConfiguration.get(((SubtitleView) obj).getContext());
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(viewConfiguration, "ViewConfiguration.get(context)");
                // The touch slop is scaled for the view's context and read fresh from
                // ViewConfiguration.
                return Integer.valueOf(viewConfiguration.getScaledTouchSlop());
            default:
                throw null;
        }
    }
}
