package kz.altenia.kaleidoscope;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "kz.altenia.kaleidoscope";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.1.0";
  @Deprecated
  public static final String PACKAGE_NAME = "kz.altenia.kaleidoscope";
}
