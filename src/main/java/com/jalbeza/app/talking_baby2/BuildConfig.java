package com.jalbeza.app.talking_baby2;

/**
 * Automatic generated class for every application. Don't edit hand made changes
 */
public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "com.jalbeza.app.talking_baby.free.app.children";
	public static final String BUILD_TYPE = "release";
	public static final String VERSION_NAME = "1.0.1.37";
	public static final int VERSION_CODE = 1000137;
}
