/*
 * Hand-written Binder glue for the service side of the link: Stub decodes three transaction codes
 * and calls the matching abstract method, while Proxy, which asInterface returns for a binder of
 * another process, encodes each call and waits for the reply. Both sides share writeMessage and
 * readMessage, which put a Message as a 0/1 presence flag followed by its parcel, and the same
 * descriptor token, so the order of writes in Proxy.call must match the order of reads in
 * onTransact.
 */
package com.prirevio.process.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What a service offers its clients: one-way messages, messages answered with a message, and a
 * listener for the service's own messages (an AIDL interface, written out).
 */
public interface IMessageInterface extends IInterface {

    void handlerMessage(Message message) throws RemoteException;

    Message handleMessageWithReturn(Message message) throws RemoteException;

    void registerListener(IDataChangeListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IMessageInterface {
        private static final String DESCRIPTOR = "com.prirevio.process.aidl.IMessageInterface";
        /**
         * The three codes count up from FIRST_CALL_TRANSACTION; Proxy and onTransact must agree on
         * them, so changing one changes the wire format.
         */
        static final int TRANSACTION_handlerMessage = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_handleMessageWithReturn = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMessageInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMessageInterface ? (IMessageInterface) local : new Proxy(binder);
        }

        /**
         * Package-private so IDataChangeListener's Proxy writes messages in this same layout.
         */
        static void writeMessage(Parcel parcel, Message message) {
            if (message == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                message.writeToParcel(parcel, 0);
            }
        }

        private static Message readMessage(Parcel parcel) {
            return parcel.readInt() != 0 ? Message.CREATOR.createFromParcel(parcel) : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_handlerMessage:
                    data.enforceInterface(DESCRIPTOR);
                    handlerMessage(readMessage(data));
                    // writeNoException goes first in every reply because Proxy calls readException
                    // before it reads anything else.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_handleMessageWithReturn:
                    data.enforceInterface(DESCRIPTOR);
                    Message result = handleMessageWithReturn(readMessage(data));
                    reply.writeNoException();
                    // The result follows the no-exception marker; a null result writes only 0, and
                    // the Proxy's readMessage then gives null.
                    writeMessage(reply, result);
                    return true;
                case TRANSACTION_registerListener:
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder from the client becomes a null listener here, since
                    // asInterface returns null for null.
                    registerListener(IDataChangeListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMessageInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void handlerMessage(Message message) throws RemoteException {
                call(TRANSACTION_handlerMessage, message, null);
            }

            @Override
            public Message handleMessageWithReturn(Message message) throws RemoteException {
                return call(TRANSACTION_handleMessageWithReturn, message, null);
            }

            @Override
            public void registerListener(IDataChangeListener listener) throws RemoteException {
                call(TRANSACTION_registerListener, null, listener);
            }

            private Message call(int code, Message message, IDataChangeListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // registerListener sends the listener's binder in place of a message, so the
                    // receiving side reads it with readStrongBinder rather than readMessage.
                    if (code == TRANSACTION_registerListener) {
                        data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    } else {
                        writeMessage(data, message);
                    }
                    // Flags 0 makes the call synchronous: the calling thread blocks until the
                    // service's onTransact returns.
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows in the caller an exception that the service's side wrote into the
                    // reply.
                    reply.readException();
                    return code == TRANSACTION_handleMessageWithReturn ? readMessage(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
