/*
 * Holds what the monitor collects about a crash: package, app version name, OS version, crash time
 * and stack trace.
 */
package valledor.framework.logreport.monitor.report;

/**
 * What is known of a crash, as the monitor collects it.
 */
public class CrashReport {
    private String packageName;
    private String versionName;
    private String osVersion;
    private String crashTime;
    private String stackTrace;

    /**
     * Each value is stored as given, with no checks, so any may be null.
     */
    public CrashReport(String packageName, String versionName, String osVersion, String crashTime, String stackTrace) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.osVersion = osVersion;
        this.crashTime = crashTime;
        this.stackTrace = stackTrace;
    }
}
