/*
 * Defines Android permission names as string constants in a nested permission class, so other code
 * can refer to these system permissions by field rather than by literal text.
 */
package com.fenvifen.evcallsdk;

public final class Manifest {

	/**
	 * Each field holds the full android.permission name, the same text used in a uses-permission
	 * manifest entry.
	 */
	public static final class permission {

		/**
		 * 读写系统设置权限 <uses-permission
		 * android:name="android.permission.WRITE_SECURE_SETTINGS" />
		 */
		public static final String WRITE_SECURE_SETTINGS = "android.permission.WRITE_SECURE_SETTINGS";
		/**
		 * 链接内部权限 <uses-permission
		 * android:name="android.permission.CONNECTIVITY_INTERNAL" />
		 */

		public static final String CONNECTIVITY_INTERNAL = "android.permission.CONNECTIVITY_INTERNAL";
		/**
		 * <uses-permission android:name="android.permission.INSTALL_PACKAGES"/>
		 */

		public static final String INSTALL_PACKAGES = "android.permission.INSTALL_PACKAGES";
		/**
		 * <uses-permission android:name="android.permission.DELETE_PACKAGES"/>
		 */

		public static final String DELETE_PACKAGES = "android.permission.DELETE_PACKAGES";
	}
}
