/*
 * Client side of the framework service connection. bind() wraps the caller's InitListener so that,
 * on init, the client's callback is first registered with service and only then is the caller
 * told. Reports coming through the callback are meant for listener, set through setListener. The
 * connection and callback objects are made with this client and read its fields.
 */
package valledor.framework.connection;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import valledor.framework.core.FrameworkConstants;

/**
 * Binds the framework service and passes what it reports on to the listener. Once connected, the
 * client hands the service its callback, then tells the init listener.
 */
public class ServiceClient
{
  /**
   * Held while the callback is registered on service.
   */
  final Object lock = new Object();
  IRemoteService service;
  Listener listener;
  InitListener initListener;
  private final Context context;
  private final RemoteServiceConnection connection = new RemoteServiceConnection(this);
  private final CallbackHandler callback = new CallbackHandler(this);

  public interface Listener
  {
    void onStatus(String id, int value);

    void onProgress(String id, int first, int second);

    void onStart(String id);

    void onComplete(String id);

    long getLongValue(String id);

    void onResult(String id, int value);
  }

  public interface InitListener
  {
    void onInit(int code);

    void onDisconnected();
  }

  public ServiceClient(Context context)
  {
    this.context = context;
  }

  public void setListener(Listener listener)
  {
    this.listener = listener;
  }

  /** Binds the framework service; false when it cannot be bound. */
  public boolean bind(final InitListener init)
  {
    initListener = new InitListener()
    {
      public void onInit(int code)
      {
        try
        {
          // If registration throws RemoteException, the error is logged and init is still told,
          // with the same code.
          synchronized (lock)
          {
            service.registerCallback(callback);
          }
        }
        catch (RemoteException e)
        {
          Log.e("ServiceClient", "registerCallback failed", e);
        }
        if (init != null)
          init.onInit(code);
      }

      public void onDisconnected()
      {
        if (init != null)
          init.onDisconnected();
      }
    };
    Intent intent = new Intent(FrameworkConstants.FRAMEWORK_ACTION).setPackage(FrameworkConstants.FRAMEWORK_PACKAGE);
    return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
  }
}
