/*
 * Binder interface through which a client drives the save service: it passes export settings,
 * registers the progress and result callback, and stops the service. Stub is the service side:
 * onTransact checks the descriptor, unpacks the arguments, calls the abstract method and writes a
 * no-exception marker into the reply. ServiceControlProxy is the client side and packs the same
 * arguments under the same codes: 1 for setConfig, 2 for registerCallback and 3 for stopService.
 * Both sides must keep these codes and argument orders in step. asInterface chooses between a
 * direct stub and a proxy.
 */
package app.editor.save.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.editor.model.SaveParams;

public interface ServiceControl extends android.os.IInterface {

    void setConfig(SaveParams config) throws RemoteException;

    void stopService() throws RemoteException;

    void registerCallback(ExportCallback cb) throws RemoteException;

    abstract class Stub extends android.os.Binder implements ServiceControl {

        public Stub() {
            // attachInterface makes queryLocalInterface return this object inside the same
            // process, which asInterface uses to skip marshalling.
            attachInterface(this, "com.synerix.android.lib.media.editor.save.service.IRegisterInterface");
        }

        public static final int defaultFlags = 0;

        /**
         * A null binder gives null. A binder from the same process returns the stub itself, so
         * calls are direct method calls. Any other binder is wrapped in a proxy.
         */
        public static ServiceControl asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface("com.synerix.android.lib.media.editor.save.service.IRegisterInterface");
            return local instanceof ServiceControl ? (ServiceControl) local : new ServiceControlProxy(obj);
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query, and answering it lets
                // callers check which interface this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.synerix.android.lib.media.editor.save.service.IRegisterInterface");
                    return true;
                }
                case 1: {
                    data.enforceInterface("com.synerix.android.lib.media.editor.save.service.IRegisterInterface");
                    app.editor.model.SaveParams _arg0;
                    // A leading int tells whether a SaveParams follows. 0 means null and nothing
                    // else is read, matching the proxy writing 0, or 1 followed by writeToParcel.
                    if ((0 != data.readInt())) {
                        _arg0 = app.editor.model.SaveParams.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.setConfig(_arg0);
                    // The marker is written only after the method returns, so the proxy's
                    // readException sees success. If the method throws, the binder framework
                    // writes the exception into the reply instead.
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.synerix.android.lib.media.editor.save.service.IRegisterInterface");
                    ExportCallback _arg0 = null;
                    // The callback arrives as a binder. A null binder leaves the argument null, so
                    // null is passed on to registerCallback.
                    IBinder binder = data.readStrongBinder();
                    if (binder != null) {
                        // a local callback is used directly, a remote one through a proxy
                        IInterface local = binder.queryLocalInterface("com.synerix.android.lib.media.editor.save.service.IExportCallBack");
                        _arg0 = local instanceof ExportCallback ? (ExportCallback) local
                                : new ExportCallback.ExportCallbackStub.ExportCallbackProxy(binder);
                    }
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.synerix.android.lib.media.editor.save.service.IRegisterInterface");
                    this.stopService();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Other codes go to Binder's default handling, which returns false for codes
                    // it does not know.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class ServiceControlProxy implements ServiceControl {
            public IBinder remote;

            public ServiceControlProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void setConfig(SaveParams config) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.synerix.android.lib.media.editor.save.service.IRegisterInterface");
                    // Writes 0 for null, or 1 and then the parcelled config, in the layout that
                    // the stub's case 1 reads.
                    if ((config != null)) {
                        _data.writeInt(1);
                        config.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!remote.transact(1, _data, _reply, defaultFlags)) {
                        // unhandled transaction has no fallback
                        int ignored = defaultFlags;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void stopService() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.synerix.android.lib.media.editor.save.service.IRegisterInterface");
                    // stopService sends only the token and has no arguments; code 3 matches the
                    // stub's stop case.
                    if (!remote.transact(3, _data, _reply, defaultFlags)) {
                        // unhandled transaction has no fallback
                        int ignored = defaultFlags;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(ExportCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.synerix.android.lib.media.editor.save.service.IRegisterInterface");
                    // Only the callback's binder crosses the process boundary, and the stub wraps
                    // it back into a local object or a proxy. A null callback sends a null binder.
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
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
