package valledor.framework.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import android.text.TextUtils;
import android.util.Log;

/**
 * Runs a command and collects what it prints.
 */
public class CommandExecutor {

  /**
   * Runs cmd in workDir (the current directory when empty), appends its output lines to result
   * (with its error output too when mergeErrors) and returns its exit value, or -1 when it could
   * not be run.
   */
  public int execute(String[] cmd, String workDir, StringBuffer result, boolean mergeErrors) {
    ProcessBuilder builder = new ProcessBuilder(cmd).redirectErrorStream(mergeErrors);
    if (!TextUtils.isEmpty(workDir)) {
      builder.directory(new File(workDir));
    }
    try {
      Process process = builder.start();
      BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      String line;
      while ((line = reader.readLine()) != null) {
        result.append(line).append('\n');
      }
      reader.close();
      return process.waitFor();
    } catch (IOException e) {
      Log.e("CommandExecutor", "cannot run " + cmd[0], e);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    return -1;
  }
}
