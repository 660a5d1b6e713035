/*
 * Declares a Binder interface through which a view object can be queried across processes for its
 * type number, a 64-bit peer value, its window, and narrowed interfaces for particular kinds of
 * view. Stub is the receiving side: it checks the interface token of each incoming transaction,
 * calls the matching abstract method and writes the result into the reply. Proxy is the sending
 * side: each of its methods writes the token, sends the shared transaction code through the held
 * binder and reads the reply in the same order the Stub wrote it. asInterface chooses between a
 * local object and a Proxy, and Default answers every query with zero or null.
 */
package org.apache.openoffice.android.vcl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.apache.openoffice.android.svtools.IMobileMultiLineEdit;
import org.apache.openoffice.android.svx.IMobileColorSet;
import org.apache.openoffice.android.svx.IMobileValueSetWindow;

/**
 * Supertype of all mobile View implementations
 * 
 * <p>Obtain a subclass with one of the cast methods, test for non-null.</p>
 */

public interface IMobileView extends IInterface
{

    /**
     * The token string written first into every request and checked by the Stub before dispatch;
     * it is also the key passed to attachInterface and queryLocalInterface, so both processes must
     * use exactly the same text or every call fails the check.
     */
    static final String DESCRIPTOR = "org.apache.openoffice.android.vcl.IMobileView";

    /**
     * Declares no RemoteException, so the Proxy version catches transport failures and rethrows
     * them unchecked through sneakyThrow; callers get the original exception without a throws
     * clause to warn them.
     */
    public int getViewType(); 

    /**
     * The value crosses the boundary as a 64-bit long, written with writeLong by the Stub and read
     * with readLong by the Proxy; unlike getViewType, a transport failure surfaces here as a
     * declared RemoteException.
     */
    public long getPeer() throws RemoteException;
    /**
     * Over a Proxy the window arrives as a raw binder and is wrapped by IWindow.Stub.asInterface;
     * like getViewType this method declares no RemoteException, so failures reach the caller
     * unchecked.
     */
    public IWindow getWindow();

    /**
     * Each cast method has its own transaction code; the Stub sends whatever its implementation
     * returns through writeStrongInterface, so a null result crosses as a null binder and reaches
     * the caller through the target type's asInterface.
     */
    public IMobileLayout castMobileLayout() throws RemoteException;
    public IMobilePickerView castMobilePickerView() throws RemoteException;
    public IMobileTextView castMobileTextView() throws RemoteException;
    public IMobileEditView castMobileEditView() throws RemoteException;
    public IMobileButton castMobileButton() throws RemoteException;
    public IMobileMoreButton castMobileMoreButton() throws RemoteException;
    public IMobileMenuButton castMobileMenuButton() throws RemoteException;
    public IMobileBaseImageButton castMobileBaseImageButton() throws RemoteException;
    public IMobileRadioButton castMobileRadioButton() throws RemoteException;
    public IMobileBaseCheckBox castMobileBaseCheckBox() throws RemoteException;
    public IMobileBaseListBox castMobileBaseListBox() throws RemoteException;
    public IMobileBaseComboBox castMobileBaseComboBox() throws RemoteException;
    public IMobileImageView castMobileImageView() throws RemoteException;
    public IMobileBaseTabControl castMobileBaseTabControl() throws RemoteException;
    public IMobileToolBox castMobileToolBox() throws RemoteException;
    public IMobileSearchView castMobileSearchView() throws RemoteException;
    public IMobileTableView castMobileTableView() throws RemoteException;
    public IMobileColorSet castMobileColorSet() throws RemoteException;
    public IMobileListWindow castMobileListWindow() throws RemoteException;
    /**
     * The only cast method without a throws clause; its Proxy version therefore wraps the call in
     * the same catch-and-rethrow pattern used by getViewType and getWindow.
     */
    public IMobileComboBoxWindow castMobileComboBoxWindow();
    public IMobileValueSetWindow castMobileValueSetWindow() throws RemoteException;
    public IMobileListBoxWindow castMobileListBoxWindow() throws RemoteException;
    public IMobileSlider castMobileSlider() throws RemoteException;
    public IMobileBufferView castMobileBufferView() throws RemoteException;
    public IMobileMultiLineEdit castMobileMultiLineEdit() throws RemoteException;

    /**
     * Extended by the object that actually implements the view in the serving process; Binder
     * delivers each incoming call to onTransact, which maps the code back to one of the abstract
     * methods.
     */
    public static abstract class Stub extends Binder implements IMobileView
    {
        /**
         * Codes start at FIRST_CALL_TRANSACTION, which is 1, so getViewType is code 1, getPeer 2
         * and getWindow 3; Proxy and Stub read the same constants, and that shared numbering is
         * what keeps the two sides in step.
         */
        static final int TRANSACTION_getViewType = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_getPeer = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getWindow = (IBinder.FIRST_CALL_TRANSACTION + 2);

        /**
         * With FIRST_CALL_TRANSACTION at 1, castMobileLayout travels as code 4, and each following
         * cast method takes the next offset.
         */
        static final int TRANSACTION_castMobileLayout = (IBinder.FIRST_CALL_TRANSACTION + 3);     
        static final int TRANSACTION_castMobilePickerView = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_castMobileTextView = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_castMobileEditView = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_castMobileButton = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_castMobileMoreButton = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_castMobileBaseImageButton = (IBinder.FIRST_CALL_TRANSACTION + 9);
        /**
         * Menu button is offset 11 (code 12) while radio button, declared after it, is offset 10
         * (code 11); only the numeric value matters on the wire, so every offset must stay unique
         * and unchanged for processes built against these values.
         */
        static final int TRANSACTION_castMobileMenuButton = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_castMobileRadioButton = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_castMobileBaseCheckBox = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_castMobileBaseListBox = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_castMobileBaseComboBox = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_castMobileImageView = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_castMobileBaseTabControl = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_castMobileToolBox = (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_castMobileSearchView = (IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_castMobileTableView = (IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_castMobileColorSet = (IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_castMobileListWindow = (IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_castMobileComboBoxWindow = (IBinder.FIRST_CALL_TRANSACTION + 22);
        static final int TRANSACTION_castMobileValueSetWindow = (IBinder.FIRST_CALL_TRANSACTION + 23);
        static final int TRANSACTION_castMobileListBoxWindow = (IBinder.FIRST_CALL_TRANSACTION + 24);
        static final int TRANSACTION_castMobileSlider = (IBinder.FIRST_CALL_TRANSACTION + 25);
        static final int TRANSACTION_castMobileBufferView = (IBinder.FIRST_CALL_TRANSACTION + 26);
        /**
         * The highest code in use is 28, far below 0x00ffffff, which onTransact treats as the
         * upper bound of checked user codes; a new method would need a new, unused offset on both
         * sides.
         */
        static final int TRANSACTION_castMobileMultiLineEdit = (IBinder.FIRST_CALL_TRANSACTION + 27);

        /**
         * Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
         * recognise it as a same-process implementation and skip parceling.
         */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a binder received from any source into an IMobileView: null for a null binder, the
         * object itself when it lives in this process, otherwise a new Proxy that forwards every
         * call.
         */
        public static IMobileView asInterface(IBinder obj)
        {
            if ((obj == null)) 
            {
                return null;
            }
            // Returns the object registered through attachInterface when the binder was created in
            // this process; for a remote binder it yields null and the code falls through to the
            // Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test guards against a local object registered under this descriptor
            // that does not implement this interface; such a binder is then treated like a remote
            // one.
            if ((iin != null) && (iin instanceof IMobileView)) 
            {
                return ((IMobileView)iin);
            }
            // A new Proxy is created on every call for a remote binder, so two calls with the same
            // binder produce two distinct wrappers around one remote object.
            return new IMobileView.Stub.Proxy(obj);
        }

        @Override 
        public IBinder asBinder()
        {
            // The Stub is its own binder, so handing it to writeStrongInterface or any other
            // Parcel write sends this very object to the other process.
            return this;
        }

        /**
         * Runs on a Binder thread for each incoming call; returning true tells Binder the code was
         * handled and the reply is complete, while the default branch hands unknown codes to the
         * superclass.
         */
        @Override 
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            String descriptor = DESCRIPTOR;
            switch (code)
            {
                // The framework's interface query is answered with the descriptor before any token
                // check, since such requests carry no interface token.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(descriptor);
                    return true;
                }
                default:
                {
                    break;
                }
            }
            // Only user call codes, from FIRST_CALL_TRANSACTION (1) up to 0x00ffffff, carry the
            // token written by the Proxy; enforceInterface reads it and throws if it differs from
            // DESCRIPTOR, so for example code 4 with another interface's token never reaches
            // castMobileLayout.
            if ((code >= TRANSACTION_getViewType) && (code <= 0x00ffffff))
            {
                data.enforceInterface(descriptor);
            }

            // Every case that returns an interface stores it here and breaks, so a single tail at
            // the end writes the success marker and the binder for all of them.
            IInterface  result = null;
            switch (code)
            {
                // Primitive results are written and returned inside their own case, because the
                // shared tail below can only write an interface.
                case TRANSACTION_getViewType:
                {
                    int _result = this.getViewType();
                    // The no-exception marker must precede the value, since the Proxy calls
                    // readException before readInt and would misread the stream if the order
                    // changed.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getPeer:
                {
                    // getPeer declares RemoteException; if the implementation throws, Binder
                    // records the exception in the reply instead of this value and the Proxy's
                    // readException rethrows it.
                    long _result = this.getPeer();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                // Unlike the two cases above, this one only records the window and breaks, leaving
                // the reply to the shared tail.
                case TRANSACTION_getWindow:
                {
                    result = this.getWindow();
                    break;
                }
                // The cast cases are all alike: call the implementation, keep its result, possibly
                // null, and let the tail write it.
                case TRANSACTION_castMobileLayout:
                {
                    result = this.castMobileLayout();
                    break;
                }
                case TRANSACTION_castMobilePickerView:
                {
                    result = this.castMobilePickerView();
                    break;
                }
                case TRANSACTION_castMobileTextView:
                {
                    result = this.castMobileTextView();
                    break;
                }
                case TRANSACTION_castMobileEditView:
                {
                    result = this.castMobileEditView();
                    break;
                }
                case TRANSACTION_castMobileButton:
                {
                    result = this.castMobileButton();
                    break;
                }
                case TRANSACTION_castMobileMoreButton:
                {
                    result = this.castMobileMoreButton();
                    break;
                }
                case TRANSACTION_castMobileBaseImageButton:
                {
                    result = this.castMobileBaseImageButton();
                    break;
                }
                // The switch order differs from the code order (menu button is code 12, radio
                // button 11); dispatch goes by value, so the order of cases has no effect.
                case TRANSACTION_castMobileMenuButton:
                {
                    result = this.castMobileMenuButton();
                    break;
                }
                case TRANSACTION_castMobileRadioButton:
                {
                    result = this.castMobileRadioButton();
                    break;
                }
                case TRANSACTION_castMobileBaseCheckBox:
                {
                    result = this.castMobileBaseCheckBox();
                    break;
                }
                case TRANSACTION_castMobileBaseListBox:
                {
                    result = this.castMobileBaseListBox();
                    break;
                }
                case TRANSACTION_castMobileBaseComboBox:
                {
                    result = this.castMobileBaseComboBox();
                    break;
                }
                case TRANSACTION_castMobileImageView:
                {
                    result = this.castMobileImageView();
                    break;
                }
                case TRANSACTION_castMobileBaseTabControl:
                {
                    result = this.castMobileBaseTabControl();
                    break;
                }
                case TRANSACTION_castMobileToolBox:
                {
                    result = this.castMobileToolBox();
                    break;
                }
                case TRANSACTION_castMobileSearchView:
                {
                    result = this.castMobileSearchView();
                    break;
                }
                case TRANSACTION_castMobileTableView:
                {
                    result = this.castMobileTableView();
                    break;
                }
                case TRANSACTION_castMobileColorSet:
                {
                    result = this.castMobileColorSet();
                    break;
                }
                case TRANSACTION_castMobileListWindow:
                {
                    result = this.castMobileListWindow();
                    break;
                }
                case TRANSACTION_castMobileComboBoxWindow:
                {
                    result = this.castMobileComboBoxWindow();
                    break;
                }
                case TRANSACTION_castMobileValueSetWindow:
                {
                    result = this.castMobileValueSetWindow();
                    break;
                }
                case TRANSACTION_castMobileListBoxWindow:
                {
                    result = this.castMobileListBoxWindow();
                    break;
                }               
                case TRANSACTION_castMobileSlider:
                {
                    result = this.castMobileSlider();
                    break;
                }
                case TRANSACTION_castMobileBufferView:
                {
                    result = this.castMobileBufferView();
                    break;
                }
                case TRANSACTION_castMobileMultiLineEdit:
                {
                    result = this.castMobileMultiLineEdit();
                    break;
                }
                default:
                {
                    // Codes that match no method, including framework codes outside the user
                    // range, go to Binder.onTransact, which handles the framework's own codes and
                    // reports the rest as not handled.
                    return super.onTransact(code, data, reply, flags);
                }
            }
            // Reached only by the interface-returning cases; the marker comes first so the Proxy's
            // readException succeeds before it reads the binder.
            reply.writeNoException();
            // Writes the interface's binder, or a null binder when result is null, so the caller
            // receives a live handle to the same object rather than a copy.
            reply.writeStrongInterface(result);
            return true;
        }

        /**
         * Wraps a remote binder so that every interface method becomes one synchronous
         * transaction; it holds no state except the binder, so one instance may serve any number
         * of calls.
         */
        private static class Proxy implements IMobileView
        {
            /**
             * The target of every transaction; set once in the constructor and never replaced.
             */
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override 
            public IBinder asBinder()
            {
                // Returning the wrapped binder means that sending this Proxy onward passes the
                // original remote object, not a new one.
                return mRemote;
            }

            /**
             * Answered locally from the constant, with no transaction sent.
             */
            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override 
            public int getViewType()
            {
                // The outer try exists only to catch whatever transact or readException throws and
                // rethrow it unchecked, since this method has no throws clause.
                try
                {
                    // Both parcels come from the Parcel pool and must go back through recycle; the
                    // inner finally guarantees that even when the call fails.
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try
                    {
                        int _result;
                        // Must be the first thing written, because the Stub's enforceInterface
                        // reads the token before anything else and rejects a mismatch.
                        _data.writeInterfaceToken(DESCRIPTOR);
                        // Flags 0 make this a blocking two-way call: the thread waits until the
                        // Stub has filled the reply.
                        mRemote.transact(Stub.TRANSACTION_getViewType, _data, _reply, 0);
                        // Rethrows any exception the remote side recorded in place of a result, so
                        // the readInt below only runs when the marker reports success.
                        _reply.readException();
                        // Read in the order the Stub wrote it: the marker, then one int; a default
                        // Stub implementation would yield 0 here.
                        _result = _reply.readInt();
                        return _result;
                    }
                    finally
                    {
                        // Recycling happens after the value is copied into a local, so the
                        // returned int does not depend on the parcels.
                        _reply.recycle();
                        _data.recycle();
                    }
                }
                catch (Throwable undeclared)
                {
                    // Passes the caught Throwable on unchanged, so a RemoteException from transact
                    // reaches the caller as itself even though getViewType does not declare it.
                    throw sneakyThrow(undeclared);
                }
            }

            /**
             * Declares RemoteException, so unlike getViewType it needs no outer catch; failures
             * propagate directly after the finally recycles both parcels.
             */
            @Override 
            public long getPeer() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    long _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sent as code 2, which the Stub maps to its getPeer case.
                    mRemote.transact(Stub.TRANSACTION_getPeer, _data, _reply, 0);
                    _reply.readException();
                    // The Stub writes the value with writeLong, so it must be read with readLong;
                    // reading an int would take only half of the 64 bits.
                    _result = _reply.readLong();
                    return _result;
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Follows the same catch-and-rethrow pattern as getViewType, because getWindow also
             * declares no RemoteException.
             */
            @Override 
            public IWindow getWindow()
            {
                try
                {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try
                    {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        mRemote.transact(Stub.TRANSACTION_getWindow, _data, _reply, 0);
                        _reply.readException();
                        // The binder is wrapped before the finally recycles the reply;
                        // readStrongBinder returns null when the Stub wrote a null result, and
                        // that null goes straight to IWindow.Stub.asInterface.
                        return IWindow.Stub.asInterface(_reply.readStrongBinder());
                    }
                    finally
                    {
                        _reply.recycle();
                        _data.recycle();
                    }
                }
                catch (Throwable undeclared)
                {
                    throw sneakyThrow(undeclared);
                }
            }

            /**
             * Sent as code 4; the returned binder, possibly null, is handed to
             * IMobileLayout.Stub.asInterface, which decides between a local object and its own
             * proxy.
             */
            @Override
            public IMobileLayout castMobileLayout() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_castMobileLayout, _data, _reply, 0);
                    _reply.readException();
                    // Returned from inside try, so the finally still recycles both parcels after
                    // the binder has been taken out of the reply.
                    return IMobileLayout.Stub.asInterface(_reply.readStrongBinder());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent as code 6, the offset-5 constant, and the result is wrapped by the text view
             * type's own asInterface.
             */
            @Override
            public IMobileTextView castMobileTextView() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_castMobileTextView, _data, _reply, 0);
                    _reply.readException();
                    return IMobileTextView.Stub.asInterface(_reply.readStrongBinder());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent as code 7; like the other cast methods it declares RemoteException and lets
             * failures pass straight through.
             */
            @Override
            public IMobileEditView castMobileEditView() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_castMobileEditView, _data, _reply, 0);
                    _reply.readException();
                    return IMobileEditView.Stub.asInterface(_reply.readStrongBinder());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent as code 8; the reply holds only the marker and one binder, written by the
             * Stub's shared tail.
             */
            @Override
            public IMobileButton castMobileButton() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_castMobileButton, _data, _reply, 0);
                    _reply.readException();
                    return IMobileButton.Stub.asInterface(_reply.readStrongBinder());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent as code 9; the caller should test the returned reference for null before using
             * it as a more-button.
             */
            @Override
            public IMobileMoreButton castMobileMoreButton() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_castMobileMoreButton, _data, _reply, 0);
                    _reply.readException();
                    return IMobileMoreButton.Stub.asInterface(_reply.readStrongBinder());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent as code 10; the Stub maps it to castMobileBaseImageButton and writes that
             * method's result.
             */
            @Override
            public IMobileBaseImageButton castMobileBaseImageButton() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_castMobileBaseImageButton, _data, _reply, 0);
                    _reply.readException();
                    return IMobileBaseImageButton.Stub.asInterface(_reply.readStrongBinder());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent as code 12, offset 11, not the next number after the base image button; the
             * Stub uses the same constant, so the pairing holds.
             */
            @Override
            public IMobileMenuButton castMobileMenuButton() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_castMobileMenuButton, _data, _reply, 0);
                    _reply.readException();
                    return IMobileMenuButton.Stub.asInterface(_reply.readStrongBinder());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent as code 11, offset 10, even though this method sits after the menu button here.
             */
            @Override
            public IMobileRadioButton castMobileRadioButton() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_castMobileRadioButton, _data, _reply, 0);
                    _reply.readException();
                    return IMobileRadioButton.Stub.asInterface(_reply.readStrongBinder());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent as code 13; reply handling is the same as every other cast method:
             * readException, then readStrongBinder.
             */
            @Override
            public IMobileBaseCheckBox castMobileBaseCheckBox() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_castMobileBaseCheckBox, _data, _reply, 0);
                    _reply.readException();
                    return IMobileBaseCheckBox.Stub.asInterface(_reply.readStrongBinder());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent as code 14; a null binder in the reply is passed to
             * IMobileBaseListBox.Stub.asInterface unchanged.
             */
            @Override
            public IMobileBaseListBox castMobileBaseListBox() throws RemoteException 
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_castMobileBaseListBox, _data, _reply, 0);
                    _reply.readException();
                    return IMobileBaseListBox.Stub.asInterface(_reply.readStrongBinder());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent as code 15 and wrapped by the combo box type's asInterface.
             */
            @Override
            public IMobileBaseComboBox castMobileBaseComboBox() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_castMobileBaseComboBox, _data, _reply, 0);
                    _reply.readException();
                    return IMobileBaseComboBox.Stub.asInterface(_reply.readStrongBinder());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent as code 16; the interface token written first is this interface's DESCRIPTOR,
             * not the image view's.
             */
            @Override
            public IMobileImageView castMobileImageView() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_castMobileImageView, _data, _reply, 0);
                    _reply.readException();
                    return IMobileImageView.Stub.asInterface(_reply.readStrongBinder());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent as code 17; only this call's code differs from its neighbours.
             */
            @Override
            public IMobileBaseTabControl castMobileBaseTabControl() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_castMobileBaseTabControl, _data, _reply, 0);
                    _reply.readException();
                    return IMobileBaseTabControl.Stub.asInterface(_reply.readStrongBinder());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent as code 18; the parcels are released in the finally whether transact succeeds
             * or throws.
             */
            @Override
            public IMobileToolBox castMobileToolBox() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_castMobileToolBox, _data, _reply, 0);
                    _reply.readException();
                    return IMobileToolBox.Stub.asInterface(_reply.readStrongBinder());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent as code 5, the offset-4 constant; placement here does not affect the code.
             */
            @Override
            public IMobilePickerView castMobilePickerView() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_castMobilePickerView, _data, _reply, 0);
                    _reply.readException();
                    return IMobilePickerView.Stub.asInterface(_reply.readStrongBinder());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent as code 19 and wrapped by the search view type's asInterface.
             */
            @Override
            public IMobileSearchView castMobileSearchView() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_castMobileSearchView, _data, _reply, 0);
                    _reply.readException();
                    return IMobileSearchView.Stub.asInterface(_reply.readStrongBinder());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent as code 20; like the other cast methods it blocks until the Stub's reply
             * arrives.
             */
            @Override
            public IMobileTableView castMobileTableView() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_castMobileTableView, _data, _reply, 0);
                    _reply.readException();
                    return IMobileTableView.Stub.asInterface(_reply.readStrongBinder());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent as code 21; the result type belongs to the svx package, imported above, and is
             * wrapped by its own Stub.asInterface.
             */
            @Override
            public IMobileColorSet castMobileColorSet() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_castMobileColorSet, _data, _reply, 0);
                    _reply.readException();
                    return IMobileColorSet.Stub.asInterface(_reply.readStrongBinder());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent as code 22 and wrapped by IMobileListWindow.Stub.asInterface.
             */
            @Override
            public IMobileListWindow castMobileListWindow() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_castMobileListWindow, _data, _reply, 0);
                    _reply.readException();
                    return IMobileListWindow.Stub.asInterface(_reply.readStrongBinder());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent as code 23; this is the one cast method wrapped in the outer catch, because its
             * declaration has no throws clause.
             */
            @Override
            public IMobileComboBoxWindow castMobileComboBoxWindow()
            {
                try
                {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try
                    {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        mRemote.transact(Stub.TRANSACTION_castMobileComboBoxWindow, _data, _reply, 0);
                        _reply.readException();
                        return IMobileComboBoxWindow.Stub.asInterface(_reply.readStrongBinder());
                    }
                    finally
                    {
                        _reply.recycle();
                        _data.recycle();
                    }
                }
                catch (Throwable undeclared)
                {
                    // Rethrows unchanged, so a RemoteException still reaches the caller even
                    // though the signature does not mention it.
                    throw sneakyThrow(undeclared);
                }
            }

            /**
             * Sent as code 24; the result type comes from the svx package and is wrapped by its
             * own asInterface.
             */
            @Override
            public IMobileValueSetWindow castMobileValueSetWindow() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_castMobileValueSetWindow, _data, _reply, 0);
                    _reply.readException();
                    return IMobileValueSetWindow.Stub.asInterface(_reply.readStrongBinder());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent as code 25 and wrapped by the list box window type's asInterface.
             */
            @Override
            public IMobileListBoxWindow castMobileListBoxWindow() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_castMobileListBoxWindow, _data, _reply, 0);
                    _reply.readException();
                    return IMobileListBoxWindow.Stub.asInterface(_reply.readStrongBinder());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent as code 26; the reply layout is the usual marker followed by one binder.
             */
            @Override
            public IMobileSlider castMobileSlider() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_castMobileSlider, _data, _reply, 0);
                    _reply.readException();
                    return IMobileSlider.Stub.asInterface(_reply.readStrongBinder());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent as code 27 and wrapped by IMobileBufferView.Stub.asInterface.
             */
            @Override
            public IMobileBufferView castMobileBufferView() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_castMobileBufferView, _data, _reply, 0);
                    _reply.readException();
                    return IMobileBufferView.Stub.asInterface(_reply.readStrongBinder());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent as code 28, the highest code in use; the result type comes from the svtools
             * package.
             */
            @Override
            public IMobileMultiLineEdit castMobileMultiLineEdit() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_castMobileMultiLineEdit, _data, _reply, 0);
                    _reply.readException();
                    return IMobileMultiLineEdit.Stub.asInterface(_reply.readStrongBinder());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            // Rethrows a checked exception from a method that does not declare it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
            {
                // The cast to T is unchecked and erased, so nothing is converted at run time and
                // the original object is thrown; at each call site T is inferred as
                // RuntimeException, and the call sites write throw before it only to satisfy the
                // compiler, since this method never returns.
                throw (T) thrown;
            }

        }
    }

    /**
     * An implementation without a remote side: every query yields 0 or null, so each cast finds no
     * narrowed type and a caller's non-null test always fails.
     */
    static class Default implements IMobileView
    {
        
        @Override 
        public IBinder asBinder()
        {
            // Returns null instead of a binder, so this object cannot itself be sent across a
            // Binder call the way a Stub can.
            return null;
        }

        public int getViewType()
        {
            // The same 0 a caller would read from a Stub whose implementation reports type 0, so
            // the two cases cannot be told apart by this value.
            return 0;
        }

        public long getPeer()
        {
            // No peer exists, so 0 is returned; unlike the Proxy, no RemoteException can occur.
            return 0;
        }

        public IWindow getWindow()
        {
            // Null here matches what the Proxy returns when the Stub sends a null window binder.
            return null;
        }

        public IMobileLayout castMobileLayout() 
        {
            // Every cast method below returns null in the same way, so each type test a caller
            // makes on this object is negative.
            return null;
        }

        public IMobilePickerView castMobilePickerView() 
        {
            return null;
        }

        public IMobileTextView castMobileTextView() 
        {
            return null;
        }

        public IMobileEditView castMobileEditView()
        {
            return null;
        }

        public IMobileButton castMobileButton()
        {
            return null;
        }

        public IMobileMoreButton castMobileMoreButton()
        { 
            return null;
        }

        public IMobileBaseImageButton castMobileBaseImageButton()
        {
            return null;
        }

        public IMobileMenuButton castMobileMenuButton()
        {
            return null;
        }

        public IMobileRadioButton castMobileRadioButton()
        { 
            return null;
        }

        public IMobileBaseCheckBox castMobileBaseCheckBox()
        { 
            return null;
        }

        public IMobileBaseListBox castMobileBaseListBox()
        { 
            return null;
        }

        public IMobileBaseComboBox castMobileBaseComboBox()
        {
            return null;
        }

        public IMobileImageView castMobileImageView()
        {
            return null;
        }

        public IMobileBaseTabControl castMobileBaseTabControl()
        { 
            return null;
        }

        public IMobileToolBox castMobileToolBox()
        { 
            return null;
        }

        public IMobileSearchView castMobileSearchView()
        {
            return null;
        }

        public IMobileTableView castMobileTableView()
        {
            return null;
        }

        public IMobileColorSet castMobileColorSet()
        {
            return null;
        }

        public IMobileListWindow castMobileListWindow()
        {
            return null;
        }

        public IMobileComboBoxWindow castMobileComboBoxWindow()
        { 
            // Like the rest, it returns null without any failure path, so the missing throws
            // clause costs nothing here.
            return null;
        }

        public IMobileValueSetWindow castMobileValueSetWindow()
        {
            return null;
        }

        public IMobileListBoxWindow castMobileListBoxWindow()
        {
            return null;
        }

        public IMobileSlider castMobileSlider()
        {
            return null;
        }

        public IMobileBufferView castMobileBufferView()
        {
            return null;
        }

        public IMobileMultiLineEdit castMobileMultiLineEdit()
        {
            // The last cast method also answers null, which completes the all-negative set of type
            // tests.
            return null;
        }

    }  

}
