/*
 * Keeps the ServiceClient's service proxy in step with the binding. Connect stores the
 * IRemoteService proxy under the client's lock and reports onInit(0). Disconnect clears the proxy
 * under the lock, notifies the init listener and then drops it.
 */
package valledor.framework.connection;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class RemoteServiceConnection
  implements ServiceConnection
{
  final ServiceClient client;

  RemoteServiceConnection(ServiceClient client)
  {
    this.client = client;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder binder)
  {
    synchronized (this.client.lock)
    {
      this.client.service = IRemoteService.Stub.asInterface(binder);
    }
    if (this.client.initListener != null)
      this.client.initListener.onInit(0);
  }

  @Override
  public void onServiceDisconnected(ComponentName name)
  {
    synchronized (this.client.lock)
    {
      this.client.service = null;
    }
    if (this.client.initListener != null)
    {
      this.client.initListener.onDisconnected();
      // After this, a later reconnect reports no onInit unless a new initListener is set.
      this.client.initListener = null;
    }
  }
}
