package cn.valvorix.ad.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "cn.valvorix.ad.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "full";
  public static final int VERSION_CODE = 109;
  public static final String VERSION_NAME = "1.6.109";
  public static final Boolean deployRelease = true;
  public static final String flavor = "full";
  public static final Integer runMod = 1;
  public static final String hostUrl = "http://sdk.adplatform.example";
  public static final String tag = "100001";
}
