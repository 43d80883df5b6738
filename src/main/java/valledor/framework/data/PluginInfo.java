package valledor.framework.data;

/**
 * An installed plugin: its package and its version (priority, or versionCode).
 */
public class PluginInfo {
  private String packageName;
  private int version;

  public String getPackageName() {
    return packageName;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public int getVersion() {
    return version;
  }

  public void setVersion(int version) {
    this.version = version;
  }
}
