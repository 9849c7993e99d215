package com.melroto;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melroto.corridor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "quoridorNormal";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "0.11";
  public static final boolean SHOW_ADS = false;
  public static final boolean ENABLE_LOGGING = false;
  public static final String GIT_SHA = "f26876f";
  public static final int BARRICADES_PER_PLAYER_FOR_4_PLAYERS = 5;
  public static final int BARRICADES_PER_PLAYER_FOR_2_PLAYERS = 10;
  public static final int GAME_VARIANT = 2;
  public static final int GRID_ROWS = 9;
  public static final int GRID_COLS = 9;
  public static final String FLAVOR_building = "normal";
  public static final String FLAVOR_game = "quoridor";
}
