package com.sy.xiyou;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.hzsy.swjl.shengtaizk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "shengtaizk";
  public static final int VERSION_CODE = 11006;
  public static final String VERSION_NAME = "1.10.6";
}
