/*
 * Defines the callbacks that a native frame makes into the editor window, carried over binder.
 * Proxy writes each call into a parcel in a fixed field order and blocks until the reply arrives.
 * Stub reads the same fields in the same order, invokes the local callback and writes a
 * no-exception marker, plus a result for the two methods that return one. Interface arguments
 * travel as strong binders and are rebuilt with each type's asInterface. Rect arguments use a
 * presence flag followed by the rectangle's own parcel form.
 */
package org.apache.openoffice.android.vcl;

import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import org.apache.openoffice.android.IMainThreadApi;

/**
 * Binder interface through which a native frame asks the editor window to show titles, focus,
 * menus, native views, the shell window and split windows.
 */
public interface IAndroidSalFrameListener extends IInterface {
    /**
     * Written first in every request by Proxy and checked by every Stub case. A mismatch makes
     * enforceInterface reject the call before any argument is read.
     */
    String DESCRIPTOR = "org.apache.openoffice.android.vcl.IAndroidSalFrameListener";

    void onSetTitle(IAndroidSalFrame frame, String title);
    INativeView onCreateNativeView(IMobileLayout layout, IMobileView view, IMainThreadApi api);
    boolean onIsNativeViewSupported(IMobileView view);
    void onGetFocus(IAndroidSalFrame frame);
    void onLoseFocus(IAndroidSalFrame frame);
    void onSetMenu(IAndroidSalFrame frame, boolean visible);
    void onShowFullScreen(boolean fullScreen);
    void onSetShellWindow(long peer, Rect rect);
    void onShellWindowResize(long peer, Rect rect);
    void onShellWindowMouseMove(int x, int y);
    void onShellWindowMouseDown(int x, int y);
    void onShellWindowMouseUp(int x, int y);
    void onShellWindowSetPointer(int pointer);
    void onSplitWindowResize(ISplitWindow splitWindow, int align);
    void onRefModeChanged(boolean refMode);

    abstract class Stub extends Binder implements IAndroidSalFrameListener {
        /**
         * Stub and Proxy share these fifteen codes, which are assigned by position. Adding a
         * method anywhere but the end renumbers the rest and breaks any peer still using the old
         * numbering.
         */
        static final int TRANSACTION_onSetTitle = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onCreateNativeView = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onIsNativeViewSupported = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onGetFocus = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onLoseFocus = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onSetMenu = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onShowFullScreen = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onSetShellWindow = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onShellWindowResize = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onShellWindowMouseMove = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_onShellWindowMouseDown = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_onShellWindowMouseUp = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_onShellWindowSetPointer = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_onSplitWindowResize = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_onRefModeChanged = IBinder.FIRST_CALL_TRANSACTION + 14;

        public Stub() {
            // Registers this object so that queryLocalInterface can return it to callers in the
            // same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, and a local IAndroidSalFrameListener is returned as itself.
         * Any other binder gets a new Proxy on each call, so callers should not compare results by
         * identity.
         */
        public static IAndroidSalFrameListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IAndroidSalFrameListener ? (IAndroidSalFrameListener) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Framework descriptor query, answered before the switch because it carries no
            // interface token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onSetTitle: {
                    // Each case checks the token first, then reads the arguments in exactly the
                    // order the matching Proxy method writes them. Here that order is the frame
                    // binder, then the title string.
                    data.enforceInterface(DESCRIPTOR);
                    IAndroidSalFrame _frame = IAndroidSalFrame.Stub.asInterface(data.readStrongBinder());
                    String _title = data.readString();
                    onSetTitle(_frame, _title);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCreateNativeView: {
                    data.enforceInterface(DESCRIPTOR);
                    // Three binders are read in declaration order: layout, view, api. Swapping two
                    // reads would hand a binder to the wrong asInterface.
                    IMobileLayout _layout = IMobileLayout.Stub.asInterface(data.readStrongBinder());
                    IMobileView _view = IMobileView.Stub.asInterface(data.readStrongBinder());
                    IMainThreadApi _api = IMainThreadApi.Stub.asInterface(data.readStrongBinder());
                    INativeView _result = onCreateNativeView(_layout, _view, _api);
                    reply.writeNoException();
                    // A null result is sent as a null binder rather than dereferenced. The client
                    // reads it back with INativeView.Stub.asInterface.
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_onIsNativeViewSupported: {
                    data.enforceInterface(DESCRIPTOR);
                    IMobileView _view = IMobileView.Stub.asInterface(data.readStrongBinder());
                    boolean _result = onIsNativeViewSupported(_view);
                    reply.writeNoException();
                    // Booleans cross as ints, 1 for true and 0 for false; the readers here treat
                    // any nonzero value as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_onGetFocus: {
                    data.enforceInterface(DESCRIPTOR);
                    IAndroidSalFrame _frame = IAndroidSalFrame.Stub.asInterface(data.readStrongBinder());
                    onGetFocus(_frame);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onLoseFocus: {
                    data.enforceInterface(DESCRIPTOR);
                    IAndroidSalFrame _frame = IAndroidSalFrame.Stub.asInterface(data.readStrongBinder());
                    onLoseFocus(_frame);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSetMenu: {
                    data.enforceInterface(DESCRIPTOR);
                    IAndroidSalFrame _frame = IAndroidSalFrame.Stub.asInterface(data.readStrongBinder());
                    // The frame binder comes first and the visibility flag second, mirroring
                    // Proxy.onSetMenu.
                    boolean _visible = (data.readInt() != 0);
                    onSetMenu(_frame, _visible);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onShowFullScreen: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _fullScreen = (data.readInt() != 0);
                    onShowFullScreen(_fullScreen);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSetShellWindow: {
                    data.enforceInterface(DESCRIPTOR);
                    // The peer is a raw long passed through untouched. It is read before the rect
                    // because Proxy writes it first.
                    long _peer = data.readLong();
                    // A zero flag means the caller passed null. Only a nonzero flag is followed by
                    // rectangle fields, which Rect.CREATOR reads into a new Rect; so a null Rect
                    // reaches the callback as null.
                    Rect _rect = (data.readInt() != 0 ? Rect.CREATOR.createFromParcel(data) : null);
                    onSetShellWindow(_peer, _rect);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onShellWindowResize: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same layout as onSetShellWindow: the long peer, then the flagged Rect.
                    long _peer = data.readLong();
                    Rect _rect = (data.readInt() != 0 ? Rect.CREATOR.createFromParcel(data) : null);
                    onShellWindowResize(_peer, _rect);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onShellWindowMouseMove: {
                    data.enforceInterface(DESCRIPTOR);
                    // Coordinates are read x then y, matching the writes in the Proxy mouse
                    // methods. The three mouse cases differ only in which callback they call.
                    int _x = data.readInt();
                    int _y = data.readInt();
                    onShellWindowMouseMove(_x, _y);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onShellWindowMouseDown: {
                    data.enforceInterface(DESCRIPTOR);
                    int _x = data.readInt();
                    int _y = data.readInt();
                    onShellWindowMouseDown(_x, _y);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onShellWindowMouseUp: {
                    data.enforceInterface(DESCRIPTOR);
                    int _x = data.readInt();
                    int _y = data.readInt();
                    onShellWindowMouseUp(_x, _y);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onShellWindowSetPointer: {
                    data.enforceInterface(DESCRIPTOR);
                    // The pointer value is passed on as a plain int with no mapping here.
                    int _pointer = data.readInt();
                    onShellWindowSetPointer(_pointer);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSplitWindowResize: {
                    data.enforceInterface(DESCRIPTOR);
                    ISplitWindow _splitWindow = ISplitWindow.Stub.asInterface(data.readStrongBinder());
                    // The align int follows the split window binder and is forwarded unchanged.
                    int _align = data.readInt();
                    onSplitWindowResize(_splitWindow, _align);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onRefModeChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // A boolean decoded from an int, the same as in the other flag cases.
                    boolean _refMode = (data.readInt() != 0);
                    onRefModeChanged(_refMode);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes fall back to Binder, which handles system transactions and
                    // returns false otherwise.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side implementation over a remote binder. Every method, including the void ones,
         * makes a blocking call with flags 0. Waiting for the reply lets readException raise any
         * failure recorded on the remote side before the method returns.
         */
        private static class Proxy implements IAndroidSalFrameListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onSetTitle(IAndroidSalFrame frame, String title) {
                // Both parcels are taken from the pool and returned in finally, whether or not the
                // call succeeds.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null frame is written as a null binder instead of calling asBinder on it.
                    _data.writeStrongBinder(frame != null ? frame.asBinder() : null);
                    _data.writeString(title);
                    // The interface declares no checked exceptions, so a transport RemoteException
                    // is wrapped in a RuntimeException.
                    try { mRemote.transact(Stub.TRANSACTION_onSetTitle, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    // Rethrows an exception the remote side recorded in the reply; with no result
                    // to read, this is the only step after transact.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public INativeView onCreateNativeView(IMobileLayout layout, IMobileView view, IMainThreadApi api) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The write order layout, view, api must match the three reads in the Stub
                    // case.
                    _data.writeStrongBinder(layout != null ? layout.asBinder() : null);
                    _data.writeStrongBinder(view != null ? view.asBinder() : null);
                    _data.writeStrongBinder(api != null ? api.asBinder() : null);
                    try { mRemote.transact(Stub.TRANSACTION_onCreateNativeView, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // readException runs first, so a reported failure stops the method before the
                    // binder is read.
                    INativeView _result = INativeView.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean onIsNativeViewSupported(IMobileView view) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(view != null ? view.asBinder() : null);
                    try { mRemote.transact(Stub.TRANSACTION_onIsNativeViewSupported, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // Any nonzero int is read as true, to match the Stub writing 1 or 0.
                    boolean _result = (_reply.readInt() != 0);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onGetFocus(IAndroidSalFrame frame) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(frame != null ? frame.asBinder() : null);
                    try { mRemote.transact(Stub.TRANSACTION_onGetFocus, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onLoseFocus(IAndroidSalFrame frame) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(frame != null ? frame.asBinder() : null);
                    try { mRemote.transact(Stub.TRANSACTION_onLoseFocus, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSetMenu(IAndroidSalFrame frame, boolean visible) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(frame != null ? frame.asBinder() : null);
                    // The boolean is encoded as 1 or 0 after the frame binder.
                    _data.writeInt(visible ? 1 : 0);
                    try { mRemote.transact(Stub.TRANSACTION_onSetMenu, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onShowFullScreen(boolean fullScreen) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(fullScreen ? 1 : 0);
                    try { mRemote.transact(Stub.TRANSACTION_onShowFullScreen, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSetShellWindow(long peer, Rect rect) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The peer is written before the rect because the Stub reads the long first.
                    _data.writeLong(peer);
                    // The presence flag lets a null Rect cross the boundary. With flag 1, the Rect
                    // serializes itself right after it; with flag 0, nothing follows.
                    if (rect != null) { _data.writeInt(1); rect.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    try { mRemote.transact(Stub.TRANSACTION_onSetShellWindow, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onShellWindowResize(long peer, Rect rect) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(peer);
                    // Same encoding as onSetShellWindow, read by the same pattern in the Stub.
                    if (rect != null) { _data.writeInt(1); rect.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    try { mRemote.transact(Stub.TRANSACTION_onShellWindowResize, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onShellWindowMouseMove(int x, int y) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // x then y; the Stub reads in this order, so swapping them would transpose the
                    // coordinates.
                    _data.writeInt(x);
                    _data.writeInt(y);
                    try { mRemote.transact(Stub.TRANSACTION_onShellWindowMouseMove, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onShellWindowMouseDown(int x, int y) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(x);
                    _data.writeInt(y);
                    try { mRemote.transact(Stub.TRANSACTION_onShellWindowMouseDown, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onShellWindowMouseUp(int x, int y) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(x);
                    _data.writeInt(y);
                    try { mRemote.transact(Stub.TRANSACTION_onShellWindowMouseUp, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onShellWindowSetPointer(int pointer) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The pointer code is sent as a raw int.
                    _data.writeInt(pointer);
                    try { mRemote.transact(Stub.TRANSACTION_onShellWindowSetPointer, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSplitWindowResize(ISplitWindow splitWindow, int align) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null split window is written as a null binder; align follows it.
                    _data.writeStrongBinder(splitWindow != null ? splitWindow.asBinder() : null);
                    _data.writeInt(align);
                    try { mRemote.transact(Stub.TRANSACTION_onSplitWindowResize, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onRefModeChanged(boolean refMode) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Encoded as 1 or 0, and decoded on the Stub side as nonzero meaning true.
                    _data.writeInt(refMode ? 1 : 0);
                    try { mRemote.transact(Stub.TRANSACTION_onRefModeChanged, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
