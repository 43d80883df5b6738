/*
 * Wraps android.util.Log under a fixed tag. Each getLogger call returns a new instance, and info
 * and debug write under that tag.
 */
package valledor.framework.core;

import android.util.Log;

/**
 * A named logger over android.util.Log.
 */
public class Logger {
  private final String tag;

  private Logger(String tag) {
    this.tag = tag;
  }

  public static Logger getLogger(String tag) {
    return new Logger(tag);
  }

  public void info(String msg) {
    Log.i(tag, msg);
  }

  public void debug(String msg) {
    Log.d(tag, msg);
  }
}
