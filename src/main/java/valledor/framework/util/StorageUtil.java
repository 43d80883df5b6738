/*
 * Checks whether external storage is in the mounted state; read-only, removed or unmounted media
 * give false.
 */
package valledor.framework.util;

import android.os.Environment;

/**
 * External storage state.
 */
public class StorageUtil {

  public static boolean isExternalAvailable() {
    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
  }
}
