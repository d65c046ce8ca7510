/*
 * Fills an analytics event bundle with one fixed error_code string, returning Unit so it can be
 * passed where a Kotlin lambda is expected.
 */
package app.editor.save.ipc;

import android.os.Bundle;

import com.synerix.android.lib.media.editor.save.service.SaveService;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ServiceCheckErrorAction implements Function1<Bundle, Unit> {

    public ServiceCheckErrorAction(SaveService service) {
        super();
    }

    @Override
    public Unit invoke(Bundle bundle) {
        bundle.putString("error_code", "服务判断异常，中断服务");
        return Unit.INSTANCE;
    }
}
