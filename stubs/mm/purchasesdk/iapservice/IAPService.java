// Stand-in for the IAP service app (the billing service is not rebuilt): it answers every
// request through the request's replyTo Messenger as unpaid, handing back the request's data.
package mm.purchasesdk.iapservice;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import mm.purchasesdk.Purchase;

public class IAPService extends Service {
	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message request) {
			Message answer = Message.obtain(null, Purchase.UNPAID);
			answer.setData(request.getData());
			try {
				request.replyTo.send(answer);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	});

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}
}
