package valledor.framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipFile;

import android.util.Log;

/**
 * File copying, permissions and checks.
 */
public class FileUtil {

  /** Sets the mode as chmod reads it, e.g. 777 or 644; true when it was set. */
  public static boolean setPermissions(String path, int mode) {
    String[] cmd = {"chmod", String.valueOf(mode), path};
    return new CommandExecutor().execute(cmd, "", new StringBuffer(), true) == 0;
  }

  /** Copies in to dst through buffer (a new one when null); true when all was written. */
  public static boolean copyStream(InputStream in, File dst, byte[] buffer) {
    if (buffer == null) {
      buffer = new byte[8192];
    }
    OutputStream out = null;
    try {
      out = new FileOutputStream(dst);
      int n;
      while ((n = in.read(buffer)) > 0) {
        out.write(buffer, 0, n);
      }
      return true;
    } catch (IOException e) {
      Log.e("FileUtil", "copy to " + dst + " failed", e);
      return false;
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  public static boolean copyFile(File src, File dst) {
    try (InputStream in = new FileInputStream(src)) {
      return copyStream(in, dst, null);
    } catch (IOException e) {
      Log.e("FileUtil", "cannot read " + src, e);
      return false;
    }
  }

  /** True when file is a non-empty package (zip) archive that opens; a file that fails is deleted. */
  public static boolean verifyFile(File file) {
    if (file == null || !file.isFile()) {
      return false;
    }
    try {
      if (file.length() > 0) {
        new ZipFile(file).close();
        return true;
      }
    } catch (IOException e) {
      Log.w("FileUtil", file + " is not a package");
    }
    file.delete();
    return false;
  }
}
