/*
 * Checks the crash-monitor helpers under Robolectric: compact timestamps and the OS label, the
 * crash log file, the crash broadcast, the CrashReport to CrashReportData copy, and
 * CrashLogCollector. The collector reads the file named by the LOGCAT_FILE environment variable on
 * another thread and hands back the lines near a crash time.
 */
package valledor.framework.logreport.monitor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import valledor.framework.logreport.monitor.crash.CrashLogCollector;
import valledor.framework.logreport.monitor.crash.CrashReportData;
import valledor.framework.logreport.monitor.report.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

	@Test
	public void timesAndOsVersion() {
		String now = MonitorUtils.currentCompactTime();
		// Formatting the parsed current time must give back the same string, so the round trip
		// through parse and format loses no field.
		assertEquals(now, MonitorUtils.compactTimeFormat.format(MonitorUtils.parseCompactTime(now)));
		assertNull(MonitorUtils.parseCompactTime("2026-12-16"));
		assertEquals("Android" + Build.VERSION.RELEASE, MonitorUtils.getOsVersion());
	}

	@Test
	public void logFileIsReplacedOnEachWrite() throws Exception {
		// A path inside a missing directory must fail without throwing, since the test carries on
		// after it.
		MonitorUtils.writeLogFile("lost", "no_such_dir/crash_log");
		MonitorUtils.writeLogFile("first crash", "crash_log");
		MonitorUtils.writeLogFile("second", "crash_log");
		// Reading back only "second" shows that each write replaces the file. Appending would
		// leave "first crashsecond", and an overwrite without truncation would leave
		// "secondcrash".
		File file = new File(Environment.getExternalStorageDirectory(), "crash_log.txt");
		assertEquals("second", new String(Files.readAllBytes(file.toPath())));
	}

	@Test
	public void crashBroadcastCarriesTheReport() {
		Application app = RuntimeEnvironment.getApplication();
		MonitorUtils.sendCrashBroadcast(app, "crash_log.txt");
		Intent sent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("saf.framework.logreport.action.SERVICE_MONITOR_CRASH_ERROR", sent.getAction());
		assertEquals("crash_log.txt", sent.getBundleExtra("ERROR").getString("FileName"));
		assertNotNull(MonitorUtils.parseCompactTime(sent.getBundleExtra("ERROR").getString("Time")));
	}

	@Test
	public void reportFieldsGoToTheirCapitalisedTwins() {
		CrashReportData data = MonitorUtils.toCrashReportData(
				new CrashReport("com.game", "1.2", "Android15", "20261216100000", "NullPointerException"));
		assertEquals("com.game", data.PackageName);
		assertEquals("1.2", data.VersionName);
		assertEquals("Android15", data.OsVersion);
		assertEquals("20261216100000", data.CrashTime);
		assertEquals("NullPointerException", data.StackTrace);
		assertEquals("Name", MonitorUtils.capitalize("name"));
	}

	@Test
	public void collectorKeepsTheLinesWithinTwoSecondsOnAnotherThread() throws Exception {
		String[] lines = {"12-16 09:59:57.900 E/Game( 99): too early", "12-16 09:59:58.000 I/Game( 99): first kept",
				"--------- beginning of main", "12-16 10:00:00.500 E/AndroidRuntime( 99): FATAL EXCEPTION",
				"12-16 10:00:02.999 I/Game( 99): last kept", "12-16 10:00:03.000 I/Game( 99): too late"};
		// new File(null) throws NullPointerException, so LOGCAT_FILE must be set when the tests
		// run.
		File log = new File(System.getenv("LOGCAT_FILE"));
		Files.write(log.toPath(), String.join("\n", lines).getBytes());
		// The two slots hold the name of the thread onLogReady ran on, then its text. The first
		// poll must not return the test thread's name.
		final BlockingQueue<String> ready = new ArrayBlockingQueue<String>(2);
		CrashLogCollector collector = new CrashLogCollector("20261216100000") {
			@Override
			public void onLogReady(String text) {
				ready.add(Thread.currentThread().getName());
				ready.add(text);
			}
		};
		collector.execute();
		assertNotEquals(Thread.currentThread().getName(), ready.poll(10, TimeUnit.SECONDS));
		// Milliseconds are ignored, so lines stamped 09:59:58 through 10:00:02 are kept around the
		// 10:00:00 crash time. The earlier line, the later line and the line with no stamp are
		// dropped, and each kept line ends in \r\n.
		assertEquals(lines[1] + "\r\n" + lines[3] + "\r\n" + lines[4] + "\r\n", ready.poll(1, TimeUnit.SECONDS));

		// Month, day, hour, minute and second digits are joined into one int, so 0512103015
		// becomes 512103015, and the largest stamp still fits under Integer.MAX_VALUE. A
		// non-digit, a missing time part or null gives 0.
		assertEquals(512103015, collector.timeStringToInt("05-12 10:30:15"));
		assertEquals(1231235959, collector.timeStringToInt("12-31 23:59:59"));
		assertEquals(0, collector.timeStringToInt("05-12 10:3x:15"));
		assertEquals(0, collector.timeStringToInt("05-12"));
		assertEquals(0, collector.timeStringToInt(null));
		assertTrue(collector.isDigits(""));
		assertFalse(collector.isDigits("12a"));
		assertFalse(collector.isDigits(null));
	}
}
