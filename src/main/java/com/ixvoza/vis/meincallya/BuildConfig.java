package com.ixvoza.vis.meincallya;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "de.vodafone.meincallya";
  public static final String BUILD_TYPE = "storeRelease";
  public static final String FLAVOR = "productionFlavor";
  public static final int VERSION_CODE = 81014213;
  public static final String VERSION_NAME = "3.2.4";
}
