/*
 * Binder interface with one call, requestLocation, that can be made within a process or across
 * processes. Stub is the service side: it registers itself under the descriptor string, and
 * onTransact turns incoming call codes back into method calls. asInterface gives callers the Stub
 * itself when it lives in their process, or else a Proxy that writes the call into a Parcel and
 * sends it through the remote binder. Default is a no-op implementation.
 */
package com.cynemex.driver;

public interface LocationService extends android.os.IInterface
{
    /**
     * Default implementation for LocationService.
     */
    class Default implements LocationService
    {
        /**
         * Returns null, since the default implementation has no binder behind it.
         */
        @Override public android.os.IBinder asBinder()
        {
            return null;
        }
        @Override public void requestLocation() throws android.os.RemoteException
        {
        }
    }
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements LocationService
    {
        private static final java.lang.String DESCRIPTOR = "com.cynemex.driver.ILocationServiceAIDL";
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub()
        {
            // Registering under the descriptor is what lets queryLocalInterface find this object
            // in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an com.cynemex.driver.LocationService interface,
         * generating a proxy if needed.
         */
        public static LocationService asInterface(android.os.IBinder obj)
        {
            // A null binder gives a null interface.
            if ((obj==null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof LocationService))) {
                return ((LocationService)iin);
            }
            // Only a binder from another process reaches this point, so calls go through a Proxy.
            return new LocationService.Stub.Proxy(obj);
        }
        @Override public android.os.IBinder asBinder()
        {
            return this;
        }
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_requestLocation:
                {
                    // Fails with a SecurityException if the caller's interface token does not
                    // match the descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    this.requestLocation();
                    // Tells the proxy that no exception was thrown, which its readException call
                    // expects.
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes this interface does not handle are passed to the Binder base class.
            return super.onTransact(code, data, reply, flags);
        }
        private static class Proxy implements LocationService
        {
            private android.os.IBinder mRemote;
            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }
            @Override public android.os.IBinder asBinder()
            {
                return mRemote;
            }
            public java.lang.String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
            @Override public void requestLocation() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a two-way call that waits for the reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_requestLocation, _data, _reply, 0);
                    // A false status means the remote did not handle the call; the registered
                    // default implementation, if any, runs in its place.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().requestLocation();
                        return;
                    }
                    // Rethrows here an exception that the remote side wrote into the reply.
                    _reply.readException();
                }
                finally {
                    // Both parcels are returned to the pool in finally, on every path including
                    // exceptions.
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public static LocationService sDefaultImpl;
        }
        /**
         * Both sides must use the same code, since onTransact chooses the method by this value.
         */
        static final int TRANSACTION_requestLocation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        public static boolean setDefaultImpl(LocationService impl) {
            // Accepts only the first non-null implementation; later calls return false and change
            // nothing.
            if (LocationService.Stub.Proxy.sDefaultImpl == null && impl != null) {
                LocationService.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
        public static LocationService getDefaultImpl() {
            return LocationService.Stub.Proxy.sDefaultImpl;
        }
    }
    public void requestLocation() throws android.os.RemoteException;
}
