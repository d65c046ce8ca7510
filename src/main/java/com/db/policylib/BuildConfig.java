package com.db.policylib;

public final class BuildConfig {

  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.db.policylib";
  public static final String BUILD_TYPE = "debug";

}
