/*
 * Carries nineteen window queries and commands across a Binder boundary: pixel geometry,
 * visibility, text, focus, and calls that take long values. Stub is the receiving side: onTransact
 * checks the interface token, unpacks the arguments, calls the matching abstract method and writes
 * the result. Proxy is the calling side: it packs the same request and blocks on transact.
 * Stub.asInterface returns the local implementation in the same process and a Proxy otherwise.
 * Booleans travel as int 1/0, a Point follows a presence flag, strings may be null, and
 * IMobileLayout and IAndroidSalFrame results travel as Binder references that the caller wraps
 * again.
 */
package org.apache.openoffice.android.vcl;

import android.graphics.Point;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of a native window: geometry, text, focus and its frame.
 */
public interface IWindow extends IInterface {
    /**
     * Token written first in each request and checked by enforceInterface; it is also the key for
     * queryLocalInterface in asInterface, so both ends must use the same string.
     */
    String DESCRIPTOR = "org.apache.openoffice.android.vcl.IWindow";

    /**
     * Wire types: longs and ints are written as they are, booleans as an int, Strings through
     * writeString, a Point behind a presence flag, and the two interface results as Binder
     * references.
     */
    long getPeer();
    int getOutOffXPixel();
    int getOutOffYPixel();
    int getOutputWidthPixel();
    int getOutputHeightPixel();
    int getType();
    boolean isVisible();
    boolean isEnabled();
    /**
     * The long argument is handed to the implementation unchanged. A null result crosses the wire
     * as a null Binder.
     */
    IMobileLayout convertToMobileLayout(long child);
    IAndroidSalFrame getFrame();
    Point outputToScreenPixel(Point pos);
    void setText(String text);
    String getText();
    void grabFocus();
    String getDisplayText();
    boolean isReallyVisible();
    int getWidthPixel();
    int getHeightPixel();
    String convertToString(long salMenuItem);

    /**
     * Concrete subclasses implement the nineteen window methods; this class maps each incoming
     * transaction code to one of them and marshals the result.
     */
    abstract class Stub extends Binder implements IWindow {
        /**
         * Codes run from 1 (getPeer) to 19 (convertToString) because FIRST_CALL_TRANSACTION is 1.
         * Proxy and onTransact use the same constants, so inserting a method anywhere but at the
         * end shifts every later code and breaks peers built with the old numbering.
         */
        static final int TRANSACTION_getPeer = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getOutOffXPixel = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getOutOffYPixel = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getOutputWidthPixel = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getOutputHeightPixel = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getType = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_isVisible = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_isEnabled = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_convertToMobileLayout = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getFrame = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_outputToScreenPixel = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_setText = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getText = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_grabFocus = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_getDisplayText = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_isReallyVisible = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_getWidthPixel = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_getHeightPixel = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_convertToString = IBinder.FIRST_CALL_TRANSACTION + 18;

        /**
         * Registering under DESCRIPTOR makes queryLocalInterface return this object, so
         * asInterface hands in-process callers the object directly.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null Binder gives null. A Binder whose local interface is an IWindow gives that
         * object. Any other Binder is wrapped in a new Proxy, so each call becomes a transaction.
         */
        public static IWindow asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IWindow ? (IWindow) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered before the switch and before any token check,
            // because such requests carry no interface token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_getPeer: {
                    // Rejects any request whose leading token is not DESCRIPTOR before the
                    // implementation is called.
                    data.enforceInterface(DESCRIPTOR);
                    long _result = getPeer();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getOutOffXPixel: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getOutOffXPixel();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getOutOffYPixel: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getOutOffYPixel();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getOutputWidthPixel: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getOutputWidthPixel();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getOutputHeightPixel: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getOutputHeightPixel();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getType: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getType();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_isVisible: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isVisible();
                    reply.writeNoException();
                    // True is written as 1 and false as 0; Proxy reads any non-zero int as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isEnabled();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_convertToMobileLayout: {
                    data.enforceInterface(DESCRIPTOR);
                    // The long is read directly after the token, matching
                    // Proxy.convertToMobileLayout.
                    long _child = data.readLong();
                    IMobileLayout _result = convertToMobileLayout(_child);
                    reply.writeNoException();
                    // Only the result's Binder is sent, not the object; a null result is written
                    // as a null Binder.
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getFrame: {
                    data.enforceInterface(DESCRIPTOR);
                    IAndroidSalFrame _result = getFrame();
                    reply.writeNoException();
                    // The frame crosses the wire as a Binder reference in the same way, with null
                    // written as a null Binder.
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_outputToScreenPixel: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int says whether a Point follows. If it is 0, the caller passed
                    // null and outputToScreenPixel receives null; any other value means the
                    // coordinates follow and are read through Point.CREATOR.
                    Point _pos = (data.readInt() != 0 ? Point.CREATOR.createFromParcel(data) : null);
                    Point _result = outputToScreenPixel(_pos);
                    reply.writeNoException();
                    // The result uses the same flag layout, so a null result is sent as a single
                    // 0. For a result of (110, 220) the reply holds the header, then 1, then the
                    // two coordinates.
                    if (_result != null) { reply.writeInt(1); _result.writeToParcel(reply, 0); } else { reply.writeInt(0); }
                    return true;
                }
                case TRANSACTION_setText: {
                    data.enforceInterface(DESCRIPTOR);
                    // readString gives null when Proxy was passed null, so setText implementations
                    // may receive null.
                    String _text = data.readString();
                    setText(_text);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getText: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getText();
                    reply.writeNoException();
                    // The result may be null; writeString and readString carry null through.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_grabFocus: {
                    data.enforceInterface(DESCRIPTOR);
                    grabFocus();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDisplayText: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getDisplayText();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_isReallyVisible: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isReallyVisible();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getWidthPixel: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getWidthPixel();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getHeightPixel: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getHeightPixel();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_convertToString: {
                    data.enforceInterface(DESCRIPTOR);
                    // The long is read after the token, as Proxy.convertToString writes it, and
                    // passed through unchanged.
                    long _salMenuItem = data.readLong();
                    String _result = convertToString(_salMenuItem);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                default:
                    // Unknown codes fall through to Binder's default handling instead of any
                    // window method.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IWindow {
            /**
             * Binder of the remote window. All nineteen calls go through it and asBinder returns
             * it; the Proxy holds no other state.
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
            public long getPeer() {
                // The request and reply Parcels come from the shared pool and are recycled in the
                // finally block, so the result must be read out before the method returns.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call synchronous, so the caller blocks until the remote
                    // getPeer returns. A RemoteException is wrapped in a RuntimeException because
                    // the interface methods declare no checked exceptions.
                    try { mRemote.transact(Stub.TRANSACTION_getPeer, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    // The reply starts with an exception header; readException rethrows anything
                    // the remote side reported, so the long is read only after a successful call.
                    _reply.readException();
                    long _result = _reply.readLong();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getOutOffXPixel() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getOutOffXPixel, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getOutOffYPixel() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getOutOffYPixel, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getOutputWidthPixel() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getOutputWidthPixel, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getOutputHeightPixel() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getOutputHeightPixel, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getType() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getType, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isVisible() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_isVisible, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // The int written by the stub as 1 or 0 becomes a boolean here; any non-zero
                    // value counts as true.
                    boolean _result = (_reply.readInt() != 0);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isEnabled() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_isEnabled, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    boolean _result = (_reply.readInt() != 0);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IMobileLayout convertToMobileLayout(long child) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The child value is written after the token, the order the stub's readLong
                    // expects.
                    _data.writeLong(child);
                    try { mRemote.transact(Stub.TRANSACTION_convertToMobileLayout, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // The returned Binder is wrapped again through IMobileLayout.Stub.asInterface
                    // rather than being returned as a raw IBinder.
                    IMobileLayout _result = IMobileLayout.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IAndroidSalFrame getFrame() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getFrame, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // The frame's Binder is wrapped again through
                    // IAndroidSalFrame.Stub.asInterface in the same way.
                    IAndroidSalFrame _result = IAndroidSalFrame.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Point outputToScreenPixel(Point pos) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The presence flag lets a null pos cross the wire. For example, pos (10, 20)
                    // is sent as the token, then 1, then its coordinates, and null is sent as the
                    // token then 0.
                    if (pos != null) { _data.writeInt(1); pos.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    try { mRemote.transact(Stub.TRANSACTION_outputToScreenPixel, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // The Point is rebuilt only when the stub wrote a non-zero flag; otherwise the
                    // method returns null.
                    Point _result = (_reply.readInt() != 0 ? Point.CREATOR.createFromParcel(_reply) : null);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setText(String text) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The text may be null; writeString records null so the stub's readString
                    // gives null back.
                    _data.writeString(text);
                    try { mRemote.transact(Stub.TRANSACTION_setText, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getText() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getText, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // May return null if the remote getText returned null.
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void grabFocus() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Even with no result, the call waits for the reply so that readException can
                    // surface a remote failure.
                    try { mRemote.transact(Stub.TRANSACTION_grabFocus, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getDisplayText() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getDisplayText, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isReallyVisible() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_isReallyVisible, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // Decoded as any non-zero int meaning true, like isVisible and isEnabled.
                    boolean _result = (_reply.readInt() != 0);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getWidthPixel() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getWidthPixel, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getHeightPixel() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getHeightPixel, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String convertToString(long salMenuItem) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The long follows the token, the order the stub reads them in.
                    _data.writeLong(salMenuItem);
                    try { mRemote.transact(Stub.TRANSACTION_convertToString, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // The string is read only after readException succeeds and may be null.
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    // Recycling in finally returns the Parcels to the pool even when transact or
                    // readException throws.
                    _data.recycle();
                }
            }
        }
    }
}
