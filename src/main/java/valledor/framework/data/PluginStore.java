package valledor.framework.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The expected signature digest of each plugin package, kept in the app's "valledor_plugins"
 * settings under the package name.
 */
public class PluginStore {
  private static PluginStore instance;
  private final SharedPreferences store;

  private PluginStore(Context context) {
    store = context.getSharedPreferences("valledor_plugins", Context.MODE_PRIVATE);
  }

  public static synchronized PluginStore getInstance(Context context) {
    if (instance == null) {
      instance = new PluginStore(context.getApplicationContext());
    }
    return instance;
  }

  /** The expected MD5 digest in hex, or null when the plugin is unknown. */
  public String getSignature(String packageName) {
    return store.getString(packageName, null);
  }
}
