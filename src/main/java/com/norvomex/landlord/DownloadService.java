/*
 * Defines a Binder IPC contract of four calls together with the code that carries them between two
 * ends. A caller turns an IBinder into a DownloadService through asInterface. It gets the local
 * object when that object lives in the same process, and a Proxy otherwise. Each Proxy method
 * writes the interface token and its arguments into a data Parcel, sends them with a fixed
 * transaction code, and reads the reply. On the receiving side, onTransact checks the token, reads
 * the arguments in the same order, calls the real implementation and writes the reply, so the
 * Proxy's write order, the stub's read order and the codes 1 to 4 must stay in step.
 */
package com.norvomex.landlord;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DownloadService extends IInterface {
    /**
     * The boolean xiazai travels as an int, 1 for true and 0 for false, and the stub treats any
     * nonzero int as true.
     */
    void download(int millisecond, long size, boolean xiazai, float chatId, double duration, String destResId) throws RemoteException;

    /**
     * This method declares no RemoteException, so the Proxy rethrows a transport failure unchecked
     * through sneakyThrow instead of wrapping it.
     */
    int submit(String localFile);

    void start() throws RemoteException;

    void stop() throws RemoteException;

    /**
     * Subclasses supply the four operations; the stub only decodes incoming transactions and
     * routes them to those methods.
     */
    abstract class DownloadServiceStub extends Binder implements DownloadService {

        public DownloadServiceStub() {
            // Registering this object under the descriptor makes queryLocalInterface with the same
            // string return it directly to callers in the same process.
            attachInterface(this, "com.norvomex.landlord.IImageDownloadService");
        }

        public static DownloadService asInterface(IBinder obj) {

            // A null binder yields null rather than a Proxy that could not transact.
            if ((obj == null)) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface("com.norvomex.landlord.IImageDownloadService");

            // When no local object of this type is found, the binder belongs to another process,
            // so every call has to be marshalled through a Proxy.
            if (((iin == null) || !(iin instanceof DownloadService))) {
                return new Proxy(obj);
            }

            return ((DownloadService) iin);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int p0, Parcel p1, Parcel p2, int p3) throws RemoteException {
            switch (p0) {

                case INTERFACE_TRANSACTION: {

                    // The framework asks for the descriptor with INTERFACE_TRANSACTION, and it
                    // must equal the token that the Proxy writes before each call.
                    p2.writeString("com.norvomex.landlord.IImageDownloadService");

                    return true;
                }
                case TRANSACTION_download: {

                    // enforceInterface throws SecurityException if the token at the head of the
                    // data does not match, before any argument is read.
                    p1.enforceInterface("com.norvomex.landlord.IImageDownloadService");


                    // Arguments are read in the order the Proxy wrote them: int, long, int for the
                    // boolean, float, double, string. Reading them in another order would misparse
                    // every later value.
                    download(p1.readInt(), p1.readLong(), ((0 != p1.readInt())), p1.readFloat(), p1.readDouble(), p1.readString());

                    // writeNoException marks success, and the caller's readException checks this
                    // marker before any result is read.
                    p2.writeNoException();

                    return true;
                }
                case TRANSACTION_submit: {

                    p1.enforceInterface("com.norvomex.landlord.IImageDownloadService");

                    int chatId = submit(p1.readString());

                    p2.writeNoException();
                    // The result follows the no-exception marker, which matches the Proxy calling
                    // readException and then readInt.
                    p2.writeInt(chatId);

                    return true;
                }
                case TRANSACTION_start: {

                    p1.enforceInterface("com.norvomex.landlord.IImageDownloadService");

                    start();

                    p2.writeNoException();

                    return true;
                }
                case TRANSACTION_stop: {

                    p1.enforceInterface("com.norvomex.landlord.IImageDownloadService");

                    stop();

                    p2.writeNoException();

                    return true;
                }
            }

            // Codes not handled above go to Binder's default handling.
            return super.onTransact(p0, p1, p2, p3);
        }

        private static class Proxy implements DownloadService {

            /**
             * The binder of the other side; all four calls transact on it.
             */
            private IBinder remote;

            Proxy(IBinder remote) {

                this.remote = remote;

            }

            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void download(int position, long totalSize, boolean resChatId, float megaSize, double duration, String resId)
                    throws RemoteException {
                // Both Parcels come from the framework pool and are returned in the finally block,
                // even when transact or readException throws.
                Parcel p = Parcel.obtain();
                Parcel p1 = Parcel.obtain();

                try {
                    p.writeInterfaceToken("com.norvomex.landlord.IImageDownloadService");

                    p.writeInt(position);
                    p.writeLong(totalSize);
                    p.writeInt(resChatId ? 1 : 0);
                    p.writeFloat(megaSize);
                    p.writeDouble(duration);
                    p.writeString(resId);

                    // Code 1 equals TRANSACTION_download, and flag 0 makes the call block until
                    // the reply arrives.
                    remote.transact(1, p, p1, 0);

                    // readException rethrows any exception that the remote implementation wrote
                    // into the reply.
                    p1.readException();
                } finally {

                    p1.recycle();
                    p.recycle();
                }
            }

            public int submit(String localFile) {

                // A RemoteException from transact or readException reaches this outer catch only
                // after the inner finally has recycled both Parcels.
                try {


                    Parcel p = Parcel.obtain();
                    Parcel p1 = Parcel.obtain();
                    int callbackId;
                    try {

                        p.writeInterfaceToken("com.norvomex.landlord.IImageDownloadService");

                        p.writeString(localFile);

                        remote.transact(2, p, p1, 0);

                        p1.readException();

                        callbackId = p1.readInt();
                    } finally {

                        p1.recycle();
                        p.recycle();
                    }

                    return callbackId;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                }
            }

            @Override
            public void start() throws RemoteException {
                Parcel p = Parcel.obtain();
                Parcel p1 = Parcel.obtain();

                try {

                    p.writeInterfaceToken("com.norvomex.landlord.IImageDownloadService");

                    remote.transact(3, p, p1, 0);

                    p1.readException();
                } finally {

                    p1.recycle();
                    p.recycle();
                }
            }

            @Override
            public void stop() throws RemoteException {
                Parcel p = Parcel.obtain();
                Parcel p1 = Parcel.obtain();

                try {

                    p.writeInterfaceToken("com.norvomex.landlord.IImageDownloadService");

                    remote.transact(4, p, p1, 0);

                    p1.readException();
                } finally {

                    p1.recycle();
                    p.recycle();
                }
            }

            // rethrows a checked exception without declaring it
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }

        /**
         * These codes are used by onTransact, while the Proxy repeats them as literals, so both
         * sides must change together.
         */
        static final int TRANSACTION_download = 1;
        static final int TRANSACTION_submit = 2;
        static final int TRANSACTION_start = 3;
        static final int TRANSACTION_stop = 4;
    }


}
