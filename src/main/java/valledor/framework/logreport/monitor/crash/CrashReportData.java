package valledor.framework.logreport.monitor.crash;

/**
 * A crash report as it is sent on: the public twins of CrashReport's fields.
 */
public class CrashReportData {
    public String PackageName;
    public String VersionName;
    public String OsVersion;
    public String CrashTime;
    public String StackTrace;
}
