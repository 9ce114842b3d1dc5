/*
 * Holds SDK-wide configuration in mutable static fields: the debug flag, platform id, partner
 * code, app key, channel list and related values. The static block runs at class load, after all
 * field initializers. It fills the supported channel list, turns on in-app playback of downloads
 * and copies PARTNER into channelId. At run time, readMetaData, setPartnerCode and setAppKey
 * overwrite PARTNER, channelId and APPKEY. getFullPartnerCode joins PARTNER with the formatted
 * CHANNEL_SUFFIX.
 */
package com.valsaro.player.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.valsaro.player.util.LogUtil;
import com.valsaro.player.util.StringUtils;

import java.util.ArrayList;

/**
 * SDK所有公开常量
 */
public class PlayerConstants {

  /** 渠道号列表 */
  public static ArrayList<String> supportedChannelIds = new ArrayList<String>();

  /** DEBUG开关 */
  public static boolean DEBUG                    = false;

  /** 平台号 */
  public static String  PLATFORM_ID              = "6";

  /** 合作方代码 */
  public static String  PARTNER                  = "";

  /** 负载均衡 */
  public static String  BALANCE                  = "ugcode3";

  /** 是否在应用内播放下载视频 */
  public static boolean PLAY_DOWNLOAD_INAPP      = false;
  
  /** 渠道号 */
  public static String channelId = "0";

  /**
   * Called from the static block, so other code reads PLAY_DOWNLOAD_INAPP as true unless something
   * later resets it.
   */
  private static void enablePlayDownloadInApp() {
    PLAY_DOWNLOAD_INAPP = true;
    LogUtil.debug("Constants", "PLAY_DOWNLOAD_INAPP = " + PLAY_DOWNLOAD_INAPP);
  }
  
  public static boolean enabled = true;

  /**
   * Keys that StringUtils.isEmpty reports as empty are rejected and leave APPKEY unchanged,
   * returning false. Otherwise APPKEY is replaced and true is returned.
   */
  public static boolean setAppKey(String app_key) {
    if (!StringUtils.isEmpty(app_key)) {
      APPKEY = app_key;
      LogUtil.error("Constants", "Meta-Data APPKEY set\u3000Sucess");
      return true;
    }
    return false;
  }

  /** 应用的APP KEY（申请到的） */
  public static String  APPKEY                   = "";
  public static String  CHANNEL_SUFFIX           = "";                                // 渠道号
  public static String  APP_PACKAGE_NAME         = "com.sohu.valsaro";              // 包名
  public static String  SERVER_URL               = "http://203.0.113.10/m";            // 远程服务器

  public static boolean sdkEnabled               = true;
  private static final String TAG = "Constants";

  // 须放在所有字段声明之后，否则字段的初始值会覆盖这里设置的值
  static {
    LogUtil.debug("Constants", "start init constants");
    supportedChannelIds.clear();
    supportedChannelIds.add("130003");
    supportedChannelIds.add("130017");
    supportedChannelIds.add("130020");
    supportedChannelIds.add("130022");
    supportedChannelIds.add("130023");
    supportedChannelIds.add("130024");
    supportedChannelIds.add("130025");
    supportedChannelIds.add("130027");
    supportedChannelIds.add("130030");
    supportedChannelIds.add("130031");
    supportedChannelIds.add("130033");
    supportedChannelIds.add("130034");
    supportedChannelIds.add("130036");
    supportedChannelIds.add("130037");
    supportedChannelIds.add("130041");
    supportedChannelIds.add("130042");
    LogUtil.debug("Constants", "PARTNER = " + PARTNER);
    LogUtil.debug("Constants", "DEBUG = " + DEBUG);
    enablePlayDownloadInApp();
    // At this point PARTNER still holds its empty initializer, so channelId becomes empty instead
    // of "0" until readMetaData or setPartnerCode supplies a partner.
    initChannelId();
  }

  /** 渠道号取合作方代码 */
  private static void initChannelId() {
    channelId = PARTNER;
    LogUtil.debug("Constants", "CHANNELID = " + channelId);
  }

  /** 用合作方代码和渠道号生成的代码 */
  public static final String getFullPartnerCode() {
    // Example: PARTNER "130003" and CHANNEL_SUFFIX "7" give "1300030007". With an empty, zero or
    // non-numeric suffix, only PARTNER is returned.
    return PARTNER + formatChannelSuffix(CHANNEL_SUFFIX);
  }

  /**
   * 转化渠道号(超过四位的截取末尾之前的三位；四位及以下的左补0成0005的形式；为0或非数字时返回空串)
   * */
  private static final String formatChannelSuffix(String channelSuffix) {
	if( TextUtils.isEmpty(channelSuffix) ){
		return "";
    }
    int length = 0;
    String result = "";
    try {
	  // Non-numeric text, or digits too large for an int, throws NumberFormatException. The catch
	  // below swallows it and the empty result is returned.
	  int suffixNumber = Integer.parseInt(channelSuffix);
	  if (suffixNumber == 0) {
	      return "";
	  }
      // Examples: "12345" has length 5, so substring(1, 4) gives "234", the three characters
      // before the last. "5" gets three leading zeros and becomes "0005".
      length = channelSuffix.length();
      if (length > 4) {
        int fromIndex = channelSuffix.length() - 4;
        int endIndex = channelSuffix.length() - 1;
        result = channelSuffix.substring(fromIndex, endIndex);
      } else {
        StringBuilder zero = new StringBuilder();
        for (int i = 0; i < 4 - length; i++) {
          zero.append("0");
        }
        result = zero.append(channelSuffix).toString();
      }
    } catch (Exception e) {
    }

    return result;

  }

  /**
   * 读取AndroidManifest中的配置信息
   * */
  public static boolean readMetaData(Context context) {
    boolean isSet = false;
    try {
      String pkgname = context.getPackageName();
      PackageManager manager = context.getPackageManager();
      ApplicationInfo appInfo = null;
      if (manager != null) {
        appInfo = manager.getApplicationInfo(pkgname, PackageManager.GET_META_DATA);
        if (null == appInfo || appInfo.metaData == null) {
          LogUtil.error(TAG, "AndroidManifes meta-data get ERROR " + "Please set ");
          return isSet;
        }

        Bundle metaDate = appInfo.metaData;
        // Both keys must be present. If either is missing, nothing is changed and false is
        // returned.
        if (!metaDate.containsKey("VALSARO_CHANNEL") || !metaDate.containsKey("VALSARO_KEY")) {
          LogUtil.error(TAG, "AndroidManifest meta-data don't set");
          return false;
        }

        // Bundle.getInt returns 0 when the value is not stored as an int, so a manifest value
        // given as text leaves PARTNER as "0".
        int channel = metaDate.getInt("VALSARO_CHANNEL");
        PARTNER = channel + "";
        channelId = PARTNER;
        APPKEY = metaDate.getString("VALSARO_KEY");

        LogUtil.error(TAG, "AndroidManifest meta-data VALSARO_CHANNEL---is--" + channel);
        LogUtil.error(TAG, "AndroidManifest meta-data VALSARO_KEY---is set");
        // isSet becomes true only after PARTNER, channelId and APPKEY have all been written.
        isSet = true;
      } else {
        LogUtil.error(TAG, "AndroidManifes meta-data get ERROR " + "Please set ");
      }
    } catch (PackageManager.NameNotFoundException e) {

      // This exception can only come from getApplicationInfo, before any field is written, so the
      // method returns false with the fields untouched.
      e.printStackTrace();
      LogUtil.error(TAG, "AndroidManifes meta-data get ERROR " + "Please set ");

    }

    return isSet;
  }

  /**
   * 设置partnerCode
   * */
  public static boolean setPartnerCode(String partnerCode) {
    // Keeps PARTNER and channelId equal, as readMetaData does. An empty code is ignored and false
    // is returned.
    if (!StringUtils.isEmpty(partnerCode)) {
      PARTNER = partnerCode;
      channelId = partnerCode;
      LogUtil.error(TAG, "Meta-Data Partenr set\u3000Sucess--" + partnerCode);
      return true;
    }
    return false;
  }
}
