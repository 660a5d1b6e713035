/*
 * Defines the binder contract for a media player that may live in another process or the same one.
 * The interface lists playback, geometry, volume and frame calls. Stub receives transactions and
 * dispatches them to an implementation, and Proxy turns each call into a transaction on a remote
 * binder. Each request carries an interface token followed by its arguments, and each reply
 * carries an exception status followed by the result. asInterface chooses between the local object
 * and a Proxy, so callers use the same methods either way.
 */
package org.apache.openoffice.android;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of a media player that the editor creates for the office (avmedia). Times are
 * in seconds.
 */
public interface IMediaPlayer extends IInterface {
    /**
     * Written first into every request and checked by the receiver. It also answers
     * INTERFACE_TRANSACTION, so both ends must carry the identical string.
     */
    String DESCRIPTOR = "org.apache.openoffice.android.IMediaPlayer";

    void addMovieView(int x, int y, int width, int height) throws RemoteException;
    double getDuration() throws RemoteException;
    double getMediaTime() throws RemoteException;
    /**
     * Returned as a whole int array; a null result stays null across the binder, since
     * writeIntArray and createIntArray both carry null.
     */
    int[] getPosSize() throws RemoteException;
    double getRate() throws RemoteException;
    float getVolume() throws RemoteException;
    /**
     * The frame comes back as an opaque byte array, and a null array survives the transfer as
     * null.
     */
    byte[] grabFrame(double time) throws RemoteException;
    boolean isPlaybackLoop() throws RemoteException;
    boolean isPlaying() throws RemoteException;
    void move(int x, int y) throws RemoteException;
    void pause() throws RemoteException;
    void removeMovieView() throws RemoteException;
    void setMediaTime(double time) throws RemoteException;
    void setMute(boolean mute) throws RemoteException;
    void setPlaybackLoop(boolean loop) throws RemoteException;
    void setPosSize(int x, int y, int width, int height) throws RemoteException;
    void setRate(double rate) throws RemoteException;
    void setVisible(boolean visible) throws RemoteException;
    void setVolume(float volume) throws RemoteException;
    void start() throws RemoteException;

    /**
     * Receiving side: an implementation extends Stub, supplies the interface methods and is handed
     * out as the binder. onTransact unpacks each request and calls the matching method on this
     * object.
     */
    abstract class Stub extends Binder implements IMediaPlayer {
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION in method order, addMovieView at
         * offset 0 and start at offset 19. Stub and Proxy both use these constants, so the sending
         * and receiving sides must agree on every value; inserting or renumbering one shifts every
         * later call.
         */
        static final int TRANSACTION_addMovieView = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getDuration = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getMediaTime = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getPosSize = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getRate = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getVolume = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_grabFrame = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_isPlaybackLoop = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_isPlaying = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_move = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_removeMovieView = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_setMediaTime = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_setMute = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_setPlaybackLoop = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_setPosSize = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_setRate = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_setVisible = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_setVolume = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION + 19;

        /**
         * attachInterface registers this object under DESCRIPTOR, so queryLocalInterface in the
         * same process returns it and asInterface can skip marshalling.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMediaPlayer asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy around nothing.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the stub's own process the real object is returned and calls are plain Java
            // calls. Otherwise a Proxy wraps the binder, and every call becomes a transaction.
            return iin instanceof IMediaPlayer ? (IMediaPlayer) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub itself is the binder that gets passed to other processes.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered before any other code and without reading a token,
            // so a caller can ask which interface this binder implements.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_addMovieView: {
                    // A request whose leading token differs from DESCRIPTOR is rejected with a
                    // SecurityException before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in exactly the order Proxy.addMovieView writes them (x,
                    // y, width, height); any other order would silently swap values.
                    int _x = data.readInt();
                    int _y = data.readInt();
                    int _width = data.readInt();
                    int _height = data.readInt();
                    addMovieView(_x, _y, _width, _height);
                    // The no-exception status must come before any result, because the caller's
                    // readException consumes it first.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDuration: {
                    data.enforceInterface(DESCRIPTOR);
                    double _result = getDuration();
                    reply.writeNoException();
                    // The double result follows the status, matching the readDouble in
                    // Proxy.getDuration.
                    reply.writeDouble(_result);
                    return true;
                }
                case TRANSACTION_getMediaTime: {
                    data.enforceInterface(DESCRIPTOR);
                    double _result = getMediaTime();
                    reply.writeNoException();
                    reply.writeDouble(_result);
                    return true;
                }
                case TRANSACTION_getPosSize: {
                    data.enforceInterface(DESCRIPTOR);
                    int[] _result = getPosSize();
                    reply.writeNoException();
                    // A null array is written with length -1 and read back as null by
                    // createIntArray.
                    reply.writeIntArray(_result);
                    return true;
                }
                case TRANSACTION_getRate: {
                    data.enforceInterface(DESCRIPTOR);
                    double _result = getRate();
                    reply.writeNoException();
                    reply.writeDouble(_result);
                    return true;
                }
                case TRANSACTION_getVolume: {
                    data.enforceInterface(DESCRIPTOR);
                    float _result = getVolume();
                    reply.writeNoException();
                    reply.writeFloat(_result);
                    return true;
                }
                case TRANSACTION_grabFrame: {
                    data.enforceInterface(DESCRIPTOR);
                    double _time = data.readDouble();
                    byte[] _result = grabFrame(_time);
                    reply.writeNoException();
                    // writeByteArray writes the length and then the bytes, or -1 for null, which
                    // createByteArray in the proxy reverses.
                    reply.writeByteArray(_result);
                    return true;
                }
                case TRANSACTION_isPlaybackLoop: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isPlaybackLoop();
                    reply.writeNoException();
                    // Booleans cross the binder as ints, 1 for true and 0 for false; the reader
                    // treats any nonzero int as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isPlaying: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isPlaying();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_move: {
                    data.enforceInterface(DESCRIPTOR);
                    int _x = data.readInt();
                    int _y = data.readInt();
                    move(_x, _y);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pause: {
                    data.enforceInterface(DESCRIPTOR);
                    pause();
                    // Void calls still write the status, so the waiting caller can run
                    // readException.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeMovieView: {
                    data.enforceInterface(DESCRIPTOR);
                    removeMovieView();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMediaTime: {
                    data.enforceInterface(DESCRIPTOR);
                    double _time = data.readDouble();
                    setMediaTime(_time);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMute: {
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int becomes true, so a sender that writes 2 still passes true.
                    boolean _mute = (data.readInt() != 0);
                    setMute(_mute);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPlaybackLoop: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _loop = (data.readInt() != 0);
                    setPlaybackLoop(_loop);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPosSize: {
                    data.enforceInterface(DESCRIPTOR);
                    int _x = data.readInt();
                    int _y = data.readInt();
                    int _width = data.readInt();
                    int _height = data.readInt();
                    setPosSize(_x, _y, _width, _height);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setRate: {
                    data.enforceInterface(DESCRIPTOR);
                    double _rate = data.readDouble();
                    setRate(_rate);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setVisible: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _visible = (data.readInt() != 0);
                    setVisible(_visible);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setVolume: {
                    data.enforceInterface(DESCRIPTOR);
                    // Volume is a float on the wire, unlike the doubles used for rate and time, so
                    // writer and reader must both use the float calls.
                    float _volume = data.readFloat();
                    setVolume(_volume);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_start: {
                    data.enforceInterface(DESCRIPTOR);
                    start();
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes go to Binder.onTransact, which handles the system codes it
                    // knows and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side used when the binder lives elsewhere. Each method writes the token and
         * arguments into a fresh request parcel and makes a blocking transact with the shared
         * code. It then checks the reply status and reads the result in the order Stub writes it.
         */
        private static class Proxy implements IMediaPlayer {
            /**
             * Every transaction of this proxy goes to this binder.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than the proxy, so passing the proxy on hands
                // out the underlying binder.
                return mRemote;
            }

            @Override
            public void addMovieView(int x, int y, int width, int height) {
                // Parcels come from the platform pool and go back through recycle in the finally
                // block, including when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token goes first because the stub's enforceInterface reads it before any
                    // argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(x);
                    _data.writeInt(y);
                    _data.writeInt(width);
                    _data.writeInt(height);
                    // Flags 0 makes a two-way call that blocks until the stub has replied. A
                    // RemoteException, such as one for a dead remote process, is rethrown
                    // unchecked. That lets these methods drop the throws clause the interface
                    // declares, so callers see a RuntimeException instead.
                    try { mRemote.transact(Stub.TRANSACTION_addMovieView, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    // Rethrows any exception status the remote side placed at the head of the
                    // reply; for a void call that status is the whole reply.
                    _reply.readException();
                } finally {
                    // The reply is recycled before the data, and each parcel exactly once on every
                    // path.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public double getDuration() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getDuration, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    // readException must run before readDouble because the status word precedes
                    // the value in the reply.
                    _reply.readException();
                    double _result = _reply.readDouble();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public double getMediaTime() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getMediaTime, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    double _result = _reply.readDouble();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int[] getPosSize() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getPosSize, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // createIntArray allocates the array from the length in the reply and returns
                    // null when the stub wrote null.
                    int[] _result = _reply.createIntArray();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public double getRate() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getRate, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    double _result = _reply.readDouble();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public float getVolume() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getVolume, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // The float result is read with readFloat to match the stub's writeFloat.
                    float _result = _reply.readFloat();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public byte[] grabFrame(double time) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The single argument follows the token and is read back by the stub with
                    // readDouble.
                    _data.writeDouble(time);
                    try { mRemote.transact(Stub.TRANSACTION_grabFrame, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    byte[] _result = _reply.createByteArray();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isPlaybackLoop() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_isPlaybackLoop, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // The stub writes 1 or 0, and comparing with 0 turns that int back into the
                    // boolean.
                    boolean _result = (_reply.readInt() != 0);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isPlaying() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_isPlaying, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    boolean _result = (_reply.readInt() != 0);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void move(int x, int y) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // x then y, the order in which the stub's move case reads them.
                    _data.writeInt(x);
                    _data.writeInt(y);
                    try { mRemote.transact(Stub.TRANSACTION_move, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pause() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_pause, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeMovieView() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_removeMovieView, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setMediaTime(double time) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeDouble(time);
                    // Like every call here it blocks, so the remote setMediaTime has returned or
                    // thrown by the time this returns.
                    try { mRemote.transact(Stub.TRANSACTION_setMediaTime, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setMute(boolean mute) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // mute is sent as 1 or 0 to match the stub's int read.
                    _data.writeInt(mute ? 1 : 0);
                    try { mRemote.transact(Stub.TRANSACTION_setMute, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setPlaybackLoop(boolean loop) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(loop ? 1 : 0);
                    try { mRemote.transact(Stub.TRANSACTION_setPlaybackLoop, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setPosSize(int x, int y, int width, int height) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same four-int layout as addMovieView: x, y, width, height in that order.
                    _data.writeInt(x);
                    _data.writeInt(y);
                    _data.writeInt(width);
                    _data.writeInt(height);
                    try { mRemote.transact(Stub.TRANSACTION_setPosSize, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setRate(double rate) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The rate travels as a double, like the media time.
                    _data.writeDouble(rate);
                    try { mRemote.transact(Stub.TRANSACTION_setRate, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setVisible(boolean visible) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(visible ? 1 : 0);
                    try { mRemote.transact(Stub.TRANSACTION_setVisible, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setVolume(float volume) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeFloat pairs with readFloat in the stub; writing a double here would
                    // misalign the read.
                    _data.writeFloat(volume);
                    try { mRemote.transact(Stub.TRANSACTION_setVolume, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void start() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_start, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    // Even a call with no arguments or result waits for the reply and checks its
                    // status, so a failure in the remote start reaches the caller.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
