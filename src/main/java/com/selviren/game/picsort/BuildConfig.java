package com.selviren.game.picsort;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selviren.dragon.roguelike.defense.guard";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dalong_officialOfficial";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.0.4";
  public static final String appChannel = "zshx";
  public static final String gameId = "YOUR_GAME_ID";
  public static final String gameKey = "YOUR_GAME_KEY";
  public static final String game_channlId = "10001";
  public static final String FLAVOR_app = "dalong_official";
  public static final String APPID = "1001";
  public static final String FLAVOR_channel = "official";
}
