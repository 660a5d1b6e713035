/*
 * Defines a Binder IPC contract for a frame object covering title, style, parent, menu, focus,
 * position and text or input events, usable in the same process or across processes. Stub is the
 * receiving side: a subclass supplies the abstract methods, and onTransact unpacks each incoming
 * Parcel by transaction code, calls the matching method and writes the result into the reply.
 * Proxy is the sending side: each method writes the interface token and arguments into a pooled
 * Parcel, makes a blocking transact call, then reads the exception header and any result. Both
 * sides must write and read the same fields in the same order and types for every code. Default
 * answers every call locally with zero, false, null or nothing.
 */
package org.apache.openoffice.android.vcl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Methods that declare RemoteException pass transport failures on as checked exceptions; the ones
 * that do not still let Proxy throw RemoteException at runtime through rethrowUnchecked, so
 * callers of those methods get no compiler reminder.
 */
public interface IAndroidSalFrame extends IInterface {    
    /**
     * The same string serves as the token each Proxy call writes, the token onTransact enforces,
     * and the key attachInterface and queryLocalInterface use for local lookup; if only one side
     * changed it, every call code would fail the token check.
     */
    public static final String DESCRIPTOR = "org.apache.openoffice.android.vcl.IAndroidSalFrame";
        
    /**
     * When called from another process, the abstract methods run on a Binder thread of the
     * receiving process rather than on the caller's thread, so a subclass must handle any
     * threading that its frame state needs.
     */
    abstract class Stub extends Binder implements IAndroidSalFrame {        
        /**
         * FIRST_CALL_TRANSACTION is 1, so the codes run without gaps from 1 for getPeer to 23 for
         * toTop. Proxy and onTransact must use the same code per method, and every code must stay
         * inside FIRST_CALL_TRANSACTION..LAST_CALL_TRANSACTION or the token check in onTransact is
         * skipped for it.
         */
        static final int TRANSACTION_getPeer = IBinder.FIRST_CALL_TRANSACTION;        
        static final int TRANSACTION_getSalMenu = 2;
        static final int TRANSACTION_getId = 3;
        static final int TRANSACTION_getTitle = 4;
        static final int TRANSACTION_isFullScreen = 5;        
        static final int TRANSACTION_getStyle = 6;        
        static final int TRANSACTION_getParent = 7;        
        static final int TRANSACTION_move = 8;     
        static final int TRANSACTION_getFrameType = 9;
        static final int TRANSACTION_maximize = 10;
        static final int TRANSACTION_close = 11;        
        static final int TRANSACTION_commitText = 12;        
        static final int TRANSACTION_composeText = 13;        
        static final int TRANSACTION_deleteText = 14;        
        static final int TRANSACTION_sendWheelEvent = 15;
        static final int TRANSACTION_sendKeyEvent = 16; 
        static final int TRANSACTION_sendMouseButtonDown = 17;
        static final int TRANSACTION_sendMouseButtonUp = 18;
        static final int TRANSACTION_sendMouseMove = 19;
        static final int TRANSACTION_sendEvent = 20;
        static final int TRANSACTION_hasFocus = 21;
        static final int TRANSACTION_getFocusIfNoFocus = 22;
        static final int TRANSACTION_toTop = 23;
             
        public Stub() {
            super();
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it, so callers in the same process get the Stub itself and skip
            // Parcel marshalling entirely.
            attachInterface(this, DESCRIPTOR);     
        }
       
        /**
         * Turns a binder into this interface: null gives null, a Stub living in this process is
         * returned as is, and any other binder is wrapped in a Proxy.
         */
        public static IAndroidSalFrame asInterface(IBinder obj) {
            if (obj == null)
                return null;
           
            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test keeps an object that was registered under this descriptor but
            // implements some other interface from being cast and used here.
            if (iface != null && iface instanceof IAndroidSalFrame) 
                return (IAndroidSalFrame) iface;
                
            // No Proxy is cached, so two calls with the same remote binder return two distinct
            // Proxy objects that forward to the same remote frame.
            return new Proxy(obj);
        }        
               
        public IBinder asBinder() {
            return this;
        }
        
        /**
         * Codes are decoded in a fixed order per case; each case must read arguments in the exact
         * order and types its Proxy method wrote them, because a Parcel carries only values and no
         * field names.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only call codes carry an interface token; system codes such as INTERFACE_TRANSACTION
            // lie outside this range and are answered without one. A token that differs from
            // DESCRIPTOR makes enforceInterface throw SecurityException before any argument is
            // read.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION)
                data.enforceInterface(DESCRIPTOR);            
                        
            switch(code) {
                // Answers a descriptor query with the string itself; this is why the token check
                // above is limited to the call range.
                case INTERFACE_TRANSACTION : {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                
                case TRANSACTION_getPeer : {
                    long peer = getPeer();
                    // The no-exception header must come before the payload, because Proxy's
                    // readException consumes it first; writing the long before it would shift
                    // every later read by one field.
                    reply.writeNoException();
                    reply.writeLong(peer);                    
                    return true;
                }
                
                case TRANSACTION_getSalMenu : {
                    IAndroidSalMenu menu = getSalMenu();
                    reply.writeNoException();
                    // writeStrongInterface writes a null binder when the menu is null, so the
                    // calling side receives null in that case.
                    reply.writeStrongInterface(menu);
                    return true;
                }
                
                case TRANSACTION_getId : {
                    int id = getId();
                    reply.writeNoException();
                    reply.writeInt(id);
                    return true;
                }
                
                case TRANSACTION_getTitle : {
                    String title = getTitle();
                    reply.writeNoException();
                    reply.writeString(title);
                    return true;
                }
                
                case TRANSACTION_isFullScreen : {
                    boolean status = isFullScreen();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false; Proxy treats any
                    // non-zero value as true.
                    reply.writeInt(status ? 1 : 0);
                    return true;
                }                                
                
                case TRANSACTION_getStyle : {
                    int style = getStyle();
                    reply.writeNoException();
                    reply.writeInt(style);
                    return true;
                }
                          
                case TRANSACTION_getParent : {
                    IAndroidSalFrame frame = getParent();
                    reply.writeNoException();
                    // A null parent is written as a null binder, which Stub.asInterface on the
                    // calling side turns back into null.
                    reply.writeStrongInterface(frame);
                    return true;
                }
                
                case TRANSACTION_move : {
                    // x is read before y because Proxy.move writes them in that order; swapping
                    // one side would swap the coordinates silently, since both are ints.
                    int x = data.readInt();
                    int y = data.readInt();
                    move(x, y);
                    reply.writeNoException();
                    return true;
                }                
                                                                              
                case TRANSACTION_getFrameType : {
                    String frameType = getFrameType();
                    reply.writeNoException();
                    reply.writeString(frameType);
                    return true;
                }
                                
                case TRANSACTION_maximize : {
                    maximize();
                    reply.writeNoException();
                    return true;
                }
                
                case TRANSACTION_close : {
                    close();
                    reply.writeNoException();
                    return true;
                }                                
                                
                case TRANSACTION_commitText : {
                    // Text is read before the cursor position, matching Proxy.commitText; a null
                    // string written by the caller comes back here as null.
                    String text = data.readString();
                    int newCursorPosition = data.readInt();
                    commitText(text, newCursorPosition);
                    reply.writeNoException();
                    return true;
                }                            
                
                case TRANSACTION_composeText : {
                    // Same layout as commitText, a string followed by an int, but dispatched to
                    // composeText.
                    String text = data.readString();
                    int newCursorPosition = data.readInt();
                    composeText(text, newCursorPosition);
                    reply.writeNoException();
                    return true;
                }                            

                case TRANSACTION_deleteText : {
                    // A single int is the whole payload for this code.
                    int textLength = data.readInt();
                    deleteText(textLength);
                    reply.writeNoException();
                    return true;
                }                            

                case TRANSACTION_sendWheelEvent : {
                    // Six ints arrive in this order: buttons, modifiers, x, y, delta, then the
                    // horizontal flag encoded as an int.
                    int buttons = data.readInt();
                    int modifiers = data.readInt();
                    int eventX = data.readInt(); 
                    int eventY = data.readInt();
                    int eventDelta = data.readInt();
                    // Any non-zero value counts as horizontal, so 1 and 5 both give true and only
                    // 0 gives false.
                    boolean isHorizontal = data.readInt() == 0 ? false: true;
                
                    sendWheelEvent(buttons, modifiers, eventX, eventY, eventDelta, isHorizontal);
                    reply.writeNoException();
                    return true;
                }                            
                                
                case TRANSACTION_sendKeyEvent : {
                    int eventType = data.readInt();
                    // The character travels as an int; Proxy widened a char, so the value always
                    // fits in 16 bits.
                    int unicode = data.readInt();
                    
                    // Narrowing back to char restores the sent character exactly, for example 'A'
                    // goes out as 65 and comes back as 'A'.
                    sendKeyEvent(eventType, (char)unicode);
                    reply.writeNoException();
                    return true;
                }
                
                case TRANSACTION_sendMouseButtonDown : {
                    // Two longs then two ints, the same positions and types
                    // Proxy.sendMouseButtonDown writes as eventTime, modifiers, buttons and count;
                    // only position and type bind each value to a parameter.
                    long time = data.readLong();
                    long modifiers = data.readLong();
                    int eventX = data.readInt(); 
                    int eventY = data.readInt();
                    
                    sendMouseButtonDown(time, modifiers, eventX, eventY);
                    reply.writeNoException();
                    return true;
                }
                
                case TRANSACTION_sendMouseButtonUp : {
                    // Same two-long, two-int layout as the button-down code, dispatched to
                    // sendMouseButtonUp.
                    long time = data.readLong();
                    long modifiers = data.readLong();
                    int eventX = data.readInt(); 
                    int eventY = data.readInt();
                    
                    sendMouseButtonUp(time, modifiers, eventX, eventY);
                    reply.writeNoException();
                    return true;
                }
                
                case TRANSACTION_sendMouseMove : {
                    // Two longs then one int, matching the three values Proxy.sendMouseMove
                    // writes.
                    long time = data.readLong();
                    long modifiers = data.readLong();
                    int count = data.readInt();
                    
                    sendMouseMove(time, modifiers, count);
                    reply.writeNoException();
                    return true;
                }
    
                case TRANSACTION_sendEvent : {
                    // An int followed by a long; because the two differ in width, swapping their
                    // order on one side would misread both values.
                    int username = data.readInt();
                    long extra = data.readLong();
                    
                    sendEvent(username, extra);
                    reply.writeNoException();
                    return true;
                }
                
                case TRANSACTION_hasFocus : {
                    boolean hasFocus = hasFocus();
                    reply.writeNoException();
                    // Encoded as 1 or 0 like isFullScreen; Proxy.hasFocus reads any non-zero value
                    // as true.
                    reply.writeInt(hasFocus ? 1 : 0);
                    return true;
                }

                case TRANSACTION_getFocusIfNoFocus : {
                    // No arguments and no result; the reply holds only the exception header.
                    getFocusIfNoFocus();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_toTop : {
                    toTop();
                    reply.writeNoException();
                    return true;
                }
            }
    
            // Codes matched by no case, including INTERFACE_TRANSACTION handled above not being
            // one, go to Binder's own handling instead of being treated as errors here.
            return super.onTransact(code, data, reply, flags);
        }              
                
        /**
         * Forwards every call through mRemote and keeps no copy of any result, so each getter
         * makes a fresh round trip to the remote frame.
         */
        private static class Proxy implements IAndroidSalFrame {            
            /**
             * Binder of the remote Stub; assigned only in the constructor and used by every call.
             */
            private IBinder mRemote;
            
            Proxy(IBinder obj) {
                this.mRemote = obj;
            }
            
            public IBinder asBinder() {
                // Returning the remote binder means passing this Proxy's binder back to
                // asInterface gives an equivalent Proxy, or the Stub itself if it lives in this
                // process.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Each Proxy method follows the same sequence: obtain two Parcels, write the token and
             * arguments, transact, read the exception header, read any result, then recycle both
             * Parcels in finally.
             */
            @Override
            public long getPeer() throws RemoteException {
                // Parcels come from a shared pool and must be recycled exactly once; the finally
                // block does so even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // The initial 0 only gives the variable a definite value for the return after
                // finally; a reply read with no error replaces it.
                long peer = 0;
                
                try {
                    // The token goes first because enforceInterface on the receiving side reads it
                    // before any argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    
                    // Flag 0 makes the call two-way, so the caller blocks until the Stub has
                    // written its reply; transact throws RemoteException if the remote process has
                    // died.
                    mRemote.transact(TRANSACTION_getPeer, data, reply, 0);
                    // readException rethrows an exception reported by the receiving side and must
                    // run before the payload is read, since the header sits in front of it.
                    reply.readException();
                    
                    peer = reply.readLong();
                } finally {
                    // The reply is only read before this point; once recycled, its memory may be
                    // reused by another call.
                    reply.recycle();
                    data.recycle();
                }
                
                return peer;
            }

            @Override
            public IAndroidSalMenu getSalMenu() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IAndroidSalMenu menu = null;
                 
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                 
                    mRemote.transact(TRANSACTION_getSalMenu, data, reply, 0);
                    reply.readException();
                     
                    // The menu arrives as a binder and IAndroidSalMenu.Stub.asInterface turns it
                    // into a usable menu object.
                    menu = IAndroidSalMenu.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                 
                return menu;
            }

            @Override
            public int getId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int id = 0;
                
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    
                    mRemote.transact(TRANSACTION_getId, data, reply, 0);
                    reply.readException();
                    
                    id = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return id;
            }

            @Override
            public String getTitle() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String title = null;
                
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    
                    mRemote.transact(TRANSACTION_getTitle, data, reply, 0);
                    reply.readException();
                    
                    // The title may be null if the receiving side returned null, because
                    // writeString and readString carry null through.
                    title = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return title;
            }

            @Override
            public boolean isFullScreen() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean status = false;
                
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    
                    mRemote.transact(TRANSACTION_isFullScreen, data, reply, 0);
                    reply.readException();
                    
                    // 0 means false and any other value true, matching the 1 or 0 the Stub writes.
                    status = reply.readInt() == 0 ? false : true;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return status;
            }

            @Override
            public int getStyle() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int style = 0;
                
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    
                    mRemote.transact(TRANSACTION_getStyle, data, reply, 0);
                    reply.readException();
                    
                    style = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return style;
            }

            /**
             * getParent is declared without throws RemoteException, so the checked exception is
             * caught and rethrown unchecked; a caller cannot catch RemoteException around this
             * call alone, because the compiler sees no such exception there, and must catch a
             * supertype such as Exception instead.
             */
            @Override
            public IAndroidSalFrame getParent() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IAndroidSalFrame frame = null;
                 
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                 
                    mRemote.transact(TRANSACTION_getParent, data, reply, 0);
                    reply.readException();
                     
                    // Stub.asInterface gives the local Stub, a new Proxy, or null when the remote
                    // frame sent no parent binder.
                    frame = Stub.asInterface(reply.readStrongBinder());
                } catch (RemoteException e) {
                    // rethrowUnchecked never returns normally; the leading throw only tells the
                    // compiler that control cannot reach the code after it.
                    throw rethrowUnchecked(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                 
                return frame;
            }

            @Override
            public void move(int x, int y) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                                 
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                     
                    // x then y, the order onTransact reads them in.
                    data.writeInt(x);
                    data.writeInt(y);
                                         
                    mRemote.transact(TRANSACTION_move, data, reply, 0);
                    reply.readException();                         
                } finally {
                    reply.recycle();
                    data.recycle();
                }                
            }
                        
            @Override
            public String getFrameType() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Starts as null and is replaced by the reply's string, which itself may be null.
                String frameType = null;
                
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    
                    mRemote.transact(TRANSACTION_getFrameType, data, reply, 0);
                    reply.readException();
                    
                    frameType = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return frameType;                
            }
            
            /**
             * Declared without throws RemoteException, so the same unchecked rethrow as getParent
             * is used here and in close.
             */
            @Override
            public void maximize() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    
                    mRemote.transact(TRANSACTION_maximize, data, reply, 0);
                    reply.readException();
                } catch(RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void close() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    
                    mRemote.transact(TRANSACTION_close, data, reply, 0);
                    reply.readException();
                } catch(RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
                               
            /**
             * commitText and composeText share one wire layout and differ only in the transaction
             * code, so the code alone decides which method runs on the receiving side.
             */
            @Override
            public void commitText(String text, int newCursorPosition) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                                
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    
                    // A null text is written as a null string and comes back as null on the
                    // receiving side.
                    data.writeString(text);
                    data.writeInt(newCursorPosition);                    
                    
                    mRemote.transact(TRANSACTION_commitText, data, reply, 0);
                    reply.readException();                        
                } finally {
                    reply.recycle();                    
                    data.recycle();
                }                
            }
            
            @Override
            public void composeText(String text, int newCursorPosition) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                                 
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                     
                    data.writeString(text);
                    data.writeInt(newCursorPosition);                    
                     
                    mRemote.transact(TRANSACTION_composeText, data, reply, 0);
                    reply.readException();                        
                } finally {
                    reply.recycle();                    
                    data.recycle();
                }                
            }
            
            @Override
            public void deleteText(int textLength) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                                 
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                     
                    // The length goes as a plain int; the Proxy does no range check, so any value,
                    // negative included, reaches deleteText unchanged.
                    data.writeInt(textLength);
                     
                    mRemote.transact(TRANSACTION_deleteText, data, reply, 0);
                    reply.readException();                         
                } finally {
                    reply.recycle();                    
                    data.recycle();
                }                
            }
                                 
            /**
             * Writes six ints whose order must match the six reads in onTransact; the flag is
             * encoded as the last of them.
             */
            @Override
            public void sendWheelEvent(int buttons, int modifiers, int eventX, int eventY, int eventDelta,
                    boolean isHorizontal) { 
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                                 
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                     
                    data.writeInt(buttons);
                    data.writeInt(modifiers);
                    data.writeInt(eventX);
                    data.writeInt(eventY);
                    data.writeInt(eventDelta);
                    // The flag goes as 1 or 0, which the Stub decodes by comparing with 0.
                    data.writeInt(isHorizontal ? 1 : 0);
                    
                    mRemote.transact(TRANSACTION_sendWheelEvent, data, reply, 0);
                    reply.readException();                        
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    reply.recycle();                    
                    data.recycle();
                }                    
            }
                        
            @Override
            public void sendKeyEvent(int eventType, char unicode) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                                 
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                     
                    data.writeInt(eventType);
                    // Widening the char to an int keeps its value, for example 'A' becomes 65.
                    data.writeInt((int)unicode);
                    
                    mRemote.transact(TRANSACTION_sendKeyEvent, data, reply, 0);
                    reply.readException();                        
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    reply.recycle();                    
                    data.recycle();
                }                
            }
            
            /**
             * Writes two longs then two ints; the receiving side binds them by position alone, so
             * their order here must match the reads in onTransact.
             */
            @Override
            public void sendMouseButtonDown(long eventTime, long modifiers, int buttons, int count) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                                 
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                     
                    // Layout shared with sendMouseButtonUp: eventTime and modifiers as longs, then
                    // two ints.
                    data.writeLong(eventTime);
                    data.writeLong(modifiers);
                    data.writeInt(buttons);
                    data.writeInt(count);
                    
                    mRemote.transact(TRANSACTION_sendMouseButtonDown, data, reply, 0);
                    reply.readException();                        
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    reply.recycle();                    
                    data.recycle();
                }                
            }
                        
            @Override
            public void sendMouseButtonUp(long eventTime, long modifiers, int buttons, int count) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                                 
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                     
                    data.writeLong(eventTime);
                    data.writeLong(modifiers);
                    data.writeInt(buttons);
                    data.writeInt(count);
                    
                    mRemote.transact(TRANSACTION_sendMouseButtonUp, data, reply, 0);
                    reply.readException();                        
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    reply.recycle();                    
                    data.recycle();
                }                
            }
            
            /**
             * Writes two longs and one int, the three values onTransact reads for this code.
             */
            @Override
            public void sendMouseMove(long eventTime, long modifiers, int buttons) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                                 
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                     
                    data.writeLong(eventTime);
                    data.writeLong(modifiers);
                    data.writeInt(buttons);
                    
                    mRemote.transact(TRANSACTION_sendMouseMove, data, reply, 0);
                    reply.readException();                         
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    reply.recycle();                    
                    data.recycle();
                }                
            }
            
            /**
             * The int goes before the long, the order onTransact reads them in.
             */
            @Override
            public void sendEvent(int username, long extra) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                                 
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                     
                    data.writeInt(username);
                    data.writeLong(extra);
                    
                    mRemote.transact(TRANSACTION_sendEvent, data, reply, 0);
                    reply.readException();                         
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    reply.recycle();                    
                    data.recycle();
                }                
            }
            
            @Override
            public boolean hasFocus() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean hasFocus = false;
                 
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                 
                    mRemote.transact(TRANSACTION_hasFocus, data, reply, 0);
                    reply.readException();                     
                    // Any non-zero int means focused, the same rule used by isFullScreen.
                    hasFocus = reply.readInt() !=0;
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                 
                return hasFocus;
            }

            /**
             * Unlike hasFocus, this method declares RemoteException, so transport failures reach
             * the caller as a checked exception; the same holds for toTop.
             */
            @Override
            public void getFocusIfNoFocus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                                 
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                     
                    mRemote.transact(TRANSACTION_getFocusIfNoFocus, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();                    
                    data.recycle();
                }                
            }

            /**
             * No arguments and no result; the reply is read only for its exception header.
             */
            @Override
            public void toTop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                                 
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                     
                    mRemote.transact(TRANSACTION_toTop, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();                    
                    data.recycle();
                }                
            }

            // Rethrows a checked exception from a method that does not declare it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
                // The cast to T is unchecked and erased, so no cast happens at runtime and the
                // original exception object is thrown unchanged. At a call site T is inferred as
                // RuntimeException, so the compiler asks for no throws clause; the
                // RuntimeException return type only lets callers write throw before the call.
                throw (T) thrown;
            }
        }             
    }

    /**
     * Answers every method locally without any IPC. asBinder returns null, so passing that to
     * Stub.asInterface gives null rather than a Proxy.
     */
    class Default implements IAndroidSalFrame {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public long getPeer() {
            // A fixed 0 stands for every peer value this implementation reports.
            return 0L;
        }

        @Override
        public IAndroidSalMenu getSalMenu() {
            // Returns no menu, the same as a remote frame that sends back a null binder.
            return null;
        }

        @Override
        public int getId() {
            return 0;
        }

        @Override
        public String getTitle() {
            return null;
        }

        @Override
        public boolean isFullScreen() {
            // Always false, matching a remote frame that answered 0 for this code.
            return false;
        }

        @Override
        public void move(int x, int y) {
        }

        @Override
        public int getStyle() {
            return 0;
        }

        @Override
        public IAndroidSalFrame getParent() {
            // No parent, which callers of getParent must already handle because a remote frame can
            // also send back null.
            return null;
        }

        @Override
        public String getFrameType() {
            return null;
        }

        @Override
        public void maximize() {
        }

        @Override
        public void close() {
        }

        @Override
        public void commitText(String text, int newCursorPosition) {
        }

        @Override
        public void composeText(String text, int newCursorPosition) {
        }

        @Override
        public void deleteText(int textLength) {
        }

        @Override
        public void sendWheelEvent(int buttons, int modifiers, int eventX, int eventY,
                int eventDelta, boolean isHorizontal) {
        }

        @Override
        public void sendKeyEvent(int eventType, char unicode) {
        }

        @Override
        public void sendMouseButtonDown(long eventTime, long modifiers, int buttons, int count) {
        }

        @Override
        public void sendMouseButtonUp(long eventTime, long modifiers, int buttons, int count) {
        }

        @Override
        public void sendMouseMove(long eventTime, long modifiers, int buttons) {
        }

        @Override
        public void sendEvent(int username, long extra) {
        }

        @Override
        public boolean hasFocus() {
            // Reports no focus; the matching getFocusIfNoFocus below does nothing.
            return false;
        }

        @Override
        public void getFocusIfNoFocus() {
        }

        @Override
        public void toTop() {
        }
    }
    
    /**
     * Method order here has no effect on the wire; only the transaction codes in Stub decide which
     * method a call reaches.
     */
    long getPeer() throws RemoteException;
    IAndroidSalMenu getSalMenu() throws RemoteException;
    int getId() throws RemoteException;
    String getTitle() throws RemoteException;
    boolean isFullScreen() throws RemoteException;
    void move(int x, int y) throws RemoteException;
    int getStyle() throws RemoteException;
    /**
     * No throws clause, yet Proxy still throws RemoteException here at runtime through
     * rethrowUnchecked.
     */
    IAndroidSalFrame getParent();
    String getFrameType() throws RemoteException;
    /**
     * Like getParent, maximize and close rely on rethrowUnchecked in Proxy to pass transport
     * errors on.
     */
    void maximize();
    void close();
    void commitText(String text, int newCursorPosition) throws RemoteException;
    void composeText(String text, int newCursorPosition) throws RemoteException;
    void deleteText(int textLength) throws RemoteException;    
    /**
     * The boolean is sent as an int between processes, so only zero versus non-zero survives the
     * trip.
     */
    void sendWheelEvent(int buttons, int modifiers, int eventX, int eventY,
            int eventDelta, boolean isHorizontal);
    /**
     * The char goes between processes as an int and is narrowed back, so every 16-bit value
     * arrives unchanged.
     */
    void sendKeyEvent(int eventType, char unicode);
    /**
     * Values cross processes by position: two longs then two ints, shared with sendMouseButtonUp.
     */
    void sendMouseButtonDown(long eventTime, long modifiers, int buttons, int count);
    void sendMouseButtonUp(long eventTime,long modifiers, int buttons, int count);
    void sendMouseMove(long eventTime, long modifiers, int buttons);
    /**
     * Sent as an int followed by a long; no other data travels with the call.
     */
    void sendEvent(int username, long extra);
    boolean hasFocus();
    void getFocusIfNoFocus() throws RemoteException;
    /**
     * Declares RemoteException, so its Proxy lets transport failures propagate as checked
     * exceptions without rethrowing.
     */
    void toTop() throws RemoteException;
}
