/*
 * Defines the one-call Binder interface by which a client registers its callback with the service.
 * Stub is the service side: it turns the registerCallback transaction back into a method call.
 * Proxy is the client side: it writes the interface token and the callback's binder, then waits
 * for the reply. asInterface picks between the two.
 */
package valledor.framework.connection;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The framework service's Binder interface: a client hands it the callback it reports to.
 */
public interface IRemoteService extends IInterface
{
  void registerCallback(IServiceCallback callback) throws RemoteException;

  public static abstract class Stub extends Binder implements IRemoteService
  {
    static final String DESCRIPTOR = "valledor.framework.connection.IRemoteService";
    /**
     * The only transaction code; onTransact and Proxy must use the same value.
     */
    static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    public static IRemoteService asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      // In the same process the local object is returned directly and no parceling happens;
      // otherwise calls go through a Proxy. A null binder gives null.
      IInterface local = binder.queryLocalInterface(DESCRIPTOR);
      if (local instanceof IRemoteService)
        return (IRemoteService) local;
      return new Proxy(binder);
    }

    @Override
    public IBinder asBinder()
    {
      return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      // Other codes, including Binder's own, go to the default handling.
      if (code != TRANSACTION_registerCallback)
        return super.onTransact(code, data, reply, flags);
      // Fails unless the caller wrote the same descriptor, as Proxy does.
      data.enforceInterface(DESCRIPTOR);
      // A null binder becomes a null callback.
      registerCallback(IServiceCallback.CallbackStub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      return true;
    }

    private static class Proxy implements IRemoteService
    {
      private final IBinder remote;

      Proxy(IBinder remote)
      {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder()
      {
        return remote;
      }

      @Override
      public void registerCallback(IServiceCallback callback) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // A null callback is sent as a null binder.
          data.writeStrongBinder(callback == null ? null : callback.asBinder());
          // Flags 0 make the call wait for the reply; readException rethrows any exception the
          // service wrote into it.
          remote.transact(TRANSACTION_registerCallback, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
