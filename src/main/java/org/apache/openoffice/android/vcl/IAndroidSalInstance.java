/*
 * Lets Java code reach the native VCL instance's frames through Binder, whether the instance lives
 * in this process or in another. Stub.asInterface turns an IBinder into an IAndroidSalInstance,
 * returning either the local object itself or a Proxy around the remote binder. A Proxy call packs
 * the interface token and its arguments into a Parcel, sends them under a numbered transaction and
 * unpacks the reply. On the far side, Stub.onTransact reads the same fields in the same order,
 * calls the implementation and writes the result back. Frames travel as binders and are rewrapped
 * with IAndroidSalFrame.Stub.asInterface, so a null frame stays null.
 */
package org.apache.openoffice.android.vcl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the native VCL instance: finds its frames.
 */
public interface IAndroidSalInstance extends IInterface {
    /**
     * Written first in every request and checked by the Stub. It is also the key for
     * attachInterface and queryLocalInterface, so both ends must use the same string.
     */
    String DESCRIPTOR = "org.apache.openoffice.android.vcl.IAndroidSalInstance";

    IAndroidSalFrame getFocusFrame();
    IAndroidSalFrame getTopFrame();
    /**
     * position is both input and output: through a Proxy, the array the implementation leaves
     * behind is sent back and copied into the caller's array.
     */
    IAndroidSalFrame getTargetFrame(int[] position, boolean frameIsFixedPos);

    abstract class Stub extends Binder implements IAndroidSalInstance {
        /**
         * Proxy and Stub share these codes, counted up from FIRST_CALL_TRANSACTION. Each method's
         * number must match on both ends, or a call reaches the wrong method.
         */
        static final int TRANSACTION_getFocusFrame = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getTopFrame = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getTargetFrame = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registering this object under DESCRIPTOR makes queryLocalInterface return it, which
            // is how asInterface detects an in-process caller.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAndroidSalInstance asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A match means the binder lives in this process, so calls go straight to the
            // implementation with no parceling; otherwise a Proxy forwards them.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IAndroidSalInstance ? (IAndroidSalInstance) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_getFocusFrame: {
                    // Checks the token the Proxy wrote first and throws if it names another
                    // interface, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    IAndroidSalFrame _result = getFocusFrame();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getTopFrame: {
                    data.enforceInterface(DESCRIPTOR);
                    IAndroidSalFrame _result = getTopFrame();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getTargetFrame: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads follow the Proxy's write order: the array, then the flag as an int
                    // where any nonzero value means true. A null array arrives as null.
                    int[] _position = data.createIntArray();
                    boolean _frameIsFixedPos = (data.readInt() != 0);
                    IAndroidSalFrame _result = getTargetFrame(_position, _frameIsFixedPos);
                    reply.writeNoException();
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    // The array, possibly changed by the implementation, goes after the frame
                    // binder, which is the order in which the Proxy reads the reply.
                    reply.writeIntArray(_position);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAndroidSalInstance {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public IAndroidSalFrame getFocusFrame() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call wait for the reply. A RemoteException from the
                    // transport is rethrown wrapped in a RuntimeException, so the interface
                    // methods declare no checked exception.
                    try { mRemote.transact(Stub.TRANSACTION_getFocusFrame, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    // Rethrows an exception the far side recorded in the reply; this has to happen
                    // before the result is read.
                    _reply.readException();
                    IAndroidSalFrame _result = IAndroidSalFrame.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IAndroidSalFrame getTopFrame() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getTopFrame, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    IAndroidSalFrame _result = IAndroidSalFrame.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IAndroidSalFrame getTargetFrame(int[] position, boolean frameIsFixedPos) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeIntArray(position);
                    _data.writeInt(frameIsFixedPos ? 1 : 0);
                    try { mRemote.transact(Stub.TRANSACTION_getTargetFrame, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    IAndroidSalFrame _result = IAndroidSalFrame.Stub.asInterface(_reply.readStrongBinder());
                    // With a caller array, the returned values are copied into it in place, which
                    // requires the returned array to have the same length. With null, the returned
                    // value is read only to move past it.
                    if (position != null) { _reply.readIntArray(position); } else { _reply.createIntArray(); }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
