package valledor.framework.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import valledor.framework.common.util.xml.ManifestParser;
import valledor.framework.core.FrameworkConstants;
import valledor.framework.core.Logger;
import valledor.framework.data.PluginInfo;
import valledor.framework.data.PluginStore;

/**
 * Utilities for manipulating APK package files.
 */
public class PackageUtil {
  private static Logger log = Logger.getLogger("PackageUtil");

  /**
   * Returns the highest priority (or versionCode when no priority is set)
   * among the services answering the given action, or -1 if there is none.
   */
  public static int getComponentsVersion2(Context context, String action) {
    int priorityValue = -1;
    log.info("getComponentsVersion().actionName:" + action);
    Intent intent = new Intent(action);
    PackageManager pm = context.getPackageManager();
    List<ResolveInfo> serviceList = pm.queryIntentServices(intent, 0);
    if (serviceList != null && serviceList.size() != 0) {
      for (int i = 0; i < serviceList.size(); i++) {
        ResolveInfo service = serviceList.get(i);
        if (isEnabled(context)) {
          String packageName =
              service.serviceInfo.applicationInfo.packageName;
          int vc = getVersionCode(context, packageName);
          if (service.priority != 0) {
            if (priorityValue < service.priority) {
              priorityValue = service.priority;
            }
          } else {
            if (priorityValue < vc) {
              priorityValue = vc;
            }
          }
        }
        log.info("getComponentsVersion and MaxPV:" + priorityValue);
      }
    }

    return priorityValue;
  }

  /**
   * Always returns true.
   */
  public static boolean isEnabled(Context context) {
    return true;
  }

  /**
   * Verifies existence of provider for specified action.
   *
   * @param context the context
   * @param action the action
   */
  public static boolean hasServices(Context context, String action) {
    Intent intent = new Intent(action);
    PackageManager pm = context.getPackageManager();
    List<ResolveInfo> serviceList = pm.queryIntentServices(intent, 0);
    return serviceList != null && !serviceList.isEmpty();
  }

  /**
   * Returns true if the highest priority (or versionCode) found so far among
   * the services answering the given action equals the given version.
   */
  public static boolean isComponentsInstalled2(Context context,
      String actionName, int version) {
    Intent intent = new Intent(actionName);
    PackageManager pm = context.getPackageManager();
    List<ResolveInfo> serviceList = pm.queryIntentServices(intent, 0);
    if (serviceList != null) {
      int maxPriorityValue = -1;
      boolean isInstall = false;
      for (int i = 0; i < serviceList.size(); i++) {
        ResolveInfo service = serviceList.get(i);
        if (isEnabled(context)) {
          String packageName =
              service.serviceInfo.applicationInfo.packageName;
          int vc = getVersionCode(context, packageName);
          if (service.priority != 0) {
            if (maxPriorityValue < service.priority) {
              maxPriorityValue = service.priority;
            }
          } else {
            if (maxPriorityValue < vc) {
              maxPriorityValue = vc;
            }
          }
        }
        log.info("isComponentsInstalled().actionName:" + actionName
            + ",maxPriorityValue:" + maxPriorityValue + ",version:"
            + version);
        if (version == maxPriorityValue) {
          isInstall = true;
        }
      }
      return isInstall;
    }
    return false;
  }

  /**
   * By the specified action name, get the corresponding package name which has
   * the highest version.
   */
  public static String getComponentPackageName2(Context context,
      String actionName) {
    int priorityValue = -1;
    String packageName = "unKnown";
    Intent intent = new Intent(actionName);
    PackageManager pm = context.getPackageManager();
    List<ResolveInfo> serviceList = pm.queryIntentServices(intent, 0);
    if (serviceList != null) {
      for (int i = 0; i < serviceList.size(); i++) {
        ResolveInfo service = serviceList.get(i);
        if (isEnabled(context)) {
          String pkgName = service.serviceInfo.applicationInfo.packageName;
          int vc = getVersionCode(context, pkgName);
          if (service.priority != 0) {
            if (priorityValue < service.priority) {
              packageName =
                  service.serviceInfo.applicationInfo.packageName;
              priorityValue = service.priority;
            }
          } else {
            if (priorityValue < vc) {
              packageName =
                  service.serviceInfo.applicationInfo.packageName;
              priorityValue = vc;
            }
          }
        }
      }
      log.info("getComponentPackageName().actionName:" + actionName
          + ",packageName:" + packageName + ",priorityValue:"
          + priorityValue);
      return packageName;
    }

    return packageName;
  }

  /**
   * By the specified action name, get the application name of the component
   * which has the highest version.
   */
  public static String getComponentCnName2(Context context, String actionName) {
    int priorityValue = -1;
    String cnname = "unknown";
    log.info("getComponentCnName().actionName:" + actionName);
    Intent intent = new Intent(actionName);
    PackageManager pm = context.getPackageManager();
    List<ResolveInfo> serviceList = pm.queryIntentServices(intent, 0);

    if (serviceList != null) {
      for (int i = 0; i < serviceList.size(); i++) {
        ResolveInfo service = serviceList.get(i);
        if (isEnabled(context)) {
          String packageName =
              service.serviceInfo.applicationInfo.packageName;
          int vc = getVersionCode(context, packageName);
          if (service.priority != 0) {
            if (priorityValue < service.priority) {
              priorityValue = service.priority;
              cnname = service.serviceInfo.applicationInfo.name;
            }
          } else {
            if (priorityValue < vc) {
              cnname = service.serviceInfo.applicationInfo.name;
              priorityValue = vc;
            }
          }
        }
        log.info("getComponentCnName().cnname:" + cnname
            + ",maxPriorityValue:" + priorityValue);
      }
    }
    return cnname;
  }

  /**
   * Copies an asset into a private app directory unless it is already there.
   * assetDir is the name of the private directory, fileName is the name the
   * file is saved under (target when empty) and target is the asset name.
   *
   * @param context
   * @param assetDir
   * @param fileName
   * @param target
   * @return the file path, or null if copying failed
   */
  public static String installAssetBin2(Context context, String assetDir,
      String fileName, String target) {
    String str = null;
    if (context != null
        && !TextUtils.isEmpty(assetDir)
        && !TextUtils.isEmpty(target)) {
      log.debug("installAssetBin().codePath:"
          + ((ContextWrapper) context).getPackageCodePath() + ",resourcePath:"
          + ((ContextWrapper) context).getPackageResourcePath());
      String dirPath = getDirPath(context, assetDir);
      if (TextUtils.isEmpty(fileName)) {
        fileName = target;
      }
      String filePath = dirPath + File.separator + fileName;
      str = filePath;
      File file = new File(filePath);
      log.debug("installAssetBin().file.exists:" + file.exists()
          + ",filePath:" + filePath);
      if (!file.exists()) {
        boolean isCopyOK = copyFileFromAssets2(context, target, filePath);
        log.debug("installAssetBin().isCopyOK:" + isCopyOK);
        if (!isCopyOK) {
          file.delete();
          str = null;
        } else {
          FileUtil.setPermissions(filePath, 777);
        }
      }
    }
    return str;
  }

  /**
   * Copy the asset file with fileName in assets to the given path.
   */
  public static boolean copyFileFromAssets2(Context context, String fileName,
      String dstPath) {
    boolean isCopyOk = false;
    if (context != null
        && !TextUtils.isEmpty(fileName)
        && !TextUtils.isEmpty(dstPath)) {
      InputStream is = null;
      try {
        AssetManager am = context.getAssets();
        is = am.open(fileName);
        File file = new File(dstPath);
        if (is != null) {
          isCopyOk =
              FileUtil.copyStream(is, file, null);
        }

      } catch (IOException e) {
        Log.e("PackageUtil", "SAF-A Exception:512007");
        e.printStackTrace();
      } finally {
        if (is != null) {
          try {
            is.close();
          } catch (Exception e) {
            Log.e("PackageUtil", "SAF-A Exception:512008");
            e.printStackTrace();
            isCopyOk = false;
          }
        }
      }
      Log.e("PackageUtil", "copyFileFromAssets().result:" + isCopyOk);
    }
    return isCopyOk;
  }

  /**
   * Returns the path of the named private app directory, or "" on bad input.
   */
  public static String getDirPath(Context context, String dirName) {
    String str = "";
    if (context != null && !TextUtils.isEmpty(dirName)) {
      str = context.getDir(dirName, Context.MODE_PRIVATE).toString();
    }
    return str;
  }

  /**
   * Checks whether the MD5 digest of one of the package's signatures matches
   * the given one.
   *
   * @param info the PackageInfo to verify
   * @param signature the expected signature digest
   * @return true if verified, false otherwise
   *
   */
  private static boolean checkSignature(PackageInfo info, String signature) {
    if (info == null || info.signatures == null
        || TextUtils.isEmpty(signature)) {
      return false;
    }

    int sigNum = info.signatures.length;
    String[] sigArray = new String[sigNum];

    try {
      MessageDigest dig = MessageDigest.getInstance("MD5");

      for (int i = 0; i < sigNum; i++) {
        dig.update(info.signatures[i].toByteArray());
        sigArray[i] = toHexString(dig.digest());
      }
    } catch (NoSuchAlgorithmException e) {
      Log.e("PackageUtil", "SAF-A Exception:512005");
      e.printStackTrace();
      sigArray = null;
    }

    if (sigArray != null) {
      for (String sig : sigArray) {
        log.debug("Signature digest:" + sig + ", genuine:" + signature);

        if (sig.equalsIgnoreCase(signature)) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Returns a formated String for SAF framework version.
   */
  public static String describeFramework(Context context) {
    StringBuilder str = new StringBuilder();
    str.append("{");
    str.append(FrameworkConstants.FRAMEWORK_ACTION).append(":[");
    str.append(getFrameworkVersion(context));
    str.append(":valledor.framework]");
    str.append("}");
    return str.toString();
  }

  /**
   * Returns the priority of framework.
   */
  public static int getFrameworkVersion(Context context) {
    int version = 0;
    Intent intent = new Intent(FrameworkConstants.FRAMEWORK_ACTION);
    PackageManager pm = context.getPackageManager();
    List<ResolveInfo> serviceList = pm.queryIntentServices(intent, 0);
    if (serviceList != null) {
      for (int i = 0; i < serviceList.size(); i++) {
        ResolveInfo service = serviceList.get(i);
        if (isEnabled(context)) {
          String packageName =
              service.serviceInfo.applicationInfo.packageName;
          version = getVersionCode(context, packageName);
          if (service.priority != 0) {
            version = service.priority;
            break;
          }
        }
      }
    }
    return version;
  }

  /**
   * By the specified action name, get the corresponding package name which has
   * the highest version.
   */
  public static String getPackageNameByAction(Context context, String action) {
    String pkg = "unKnown";
    log.debug("in getPackageNameByAction actionName:" + action);
    int priorityValue = -1;
    Intent intent = new Intent(action);
    PackageManager pm = context.getPackageManager();
    List<ResolveInfo> serviceList = pm.queryIntentServices(intent, 0);
    if (serviceList != null) {
      for (int i = 0; i < serviceList.size(); i++) {
        ResolveInfo service = serviceList.get(i);
        String packageName =
            service.serviceInfo.applicationInfo.packageName;
        int vc = getVersionCode(context, packageName);
        if (service.priority != 0) {
          if (priorityValue < service.priority) {
            priorityValue = service.priority;
            pkg = service.serviceInfo.applicationInfo.packageName;
          }
        } else {
          if (priorityValue < vc) {
            pkg = service.serviceInfo.applicationInfo.packageName;
            priorityValue = vc;
          }
        }

      }
    }
    return pkg;
  }

  /**
   * Obtains services matching the given action and category.
   *
   * @param c the context
   * @param action the action which components are interested
   * @param category the category of the components who respond, ignored if
   *        empty
   * @return a list of interested components, empty if action is empty or
   *         context is null
   */
  public static List queryServices(Context c, String action, String category) {
    List<ResolveInfo> services;
    PackageManager pm;

    if (!TextUtils.isEmpty(action) && c != null) {
      Intent intent;
      pm = c.getPackageManager();
      intent = new Intent(action);
      if (!TextUtils.isEmpty(category)) {
        intent.addCategory(category);
      }

      services = pm.queryIntentServices(intent, 0);
    } else {
      services = new ArrayList<ResolveInfo>();
    }

    return services;
  }

  /**
   * Judges if a framework package service answering the action, other than
   * the framework service itself, is running.
   *
   * @param context the context
   * @param action which components are interested
   * @param category the category of the components who respond
   *
   */
  public static boolean isServiceRunning(Context context,
      String action, String category) {
    boolean isRunning = false;
    List serviceList = queryServices(context, action, category);
    if (serviceList != null) {
      Iterator iter = serviceList.iterator();

      while (iter.hasNext()) {
        ResolveInfo ri = (ResolveInfo) iter.next();
        String packageName = ri.serviceInfo.applicationInfo.packageName;
        String serviceName = ri.serviceInfo.name;

        if (!FrameworkConstants.FRAMEWORK_PACKAGE.equals(packageName)) {
          // just ignore.
          continue;
        }

        if (serviceName != null
            && !FrameworkConstants.FRAMEWORK_SERVICE.equals(serviceName)) {
          ActivityManager activityManager =
              (ActivityManager) context
                  .getSystemService(Context.ACTIVITY_SERVICE);

          for (ActivityManager.RunningServiceInfo asr : activityManager
              .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceName.equals(asr.service.getClassName())) {
              isRunning = true;
            }
          }
        }
      }
    }
    return isRunning;
  }

  /**
   * Returns versionCode of a package.
   *
   * @param context the context
   * @param packageName the package name
   * @return if the versionCode of a package is found successfully, return the
   *         versionCode, if not be found, return 0.
   *
   * @see android.content.pm.PackageInfo#versionCode
   */
  public static int getVersionCode(Context context,
      String packageName) {
    int versionCode = 0;
    packageName = stripPackagePrefix(packageName);

    PackageManager pm = context.getPackageManager();
    try {
      PackageInfo pkg = pm.getPackageInfo(packageName, 0);
      if (pkg != null && pkg.packageName.equals(packageName)) {
        versionCode = pkg.versionCode;
      }
    } catch (PackageManager.NameNotFoundException e) {
      Log.e("PackageUtil", "SAF-A Exception:512003");
      e.printStackTrace();
    }

    return versionCode;
  }

  /**
   * Returns the framework priority (or versionCode) of this application.
   */
  public static int getMyFrameworkVersionCode(Context context) {
    int priorityValue = 0;
    log.info("getMyFrameworkVersionCode....");
    Intent intent = new Intent(FrameworkConstants.FRAMEWORK_ACTION);
    PackageManager pm = context.getPackageManager();
    List<ResolveInfo> serviceList = pm.queryIntentServices(intent, 0);
    for (int i = 0; i < serviceList.size(); i++) {
      ResolveInfo service = serviceList.get(i);

      if (context.getPackageName().equalsIgnoreCase(
          service.serviceInfo.applicationInfo.packageName)) {
        int vc = getVersionCode(context,
            service.serviceInfo.applicationInfo.packageName);
        priorityValue = vc;

        if (service.priority != 0) {
          priorityValue = service.priority;
          log.info("MyFV:" + priorityValue);
          return priorityValue;
        }
      }
    }
    log.info("priorityValue:" + priorityValue);
    return priorityValue;
  }

  public static List getPluginInfos(Context context, String action) {
    List bundleInfos = new ArrayList();

    Intent i = new Intent(action);
    PackageManager pm = context.getPackageManager();
    List<ResolveInfo> serviceList = pm.queryIntentServices(i, 0);

    for (int p = 0; p < serviceList.size(); p++) {
      ResolveInfo service = serviceList.get(p);
      String packageName =
          service.serviceInfo.applicationInfo.packageName;
      int vc = getVersionCode(context, packageName);
      PluginInfo b = new PluginInfo();
      b.setPackageName(packageName);
      if (service.priority != 0) {
        b.setVersion(service.priority);
      } else {
        b.setVersion(vc);
      }
      bundleInfos.add(b);
    }

    return bundleInfos;
  }

  public static List getUnverifiedPlugins(Context context, String action) {
    List bundleInfos = new ArrayList();
    Intent i = new Intent(action);
    PackageManager pm = context.getPackageManager();
    List<ResolveInfo> serviceList = pm.queryIntentServices(i, 0);
    PluginStore store = PluginStore.getInstance(context);
    for (int p = 0; p < serviceList.size(); p++) {
      ResolveInfo service = serviceList.get(p);
      String packageName =
          service.serviceInfo.applicationInfo.packageName;
      int vc = getVersionCode(context, packageName);
      if (!verifySignature(context, packageName,
          store.getSignature(packageName))) {
        PluginInfo b = new PluginInfo();
        b.setPackageName(packageName);
        if (service.priority != 0) {
          b.setVersion(service.priority);
        } else {
          b.setVersion(vc);
        }
        bundleInfos.add(b);
      }
    }

    return bundleInfos;
  }

  /**
   * Returns the framework priority declared by this application, or -1.
   */
  public static int getFrameworkPriority(Context context) {
    Intent intent = new Intent(FrameworkConstants.FRAMEWORK_ACTION);
    PackageManager pm = context.getPackageManager();
    List<ResolveInfo> serviceList = pm.queryIntentServices(intent, 0);
    if (serviceList != null) {
      for (int i = 0; i < serviceList.size(); i++) {
        ResolveInfo service = serviceList.get(i);
        String packageName =
            service.serviceInfo.applicationInfo.packageName;
        if (context.getPackageName().equalsIgnoreCase(packageName)) {
          if (service.priority != 0) {
            return service.priority;
          }
        }
      }
    }
    return -1;
  }

  /**
   * Checks whether the installed package has a signature with the given
   * MD5 digest.
   *
   * @param context the context
   * @param packageName the package name
   * @param signature the expected signature digest
   * @return true if verified, false otherwise
   */
  public static boolean verifySignature(Context context, String packageName,
      String signature) {
    return checkSignature(getPackageInfoOrNull(context, packageName), signature);
  }

  /**
   * Returns specified package info, or null on failure.
   *
   * @param context the context
   * @param packageName the package name
   * @return the package info, or null on failure
   */
  private static PackageInfo getPackageInfoOrNull(Context context, String packageName) {
    PackageInfo info = null;
    if (context != null && !TextUtils.isEmpty(packageName)) {
      PackageManager pm = context.getPackageManager();
      try {
        info =
            pm.getPackageInfo(packageName,
                PackageManager.GET_PERMISSIONS | PackageManager.GET_GIDS
                    | PackageManager.GET_SIGNATURES);
      } catch (PackageManager.NameNotFoundException e) {
        Log.e("PackageUtil", "SAF-A Exception:512004");
      }
    }

    return info;
  }

  /**
   * Installs an apk file into system.
   *
   * @param apkFile the apk file
   */
  public static void installApk(Context context, File apkFile) {
    if (context != null && apkFile != null) {
      Intent i = new Intent(Intent.ACTION_VIEW);
      i.setDataAndType(Uri.fromFile(apkFile),
          "application/vnd.android.package-archive");
      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(i);
    }
  }

  /**
   * Returns the source dir of a package.
   *
   * @param context the context
   * @param packageName the package name
   */
  public static String getSourceDir(Context context, String packageName) {
    String path = "";
    if (context != null && !TextUtils.isEmpty(packageName)) {
      if (packageName.equals(context.getPackageName())) {
        path = context.getApplicationInfo().sourceDir;
      } else {
        PackageManager pm = context.getPackageManager();
        PackageInfo pkg = null;
        try {
          pkg = pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
          // do nothing.
        }

        if (pkg != null && pkg.versionName != null) {
          path = pkg.applicationInfo.sourceDir;
        }
      }
    }
    return path;
  }

  /**
   * Returns the file with the given name in the install directory.
   *
   * @param context Context
   * @param filename the file name
   * @param fromExternal true to use external storage if available, false
   *        otherwise
   * @return the file, or null on bad input
   */
  public static File resolveFile(Context context, String filename, boolean fromExternal) {
    File f = null;
    if (!TextUtils.isEmpty(filename) && (context != null)) {
      f = new File(getInstallDir(context, fromExternal), filename);
    }

    return f;
  }

  /**
   * Verifies the file with the given name in the install directory.
   *
   * @param context Context
   * @param filename the file name
   * @param fromExternal true to use external storage if available, false
   *        otherwise
   * @return the verification result, false on bad input
   */
  public static boolean isPackageValid(Context context, String filename,
      boolean fromExternal) {
    boolean isValid = false;

    if (!TextUtils.isEmpty(filename) && (context != null)) {
      File target = resolveFile(context, filename, fromExternal);
      isValid = FileUtil.verifyFile(target);
    }

    return isValid;
  }

  /**
   * Returns internal or external storage path for installation.
   *
   * @param ctx Context
   * @param external true if installing into external storage, false otherwise
   * @return Internal storage directory if external is false; otherwise
   *         external storage directory.
   */
  private static File getInstallDir(Context ctx, boolean external) {
    File installDir = null;

    if (external && StorageUtil.isExternalAvailable()) {
      installDir = new File(Environment.getExternalStorageDirectory(),
          "/.SAF/update/");
      if (!installDir.exists()) {
        installDir.mkdirs();
      }
    } else {
      installDir = (ctx == null) ? null : ctx.getFilesDir();
    }

    return installDir;
  }

  /**
   * According to AndroidManifest.xml to parse ActionName and priority.
   *
   * @param context the context
   * @param apkFile the file name
   * @param actionName which components are interested
   * @return The priority of a components, if find component failed, it will
   *         return -1;
   */
  public static int parsePriority(Context context, String apkFile, String actionName) {
    log.info("parsePriority...start, path: " + apkFile + ", action: " + actionName);
    File apkFilePath = new File(apkFile);
    File xmlPath = new File(context.getFilesDir() + File.separator + "AndroidManifest.xml");
    final int Depth_1 = 1;
    final int Depth_2 = 2;
    Stack<String> mStack = new Stack<String>();
    if (apkFilePath.exists()) {
      ZipFile zf = null;
      ManifestParser xml = null;
      try {
        zf = new ZipFile(apkFilePath);
        Enumeration<? extends ZipEntry> entries = zf.entries();
        InputStream is = null;
        // get AndroidManifest.xml from apk
        while (entries.hasMoreElements()) {
          ZipEntry zipEntry = entries.nextElement();
          log.info("entry: " + zipEntry.getName() + ", targetName: AndroidManifest.xml");
          if (zipEntry.getName().equalsIgnoreCase("AndroidManifest.xml")) {
            is = zf.getInputStream(zipEntry);
            xmlPath.createNewFile();
            FileOutputStream fos = new FileOutputStream(xmlPath);
            byte[] buff = new byte[1024];
            int ret;
            while ((ret = is.read(buff)) > 0) {
              fos.write(buff, 0, ret);
            }
            is.close();
            fos.close();
            break;
          }
        }
        // get priority from AndroidManifest.xml
        if (!xmlPath.exists()) {
          return -1;
        }
        xml = new ManifestParser();
        xml.setInput(new FileInputStream(xmlPath));
        // Read AndroidManifest file
        int eventType = xml.next();
        int priority = -1;
        while (eventType != XmlPullParser.END_DOCUMENT) {
          switch (eventType) {
            case XmlPullParser.START_TAG:
              if (mStack.size() == 0 && xml.getName().equalsIgnoreCase("service")) {
                mStack.push(xml.getName());
              } else if (mStack.size() == Depth_1 && xml.getName().equalsIgnoreCase("intent-filter")) {
                mStack.push(xml.getName());
                priority = -1;
                for (int i = 0; i != xml.getAttributeCount(); i++) {
                  String prefix = prefixWithColon(xml.getAttributePrefix(i));
                  if ((prefix + xml.getAttributeName(i)).equalsIgnoreCase("android:priority")) {
                    priority = xml.getAttributeIntValue(i, -1);
                    Log.v("LinkLog", "priority: " + priority);
                    break;
                  }
                }
              } else if (mStack.size() == Depth_2 && xml.getName().equalsIgnoreCase("action")) {
                for (int i = 0; i != xml.getAttributeCount(); i++) {
                  String prefix = prefixWithColon(xml.getAttributePrefix(i));
                  if ((prefix + xml.getAttributeName(i)).equalsIgnoreCase("android:name")
                      && xml.getAttributeValue(i).equalsIgnoreCase(actionName)) {
                    mStack.clear();
                    xml.close();
                    FileUtil.verifyFile(xmlPath);
                    return priority;
                  }
                }
              }
              break;
            case XmlPullParser.END_TAG:
              if (mStack.size() > 0) {
                String prevEntry = mStack.pop();
                if (prevEntry.equals(xml.getName())) {
                  // do nothing.
                } else {
                  mStack.push(prevEntry);
                }
              }
              break;
            default:
              // do nothing.
              break;
          }
          eventType = xml.next();
        } // end while
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      } catch (XmlPullParserException e) {
        e.printStackTrace();
      } finally {
        if (xml != null) {
          xml.close();
        }
        try {
          if (zf != null) {
            zf.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    FileUtil.verifyFile(xmlPath);
    return -1;
  }

  private static String appendSuffix(String filename, String ext) {
    String fn = filename;
    if (TextUtils.isEmpty(filename)) {
      return fn;
    }

    fn = filename.trim();
    if (!TextUtils.isEmpty(fn) && !TextUtils.isEmpty(ext)) {
      String fileExt = "." + ext;
      if (!fn.endsWith(fileExt)) {
        fn = fn + fileExt;
      }
    }

    return fn;
  }

  private static String prefixWithColon(String s) {
    if (s != null && s.length() != 0) {
      return s + ":";
    } else {
      return "";
    }
  }

  private static String toHexString(byte[] bytes) {
    String digest = "";

    if (bytes != null) {
      StringBuffer sb = new StringBuffer(bytes.length * 2);
      for (int i = 0; i < bytes.length; i++) {
        String hex = Integer.toHexString(bytes[i] & 0xff);
        if (hex.length() == 1) {
          hex = '0' + hex;
        }

        sb.append(hex);
      }

      digest = sb.toString();
    }
    return digest;
  }

  public static String stripPackagePrefix(String packageName) {
    String name = packageName;

    if (!TextUtils.isEmpty(packageName)) {
      if (packageName.startsWith("package:")) {
        name = packageName.substring("package:".length());
      }
    }

    return name;
  }

  public static boolean isPluginFile(String filename) {
    boolean is = false;
    if (!TextUtils.isEmpty(filename)) {
      if (filename.endsWith(".apk")
          || filename.endsWith(".patch")) {
        is = true;
      }
    }
    return is;
  }

  /**
   * Returns an apk file.
   */
  public static String toApkName(String filename) {
    return appendSuffix(filename, "apk");
  }

  /**
   * Return a temporary apk file
   */
  public static String toTmpName(String filename) {
    return appendSuffix(filename, "tmp");
  }

  /**
   * Return a patch file.
   */
  public static String toPatchName(String filename) {
    return appendSuffix(filename, "patch");
  }

  /**
   * Runs the patch command with the given arguments and returns its exit
   * value.
   *
   * @param src the source file
   * @param patch the patch file
   * @param dst the file to create
   * @param option the option
   */
  public static int execPatch(String src, String patch, String dst, String option) {
    String[] cmd = {src, patch, dst, option};
    log.debug("patch().exec param:" + Arrays.toString(cmd));
    StringBuffer result = new StringBuffer();
    int ret = new CommandExecutor().execute(cmd, "", result, true);
    log.debug("patch().exitValue:" + ret + ",result:" + result.toString());
    File f = new File(dst);
    log.debug("patch().newFile exist:" + f.exists());
    return ret;
  }

  /**
   * Copies the apk of an installed package to the given directory.
   *
   * @param context the context
   * @param fileName the package name
   * @param dstDir the destination directory
   * @return the copied file path, or null if failed or the package is a
   *         system app
   */
  public static String copyPackage2(Context context, String fileName, String dstDir) {
    String dstPath = null;

    if (context != null && !TextUtils.isEmpty(fileName)) {
      String srcPath = getSourceDir(context, fileName);
      log.debug("copyPackage().sourceDir:" + srcPath);
      if (!TextUtils.isEmpty(srcPath)) {
        if (!srcPath.startsWith("/system/app/")) {
          File src = new File(srcPath);
          if (src.exists()) {
            File dst = new File(dstDir + File.separator + fileName + ".apk");

            if (FileUtil.copyFile(src, dst)) {
              dstPath = dst.toString();
            }
          }
        }
      }
    }

    return dstPath;
  }

  /**
   * Cancels a notification and, if notifyType is positive, shows a new one
   * under that id.
   */
  public static void showNotification(Context context, int notcId, int notifyType,
      Intent notifyIntent, int iconId,
      String title, String msgTicker, String msgContent) {
    NotificationManager mNM =
        (NotificationManager) context.getSystemService(
            Context.NOTIFICATION_SERVICE);

    mNM.cancel(notcId);

    if (notifyType > 0) {
      Notification messageNotice =
          new Notification(iconId, msgTicker, System.currentTimeMillis());
      PendingIntent messageIntent =
          PendingIntent.getActivity(context, 0, notifyIntent,
              PendingIntent.FLAG_CANCEL_CURRENT);
      messageNotice.setLatestEventInfo(context, title, msgContent,
          messageIntent);
      messageNotice.flags = Notification.FLAG_AUTO_CANCEL;

      mNM.notify(notcId, messageNotice);
    }
  }
}
