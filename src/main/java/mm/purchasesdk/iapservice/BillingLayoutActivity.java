package mm.purchasesdk.iapservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Hands the request it was started with (its extras) to the IAP service and ends with the
 * service's answer: the answer's what is the activity's result code, its data the result's extras.
 */
public class BillingLayoutActivity extends Activity {
	public static final String SERVICE_ACTION = "mm.purchasesdk.iapservice.BILLING";
	public static final String SERVICE_PACKAGE = "mm.purchasesdk.iapservice";

	Messenger mMessengerFS;
	Messenger replyMessenger;
	boolean isBound;
	private MessengerServiceConnection connection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		connection = new MessengerServiceConnection(this);
		bindService(new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE), connection, Context.BIND_AUTO_CREATE);
	}

	void bindFinished() {
		Message request = Message.obtain();
		request.setData(getIntent().getExtras());
		request.replyTo = replyMessenger;
		try {
			mMessengerFS.send(request);
		} catch (RemoteException e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		unbindService(connection);
		super.onDestroy();
	}

	class ReplyHandler extends Handler {
		@Override
		public void handleMessage(Message answer) {
			setResult(answer.what, new Intent().putExtras(answer.getData()));
			finish();
		}
	}
}
