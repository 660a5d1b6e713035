/*
 * Defines the cross-process contract for a native view that is drawn off screen: callers can ask
 * it for a bitmap of a given size, a wheel flag, an id and a yield handler. A caller gets an
 * IMobileBufferView from asInterface. On the owner side, Stub.onTransact checks each request,
 * unpacks its arguments, calls the implementation and writes the result. On the calling side,
 * Proxy packs each call into a Parcel and blocks in transact until the reply arrives. Both ends
 * depend on sharing DESCRIPTOR and the transaction codes.
 */
package org.apache.openoffice.android.vcl;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import org.apache.openoffice.android.IYieldHandler;

/**
 * Binder interface of a native view drawn off screen into a bitmap.
 */
public interface IMobileBufferView extends IInterface {
    /**
     * Every request carries this token first and the stub checks it, so both sides must hold the
     * identical string.
     */
    String DESCRIPTOR = "org.apache.openoffice.android.vcl.IMobileBufferView";

    /**
     * Width and height travel as two ints in that order, and the stub may answer with null.
     */
    Bitmap getBitmap(int width, int height);
    boolean isWheelDisabled();
    int getId();
    IYieldHandler getYieldHandler();

    abstract class Stub extends Binder implements IMobileBufferView {
        /**
         * Each code is an offset from FIRST_CALL_TRANSACTION and alone decides which method runs,
         * so a code shared by two methods, or changed on one side only, would dispatch to the
         * wrong method.
         */
        static final int TRANSACTION_getBitmap = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_isWheelDisabled = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getId = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getYieldHandler = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface returns it, letting
            // callers in the same process skip marshalling entirely.
            attachInterface(this, DESCRIPTOR);
        }

        public static IMobileBufferView asInterface(IBinder obj) {
            // A null binder gives null rather than a proxy.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IMobileBufferView ? (IMobileBufferView) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered before the switch and without any token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_getBitmap: {
                    // enforceInterface throws SecurityException on a token mismatch, so a request
                    // addressed to another interface never reaches getBitmap.
                    data.enforceInterface(DESCRIPTOR);
                    int _width = data.readInt();
                    int _height = data.readInt();
                    Bitmap _result = getBitmap(_width, _height);
                    reply.writeNoException();
                    // An int flag tells the proxy whether a bitmap follows: 1 then the bitmap, or
                    // only 0 for null; a null result leaves the reply as the no-exception header
                    // plus 0.
                    if (_result != null) { reply.writeInt(1); _result.writeToParcel(reply, 0); } else { reply.writeInt(0); }
                    return true;
                }
                case TRANSACTION_isWheelDisabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isWheelDisabled();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getId: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getId();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getYieldHandler: {
                    data.enforceInterface(DESCRIPTOR);
                    IYieldHandler _result = getYieldHandler();
                    reply.writeNoException();
                    // Only the handler's binder crosses, and a null handler is sent as a null
                    // binder.
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                default:
                    // Unrecognised codes fall through to Binder, which returns false for codes it
                    // does not handle either.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMobileBufferView {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public Bitmap getBitmap(int width, int height) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // Both pooled parcels are recycled in finally, even when transact or readException
                // throws.
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(width);
                    _data.writeInt(height);
                    // A failed transaction surfaces as an unchecked RuntimeException because the
                    // interface methods declare no checked exceptions.
                    try { mRemote.transact(Stub.TRANSACTION_getBitmap, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    // This must come before reading the result, since it consumes the header that
                    // writeNoException wrote.
                    _reply.readException();
                    // Mirrors the stub's flag: the bitmap is read from the reply only when the
                    // flag is nonzero.
                    Bitmap _result = (_reply.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(_reply) : null);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isWheelDisabled() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_isWheelDisabled, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // Any nonzero int is taken as true.
                    boolean _result = (_reply.readInt() != 0);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getId() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getId, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IYieldHandler getYieldHandler() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getYieldHandler, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    IYieldHandler _result = IYieldHandler.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
