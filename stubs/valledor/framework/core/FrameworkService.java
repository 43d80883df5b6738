// Stand-in for the framework service app (another app, not rebuilt): it keeps the callback a
// client hands it and reports a task to it step by step.
package valledor.framework.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import valledor.framework.connection.IRemoteService;
import valledor.framework.connection.IServiceCallback;

public class FrameworkService extends Service {
	private IServiceCallback callback;

	private final IRemoteService.Stub binder = new IRemoteService.Stub() {
		@Override
		public void registerCallback(IServiceCallback cb) {
			callback = cb;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Runs task id from the position the client reports through getLongValue up to steps:
	 * start, a status and a progress report per step, the result (0), then completion.
	 * Returns the position it started from.
	 */
	public long runTask(String id, int steps) throws RemoteException {
		long from = callback.getLongValue(id);
		callback.onStart(id);
		for (int i = (int) from + 1; i <= steps; i++) {
			callback.onStatus(id, i);
			callback.onProgress(id, i, steps);
		}
		callback.onResult(id, 0);
		callback.onComplete(id);
		return from;
	}
}
