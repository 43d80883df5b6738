package valledor.framework.logreport.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import valledor.framework.logreport.monitor.report.CrashReport;
import valledor.framework.logreport.monitor.crash.CrashReportData;

/**
 * Static helpers for the crash monitor: time formatting, log file output, crash broadcast and
 * field copying.
 */
public final class MonitorUtils {
    static String TAG = "MonitorUtils";

    /**
     * Format of the crash time strings that parseCompactTime reads back.
     */
    public static SimpleDateFormat compactTimeFormat = new SimpleDateFormat(
            "yyyyMMddHHmmss");
    public static SimpleDateFormat logTimeFormat = new SimpleDateFormat(
            "yy-MM HH:mm:ss.SSS");
    public static SimpleDateFormat shortTimeFormat = new SimpleDateFormat(
            "MM-dd HH:mm:ss");

    public static String formatNow(SimpleDateFormat sdf) {
        return sdf.format(new Date());
    }

    /**
     * Returns null when str does not match yyyyMMddHHmmss, so callers must handle a null Date.
     */
    public static Date parseCompactTime(String str) {
        Date date = null;
        try {
            date = compactTimeFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Only String fields with a public, capitalized counterpart in CrashReportData are carried
     * over.
     */
    public static CrashReportData toCrashReportData(CrashReport source)
    {
    	CrashReportData r = new CrashReportData();
    	copyFields(source, r);
    	return r;
    }
    public static String currentCompactTime() {
        return formatNow(compactTimeFormat);
    }

    private static OutputStream outputStream;

    /**
     * No separator is added, so the result is "Android" followed directly by the release string.
     */
    public static String getOsVersion()
    {
    	StringBuffer sb = new StringBuffer();
		sb.append("Android").append(Build.VERSION.RELEASE);
		return sb.toString();
    }
    private static void openLogFile(String logFileName){
		String SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		try {
			// The second argument false truncates any existing file, so each write replaces the
			// previous content.
			outputStream = new FileOutputStream(SDCardRoot +"/"+ logFileName + ".txt", false);
		} catch (Exception e) {
			outputStream = null;
			e.printStackTrace();
		}
	}
    /**
     * Each call opens, writes and closes a fresh stream; only clog from this call ends up in the
     * file.
     */
    public static void writeLogFile(String clog, String logFileName){		
		openLogFile(logFileName);
		if (outputStream == null) {
			return;
		}
		try (OutputStream out = outputStream) {
			out.write(clog.getBytes());		
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
    
    public static void sendCrashBroadcast(Context m_Context, String fileName){
    	// The report carries the current time in compact form, not the time of the crash.
    	ErrorReport m_ErrorReport = new ErrorReport(fileName, MonitorUtils.currentCompactTime(), null);
		Intent m_CrashBroadcast = new Intent("saf.framework.logreport.action.SERVICE_MONITOR_CRASH_ERROR");
		m_CrashBroadcast.putExtra("ERROR", m_ErrorReport.toExtra());
		m_Context.sendBroadcast(m_CrashBroadcast);
		Log.v(TAG, "sending broadcast");
    }
    
    /**
     * Requires a non-empty str, because charAt(0) throws on an empty one; only the first character
     * changes, e.g. "name" gives "Name".
     */
    public static String capitalize(String str)
	{
		String preStr = String.valueOf(str.charAt(0));
		String postStr = (String) str.subSequence(1, str.length());
		preStr = preStr.toUpperCase();
		return preStr + postStr;
	}
    
    // Copies each String field of the source into the public field of the
    // target whose name is the source field's name with a capital first letter.
    private static void copyFields(Object soureProp, Object destProp)
	{
		Field[] fields = soureProp.getClass().getDeclaredFields();
		for (Field s : fields)
		{
			s.setAccessible(true);
			String first = MonitorUtils.capitalize(s.getName());
			try
			{
				// A non-String field makes this cast throw, and the field is then skipped by the
				// catch below.
				String value= (String) s.get(soureProp);
				Log.e(TAG, "name-->"+first);
				// getField sees only public fields, so a target without a matching public field is
				// skipped silently.
				destProp.getClass().getField(first).set(destProp, value);
			} catch (final Exception e)
			{
				continue;
			}
		}
	}
}
