/*
 * Keeps playback switches in memory behind static getters and setters: skip header and tail,
 * auto-next, continue play, decode type, preferred definition, and the download and advert player
 * options. Each static method goes through the private lazily created singleton. The values live
 * only as long as the process and start from the field defaults after a restart, since nothing
 * here persists them. Setters log the new value before storing it, and the fields themselves are
 * read and written without locking.
 */
package com.valsaro.player.config;

import com.valsaro.player.util.LogUtil;

/** 此类设置开关 */
public class PlayerSettings {

  /** 单例 */
  private static PlayerSettings instance                 = null;

  /** 跳过片头 */
  private boolean               needSkipHeader           = true;

  /** 跳过片尾 */
  private boolean               needSkipTail             = true;

  /** 自动连播 */
  private boolean               needAutoNext             = true;

  /** 离网视频下载提示 */
  private boolean               needDownloadDialog       = true;

  /** 从上次中断的地方继续播放 */
  private boolean               needContinuePlay         = true;

  /** 播放的解码类型，默认为1 **/
  private int                   decodeType               = 1;

  /** 下载模块是否和播放模块结合 **/
  private boolean               downloadWithSo           = true;

  /** 是否以系统播放器播放广告，默认是true **/
  private boolean               playAdvertWithSystemPlayer = true;

  /** 偏好清晰度，默认值为2 */
  private int                   preferDefinition         = 2;

  /** 以播放器模块结合下载模块来下载视频 */
  public static void setDownloadWithSo(boolean downloadWithSo) {
    LogUtil.debug("PlayerSettings", "setDownloadWithSo " + downloadWithSo);
    getInstance().downloadWithSo = downloadWithSo;
  }

  /** 获取是否以播放器模块结合下载模块 */
  public static boolean isDownloadWithSo() {
    return getInstance().downloadWithSo;
  }

  /** 设置是否以系统播放器播放广告 */
  public static void setPlayAdvertWithSystemPlayer(boolean isPlayAdvertWithSystemPlayer) {
    LogUtil.debug("PlayerSettings", "setPlayAdvertWithSystemPlayer " + isPlayAdvertWithSystemPlayer);
    getInstance().playAdvertWithSystemPlayer = isPlayAdvertWithSystemPlayer;
  }

  /** 获取是否以系统播放器播放广告 */
  public static boolean isPlayAdvertWithSystemPlayer() {
    return getInstance().playAdvertWithSystemPlayer;
  }

  /** 获取播放的解码类型 */
  public static int getDecodeType() {
    // Returns 1 until setDecodeType is called. The setter stores any int without a range check.
    return getInstance().decodeType;
  }

  /** 设置播放的解码类型 */
  public static void setDecodeType(int decodeType) {
    LogUtil.debug("PlayerSettings", "setDecodeType " + decodeType);
    getInstance().decodeType = decodeType;
  }

  /** 获取偏好清晰度 */
  public static int getPreferDefinition() {
    // Defaults to 2. setPreferDefinition stores any int unchanged.
    return getInstance().preferDefinition;
  }

  /** 设置偏好清晰度 */
  public static void setPreferDefinition(int definitionCode) {
    LogUtil.debug("PlayerSettings", "setPreferDefinition " + definitionCode);
    getInstance().preferDefinition = definitionCode;
  }

  /** 获取是否跳过片头 */
  public static boolean isNeedSkipHeader() {
    // All five boolean playback switches default to true. A fresh process therefore skips header
    // and tail, plays the next item automatically, shows the download prompt and resumes from the
    // last position.
    return getInstance().needSkipHeader;
  }

  /** 设置是否跳过片头 */
  public static void setNeedSkipHeader(boolean needSkipHeader) {
    LogUtil.debug("PlayerSettings", "setNeedSkipHeader " + needSkipHeader);
    getInstance().needSkipHeader = needSkipHeader;
  }

  /** 获取是否跳过片尾 */
  public static boolean isNeedSkipTail() {
    return getInstance().needSkipTail;
  }

  /** 设置是否跳过片尾 */
  public static void setNeedSkipTail(boolean needSkipTail) {
    LogUtil.debug("PlayerSettings", "setNeedSkipTail " + needSkipTail);
    getInstance().needSkipTail = needSkipTail;
  }

  /** 获取是否自动连播 */
  public static boolean isNeedAutoNext() {
    return getInstance().needAutoNext;
  }

  /** 设置是否自动连播 */
  public static void setNeedAutoNext(boolean needAutoNext) {
    LogUtil.debug("PlayerSettings", "setNeedAutoNext " + needAutoNext);
    getInstance().needAutoNext = needAutoNext;
  }

  /** 获取离网视频下载提示 */
  public static boolean isNeedDownloadDialog() {
    return getInstance().needDownloadDialog;
  }

  /** 离网视频下载提示 */
  public static void setNeedDownloadDialog(boolean needDownloadDialog) {
    LogUtil.debug("PlayerSettings", "setNeedDownloadDialog " + needDownloadDialog);
    getInstance().needDownloadDialog = needDownloadDialog;
  }

  /** 获取是否从上次中断的地方继续播放 */
  public static boolean isNeedContinuePlay() {
    return getInstance().needContinuePlay;
  }

  /** 设置是否从上次中断的地方继续播放 */
  public static void setNeedContinuePlay(boolean needContinuePlay) {
    LogUtil.debug("PlayerSettings", "setNeedContinuePlay " + needContinuePlay);
    getInstance().needContinuePlay = needContinuePlay;
  }

  /** 获取单例 */
  private static synchronized PlayerSettings getInstance() {
    // Synchronized lazy creation. Because every public method calls this, the first access from
    // any of them creates the object with its field defaults.
    if (instance == null) {
      instance = new PlayerSettings();
    }
    return instance;
  }

  /** 私有构造函数 */
  private PlayerSettings() {
  }

}
