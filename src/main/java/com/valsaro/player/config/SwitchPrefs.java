/*
 * Reads and writes feature switches stored in a PreferenceStore under fixed keys, covering advert,
 * playback, P2P, app download and install options. Each getter falls back to a built-in default
 * for a key never written, and each setter returns the boolean result of the store's put call. A
 * few methods combine switches: isAdsAllowed joins the 3G and front-ad flags, isAdEnabled picks a
 * flag by source type, and isSupportP2P checks ids against stored comma-separated lists.
 * refreshSwitchesIfExpired reads the SC access time in LocalStatePrefs and schedules a background
 * refresh task once that time is more than two hours old.
 */
package com.valsaro.player.config;

import android.content.Context;

import com.valsaro.player.util.LogUtil;
import com.valsaro.player.util.PreferenceStore;
import com.valsaro.player.util.StringUtils;
import com.valsaro.player.util.TaskExecutor;

/** 提供获取开关信息的函数 */
public class SwitchPrefs {

  /**
   * Store obtained once in the constructor. All getters and setters go through it.
   */
  private PreferenceStore prefs;
  private static SwitchPrefs instance = null;
  /**
   * Context given to the first getInstance call, kept so refreshSwitchesIfExpired can reach
   * LocalStatePrefs.
   */
  Context context;

  private SwitchPrefs(Context ctx) {
    this.context = ctx;
    prefs = PreferenceStore.getInstance(ctx);
  }
  
  /**
   * Lazily creates the single instance under the class lock. The Context passed on later calls is
   * ignored.
   */
  public synchronized static SwitchPrefs getInstance(Context ctx) {
    if (instance == null) {
      instance = new SwitchPrefs(ctx);
    }
    return instance;
  }

  public int getAdvertiesTimeOut() {
    return prefs.getInt("advertiesTimeOut", 5);
  }

  public boolean setAdvertiesTimeOut(int value) {
    // Returns whatever PreferenceStore.putInt reports. Every setter in this class follows the same
    // pattern.
    return prefs.putInt("advertiesTimeOut", value);
  }

  public boolean isAdvert() {
    return prefs.getBoolean("advert", false);
  }

  public boolean setAdvert(boolean value) {
    return prefs.putBoolean("advert", value);

  }

  /**
   * 根据开关判断是否允许播放前贴片广告
   */
  public boolean isAdsAllowed(boolean is3gAdvertisePlaying) {
    // Example: with nothing stored, advertise3g defaults to true and openfrontAds to false, so the
    // result is false for either argument. After setOpenFrontAds(true), the result is true when
    // passing false, and when passing true it also needs advertise3g to remain true.
    boolean isAdvertise3gAllowed = is3gAdvertisePlaying ? isAdvertise3g() : true;
    boolean isOpenFrontAds = isOpenFrontAds();

    return isAdvertise3gAllowed && isOpenFrontAds;
  }

  public boolean isAdvertise3g() {
    // Defaults to true, so 3G adverts are permitted until the switch is explicitly turned off.
    return prefs.getBoolean("advertise3g", true);
  }

  public boolean setAdvertise3g(boolean value) {
    return prefs.putBoolean("advertise3g", value);

  }

  public boolean isBreakLivePlay() {
    return prefs.getBoolean("breakLivePlay", false);
  }

  public boolean setBreakLivePlay(boolean value) {
    return prefs.putBoolean("breakLivePlay", value);
  }

  public boolean isBreakOnlinePlay() {
    return prefs.getBoolean("breakOnlinePlay", false);
  }

  public boolean setBreakOnlinePlay(boolean value) {
    return prefs.putBoolean("breakOnlinePlay", value);

  }

  public boolean isBreakLocalPlay() {
    return prefs.getBoolean("breakLocalPlay", false);
  }

  public boolean setBreakLocalPlay(boolean value) {
    return prefs.putBoolean("breakLocalPlay", value);

  }

  public boolean isAllowUrlPlay() {
    // The key keeps its upper-case URL spelling. Writers must use exactly "isAllowURLPlay" for
    // this getter to see the value.
    return prefs.getBoolean("isAllowURLPlay", true);
  }

  public boolean setAllowUrlPlay(boolean value) {
    return prefs.putBoolean("isAllowURLPlay", value);

  }

  public boolean isContinuedPlay() {
    return prefs.getBoolean("continuedPlay", true);
  }

  public boolean setContinuedPlay(boolean value) {
    return prefs.putBoolean("continuedPlay", value);

  }

  /**
   * 是否使用系统播放器
   */
  public boolean isUseSystemPlayer() {
    return prefs.getBoolean("isUseSystemPlayer", true);
  }

  public boolean setUseSystemPlayer(boolean value) {
    return prefs.putBoolean("isUseSystemPlayer", value);

  }

  public boolean setLimitPlayMode(boolean value) {
    return prefs.putBoolean("limitPlayMode", value);

  }

  public boolean setDoorChain(int value) {
    return prefs.putInt("doorChain", value);

  }

  public boolean isPartnerAds() {
    return prefs.getBoolean("partnerAds", false);
  }

  public boolean setPartnerAds(boolean value) {
    return prefs.putBoolean("partnerAds", value);

  }

  /***************************************************
   * 以下为广告开关
   ****************************************************/

  public boolean setDefaultSetting(boolean value) {
    return prefs.putBoolean("defaultSetting", value);

  }

  /**
   * 视频暂停时候，出现停播广告
   */
  public boolean isOpenStopAds() {
    return prefs.getBoolean("openstopAds", false);
  }

  public boolean setOpenStopAds(boolean value) {
    return prefs.putBoolean("openstopAds", value);

  }

  /**
   * 视频播前，出现播前广告
   */
  public boolean isOpenFrontAds() {
    return prefs.getBoolean("openfrontAds", false);
  }

  public boolean setOpenFrontAds(boolean value) {
    return prefs.putBoolean("openfrontAds", value);

  }

  /**
   * 直播广告开关
   */
  public boolean isOpenLiveAds() {
    return prefs.getBoolean("openliveAds", false);
  }

  public boolean setOpenLiveAds(boolean value) {
    return prefs.putBoolean("openliveAds", value);

  }

  /**
   * 本地视频广告开关
   */
  public boolean isOpenLocalAds() {
    return prefs.getBoolean("openlocalAds", false);
  }

  public boolean setOpenLocalAds(boolean value) {
    return prefs.putBoolean("openlocalAds", value);

  }

  /**
   * 是否支持P2P
   */
  public boolean isSupportP2P(int cid, long aid) {

    LogUtil.debug("SwitchSwitch", "P2P- isSupportP2P cid = " + cid + ", aid = " + aid);
    // aid和cid都不为0才支持
    if (aid == 0 || cid == 0){
      return false;
    }

    // P2P总开关是否打开
    LogUtil.debug("SwitchSwitch", "P2P- 111 getIsOpenp2p()= " + getIsOpenp2p());
    // The master switch defaults to false, so P2P is off on a fresh install whatever the lists
    // hold.
    if (!getIsOpenp2p()){
      return false;
    }

    // 支持的渠道
    LogUtil.debug("SwitchSwitch", "P2P- 222 getP2pChannels() = " + getP2pChannels());
    String tmpSupportChannels = getP2pChannels();
    // "-1" allows every channel. Otherwise PARTNER must be one of the stored comma-separated
    // entries. An empty list rejects everything.
    if (StringUtils.isEmpty(tmpSupportChannels)
        || (!(tmpSupportChannels.equals("-1") || ("," + tmpSupportChannels + ",")
            .contains("," + PlayerConstants.PARTNER + ",")))) {
      return false;
    }

    // 支持的cid
    LogUtil.debug("SwitchSwitch", "P2P- 333 getP2pCids() = " + getP2pCids());
    String tmpSupportCids = getP2pCids();
    // The same rule applies to the cid: either "-1" or an entry equal to its decimal text. For
    // example, list "2,7" with cid 7 passes, and list "12,27" with cid 2 does not.
    if (StringUtils.isEmpty(tmpSupportCids)
        || (!(tmpSupportCids.equals("-1") || ("," + tmpSupportCids + ",").contains("," + StringUtils
            .toText(cid) + ",")))) {
      return false;
    }

    // 支持的专辑
    LogUtil.debug("SwitchSwitch", "P2P- 444 getP2pAlbums() = " + getP2pAlbums());
    String tmpSupportAlbums = getP2pAlbums();
    // Albums follow the same rule with the aid's text: list "100,2005" with aid 2005 passes.
    // Entries are compared without trimming, so "100, 2005" holds the entry " 2005" and the same
    // aid fails.
    if (StringUtils.isEmpty(tmpSupportAlbums)
        || (!(tmpSupportAlbums.equals("-1") || ("," + tmpSupportAlbums + ",")
            .contains("," + StringUtils.toText(aid) + ",")))) {
      return false;
    }
    LogUtil.debug("SwitchSwitch", "P2P- 555");
    // Reached only when every check passes: both ids are non-zero, the master switch is on, and
    // partner, cid and aid are each matched.
    return true;
  }

  public boolean getIsOpenp2p() {
    return prefs.getBoolean("isOpenp2p", false);
  }

  public boolean setOpenP2p(boolean value) {
    return prefs.putBoolean("isOpenp2p", value);

  }

  public String getP2pChannels() {
    // Defaults to empty, which isSupportP2P treats as rejecting every partner. "-1" admits all
    // partners.
    return prefs.getString("p2pChannels", "");
  }

  public boolean setP2pChannels(String value) {
    return prefs.putString("p2pChannels", value);

  }

  public String getP2pCids() {
    return prefs.getString("p2pCids", "");
  }

  public boolean setP2pCids(String value) {
    return prefs.putString("p2pCids", value);

  }

  public String getP2pAlbums() {
    return prefs.getString("p2pAlbums", "");
  }

  public boolean setP2pAlbums(String value) {
    return prefs.putString("p2pAlbums", value);

  }

  /**
   * 是否下载应用
   */
  public boolean isDownloadApk() {
    return prefs.getBoolean("downloadAPK", false);
  }

  public boolean setDownloadApk(boolean value) {
    return prefs.putBoolean("downloadAPK", value);

  }

  /**
   * 是否安装应用
   */
  public boolean isInstallApk() {
    return prefs.getBoolean("installApk", false);
  }

  public boolean setInstallApk(boolean value) {
    return prefs.putBoolean("installApk", value);

  }

  /**
   * 后台静默下载应用
   */
  public boolean isQuietDownloadApk() {
    return prefs.getBoolean("quietDownloadAPK", false);
  }

  public boolean isInstallApkExist() {
    return prefs.getBoolean("installAPKExist", false);
  }

  public boolean setInstallApkExist(boolean value) {
    return prefs.putBoolean("installAPKExist", value);

  }

  public boolean setQuietDownloadApk(boolean value) {
    return prefs.putBoolean("quietDownloadAPK", value);

  }

  /**
   * serverOAD广告是否点击全屏播放
   */
  public boolean isServerOadClickFull() {
    // Both click-to-fullscreen switches default to true, unlike the open*Ads switches, which
    // default to false.
    return prefs.getBoolean("serverOADClickFull", true);
  }

  public boolean setServerOadClickFull(boolean value) {
    return prefs.putBoolean("serverOADClickFull", value);

  }

  /**
   * 页面广告是否点击全屏播放
   */
  public boolean isServerPadClickFull() {
    return prefs.getBoolean("serverPADClickFull", true);
  }

  public boolean setServerPadClickFull(boolean value) {
    return prefs.putBoolean("serverPADClickFull", value);

  }

  /**
   * 播前广告时点击“返回”键是否弹出对话框
   */
  public boolean isBackWithDialogForAd() {
    return prefs.getBoolean("backWithDialogForAD", false);
  }

  public boolean setBackWithDialogForAd(boolean value) {
    return prefs.putBoolean("backWithDialogForAD", value);

  }

  /**
   * 点击“返回”键时是否弹出对话框
   */
  public boolean isBackWithDialog() {
    return prefs.getBoolean("backWithDialog", false);
  }

  public boolean setBackWithDialog(boolean value) {
    return prefs.putBoolean("backWithDialog", value);

  }

  public boolean isRequestNotification() {
    return prefs.getBoolean("isRequestNotification", false);
  }

  public boolean setRequestNotification(boolean value) {
    return prefs.putBoolean("isRequestNotification", value);

  }

  /** 是否需要唤起APP */
  public boolean isNeedAwakeApp() {
    return prefs.getBoolean("needAwakeAPP", false);
  }

  public boolean setNeedAwakeApp(boolean value) {
    return prefs.putBoolean("needAwakeAPP", value);

  }

  /**
   * serverOAD广告开关
   */
  public boolean isServerOad() {
    return prefs.getBoolean("serverOAD", false);
  }

  public boolean setServerOad(boolean value) {
    return prefs.putBoolean("serverOAD", value);

  }

  public boolean setSohuAppDownload(boolean value) {
    return prefs.putBoolean("sohuappdownload", value);

  }

  /**
   * 是否允许视频下载
   */
  public boolean isVideoDownload() {
    return prefs.getBoolean("videodownload", true);
  }

  public boolean setVideoDownload(boolean value) {
    return prefs.putBoolean("videodownload", value);

  }

  public boolean isSohuAds() {
    return prefs.getBoolean("sohuAds", true);
  }

  public boolean setSohuAds(boolean value) {
    return prefs.putBoolean("sohuAds", value);
  }

  public boolean setFrontAdsTime(int value) {
    return prefs.putInt("frontAdsTime", value);

  }

  public boolean setNoAdsPhoneType(String value) {
    return prefs.putString("noADSPhonetype", value);

  }

  public int getFrontAdsTimeLimit() {
    return prefs.getInt("frontAdsTimeLimit", 71);
  }

  public boolean setFrontAdsTimeLimit(int value) {
    return prefs.putInt("frontAdsTimeLimit", value);

  }

  /**
   * 页面广告
   */
  public boolean isServerPad() {
    return prefs.getBoolean("serverPAD", false);
  }

  public boolean setServerPad(boolean value) {
    return prefs.putBoolean("serverPAD", value);

  }

  /**
   * 检查的APP版本号，仅平台号为6时有效，否则为0
   */
  public int getCheckAppVersion() {
    // PLATFORM_ID is a mutable static that holds "6" at class load. While it stays "6", the stored
    // value or 4510 is returned. Any other platform id gives 0, even if a version was stored.
    return "6".equals(PlayerConstants.PLATFORM_ID) ? prefs.getInt("checkAPPVersion", 4510) : 0;
  }

  public boolean setCheckAppVersion(int value) {
    return prefs.putInt("checkAPPVersion", value);

  }

  /**
   * 静默安装的apk数目
   */
  public int getInstallSilentApkCount() {
    return prefs.getInt("installSilentAPKCount", 5);
  }

  public boolean setInstallSilentApkCount(int value) {
    return prefs.putInt("installSilentAPKCount", value);

  }

  public boolean isPartnerContinuedPlay() {
    // Stored under its own key, independent of continuedPlay. Both default to true.
    return prefs.getBoolean("partnerContinuedPlay", true);
  }

  public boolean setPartnerContinuedPlay(boolean value) {
    return prefs.putBoolean("partnerContinuedPlay", value);

  }

  /**
   * 是否允许播放app应用内下载视频
   */
  public boolean isPlayDownloadInApp() {
    // Separate from PlayerConstants.PLAY_DOWNLOAD_INAPP, which that class's static block sets to
    // true. This stored switch defaults to false, and neither value updates the other.
    return prefs.getBoolean("playDownloadInApp", false);
  }

  public boolean setPlayDownloadInApp(boolean value) {
    return prefs.putBoolean("playDownloadInApp", value);

  }

  /**
   * 是否允许app应用后台播放下载视频
   */
  public boolean isPlayDownloadInExitApp() {
    // Background playback of downloads and background playback of live streams are separate keys,
    // and both default to true.
    return prefs.getBoolean("playDownloadInExitApp", true);
  }

  public boolean setPlayDownloadInExitApp(boolean value) {
    return prefs.putBoolean("playDownloadInExitApp", value);

  }

  /**
   * 是否允许app应用后台播放在线直播
   */
  public boolean isPlayOnliveInExitApp() {
    return prefs.getBoolean("playOnliveInExitApp", true);
  }

  public boolean setPlayOnliveInExitApp(boolean value) {
    return prefs.putBoolean("playOnliveInExitApp", value);

  }

  /**
   * serverOAD广告每天播放次数上限
   */
  public int getServerOadsCountLimit() {
    return prefs.getInt("serverOADsCountLimit", 5);
  }

  public boolean setServerOadsCountLimit(int value) {
    return prefs.putInt("serverOADsCountLimit", value);

  }

  public boolean setInstallDialogCount(int value) {
    return prefs.putInt("installDialogCount", value);

  }

  public int getInstallDialogCount() {
    // Defaults to 3. This key is distinct from LocalStatePrefs' INSTALL_DIALOG_COUNT, which
    // defaults to 0.
    return prefs.getInt("installDialogCount", 3);
  }

  /**
   * 安装推荐应用弹窗开关（线上版）
   */
  public boolean isInstallDialogOnline() {
    // The online and offline install-dialog switches are separate keys, both defaulting to false.
    return prefs.getBoolean("installDialogOnline", false);
  }

  public boolean setInstallDialogOnline(boolean value) {
    return prefs.putBoolean("installDialogOnline", value);

  }

  /**
   * 安装推荐应用弹窗开关（线下版）
   */
  public boolean isInstallDialogOffline() {
    return prefs.getBoolean("installDialogOffline", false);
  }

  public boolean setInstallDialogOffline(boolean value) {
    return prefs.putBoolean("installDialogOffline", value);

  }

  public boolean isAdEnabled(int sourceType) {

    // Source type 3 maps to the live-ad switch, 1 to the local-ad switch and 5 to the front-ad
    // switch. Any other value, including 0, returns false without reading storage.
    if (sourceType == 3) {
      return isOpenLiveAds();
    } else if (sourceType == 1) {
      return isOpenLocalAds();
    } else if (sourceType == 5) {
      return isOpenFrontAds();
    } else {
      return false;
    }
  }

  public void refreshSwitchesIfExpired() {
    // A value below zero means LocalStatePrefs never recorded an SC access, since its default
    // there is -1.
    long scLastAccessTime = LocalStatePrefs.getInstance(context).getScLastAccessTime();
    // Two hours is 7,200,000 ms. For example, last access 1,000,000 and now 8,300,000 gives
    // 7,300,000, which exceeds it and triggers a refresh. Now 8,000,000 gives 7,000,000, which
    // does not.
    if (scLastAccessTime < 0 || System.currentTimeMillis() - scLastAccessTime > 1000 * 60 * 60 * 2) {  // 两小时
      // The task runs on TaskExecutor, so this method returns before the switches change. Nothing
      // here writes the access time, so every call made while it stays stale queues another task.
      TaskExecutor.getInstance().execute(new RefreshSwitchesTask(this));
    }
  }
}
