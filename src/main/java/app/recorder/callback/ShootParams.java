package app.recorder.callback;

import android.os.Bundle;

import app.permission.ScreenRecorder;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Parameters of the screenshot event: where the shot was asked for.
 */
public final class ShootParams implements Function1<Bundle, Unit> {
    public static final ShootParams INSTANCE = new ShootParams();

    @Override
    public Unit invoke(Bundle bundle) {
        bundle.putString("from", ScreenRecorder.lastTag);
        return Unit.INSTANCE;
    }
}
