/*
 * Persists small pieces of app state, such as counters, timestamps, an id and version numbers,
 * through a shared PreferenceStore, each under its own fixed key. A single lazily created instance
 * is returned by getInstance, and every getter supplies a default for a key that was never
 * written. Timestamps default to -1 or 0 depending on the key, so callers must check the right
 * sentinel. SwitchPrefs reads the SC access time from here to decide when to refresh its switches.
 */
package com.valsaro.player.config;

import android.content.Context;

import com.valsaro.player.util.PreferenceStore;

/** 获取或存储本地持久层的状态信息 */
public class LocalStatePrefs {

  /**
   * 已播放的serverOAD次数
   */
  private static final String  PLAY_SERVEROAD_COUNT_ONEDAY = "play_serverOAD_count_oneday";

  /**
   * 已播放的serverOAD时间
   */
  private static final String  LAST_PLAYSERVEROAD_TIME   = "last_play_serverOAD_time_long";

  /** 用户标识 */
  private static final String  UID                       = "uid";

  /** SDK版本号 */
  private static final String  SDK_VERSION               = "sdk_version";

  /** so部分版本号 */
  private static final String  SO_VERSION                = "so_version";

  /** 上次追加用户信息的时间 */
  private static final String  LAST_SEND_APPENDUSER_TIME = "last_send_appenduser_time";

  /** SC接口最后访问时间 */
  private static final String  SC_LAST_ACCESS_TIME       = "sc_lastaccess_time";

  /** 检查app的最后访问时间 */
  private static final String  CHECKAPP_LAST_ACCESS_TIME = "checkapp_lastaccess_time";

  /** 用户限制接口最后访问时间 */
  private static final String  USERLIMIT_LAST_ACCESS_TIME = "userlimit_lastaccess_time";

  private static final String  DOWNLOAD_SOHU_RANDOM_NUMBER = "DOWNLOAD_SOHU_RANDOM_NUMBER";  // sohu下载随机数

  private static final String  DOWNLOAD_SOHU_TOTAL_VV    = "DOWNLOAD_SOHU_TOTAL_VV";          // 播放vv总数

  private static final String  LAST_CHECK_TIMESTAMP_INSTALL_APK = "LAST_CHECK_TIMESTAMP_INSTALL_APK";

  private static final String  DOWNLOAD_POOL_SIZE        = "DOWNLOAD_POOL_SIZE";

  private static final String  NOTIFICATION_LAST_CHECK   = "NOTIFICATION_LAST_CHECK";       // Notification最近检查时间
  private static final String  INSTALL_DIALOG_COUNT      = "INSTALL_DIALOG_COUNT";
  private static final String  INSTALL_DIALOG_TIMESTAMP  = "INSTALL_DIALOG_TIMESTAMP";

  /**
   * Backing store used by every accessor, obtained once in the constructor from the Context given
   * to the first getInstance call.
   */
  private PreferenceStore      prefs;

  private static LocalStatePrefs      instance                       = null;

  private LocalStatePrefs(Context ctx) {
    prefs = PreferenceStore.getInstance(ctx);
  }

  /**
   * Lazily creates the single instance under the class lock. Later calls ignore their Context
   * argument and return the object built from the first one.
   */
  public synchronized static LocalStatePrefs getInstance(Context ctx){
    if(instance == null){
      instance = new LocalStatePrefs(ctx);
    }
    return instance;
  }

  public int getPlayServerOadCountOneDay() {
    return prefs.getInt(PLAY_SERVEROAD_COUNT_ONEDAY, 0);
  }

  public void setPlayServerOadCountOneDay(int count) {
    prefs.putInt(PLAY_SERVEROAD_COUNT_ONEDAY, count);
  }

  /**
   * -1 means no time has been recorded yet, which keeps it apart from a stored 0.
   */
  public long getLastPlayServerOadTime() {
    return prefs.getLong(LAST_PLAYSERVEROAD_TIME, -1L);
  }

  public void setLastPlayServerOadTime(long time) {
    prefs.putLong(LAST_PLAYSERVEROAD_TIME, time);
  }

  public String getUid() {
    return prefs.getString(UID, "");
  }

  public void setUid(String uid) {
    prefs.putString(UID, uid);
  }

  public int getSdkVersion() {
    return prefs.getInt(SDK_VERSION, 0);
  }

  public void setSdkVersion(int version) {
    prefs.putInt(SDK_VERSION, version);
  }

  public int getSoVersion() {
    return prefs.getInt(SO_VERSION, 0);
  }

  public void setSoVersion(int version) {
    prefs.putInt(SO_VERSION, version);
  }

  /**
   * Unlike the SC, check-app and user-limit times, this key defaults to 0 rather than -1 when
   * never written, so an unset value cannot be told apart from a stored 0.
   */
  public long getLastSendAppendUserTime() {
    return prefs.getLong(LAST_SEND_APPENDUSER_TIME, 0);
  }

  public void setLastSendAppendUserTime(long lastTime) {
    prefs.putLong(LAST_SEND_APPENDUSER_TIME, lastTime);
  }

  /**
   * Default -1 marks "never accessed". SwitchPrefs.refreshSwitchesIfExpired treats any negative
   * value as expired and schedules a refresh.
   */
  public long getScLastAccessTime() {
    return prefs.getLong(SC_LAST_ACCESS_TIME, -1l);
  }

  public void setScLastAccessTime(long sCLastAccessTime) {
    prefs.putLong(SC_LAST_ACCESS_TIME, sCLastAccessTime);
  }

  public long getCheckAppLastAccessTime() {
    return prefs.getLong(CHECKAPP_LAST_ACCESS_TIME, -1l);
  }

  public long getUserLimitLastAccessTime() {
    return prefs.getLong(USERLIMIT_LAST_ACCESS_TIME, -1L);
  }

  public void setUserLimitLastAccessTime(long time) {
    prefs.putLong(USERLIMIT_LAST_ACCESS_TIME, time);
  }

  /**
   * 下载线程池大小，默认为2
   */
  public int getDownloadPoolSize() {
    // With nothing stored, the pool size falls back to 2. Any int written by setDownloadPoolSize,
    // including 0 or a negative value, is returned unchanged.
    return prefs.getInt(DOWNLOAD_POOL_SIZE, 2);
  }

  public void setDownloadPoolSize(int size) {
    prefs.putInt(DOWNLOAD_POOL_SIZE, size);
  }

  public int getDownloadRandomNumber() {
    return prefs.getInt(DOWNLOAD_SOHU_RANDOM_NUMBER, 0);
  }

  public void setDownloadRandomNumber(int random) {
    prefs.putInt(DOWNLOAD_SOHU_RANDOM_NUMBER, random);
  }

  public int getDownloadTotalVv() {
    return prefs.getInt(DOWNLOAD_SOHU_TOTAL_VV, 0);
  }

  public void setDownloadTotalVv(int totalVv) {
    prefs.putInt(DOWNLOAD_SOHU_TOTAL_VV, totalVv);
  }

  public long getLastCheckTimestampInstallApk() {
    return prefs.getLong(LAST_CHECK_TIMESTAMP_INSTALL_APK, 0);
  }

  public void setLastCheckTimestampInstallApk(long time) {
    prefs.putLong(LAST_CHECK_TIMESTAMP_INSTALL_APK, time);
  }

  public long getNotificationLastCheck() {
    return prefs.getLong(NOTIFICATION_LAST_CHECK, 0);
  }

  public void setNotificationLastCheck(long time) {
    prefs.putLong(NOTIFICATION_LAST_CHECK, time);
  }

  public void setInstallDialogTimestamp(long checkTime) {
    prefs.putLong(INSTALL_DIALOG_TIMESTAMP, checkTime);
  }

  public long getInstallDialogTimestamp() {
    return prefs.getLong(INSTALL_DIALOG_TIMESTAMP, 0);
  }

  /**
   * Stored under INSTALL_DIALOG_COUNT with default 0. That is a different key from SwitchPrefs'
   * installDialogCount, which defaults to 3, so neither value overwrites the other.
   */
  public void setInstallDialogCount(int installDialogCount) {
    prefs.putInt(INSTALL_DIALOG_COUNT, installDialogCount);
  }

  public int getInstallDialogCount() {
    return prefs.getInt(INSTALL_DIALOG_COUNT, 0);
  }
}
