package bellenix.ibf2;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cgxdrb.cshz";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cgxdr_csj";
  public static final int VERSION_CODE = 1000;
  public static final String VERSION_NAME = "1.0.0.0";
}
