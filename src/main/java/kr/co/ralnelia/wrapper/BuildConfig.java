package kr.co.ralnelia.wrapper;

public final class BuildConfig {
    public static final String APPLICATION_ID = "kr.co.ralnelia.wrapper";
    public static final String WEB_BASE_URL = "https://wrapper-web.example/unified";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 15;
    public static final String VERSION_NAME = "0.2.4";
    public static final boolean USE_FCM = true;
    public static final boolean DEBUG = false;
}
