/*
 * Carries a slider's seven operations across a Binder boundary. Stub is the receiving side:
 * onTransact unpacks each request, calls the matching abstract method and writes the result. Proxy
 * is the calling side: it packs the same request into a Parcel and blocks on transact.
 * Stub.asInterface chooses between them, returning the Binder's own implementation in the same
 * process and a Proxy otherwise. Both sides depend on the shared DESCRIPTOR token and on identical
 * transaction codes, and each value must be written and read in the same order on both ends.
 */
package org.apache.openoffice.android.vcl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of a native slider.
 */
public interface IMobileSlider extends IInterface {
    /**
     * Interface token that Proxy writes at the head of each request and Stub checks through
     * enforceInterface. The constructor also registers the local object under it, so a different
     * string on either side makes calls fail or makes asInterface miss the local object.
     */
    String DESCRIPTOR = "org.apache.openoffice.android.vcl.IMobileSlider";

    /**
     * Through a Proxy each of these calls is a blocking round trip to the remote process; through
     * a local Stub it is a plain method call with no marshalling.
     */
    int getId();
    long getThumbPos();
    void setThumbPos(long thumbPos);
    long getRangeMin();
    long getRangeMax();
    void slide();
    void endSlide();

    /**
     * Concrete subclasses supply the seven slider methods; this class only turns incoming
     * transaction codes into calls on them.
     */
    abstract class Stub extends Binder implements IMobileSlider {
        /**
         * IBinder.FIRST_CALL_TRANSACTION is 1, so these codes run from 1 for getId to 7 for
         * endSlide. Proxy sends the same constants that onTransact matches, so renumbering or
         * reordering them breaks any peer built with the old numbers.
         */
        static final int TRANSACTION_getId = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getThumbPos = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setThumbPos = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getRangeMin = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getRangeMax = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_slide = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_endSlide = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface returns it, which
            // is how asInterface recognises an in-process slider.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null Binder, the object itself when queryLocalInterface finds an
         * IMobileSlider under DESCRIPTOR, and otherwise a new Proxy that forwards each call over
         * transact.
         */
        public static IMobileSlider asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IMobileSlider ? (IMobileSlider) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's descriptor query with DESCRIPTOR before the switch, so that
            // query needs no interface token in data.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_getId: {
                    // Throws if the request does not start with the token Proxy writes, so a
                    // Parcel meant for another interface is rejected before any slider method
                    // runs.
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getId();
                    // The no-exception header goes before the result because Proxy calls
                    // readException first and then reads the int; swapping them would misread
                    // both.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getThumbPos: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = getThumbPos();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_setThumbPos: {
                    data.enforceInterface(DESCRIPTOR);
                    // The argument is read right after the token, in the order Proxy.setThumbPos
                    // writes it. For example, setThumbPos(42) sends the token then the long 42,
                    // and the reply holds only the header.
                    long _thumbPos = data.readLong();
                    setThumbPos(_thumbPos);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getRangeMin: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = getRangeMin();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getRangeMax: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = getRangeMax();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_slide: {
                    data.enforceInterface(DESCRIPTOR);
                    slide();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_endSlide: {
                    data.enforceInterface(DESCRIPTOR);
                    endSlide();
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes not handled here, including codes from a peer with a different
                    // numbering, go to Binder's default handling instead of a slider method.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMobileSlider {
            /**
             * Binder of the remote slider. Every call goes through it and asBinder returns it, so
             * the Proxy keeps no slider state of its own.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int getId() {
                // Both Parcels come from the shared pool and are recycled in the finally block
                // whether the call returns or throws, so neither may be kept after the method
                // ends.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call synchronous, so this thread waits for the reply. A
                    // RemoteException, for example from a dead remote process, is rethrown
                    // unchecked because the interface methods declare no checked exceptions.
                    try { mRemote.transact(Stub.TRANSACTION_getId, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    // Rethrows any exception the remote side reported in the reply header, so the
                    // int is read only after a successful call.
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getThumbPos() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getThumbPos, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    long _result = _reply.readLong();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setThumbPos(long thumbPos) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The thumb position follows the token, which is the order Stub reads them in.
                    _data.writeLong(thumbPos);
                    try { mRemote.transact(Stub.TRANSACTION_setThumbPos, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getRangeMin() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getRangeMin, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    long _result = _reply.readLong();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getRangeMax() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getRangeMax, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    long _result = _reply.readLong();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void slide() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_slide, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void endSlide() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_endSlide, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
