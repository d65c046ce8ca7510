package app.editor.save.ipc;

import android.os.Bundle;

import com.synerix.android.lib.media.editor.save.service.SaveService;

import i0.g;
import i0.k.b.l;

/**
 * Fills the fixed error_code parameter for a service failure event. The service argument is not
 * kept.
 */
public class ServiceCheckErrorAction implements l<Bundle, g> {

    public ServiceCheckErrorAction(SaveService service) {
        super();
    }

    @Override
    public g d(Bundle bundle) {
        bundle.putString("error_code", "服务判断异常，中断服务");
        return g.a;
    }
}
