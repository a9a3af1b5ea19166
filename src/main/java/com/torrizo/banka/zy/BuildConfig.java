package com.torrizo.banka.zy;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torrizo.banka.zy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "\u8c4c\u8c46\u835a";
  public static final int VERSION_CODE = 210;
  public static final String VERSION_NAME = "2.1.0";
}
