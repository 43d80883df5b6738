package valledor.framework.logreport.monitor.crash;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;

import valledor.framework.logreport.monitor.MonitorUtils;

/**
 * Collects the logcat lines that fall within two seconds either side of a crash time, then hands
 * them to onLogReady on a worker thread.
 */
public abstract class CrashLogCollector implements Runnable{
	String TAG = "CollectCrashLog";
	public abstract void onLogReady(String log);

	private TimeWindow timeWindow;
	public int upLimitValue;
	public int downLimitValue;
	
	public class TimeWindow{
		public String crashTime;
		public String upLimitTime;
		public String downLimitTime;
		
		@Override
		public String toString() {
			return upLimitTime+"--"+downLimitTime+"--"+crashTime;
		}
	}
	
	/**
	 * compactTime must be in yyyyMMddHHmmss form; the window is fixed here and never recomputed.
	 */
	public CrashLogCollector(String compactTime) {
		
		timeWindow = new TimeWindow();
        computeTimeWindow(timeWindow, compactTime);
	}
	
	/**
	 * Runs the collection on a new thread each call, so onLogReady is called off the caller's
	 * thread.
	 */
	public void execute(){
        Thread t = new Thread(this);
        t.start();
	}
	
	/**
	 * For a crash at 10:00:00 the upper limit is 10:00:02 and the lower limit is 09:59:58; both
	 * are kept as MMddHHmmss integers for comparison.
	 */
	private void computeTimeWindow(TimeWindow timeWindow, String str) {
        Date date = MonitorUtils.parseCompactTime(str);
        timeWindow.crashTime = MonitorUtils.shortTimeFormat.format(date);

        Calendar calendar = Calendar.getInstance();
        
        calendar.setTime(date);
        calendar.add(Calendar.SECOND, +2);
        
        date = calendar.getTime();
        timeWindow.upLimitTime = MonitorUtils.shortTimeFormat.format(date);
        Log.v(TAG, "UpLimit : "+timeWindow.upLimitTime);
        upLimitValue = timeStringToInt(timeWindow.upLimitTime);
        Log.v(TAG, "m_UpLimit : "+String.valueOf(upLimitValue));
        
        // The calendar already stands at crash time plus 2 seconds, so subtracting 4 seconds gives
        // crash time minus 2 seconds.
        calendar.add(Calendar.SECOND, -4);
        date = calendar.getTime();
        timeWindow.downLimitTime = MonitorUtils.shortTimeFormat.format(date);
        Log.v(TAG, "DownLimit : "+timeWindow.downLimitTime);
        downLimitValue = timeStringToInt(timeWindow.downLimitTime);
        Log.v(TAG, "m_DownLimit : "+String.valueOf(downLimitValue));
    }
	
	/**
	 * Expects "MM-dd HH:mm:ss" and returns MMddHHmmss as an int, e.g. "05-12 10:30:15" gives
	 * 512103015. The largest value, 1231235959, fits in an int. Returns 0 for null, short or
	 * non-digit input.
	 */
	public int timeStringToInt(String timeFromLog)
	{
		int int_time = 0;
		if(timeFromLog!=null)
		{
			try{
				String time_MM = timeFromLog.substring(0, 2);
				String time_DD = timeFromLog.substring(3, 5);
				String time_HH = timeFromLog.substring(6, 8);
				String time_mm = timeFromLog.substring(9, 11);
				String time_ss = timeFromLog.substring(12, 14);
				String time = time_MM+time_DD+time_HH+time_mm+time_ss;
				
				if(isDigits(time))
					int_time = Integer.parseInt(time);
			}catch(Exception e)
			{
				e.printStackTrace();
			}	
		}
		return int_time;
	}
	
	/**
	 * An empty string counts as digits; only ASCII 0 to 9 pass.
	 */
	public boolean isDigits(String str)
	{
		boolean isDigits = false;
		if(str!=null)
		{
			byte[] b = str.getBytes();
			for(int i = 0; i<b.length ; i++)
			{
				if(b[i]<0x30||b[i]>0x39)
					return isDigits = false;
			}
			isDigits = true;
		}	
		return isDigits;
	}

	@Override
	public void run()
	{
        Process process = null;
        InputStream logStream = null;
        StringBuffer sb = null;
        String line = null;
        
        try {
            process = Runtime.getRuntime().exec("logcat -d -v time");
            logStream = process.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(logStream));
            sb = new StringBuffer();
            String formatStr = "yy-MM HH:mm:ss.SSS";
            // 18 minus 4 leaves 14 characters, the "MM-dd HH:mm:ss" prefix of a line in logcat's
            // time format.
            int fraLen = formatStr.length()-4;
            
            // keep only the log lines whose timestamp lies within the window around the crash
            while (null != (line = br.readLine())) {
                String sd = line.substring(0, fraLen);
                
                // Lines without a leading timestamp give 0, which lies below the lower limit, so
                // they are dropped.
                int sd_int = timeStringToInt(sd);
                
                if (sd != null && timeWindow != null 
                        && sd_int<=upLimitValue 
                        && sd_int>=downLimitValue) {
                    sb.append(line).append("\r\n");
                } 
           }
            String s = sb.toString();
            Log.v(TAG, "The length of the crash log is : "+String.valueOf(s.length()));
            onLogReady(s);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(logStream != null) {
                try {
                    logStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
	}

}
