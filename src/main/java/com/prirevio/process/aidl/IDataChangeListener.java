/*
 * Hand-written Binder glue for a single one-way callback: Stub receives a transaction and calls
 * dispatchMessage on the listener, Proxy turns a dispatchMessage call into a transaction on a
 * remote binder, and asInterface picks between them. A message travels as an int flag, 0 for null
 * and 1 for present, followed by the parcelled Message, which is the layout
 * IMessageInterface.Stub.writeMessage writes.
 */
package com.prirevio.process.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The client's callback that a service sends its messages to (the AIDL interface
 * {@code oneway void dispatchMessage(in Message message)}, written out).
 */
public interface IDataChangeListener extends IInterface {

    void dispatchMessage(Message message) throws RemoteException;

    abstract class Stub extends Binder implements IDataChangeListener {
        private static final String DESCRIPTOR = "com.prirevio.process.aidl.IDataChangeListener";
        static final int TRANSACTION_dispatchMessage = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDataChangeListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // In the same process queryLocalInterface finds the Stub itself and calls stay direct;
            // across processes the binder is wrapped in a Proxy.
            return local instanceof IDataChangeListener ? (IDataChangeListener) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_dispatchMessage) {
                // Rejects a parcel whose interface token is not this descriptor before anything
                // else is read from it.
                data.enforceInterface(DESCRIPTOR);
                dispatchMessage(data.readInt() != 0 ? Message.CREATOR.createFromParcel(data) : null);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDataChangeListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void dispatchMessage(Message message) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    IMessageInterface.Stub.writeMessage(data, message);
                    // FLAG_ONEWAY with no reply parcel: the sender does not wait for the client,
                    // and an exception thrown by the client never comes back to it.
                    mRemote.transact(TRANSACTION_dispatchMessage, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
