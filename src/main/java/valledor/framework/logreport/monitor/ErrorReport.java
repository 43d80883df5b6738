/*
 * Holds a crash report's file name, time and detail, and packs them into a Bundle for a broadcast.
 */
package valledor.framework.logreport.monitor;

import android.os.Bundle;

/**
 * A crash report's file and time, as the crash broadcast carries it.
 */
public class ErrorReport {
    private final String fileName;
    private final String time;
    private final String detail;

    public ErrorReport(String fileName, String time, String detail) {
        this.fileName = fileName;
        this.time = time;
        this.detail = detail;
    }

    /**
     * The keys are "FileName", "Time" and "Detail"; a null field is stored as a null string.
     */
    public Bundle toExtra() {
        Bundle extra = new Bundle();
        extra.putString("FileName", fileName);
        extra.putString("Time", time);
        extra.putString("Detail", detail);
        return extra;
    }
}
