/*
 * Opens saved media through the registry's MediaOperations, given a pair of a weakly held Context
 * and a media Uri. Both variants build a fresh Intent with the same two launch flags and resolve
 * the context the same way. Variant 0 adds a playing-channel extra and calls loadMedia with a true
 * flag, while variant 1 calls loadMediaWithName with a "video/mp4" type. Both pass the same
 * "return_homepage_record_saved" string.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.editor.ServiceRegistry;
import app.media.service.MediaOperations;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.lang.ref.WeakReference;

public final class ReturnHomeIntentLauncher extends Lambda<Unit> implements Function1<Pair<? extends WeakReference<Context>, ? extends Uri>, Unit> {
    /**
     * Used as the Context only when the weak reference in the pair has been cleared; it must
     * itself be a Context, or the cast fails.
     */
    public final Object fallbackContext;
    public final int variant;

    public ReturnHomeIntentLauncher(int i, Object obj) {
        super(1);
        this.variant = i;
        this.fallbackContext = obj;
    }

    @Override // Function1
    public final Unit invoke(Pair<? extends WeakReference<Context>, ? extends Uri> pair) {
        Unit unit = Unit.INSTANCE;
        int i = this.variant;
        Object obj2 = this.fallbackContext;
        switch (i) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(pair, "it");
                Intent intent = new Intent();
                // The flags are given as raw integer values and travel with the Intent handed to
                // the media operations.
                intent.addFlags(268435456);
                intent.addFlags(32768);
                intent.putExtra("edit_media_playing_channel", "edit_media_playing_from_glance");
                ServiceRegistry.Companion serviceRegistry = ServiceRegistry.Companion;
                MediaOperations operations = ServiceRegistry.getOperations();
                // Prefer the still-alive context held by the pair, else the captured one
                Context context = (Context) ((WeakReference) pair.getFirst()).get();
                if (context != null) {
                    obj2 = context;
                }
                operations.loadMedia((Context) obj2, (Uri) pair.getSecond(), true, "return_homepage_record_saved", intent);
                return unit;
            case 1:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(pair, "it");
                Intent intent2 = new Intent();
                intent2.addFlags(268435456);
                intent2.addFlags(32768);
                ServiceRegistry.Companion serviceRegistry2 = ServiceRegistry.Companion;
                MediaOperations operations2 = ServiceRegistry.getOperations();
                // The weak reference can be cleared once its Context is collected; in that case
                // the captured fallback is used.
                Context context2 = (Context) ((WeakReference) pair.getFirst()).get();
                if (context2 != null) {
                    obj2 = context2;
                }
                operations2.loadMediaWithName((Context) obj2, (Uri) pair.getSecond(), "video/mp4", "return_homepage_record_saved", intent2);
                return unit;
            default:
                throw null;
        }
    }
}
