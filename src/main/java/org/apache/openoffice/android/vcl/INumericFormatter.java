package org.apache.openoffice.android.vcl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INumericFormatter extends IInterface
{
    String DESCRIPTOR = "org.apache.openoffice.android.vcl.INumericFormatter";

    /**
     * Receiving side; a concrete subclass implements the seven formatter methods. The descriptor
     * string passed to attachInterface equals DESCRIPTOR, which is what lets asInterface's local
     * lookup find this object.
     */
    abstract class Stub extends Binder implements INumericFormatter
    {
        /**
         * Codes count up from FIRST_CALL_TRANSACTION, so getValue is 1 and createFieldText is 7.
         * Proxy sends these same constants and onTransact matches on them, so both must change
         * together.
         */
        static final int TRANSACTION_getValue = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_setValue = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getMax = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getMin = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getSpinSize = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_reformat = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_createFieldText = (IBinder.FIRST_CALL_TRANSACTION + 6);
    
        public Stub() {
            attachInterface((IInterface)this, "org.apache.openoffice.android.vcl.INumericFormatter");
        }
        
        /**
         * Null maps to null. A local object registered under the descriptor that implements
         * INumericFormatter is returned directly. Any other binder is wrapped in a fresh Proxy on
         * each call.
         */
        public static INumericFormatter asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("org.apache.openoffice.android.vcl.INumericFormatter");
            if (iin != null && iin instanceof INumericFormatter) {
                return (INumericFormatter)iin;
            }
            return new Stub.Proxy(obj);
        }
        
        public IBinder asBinder() {
            return (IBinder)this;
        }
        
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            // The bounds 1 and 16777215 are the values of IBinder.FIRST_CALL_TRANSACTION and
            // LAST_CALL_TRANSACTION, so every formatter code gets its interface token checked.
            // INTERFACE_TRANSACTION lies outside that range and is not checked.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("org.apache.openoffice.android.vcl.INumericFormatter");
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("org.apache.openoffice.android.vcl.INumericFormatter");
                    return true;
                }
                case TRANSACTION_getValue: {
                    // For getters the no-exception header must come before the result. Proxy calls
                    // readException first and readLong second, so reversing these two writes would
                    // make it misread the reply.
                    final long _result = this.getValue();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_setValue: {
                    // Exactly one long follows the token, matching Proxy.setValue, which writes
                    // only the token and the value.
                    final long value = data.readLong();
                    this.setValue(value);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getMax: {
                    final long _result2 = this.getMax();
                    reply.writeNoException();
                    reply.writeLong(_result2);
                    return true;
                }
                case TRANSACTION_getMin: {
                    final long _result3 = this.getMin();
                    reply.writeNoException();
                    reply.writeLong(_result3);
                    return true;
                }
                case TRANSACTION_getSpinSize: {
                    final long _result4 = this.getSpinSize();
                    reply.writeNoException();
                    reply.writeLong(_result4);
                    return true;
                }
                case TRANSACTION_reformat: {
                    this.reformat();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_createFieldText: {
                    final long value2 = data.readLong();
                    // The result may be null; Parcel's writeString and readString carry null
                    // through, and Default.createFieldText, for one, returns null.
                    final String _result5 = this.createFieldText(value2);
                    reply.writeNoException();
                    reply.writeString(_result5);
                    return true;
                }
                default: {
                    // Codes not listed here go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        
        /**
         * Client side. Each method obtains two parcels, writes the token and any argument, and
         * calls transact with flags 0, which waits for the reply. It then checks the reply header,
         * reads any result, and recycles both parcels in finally.
         */
        private static class Proxy implements INumericFormatter
        {
            private IBinder mRemote;
            
            Proxy(final IBinder remote) {
                this.mRemote = remote;
            }
            
            public IBinder asBinder() {
                return this.mRemote;
            }
            
            public String getInterfaceDescriptor() {
                return "org.apache.openoffice.android.vcl.INumericFormatter";
            }
            
            @Override
            public long getValue() {
                // The outer try catches any throwable, including a RemoteException from transact
                // or one rethrown by readException. It passes the throwable on through
                // sneakyThrow, so the caller receives the original exception even though the
                // method declares none.
                try {
                    final Parcel _data = Parcel.obtain();
                    final Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("org.apache.openoffice.android.vcl.INumericFormatter");
                        this.mRemote.transact(Stub.TRANSACTION_getValue, _data, _reply, 0);
                        _reply.readException();
                        // The value is read inside the inner try, before finally recycles the
                        // reply, so nothing is read from a recycled parcel.
                        return _reply.readLong();
                    }
                    finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }
            
            @Override
            public void setValue(final long value) {
                try {
                    final Parcel _data = Parcel.obtain();
                    final Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("org.apache.openoffice.android.vcl.INumericFormatter");
                        // This long is the only payload, and onTransact's setValue case reads
                        // exactly one long after the token.
                        _data.writeLong(value);
                        this.mRemote.transact(Stub.TRANSACTION_setValue, _data, _reply, 0);
                        _reply.readException();
                    }
                    finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }
            
            @Override
            public long getMax() {
                try {
                    final Parcel _data = Parcel.obtain();
                    final Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("org.apache.openoffice.android.vcl.INumericFormatter");
                        this.mRemote.transact(Stub.TRANSACTION_getMax, _data, _reply, 0);
                        _reply.readException();
                        return _reply.readLong();
                    }
                    finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }
            
            @Override
            public long getMin() {
                try {
                    final Parcel _data = Parcel.obtain();
                    final Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("org.apache.openoffice.android.vcl.INumericFormatter");
                        this.mRemote.transact(Stub.TRANSACTION_getMin, _data, _reply, 0);
                        _reply.readException();
                        return _reply.readLong();
                    }
                    finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }
            
            @Override
            public long getSpinSize() {
                try {
                    final Parcel _data = Parcel.obtain();
                    final Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("org.apache.openoffice.android.vcl.INumericFormatter");
                        this.mRemote.transact(Stub.TRANSACTION_getSpinSize, _data, _reply, 0);
                        _reply.readException();
                        return _reply.readLong();
                    }
                    finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }
            
            @Override
            public void reformat() {
                try {
                    final Parcel _data = Parcel.obtain();
                    final Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("org.apache.openoffice.android.vcl.INumericFormatter");
                        // reformat sends no arguments and reads no result, only the exception
                        // header.
                        this.mRemote.transact(Stub.TRANSACTION_reformat, _data, _reply, 0);
                        _reply.readException();
                    }
                    finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }
            
            @Override
            public String createFieldText(final long value) {
                try {
                    final Parcel _data = Parcel.obtain();
                    final Parcel _reply = Parcel.obtain();
                    String _result;
                    try {
                        _data.writeInterfaceToken("org.apache.openoffice.android.vcl.INumericFormatter");
                        _data.writeLong(value);
                        this.mRemote.transact(Stub.TRANSACTION_createFieldText, _data, _reply, 0);
                        _reply.readException();
                        // The string is copied into a local before finally recycles the reply, and
                        // it is returned only after that.
                        _result = _reply.readString();
                    }
                    finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            // Rethrows a checked exception without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // The unchecked cast to T is erased, so the original throwable is thrown
                // unchanged. The RuntimeException return type exists only so callers can write
                // throw sneakyThrow(e); the method never actually returns.
                throw (T) thrown;
            }
        }
    }
    
    
    long getValue();
    
    void setValue(long p0);
    
    long getMax();
    
    long getMin();
    
    long getSpinSize();
    
    void reformat();
    
    String createFieldText(long p0);
    
    /**
     * Fallback implementation: every getter returns 0, createFieldText returns null, and setValue
     * and reformat do nothing. asBinder returns null, so it cannot be passed through Binder.
     */
    public static class Default implements INumericFormatter {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public long getValue() {
            return 0;
        }

        @Override
        public void setValue(long value) {
        }

        @Override
        public long getMax() {
            return 0;
        }

        @Override
        public long getMin() {
            return 0;
        }

        @Override
        public long getSpinSize() {
            return 0;
        }

        @Override
        public void reformat() {
        }

        @Override
        public String createFieldText(long value) {
            return null;
        }
        
    }
    
}
