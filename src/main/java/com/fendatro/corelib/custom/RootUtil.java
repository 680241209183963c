package com.fendatro.corelib.custom;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

/**
 * Tells whether the phone is rooted: a build signed with test keys, an su binary or Superuser
 * app in the phone's system paths, or a root manager app installed. Only Android's own paths are
 * looked at (no "which su", no /bin or /usr/bin), so a desktop JVM is not taken for a rooted
 * phone.
 */
public class RootUtil {
	private static final String[] SU_PATHS = {"/system/app/Superuser.apk", "/system/xbin/su",
			"/system/bin/su", "/sbin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
			"/data/local/xbin/su", "/data/local/bin/su", "/data/local/su", "/su/bin/su"};
	private static final String[] ROOT_APPS = {"eu.chainfire.supersu", "com.noshufou.android.su",
			"com.topjohnwu.magisk"};

	private final Context context;

	public RootUtil(Context context) {
		this.context = context;
	}

	public boolean isDeviceRooted() {
		return hasTestKeys() || hasSuBinary() || hasRootApp();
	}

	private boolean hasTestKeys() {
		return Build.TAGS != null && Build.TAGS.contains("test-keys");
	}

	private boolean hasSuBinary() {
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	private boolean hasRootApp() {
		PackageManager pm = context == null ? null : context.getPackageManager();
		if (pm == null) {
			return false;
		}
		for (String pkg : ROOT_APPS) {
			try {
				pm.getPackageInfo(pkg, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				// not installed
			}
		}
		return false;
	}
}
