/*
 * Defines a Binder contract for callbacks into the editor, with a receiving Stub and a sending
 * Proxy that share one wire format. A caller holding an IBinder passes it to Stub.asInterface,
 * which returns the same-process object directly or wraps the binder in a Proxy. Each Proxy method
 * writes the interface token and its arguments into a Parcel, calls transact with a fixed code,
 * then reads the exception header and any result. Stub.onTransact checks the token, reads the
 * arguments in the same order, calls the implementation and writes back the exception header and
 * then the result. Every transact passes flags 0, so each call blocks the sender until the
 * receiver returns.
 */
package org.apache.openoffice.android;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import app.filepicker.ExecuteRequest;
import org.apache.openoffice.android.sfx.ISfxViewFrame;
import org.apache.openoffice.android.vcl.IAndroidSalFrameListener;
import org.apache.openoffice.android.vcl.IAndroidSalMenu;
import org.apache.openoffice.android.vcl.IMobileSelection;
import org.apache.openoffice.android.vcl.MessageDialog;

/**
 * Binder interface through which the office service reports to the editor: start, finish and
 * errors, office events, requests to run dialogs, popup menus and the file picker, selection
 * changes, media players, fonts and on-demand modules.
 */
public interface IOpenOfficeListener extends IInterface {
    /**
     * Interface token written first into every request and checked by enforceInterface on arrival.
     * It is also the key for queryLocalInterface and the string returned for
     * INTERFACE_TRANSACTION, so changing it stops peers that use the old value from talking to
     * this one.
     */
    String DESCRIPTOR = "org.apache.openoffice.android.IOpenOfficeListener";

    void onStart() throws RemoteException;
    void onFinish() throws RemoteException;
    void onError(String message) throws RemoteException;
    void onOpen(String filename) throws RemoteException;
    /**
     * On the wire the request is a nullable parcelable: a leading int 0 means null, and 1 means
     * the object follows. A null request therefore reaches the receiver as null instead of
     * failing.
     */
    void onExecute(ExecuteRequest request) throws RemoteException;
    /**
     * The menu, selection and yield handler travel as binder references, so the receiver calls
     * back into the sender's live objects. The rect is copied by value behind a presence flag.
     */
    void onExecutePopupMenu(IAndroidSalMenu menu, IMobileSelection selection, IYieldHandler yieldHandler, Rect rect) throws RemoteException;
    /**
     * The int result is passed through unchanged in both directions. Only the receiving
     * implementation gives it a meaning.
     */
    int onExecuteMessageDialog(MessageDialog dialog) throws RemoteException;
    boolean isSupportExecuteNative(int type) throws RemoteException;
    void onEvent(String event, String owner, int id, long para) throws RemoteException;
    void onNativeEvent(String event, String name, int id, long para) throws RemoteException;
    boolean onIsReadOnly(String filter, Uri uri) throws RemoteException;
    int onTransfer(String uri) throws RemoteException;
    /**
     * The returned player crosses as a binder reference. A null return arrives as null, and a
     * non-null one arrives as a Proxy unless the player lives in the caller's own process.
     */
    IMediaPlayer createMediaPlayer(String url) throws RemoteException;
    void onSetViewFrame(ISfxViewFrame viewFrame) throws RemoteException;
    void setPointer(int id) throws RemoteException;
    /**
     * Each of the three booleans is sent as an int, 1 or 0. Their order on the wire is isText,
     * isCell, graphicCount, isCursor.
     */
    void onSelection(IMobileSelection selection, boolean isText, boolean isCell, int graphicCount, boolean isCursor) throws RemoteException;
    /**
     * Returns a live binder-backed listener for the given id, or null if the receiver returns
     * null.
     */
    IAndroidSalFrameListener getAndroidSalFrameListener(int id) throws RemoteException;
    int getWidth() throws RemoteException;
    int getHeight() throws RemoteException;
    boolean onHasModule(String module) throws RemoteException;
    /**
     * The yield handler is sent as a binder ahead of the module string, so the receiver can call
     * back into the sender while this call still blocks the sender.
     */
    boolean onDemandModule(IYieldHandler yieldHandler, String module) throws RemoteException;
    void onFallbackFont(String familyName, IFallbackFontListener listener) throws RemoteException;
    Uri onUrlFromUnq(String filter, Uri uri) throws RemoteException;
    Uri onUnqFromUrl(String filter, Uri uri) throws RemoteException;

    /**
     * Receiving side. A subclass implements the interface methods, and onTransact unpacks each
     * incoming request and calls them. The class is both the Binder and the interface, so one
     * instance can be handed to another process as a binder or used directly in the same process.
     */
    abstract class Stub extends Binder implements IOpenOfficeListener {
        /**
         * Codes run in sequence from FIRST_CALL_TRANSACTION, one per method. Both sides rely on
         * these exact numbers. Inserting a method in the middle shifts every later code and breaks
         * peers that still use the old numbering. For example, onUnqFromUrl is
         * FIRST_CALL_TRANSACTION + 23, which is 24.
         */
        static final int TRANSACTION_onStart = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onFinish = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onOpen = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onExecute = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onExecutePopupMenu = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onExecuteMessageDialog = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_isSupportExecuteNative = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onEvent = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onNativeEvent = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_onIsReadOnly = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_onTransfer = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_createMediaPlayer = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_onSetViewFrame = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_setPointer = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_onSelection = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_getAndroidSalFrameListener = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_getWidth = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_getHeight = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_onHasModule = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_onDemandModule = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_onFallbackFont = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_onUrlFromUnq = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_onUnqFromUrl = IBinder.FIRST_CALL_TRANSACTION + 23;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on this binder
            // returns it. That lets asInterface skip parceling for callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a raw binder into the interface. Null gives null, and a same-process Stub is
         * returned as itself. Any other binder is wrapped in a new Proxy, so a binder received
         * from another process always yields a Proxy.
         */
        public static IOpenOfficeListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check also covers a local interface registered under this descriptor
            // that is not of this type. In that case the binder is wrapped in a Proxy rather than
            // cast.
            return iin instanceof IOpenOfficeListener ? (IOpenOfficeListener) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own Binder, so it returns itself. A Proxy instead returns the remote
            // binder it wraps.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The framework's descriptor query carries no interface token, so it is answered
            // before any enforceInterface check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onStart: {
                    // Throws SecurityException if the request does not start with this interface's
                    // token, so a request meant for another interface never reaches onStart.
                    data.enforceInterface(DESCRIPTOR);
                    onStart();
                    // Writes the success header that the Proxy's readException consumes. Without
                    // it the sender would misread the reply.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFinish: {
                    data.enforceInterface(DESCRIPTOR);
                    onFinish();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    String _message = data.readString();
                    onError(_message);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onOpen: {
                    data.enforceInterface(DESCRIPTOR);
                    String _filename = data.readString();
                    onOpen(_filename);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onExecute: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the presence flag written by the Proxy's onExecute. 0 yields null
                    // without touching the rest of the parcel, and any other value means the
                    // request's fields follow.
                    ExecuteRequest _request = (data.readInt() != 0 ? ExecuteRequest.CREATOR.createFromParcel(data) : null);
                    onExecute(_request);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onExecutePopupMenu: {
                    data.enforceInterface(DESCRIPTOR);
                    // Each readStrongBinder must match one writeStrongBinder in the Proxy, in the
                    // same order: menu, selection, yield handler. A null binder yields a null
                    // interface.
                    IAndroidSalMenu _menu = IAndroidSalMenu.Stub.asInterface(data.readStrongBinder());
                    IMobileSelection _selection = IMobileSelection.Stub.asInterface(data.readStrongBinder());
                    IYieldHandler _yieldHandler = IYieldHandler.Stub.asInterface(data.readStrongBinder());
                    // The rect is read after the three binders because the Proxy writes it last.
                    // It carries the same 0/1 presence flag as other parcelables.
                    Rect _rect = (data.readInt() != 0 ? Rect.CREATOR.createFromParcel(data) : null);
                    onExecutePopupMenu(_menu, _selection, _yieldHandler, _rect);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onExecuteMessageDialog: {
                    data.enforceInterface(DESCRIPTOR);
                    MessageDialog _dialog = (data.readInt() != 0 ? MessageDialog.CREATOR.createFromParcel(data) : null);
                    // The implementation's return value is held until the exception header is
                    // written. The Proxy reads the header first and the int second.
                    int _result = onExecuteMessageDialog(_dialog);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_isSupportExecuteNative: {
                    data.enforceInterface(DESCRIPTOR);
                    int _type = data.readInt();
                    boolean _result = isSupportExecuteNative(_type);
                    reply.writeNoException();
                    // Booleans cross as ints. The Proxy treats any non-zero value as true, so the
                    // 1/0 written here round-trips exactly.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_onEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    String _event = data.readString();
                    String _owner = data.readString();
                    int _id = data.readInt();
                    // Reads para as a 64-bit long. The fields are read in the order event, owner,
                    // id, para, the same order the Proxy's onEvent writes them.
                    long _para = data.readLong();
                    onEvent(_event, _owner, _id, _para);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onNativeEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    String _event = data.readString();
                    String _name = data.readString();
                    int _id = data.readInt();
                    long _para = data.readLong();
                    // Same layout as onEvent, except that the second string is passed on as name.
                    onNativeEvent(_event, _name, _id, _para);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onIsReadOnly: {
                    data.enforceInterface(DESCRIPTOR);
                    String _filter = data.readString();
                    // The filter string comes first, then the Uri with its presence flag, matching
                    // the write order in the Proxy's onIsReadOnly.
                    Uri _uri = (data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null);
                    boolean _result = onIsReadOnly(_filter, _uri);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_onTransfer: {
                    data.enforceInterface(DESCRIPTOR);
                    String _uri = data.readString();
                    int _result = onTransfer(_uri);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_createMediaPlayer: {
                    data.enforceInterface(DESCRIPTOR);
                    String _url = data.readString();
                    IMediaPlayer _result = createMediaPlayer(_url);
                    reply.writeNoException();
                    // A returned player is sent as its binder, and null is sent as a null binder,
                    // which the Proxy turns back into null.
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_onSetViewFrame: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null view frame binder becomes null here, so the implementation must
                    // accept null.
                    ISfxViewFrame _viewFrame = ISfxViewFrame.Stub.asInterface(data.readStrongBinder());
                    onSetViewFrame(_viewFrame);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPointer: {
                    data.enforceInterface(DESCRIPTOR);
                    int _id = data.readInt();
                    setPointer(_id);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSelection: {
                    data.enforceInterface(DESCRIPTOR);
                    IMobileSelection _selection = IMobileSelection.Stub.asInterface(data.readStrongBinder());
                    // The Proxy writes each boolean as 1 or 0. Any non-zero int is read as true.
                    boolean _isText = (data.readInt() != 0);
                    boolean _isCell = (data.readInt() != 0);
                    int _graphicCount = data.readInt();
                    boolean _isCursor = (data.readInt() != 0);
                    onSelection(_selection, _isText, _isCell, _graphicCount, _isCursor);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAndroidSalFrameListener: {
                    data.enforceInterface(DESCRIPTOR);
                    int _id = data.readInt();
                    IAndroidSalFrameListener _result = getAndroidSalFrameListener(_id);
                    reply.writeNoException();
                    // Same pattern as createMediaPlayer: the listener goes back as a binder
                    // reference, or null.
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getWidth: {
                    data.enforceInterface(DESCRIPTOR);
                    // Takes no arguments, so the request holds only the interface token.
                    int _result = getWidth();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getHeight: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getHeight();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_onHasModule: {
                    data.enforceInterface(DESCRIPTOR);
                    String _module = data.readString();
                    boolean _result = onHasModule(_module);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_onDemandModule: {
                    data.enforceInterface(DESCRIPTOR);
                    // The yield handler binder is read before the module string, mirroring the
                    // Proxy's write order.
                    IYieldHandler _yieldHandler = IYieldHandler.Stub.asInterface(data.readStrongBinder());
                    String _module = data.readString();
                    boolean _result = onDemandModule(_yieldHandler, _module);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_onFallbackFont: {
                    data.enforceInterface(DESCRIPTOR);
                    String _familyName = data.readString();
                    // The listener is read as a binder after the family name. Any callback the
                    // implementation makes on it goes back to the sender's object.
                    IFallbackFontListener _listener = IFallbackFontListener.Stub.asInterface(data.readStrongBinder());
                    onFallbackFont(_familyName, _listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUrlFromUnq: {
                    data.enforceInterface(DESCRIPTOR);
                    String _filter = data.readString();
                    Uri _uri = (data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null);
                    Uri _result = onUrlFromUnq(_filter, _uri);
                    reply.writeNoException();
                    // The result Uri is written with a presence flag, 1 followed by the Uri or a
                    // bare 0 for null. The Proxy's onUrlFromUnq reads it the same way.
                    if (_result != null) { reply.writeInt(1); _result.writeToParcel(reply, 0); } else { reply.writeInt(0); }
                    return true;
                }
                case TRANSACTION_onUnqFromUrl: {
                    data.enforceInterface(DESCRIPTOR);
                    String _filter = data.readString();
                    Uri _uri = (data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null);
                    Uri _result = onUnqFromUrl(_filter, _uri);
                    reply.writeNoException();
                    // Same reply layout as onUrlFromUnq. The two methods differ only in their
                    // transaction code and which implementation they call.
                    if (_result != null) { reply.writeInt(1); _result.writeToParcel(reply, 0); } else { reply.writeInt(0); }
                    return true;
                }
                default:
                    // Codes not handled above go to Binder.onTransact, which handles the
                    // framework's own codes and returns false for unknown ones.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sending side. Its only state is the remote binder. Each method obtains a fresh pair of
         * Parcels, fills the request, makes one blocking transact and recycles both parcels.
         * Instances are created only through Stub.asInterface.
         */
        private static class Proxy implements IOpenOfficeListener {
            /**
             * Binder of the receiving Stub. Every call is routed through it, and it is never
             * replaced after construction.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped binder, so passing this Proxy as an argument to another
                // Binder call sends the original receiver rather than a new object.
                return mRemote;
            }

            @Override
            public void onStart() throws RemoteException {
                // Both parcels come from the framework pool. They are recycled in finally so they
                // go back even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // Must be the first write, because the Stub's enforceInterface checks it
                    // before reading anything else.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // With flags 0 the call waits for the receiver to return. If the receiving
                    // process has died, transact throws a RemoteException.
                    mRemote.transact(Stub.TRANSACTION_onStart, _data, _reply, 0);
                    // Rethrows any exception the receiver recorded in the reply. It must run
                    // before any result is read, since the header comes first in the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFinish() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onFinish, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError(String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeString accepts null, and readString on the Stub side then returns null,
                    // so a null message reaches onError as null.
                    _data.writeString(message);
                    mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onOpen(String filename) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filename);
                    mRemote.transact(Stub.TRANSACTION_onOpen, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onExecute(ExecuteRequest request) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 followed by the request's fields, or 0 alone for null. This must
                    // stay in step with the flag check in the Stub's onExecute case.
                    if (request != null) { _data.writeInt(1); request.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_onExecute, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onExecutePopupMenu(IAndroidSalMenu menu, IMobileSelection selection, IYieldHandler yieldHandler, Rect rect) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Interfaces cross as binders. A null argument is written as a null binder and
                    // is read back as null.
                    _data.writeStrongBinder(menu != null ? menu.asBinder() : null);
                    _data.writeStrongBinder(selection != null ? selection.asBinder() : null);
                    _data.writeStrongBinder(yieldHandler != null ? yieldHandler.asBinder() : null);
                    // The rect goes last, after the three binders, with its own presence flag.
                    if (rect != null) { _data.writeInt(1); rect.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_onExecutePopupMenu, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int onExecuteMessageDialog(MessageDialog dialog) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same nullable encoding as onExecute, here for the dialog.
                    if (dialog != null) { _data.writeInt(1); dialog.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_onExecuteMessageDialog, _data, _reply, 0);
                    _reply.readException();
                    // The int result is read only after readException has confirmed that the
                    // receiver did not fail.
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isSupportExecuteNative(int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    mRemote.transact(Stub.TRANSACTION_isSupportExecuteNative, _data, _reply, 0);
                    _reply.readException();
                    // Any non-zero reply int counts as true. The Stub writes 1 or 0.
                    boolean _result = (_reply.readInt() != 0);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onEvent(String event, String owner, int id, long para) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(event);
                    _data.writeString(owner);
                    _data.writeInt(id);
                    // para is written as a full 64-bit long, and the Stub reads it with readLong,
                    // so no bits are lost.
                    _data.writeLong(para);
                    mRemote.transact(Stub.TRANSACTION_onEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onNativeEvent(String event, String name, int id, long para) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(event);
                    _data.writeString(name);
                    _data.writeInt(id);
                    // Same write order as onEvent: two strings, an int, then the long.
                    _data.writeLong(para);
                    mRemote.transact(Stub.TRANSACTION_onNativeEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean onIsReadOnly(String filter, Uri uri) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filter);
                    // The filter goes before the Uri. The Uri is flagged so that null survives the
                    // trip.
                    if (uri != null) { _data.writeInt(1); uri.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_onIsReadOnly, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = (_reply.readInt() != 0);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int onTransfer(String uri) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The uri is sent here as a plain string, not as a parcelled Uri.
                    _data.writeString(uri);
                    mRemote.transact(Stub.TRANSACTION_onTransfer, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IMediaPlayer createMediaPlayer(String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(url);
                    mRemote.transact(Stub.TRANSACTION_createMediaPlayer, _data, _reply, 0);
                    _reply.readException();
                    // If the reply binder is null the result is null. A binder owned by this
                    // process comes back as the local object, and any other is wrapped in a new
                    // Proxy.
                    IMediaPlayer _result = IMediaPlayer.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSetViewFrame(ISfxViewFrame viewFrame) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null view frame is sent as a null binder.
                    _data.writeStrongBinder(viewFrame != null ? viewFrame.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_onSetViewFrame, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setPointer(int id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The id is the only payload after the token.
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_setPointer, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSelection(IMobileSelection selection, boolean isText, boolean isCell, int graphicCount, boolean isCursor) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(selection != null ? selection.asBinder() : null);
                    // The flags are written as 1/0 ints, interleaved with graphicCount in the same
                    // order the Stub reads them. Reordering these lines without changing the Stub
                    // would give it swapped values.
                    _data.writeInt(isText ? 1 : 0);
                    _data.writeInt(isCell ? 1 : 0);
                    _data.writeInt(graphicCount);
                    _data.writeInt(isCursor ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_onSelection, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IAndroidSalFrameListener getAndroidSalFrameListener(int id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_getAndroidSalFrameListener, _data, _reply, 0);
                    _reply.readException();
                    // The listener comes back as a binder. A null reply yields null, and each
                    // non-null reply yields a new Proxy unless the listener lives in this process.
                    IAndroidSalFrameListener _result = IAndroidSalFrameListener.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getWidth() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Every call is a full blocking round trip. Calling getWidth and then
                    // getHeight costs two transactions and may observe values from different
                    // moments.
                    mRemote.transact(Stub.TRANSACTION_getWidth, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getHeight() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same single-int reply pattern as getWidth.
                    mRemote.transact(Stub.TRANSACTION_getHeight, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean onHasModule(String module) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The module name is the only argument. A null name is sent as a null string.
                    _data.writeString(module);
                    mRemote.transact(Stub.TRANSACTION_onHasModule, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = (_reply.readInt() != 0);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean onDemandModule(IYieldHandler yieldHandler, String module) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The handler binder goes first and the module string second, the order the
                    // Stub's onDemandModule case reads them.
                    _data.writeStrongBinder(yieldHandler != null ? yieldHandler.asBinder() : null);
                    _data.writeString(module);
                    mRemote.transact(Stub.TRANSACTION_onDemandModule, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = (_reply.readInt() != 0);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFallbackFont(String familyName, IFallbackFontListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(familyName);
                    // The listener is written after the family name as a binder, so the receiver's
                    // later callbacks reach this process's listener object.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_onFallbackFont, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Uri onUrlFromUnq(String filter, Uri uri) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filter);
                    if (uri != null) { _data.writeInt(1); uri.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_onUrlFromUnq, _data, _reply, 0);
                    _reply.readException();
                    // Reads the presence flag the Stub wrote: 0 gives null, otherwise a Uri is
                    // read from the reply.
                    Uri _result = (_reply.readInt() != 0 ? Uri.CREATOR.createFromParcel(_reply) : null);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Uri onUnqFromUrl(String filter, Uri uri) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filter);
                    if (uri != null) { _data.writeInt(1); uri.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_onUnqFromUrl, _data, _reply, 0);
                    _reply.readException();
                    // Reads the Uri result the same way as onUrlFromUnq. The two methods differ
                    // only in their transaction code.
                    Uri _result = (_reply.readInt() != 0 ? Uri.CREATOR.createFromParcel(_reply) : null);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
