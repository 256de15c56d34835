package br.com.quarenex.app;

public final class BuildConfig {
	public static final String APPLICATION_ID = "br.com.quarenex.app";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "quarenex";
	public static final int VERSION_CODE = 30;
	public static final String VERSION_NAME = "1.1.8";
	public static final boolean DEBUG = false;
}
