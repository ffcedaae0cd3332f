package com.zalvidor.emdk.datawedge;

/**
 * Information and contents of the Android Manifest.
 */
public final class Manifest
{
	// Permission tag is spelled "permission"
	public static final class permission
	{
		/**
		 * These strings must match the permission names declared in the application's manifest.
		 */
		public static final String DWSETTINGS    			= "com.zalvidor.emdk.datawedge.permission.DWSETTINGS";
		public static final String DWPROFILESETTINGS 		= "com.zalvidor.emdk.datawedge.permission.DWPROFILESETTINGS";
	}
}
