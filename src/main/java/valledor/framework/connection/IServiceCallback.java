/*
 * Defines the callback interface through which the service reports on a task, each call keyed by a
 * string id. CallbackStub turns incoming transactions into calls on the client's implementation.
 * Proxy, on the service side, writes the descriptor, the id and any ints. All calls are
 * synchronous; only getLongValue brings a value back in the reply.
 */
package valledor.framework.connection;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The Binder interface through which the framework service reports a task to its client.
 */
public interface IServiceCallback extends IInterface
{
  void onStatus(String id, int value) throws RemoteException;

  void onProgress(String id, int first, int second) throws RemoteException;

  void onStart(String id) throws RemoteException;

  void onComplete(String id) throws RemoteException;

  long getLongValue(String id) throws RemoteException;

  void onResult(String id, int value) throws RemoteException;

  public static abstract class CallbackStub extends Binder implements IServiceCallback
  {
    static final String DESCRIPTOR = "valledor.framework.connection.IServiceCallback";
    /**
     * The six codes run one after another from FIRST_CALL_TRANSACTION, which the range check in
     * onTransact relies on; inserting a code out of order would break it.
     */
    static final int ON_STATUS = IBinder.FIRST_CALL_TRANSACTION;
    static final int ON_PROGRESS = ON_STATUS + 1;
    static final int ON_START = ON_STATUS + 2;
    static final int ON_COMPLETE = ON_STATUS + 3;
    static final int GET_LONG_VALUE = ON_STATUS + 4;
    static final int ON_RESULT = ON_STATUS + 5;

    public CallbackStub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    public static IServiceCallback asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface local = binder.queryLocalInterface(DESCRIPTOR);
      if (local instanceof IServiceCallback)
        return (IServiceCallback) local;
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
      // Codes outside the six go to Binder's default handling.
      if (code < ON_STATUS || code > ON_RESULT)
        return super.onTransact(code, data, reply, flags);
      data.enforceInterface(DESCRIPTOR);
      // Every call starts with the id, so it is read before the switch; the ints follow in the
      // order Proxy wrote them.
      String id = data.readString();
      switch (code)
      {
        case ON_STATUS:
          onStatus(id, data.readInt());
          break;
        case ON_PROGRESS:
          // Java evaluates arguments left to right, so first and second are read in the order they
          // were written.
          onProgress(id, data.readInt(), data.readInt());
          break;
        case ON_START:
          onStart(id);
          break;
        case ON_COMPLETE:
          onComplete(id);
          break;
        case GET_LONG_VALUE:
          // Returns early so the no-exception header is written once, before the long the proxy
          // reads after it.
          long value = getLongValue(id);
          reply.writeNoException();
          reply.writeLong(value);
          return true;
        // Because of the range check, only ON_RESULT reaches here.
        default:
          onResult(id, data.readInt());
      }
      reply.writeNoException();
      return true;
    }

    private static class Proxy implements IServiceCallback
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

      /** Sends id and the ints; returns the reply, positioned after the exception header. */
      private Parcel call(int code, String id, int... values) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(id);
          // Ints are written in argument order, matching the reads in onTransact.
          for (int v : values)
            data.writeInt(v);
          remote.transact(code, data, reply, 0);
          reply.readException();
          return reply;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onStatus(String id, int value) throws RemoteException
      {
        call(ON_STATUS, id, value).recycle();
      }

      @Override
      public void onProgress(String id, int first, int second) throws RemoteException
      {
        call(ON_PROGRESS, id, first, second).recycle();
      }

      @Override
      public void onStart(String id) throws RemoteException
      {
        call(ON_START, id).recycle();
      }

      @Override
      public void onComplete(String id) throws RemoteException
      {
        call(ON_COMPLETE, id).recycle();
      }

      @Override
      public long getLongValue(String id) throws RemoteException
      {
        Parcel reply = call(GET_LONG_VALUE, id);
        // The long follows the no-exception header that call() has already read.
        long value = reply.readLong();
        reply.recycle();
        return value;
      }

      @Override
      public void onResult(String id, int value) throws RemoteException
      {
        call(ON_RESULT, id, value).recycle();
      }
    }
  }
}
