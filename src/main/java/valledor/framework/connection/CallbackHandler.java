/*
 * Forwards each callback from the remote service to the ServiceClient's listener, passing the id
 * and values unchanged. The listener is rechecked for null on every call, so callbacks that arrive
 * while no listener is set are dropped without error.
 */
package valledor.framework.connection;

class CallbackHandler extends IServiceCallback.CallbackStub
{
  final ServiceClient client;

  CallbackHandler(ServiceClient client)
  {
    this.client = client;
  }

  @Override
  public void onStatus(String id, int value)
  {
    if (this.client.listener != null)
      this.client.listener.onStatus(id, value);
  }

  @Override
  public void onProgress(String id, int first, int second)
  {
    if (this.client.listener != null)
      this.client.listener.onProgress(id, first, second);
  }

  @Override
  public void onStart(String id)
  {
    if (this.client.listener != null)
      this.client.listener.onStart(id);
  }

  @Override
  public void onComplete(String id)
  {
    if (this.client.listener != null)
      this.client.listener.onComplete(id);
  }

  @Override
  public long getLongValue(String id)
  {
    // With no listener set, the service receives 0 as the value.
    if (this.client.listener != null)
      return this.client.listener.getLongValue(id);
    return 0L;
  }

  @Override
  public void onResult(String id, int value)
  {
    if (this.client.listener != null)
      this.client.listener.onResult(id, value);
  }
}
