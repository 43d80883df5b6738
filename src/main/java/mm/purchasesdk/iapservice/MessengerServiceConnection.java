/*
 * Connects a BillingLayoutActivity to a bound service through Messengers. On connect it builds a
 * reply Messenger and a Messenger to the service, sets isBound and calls bindFinished. On
 * disconnect it clears the service Messenger and the bound flag.
 */
package mm.purchasesdk.iapservice;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

class MessengerServiceConnection
  implements ServiceConnection
{
  final BillingLayoutActivity activity;

  MessengerServiceConnection(BillingLayoutActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder binder)
  {
    this.activity.mMessengerFS = null;
    this.activity.replyMessenger = new Messenger(this.activity.new ReplyHandler());
    this.activity.mMessengerFS = new Messenger(binder);
    this.activity.isBound = true;
    // Both Messengers and isBound are set first, so bindFinished can already send messages.
    this.activity.bindFinished();
  }

  @Override
  public void onServiceDisconnected(ComponentName name)
  {
    this.activity.mMessengerFS = null;
    this.activity.isBound = false;
  }
}
