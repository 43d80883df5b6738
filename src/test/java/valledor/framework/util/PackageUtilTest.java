/*
 * Checks PackageUtil against packages, services, preferences and files set up in Robolectric's
 * package manager and app storage. install and service register plugin packages and
 * intent-filtered services, and plugins builds the shared two-plugin scene. The tests then check
 * how the winning service for an action is chosen, how framework and plugin details are read, and
 * the file, asset, manifest, patch and notification helpers. target/plugin.apk must exist before
 * the run, because it is each package's source file and the apk whose manifest is parsed.
 */
package valledor.framework.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import valledor.framework.core.FrameworkConstants;
import valledor.framework.data.PluginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageUtilTest {
	private static final String PAY = "valledor.plugin.action.PAY";
	private static final File PLUGIN_APK = new File("target/plugin.apk");
	private Application app;

	@Before
	public void start() {
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Registers a package with the given version code, a version name of "v" plus that code, one
	 * signature built from the bytes, an application class named after the package plus ".App",
	 * and the shared apk as its source.
	 */
	private void install(String pkg, int versionCode, byte[] signature) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.versionName = "v" + versionCode;
		info.signatures = new Signature[] {new Signature(signature)};
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.name = pkg + ".App";
		info.applicationInfo.sourceDir = PLUGIN_APK.getAbsolutePath();
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/**
	 * Adds the service if it is absent and gives it one intent filter carrying the action, the
	 * priority and the optional category.
	 */
	private void service(String pkg, String cls, String action, int priority, String category) {
		ComponentName name = new ComponentName(pkg, cls);
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
		IntentFilter filter = new IntentFilter(action);
		filter.setPriority(priority);
		if (category != null) filter.addCategory(category);
		shadowOf(app.getPackageManager()).addIntentFilterForService(name, filter);
	}

	/**
	 * For PAY, a has version code 5 and priority 0, while b has version code 2, priority 9 and the
	 * FAST category. For DEMO both have priority 0, so only their version codes differ.
	 */
	private void plugins() {
		install("valledor.plugin.a", 5, new byte[] {1, 2, 3});
		install("valledor.plugin.b", 2, new byte[] {4, 5, 6});
		service("valledor.plugin.a", "valledor.plugin.a.Pay", PAY, 0, null);
		service("valledor.plugin.b", "valledor.plugin.b.Pay", PAY, 9, "valledor.plugin.category.FAST");
		service("valledor.plugin.a", "valledor.plugin.a.Demo", "DEMO", 0, null);
		service("valledor.plugin.b", "valledor.plugin.b.Demo", "DEMO", 0, null);
	}

	@Test
	public void highestPriorityOrVersionCodeWins() {
		plugins();
		// PAY gives 9, b's filter priority, not a version code. DEMO ties at priority 0 and gives
		// 5, a's version code over b's 2. An action no service declares gives -1.
		assertEquals(9, PackageUtil.getComponentsVersion2(app, PAY));
		assertEquals(5, PackageUtil.getComponentsVersion2(app, "DEMO"));
		assertEquals(-1, PackageUtil.getComponentsVersion2(app, "NONE"));
		// The check passes for 9, the value found for PAY, and fails for 5, so a smaller number
		// does not pass.
		assertTrue(PackageUtil.isComponentsInstalled2(app, PAY, 9));
		assertFalse(PackageUtil.isComponentsInstalled2(app, PAY, 5));
		assertEquals("valledor.plugin.b", PackageUtil.getComponentPackageName2(app, PAY));
		assertEquals("valledor.plugin.a", PackageUtil.getComponentPackageName2(app, "DEMO"));
		assertEquals("valledor.plugin.b.App", PackageUtil.getComponentCnName2(app, PAY));
		assertEquals("valledor.plugin.a", PackageUtil.getPackageNameByAction(app, "DEMO"));
		assertEquals("unKnown", PackageUtil.getPackageNameByAction(app, "NONE"));
		assertTrue(PackageUtil.hasServices(app, PAY));
		assertFalse(PackageUtil.hasServices(app, "NONE"));
		// A null category matches both PAY services, the FAST category matches only b's, and an
		// empty action matches nothing.
		assertEquals(2, PackageUtil.queryServices(app, PAY, null).size());
		assertEquals(1, PackageUtil.queryServices(app, PAY, "valledor.plugin.category.FAST").size());
		assertTrue(PackageUtil.queryServices(app, "", null).isEmpty());
		assertEquals(5, PackageUtil.getVersionCode(app, "package:valledor.plugin.a"));
		// The package: prefix is stripped first; an unknown package gives 0, not the -1 the
		// component lookups use.
		assertEquals(0, PackageUtil.getVersionCode(app, "valledor.plugin.none"));
	}

	@Test
	public void frameworkVersionAndRunningServices() {
		assertEquals(-1, PackageUtil.getFrameworkPriority(app));
		service(app.getPackageName(), "valledor.framework.core.Local", FrameworkConstants.FRAMEWORK_ACTION, 6, null);
		assertEquals(6, PackageUtil.getFrameworkVersion(app));
		// Each action is listed as {action:[priority:package]}.
		assertEquals("{" + FrameworkConstants.FRAMEWORK_ACTION + ":[6:valledor.framework]}", PackageUtil.describeFramework(app));
		assertEquals(6, PackageUtil.getMyFrameworkVersionCode(app));
		assertEquals(6, PackageUtil.getFrameworkPriority(app));

		install(FrameworkConstants.FRAMEWORK_PACKAGE, 1, new byte[] {7});
		service(FrameworkConstants.FRAMEWORK_PACKAGE, FrameworkConstants.FRAMEWORK_SERVICE, PAY, 0, null);
		service(FrameworkConstants.FRAMEWORK_PACKAGE, "valledor.framework.PluginHost", PAY, 0, null);
		// Nothing runs at first. Once ActivityManager reports PluginHost running, the check
		// passes, even though PluginHost is the framework package's second PAY service and not
		// FRAMEWORK_SERVICE.
		assertFalse(PackageUtil.isServiceRunning(app, PAY, null));
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(FrameworkConstants.FRAMEWORK_PACKAGE, "valledor.framework.PluginHost");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(running));
		assertTrue(PackageUtil.isServiceRunning(app, PAY, null));
	}

	private static String md5(byte[] signature) throws Exception {
		// Gives the lower-case hex MD5 of the signature bytes. BigInteger with signum 1 reads the
		// digest as unsigned, and %032x restores the leading zeros a number drops.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(new Signature(signature).toByteArray())));
	}

	@Test
	public void pluginsAndTheirSignatures() throws Exception {
		plugins();
		// Stores the expected hash for each package. a's hash matches its real signature and b's
		// is the hash of other bytes, so only b comes back unverified.
		app.getSharedPreferences("valledor_plugins", 0).edit().putString("valledor.plugin.a", md5(new byte[] {1, 2, 3}))
				.putString("valledor.plugin.b", md5(new byte[] {9})).commit();
		List<PluginInfo> infos = PackageUtil.getPluginInfos(app, PAY);
		assertEquals(2, infos.size());
		for (PluginInfo info : infos) {
			// Each version follows the winning rule: b gets its priority 9, and a, whose priority
			// is 0, gets its version code 5.
			assertEquals(info.getPackageName().endsWith("a") ? 5 : 9, info.getVersion());
		}
		List<PluginInfo> unverified = PackageUtil.getUnverifiedPlugins(app, PAY);
		assertEquals(1, unverified.size());
		assertEquals("valledor.plugin.b", unverified.get(0).getPackageName());
		// An upper-case hash still matches, so the comparison ignores case; an unknown package
		// fails.
		assertTrue(PackageUtil.verifySignature(app, "valledor.plugin.a", md5(new byte[] {1, 2, 3}).toUpperCase()));
		assertFalse(PackageUtil.verifySignature(app, "valledor.plugin.none", md5(new byte[] {1, 2, 3})));
	}

	@Test
	public void assetsAndPackageFiles() throws Exception {
		// Copies the asset into the bin directory under the new name, marks it executable and
		// returns its path.
		String path = PackageUtil.installAssetBin2(app, "bin", "line.bin", "mmiap/image/vertical/line.png");
		File installed = new File(PackageUtil.getDirPath(app, "bin"), "line.bin");
		assertEquals(installed.getPath(), path);
		assertTrue(installed.canExecute());
		// The second call must keep the one-byte file and return the same path, so an existing
		// file is not copied again.
		Files.write(installed.toPath(), new byte[] {1});
		assertEquals(path, PackageUtil.installAssetBin2(app, "bin", "line.bin", "mmiap/image/vertical/line.png"));
		assertEquals(1, installed.length());
		// A missing asset gives null and leaves no empty file behind.
		assertNull(PackageUtil.installAssetBin2(app, "bin", "none.bin", "missing.bin"));
		assertFalse(new File(PackageUtil.getDirPath(app, "bin"), "none.bin").exists());
		assertEquals("", PackageUtil.getDirPath(app, ""));

		plugins();
		assertEquals(PLUGIN_APK.getAbsolutePath(), PackageUtil.getSourceDir(app, "valledor.plugin.a"));
		File dir = app.getDir("copies", 0);
		String copy = PackageUtil.copyPackage2(app, "valledor.plugin.a", dir.getPath());
		// The copy is named after the package with .apk added and has the same length as the
		// source.
		assertEquals(new File(dir, "valledor.plugin.a.apk").getPath(), copy);
		assertEquals(PLUGIN_APK.length(), new File(copy).length());

		// With false, the name resolves under the files directory; the package counts as valid
		// only once a real apk is there.
		assertEquals(new File(app.getFilesDir(), "p.apk"), PackageUtil.resolveFile(app, "p.apk", false));
		assertFalse(PackageUtil.isPackageValid(app, "p.apk", false));
		Files.copy(PLUGIN_APK.toPath(), new File(app.getFilesDir(), "p.apk").toPath());
		assertTrue(PackageUtil.isPackageValid(app, "p.apk", false));

		PackageUtil.installApk(app, new File(copy));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("application/vnd.android.package-archive", started.getType());
	}

	@Test
	public void fileNames() {
		// The name is trimmed, and .apk is not added a second time.
		assertEquals("a.apk", PackageUtil.toApkName(" a "));
		assertEquals("a.apk", PackageUtil.toApkName("a.apk"));
		assertEquals("a.tmp", PackageUtil.toTmpName("a"));
		assertEquals("a.patch", PackageUtil.toPatchName("a"));
		assertTrue(PackageUtil.isPluginFile("a.patch"));
		assertFalse(PackageUtil.isPluginFile("a.tmp"));
		assertEquals("valledor.plugin.a", PackageUtil.stripPackagePrefix("package:valledor.plugin.a"));
	}

	@Test
	public void priorityIsReadFromTheBinaryManifest() throws Exception {
		String apk = PLUGIN_APK.getAbsolutePath();
		// The priority is read for the given action from the apk's binary manifest. An absent
		// action, a zip holding only classes.dex, or a missing file gives -1.
		assertEquals(7, PackageUtil.parsePriority(app, apk, "valledor.plugin.action.DEMO"));
		assertEquals(2, PackageUtil.parsePriority(app, apk, "valledor.plugin.action.OTHER"));
		assertEquals(-1, PackageUtil.parsePriority(app, apk, "valledor.plugin.action.NONE"));
		File bare = new File(app.getFilesDir(), "bare.apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(bare))) {
			zip.putNextEntry(new ZipEntry("classes.dex"));
		}
		PackageUtil.parsePriority(app, apk, "valledor.plugin.action.DEMO");
		assertEquals(-1, PackageUtil.parsePriority(app, bare.getPath(), "valledor.plugin.action.DEMO"));
		assertEquals(-1, PackageUtil.parsePriority(app, "target/none.apk", "valledor.plugin.action.DEMO"));
	}

	@Test
	public void patchCommandRunsAndReturnsItsExitValue() throws Exception {
		File script = new File(app.getFilesDir(), "patch.sh");
		// The script copies its first argument to its second and exits with its third. A return of
		// 3 rather than 0 shows that execPatch passes its arguments in order and returns the exit
		// value. A tool that cannot start gives -1, and /bin/sh must exist on the host.
		Files.write(script.toPath(), "#!/bin/sh\ncat \"$1\" > \"$2\"\nexit $3\n".getBytes());
		script.setExecutable(true);
		File dst = new File(app.getFilesDir(), "new.apk");
		assertEquals(3, PackageUtil.execPatch(script.getPath(), PLUGIN_APK.getAbsolutePath(), dst.getPath(), "3"));
		assertEquals(PLUGIN_APK.length(), dst.length());
		assertEquals(-1, PackageUtil.execPatch("target/no-such-tool", "a", "b", "0"));
	}

	@Test
	public void notificationIsReplacedOrCancelled() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// With 1 as the second argument, a notification is shown under id 5, with the first text
		// as its title.
		PackageUtil.showNotification(app, 5, 1, new Intent(PAY), android.R.drawable.stat_sys_download, "插件", "下载完成", "点击安装");
		Notification shown = shadowOf(nm).getNotification(5);
		assertEquals("插件", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(1, shadowOf(nm).size());
		// With 0 as the second argument, the id-5 notification is cancelled, even with no icon or
		// texts.
		PackageUtil.showNotification(app, 5, 0, new Intent(PAY), 0, null, null, null);
		assertEquals(0, shadowOf(nm).size());
	}
}
