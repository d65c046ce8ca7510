/*
 * Binder interface through which the save service reports export progress and the final result to
 * a client. ExportCallbackProxy turns each call into a synchronous transaction on a remote binder.
 * It writes the interface token and then the arguments, and sends code 1 for progress or 2 for the
 * result. It then reads back any exception the receiving side raised and recycles both parcels in
 * finally.
 */
package app.editor.save.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ExportCallback extends IInterface {

    void updateProgress(int progress) throws RemoteException;

    void notifyResult(boolean success, String path) throws RemoteException;

    abstract class ExportCallbackStub extends Binder implements ExportCallback {

        /**
         * Zero flags make each transact a blocking call that waits for the reply, as opposed to a
         * one-way call.
         */
        public static final int defaultFlags = 0;

        public static class ExportCallbackProxy implements ExportCallback {

            public IBinder remote;

            public ExportCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void updateProgress(int progress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must match the descriptor the receiving side enforces, so it has
                    // to stay identical to the one checked there.
                    _data.writeInterfaceToken("com.synerix.android.lib.media.editor.save.service.IExportCallBack");
                    _data.writeInt(progress);
                    if (!remote.transact(1, _data, _reply, defaultFlags)) {
                        // unhandled transaction has no fallback
                        int ignored = defaultFlags;
                    }
                    // readException rethrows an exception that the remote side wrote into the
                    // reply, so a failure there reaches the caller as a thrown exception.
                    _reply.readException();
                } finally {
                    // The parcels are recycled in finally so they go back to the pool even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyResult(boolean success, String path) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.synerix.android.lib.media.editor.save.service.IExportCallBack");
                    // The boolean travels as an int, 1 for success and 0 for failure. path may be
                    // null, as the auto-stop task sends on timeout.
                    _data.writeInt(success ? 1 : 0);
                    _data.writeString(path);
                    if (!remote.transact(2, _data, _reply, defaultFlags)) {
                        // unhandled transaction has no fallback
                        int ignored = defaultFlags;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
