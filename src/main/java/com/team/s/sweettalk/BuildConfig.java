package com.team.s.sweettalk;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.team.s.angChat";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "angChat";
  public static final int VERSION_CODE = 56;
  public static final String VERSION_NAME = "1.10";
  public static final String API_HOSTNAME = "http://api.example/";
  public static final int CATEGORY = 3;
  public static final String APP_KEY = "6";
}
