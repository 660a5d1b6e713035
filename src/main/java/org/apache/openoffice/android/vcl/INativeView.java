/*
 * Defines a Binder IPC contract for reporting a native view's show, focus, enable, texture-update
 * and destroy events, each tagged with the IMobileView it concerns. A caller holding an IBinder
 * gets an INativeView through Stub.asInterface. In the same process that is the local Stub
 * subclass itself; otherwise it is a Proxy that packs the arguments into a Parcel and sends a
 * numbered transaction. On the receiving side Stub.onTransact unpacks the same fields in the same
 * order and calls the methods a subclass supplies. The write order in each Proxy method and the
 * read order in the matching onTransact case must stay in step, as must the transaction numbers
 * both sides share.
 */
package org.apache.openoffice.android.vcl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INativeView extends IInterface
{
    /**
     * Receiving end: a concrete subclass implements the five callbacks. Attaching DESCRIPTOR in
     * the constructor lets asInterface hand this object straight back to callers in the same
     * process, so no parceling happens there.
     */
    public abstract class Stub extends Binder implements INativeView
    {
        
        /**
         * Each code is FIRST_CALL_TRANSACTION plus an offset, so onShow is 1 and onDestroy is 5.
         * Proxy sends these same constants and onTransact matches on them, so renumbering only one
         * side would route calls to the wrong method.
         */
        static final int TRANSACTION_onShow = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onFocus = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onEnable = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onUpdate = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onDestroy = (IBinder.FIRST_CALL_TRANSACTION + 4);
        
        public Stub ()
        {
            attachInterface(this,DESCRIPTOR);
        }
        
        /**
         * Null stays null. If queryLocalInterface finds an object registered under DESCRIPTOR that
         * implements INativeView, that object is returned as is. Any other binder, including one
         * from another process, is wrapped in a new Proxy on each call.
         */
        public static INativeView asInterface (IBinder obj)
        {
            if(obj == null)
                return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if((iin!=null) && (iin instanceof INativeView))
                return (INativeView) iin;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder ()
        {
            return this;
        }

        @Override
        public boolean onTransact (int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // Only user transaction codes carry an interface token. enforceInterface checks it
            // against DESCRIPTOR and throws on a mismatch, while system codes such as
            // INTERFACE_TRANSACTION skip the check.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION)
            {
                data.enforceInterface(DESCRIPTOR);
            }
            switch(code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onShow:
                {
                    // Each case reads fields in exactly the order the matching Proxy method wrote
                    // them: the view binder first, then the flag. Any non-zero int counts as true,
                    // so a sender writing 1 gives show = true and 0 gives false.
                    IMobileView view = IMobileView.Stub.asInterface(data.readStrongBinder());
                    boolean show = (0 != data.readInt());
                    onShow(view,show);
                    // This header is written only after the callback returns. The Proxy's
                    // readException consumes it before the call counts as finished.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFocus:
                {
                    IMobileView view = IMobileView.Stub.asInterface(data.readStrongBinder());
                    boolean focus = (0 != data.readInt());
                    onFocus(view,focus);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onEnable:
                {
                    IMobileView view = IMobileView.Stub.asInterface(data.readStrongBinder());
                    boolean enable = (0 != data.readInt());
                    onEnable(view,enable);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUpdate:
                {
                    IMobileView view = IMobileView.Stub.asInterface(data.readStrongBinder());
                    // The two longs are read in send order, handle before target. Because both are
                    // longs, swapping the order here or in Proxy.onUpdate would silently exchange
                    // the values rather than fail.
                    long openGlLayerTextureHandle = data.readLong();
                    long openGlLayerTextureTarget = data.readLong();
                    onUpdate(view,openGlLayerTextureHandle,openGlLayerTextureTarget);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDestroy:
                {
                    IMobileView view = IMobileView.Stub.asInterface(data.readStrongBinder());
                    onDestroy(view);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes matched by no case above fall through to Binder's own handling.
            return super.onTransact(code,data,reply,flags);
        }

        /**
         * Client side: wraps a remote binder and turns each call into a transact with flags 0.
         * That makes every call synchronous, so it blocks until the receiving side has run the
         * callback and replied.
         */
        private static class Proxy implements INativeView
        {
            private IBinder mRemote;
            
            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder ()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor ()
            {
                return DESCRIPTOR;
            }

            @Override
            public void onShow (IMobileView view, boolean show) throws RemoteException
            {
                // The token is written first because the Stub's enforceInterface reads it before
                // anything else. The finally block recycles both parcels whether transact returns
                // or throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(view);
                    _data.writeInt(show ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_onShow,_data,_reply,0);
                    // Rethrows here any exception the receiving side wrote into the reply in place
                    // of the no-exception header.
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFocus (IMobileView view, boolean focus) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(view);
                    _data.writeInt(focus ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_onFocus,_data,_reply,0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onEnable (IMobileView view, boolean enable) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(view);
                    _data.writeInt(enable ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_onEnable,_data,_reply,0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onUpdate (IMobileView view, long openGlLayerTextureHandle, long openGlLayerTextureTarget) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(view);
                    // Handle is written before target, matching the read order in onTransact.
                    _data.writeLong(openGlLayerTextureHandle);
                    _data.writeLong(openGlLayerTextureTarget);
                    mRemote.transact(Stub.TRANSACTION_onUpdate,_data,_reply,0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDestroy (IMobileView view) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(view);
                    // No flag follows the view here, so the Stub's onDestroy case reads only the
                    // binder.
                    mRemote.transact(Stub.TRANSACTION_onDestroy,_data,_reply,0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    String DESCRIPTOR = "org.apache.openoffice.android.vcl.INativeView";

    void onShow(IMobileView view, boolean show) throws RemoteException;
    void onFocus(IMobileView view, boolean focus) throws RemoteException;
    void onEnable(IMobileView view, boolean enable) throws RemoteException;
    void onUpdate(IMobileView view, long openGlLayerTextureHandle, long openGlLayerTextureTarget) throws RemoteException;
    void onDestroy(IMobileView view) throws RemoteException;
    
    /**
     * Do-nothing implementation: every callback ignores its arguments, and asBinder returns null,
     * so there is no Binder to send across processes.
     */
    class Default implements INativeView{
        @Override
        public IBinder asBinder()
        {
            return null;
        }
        @Override
        public void onShow (IMobileView view, boolean show) {
        }
        @Override
        public void onFocus (IMobileView view, boolean focus) {
        }
        @Override
        public void onEnable (IMobileView view, boolean enable) {
        }
        @Override
        public void onUpdate (IMobileView view, long openGlLayerTextureHandle, long openGlLayerTextureTarget) {
        }
        @Override
        public void onDestroy (IMobileView view) {
        }
    }
}
