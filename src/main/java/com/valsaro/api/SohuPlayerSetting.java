package com.valsaro.api;

import com.valsaro.player.config.PlayerConstants;
import com.valsaro.player.config.PlayerSettings;

/**
 * Static facade over process-wide state in PlayerSettings and PlayerConstants. A change affects
 * every player in the process, and the setter docs say the values are used when a video plays.
 */
public class SohuPlayerSetting {
    
    /**
     * get the value of need continue play
     * 
     * @see SohuPlayerSetting#setNeedContinuePlay(boolean) 
     */
    public static final boolean getNeedContinuePlay() {

        return PlayerSettings.isNeedContinuePlay();
    }

    /**
     * set whether need  continue play. the value will be used when play video 
     * 
     * @param bValue 
     */
    public static final void setNeedContinuePlay(boolean bValue) {
        
        PlayerSettings.setNeedContinuePlay(bValue);
    }
    
    /**
     * get the sub partner id in sdk.
     */
    public static final String getSubPartner() {
        
        // The sub partner is stored as PlayerConstants.CHANNEL_SUFFIX.
        return PlayerConstants.CHANNEL_SUFFIX;
    }

    /**
     * set the sub partner id in sdk.
     */
    public static final void setSubPartner(String strChannelSuffix) {
        // Stored without checks, so null or an empty string is kept as given.
        PlayerConstants.CHANNEL_SUFFIX = strChannelSuffix;
    }
    
    /**
     * get the value of need auto next.
     * 
     * @see SohuPlayerSetting#setNeedAutoNext(boolean)
     */
    public static final boolean getNeedAutoNext() {

        return PlayerSettings.isNeedAutoNext();
    }

    /**
     * set whether need  auto next. the value will be used when play video 
     * 
     * @param bValue 
     */
    public static final void setNeedAutoNext(boolean bValue) {
        PlayerSettings.setNeedAutoNext(bValue);
    }
    
    /**
     * get current definition selected
     */
    public static final int getPreferDefinition() {
        return PlayerSettings.getPreferDefinition();
    }
    
    /**
     * set prefer definition selected
     * @param definition 
     */
    public static final void setPreferDefinition(int definition) {
        // Accepts 0 through 8 inclusive. Other values throw IllegalArgumentException before
        // anything is stored. The range covers the definition values 1, 2, 4 and 8 that
        // fetchOpenVideoInfo reports.
        if(definition < 0 || definition > 8)
            throw new IllegalArgumentException("Invalid deinition value");
        
        PlayerSettings.setPreferDefinition(definition);
    }
    
    /**
     * 获取系统广告是否使用系统播放器播放.
     */
    public static final boolean getPlayAdvertWithSystemPlayer() {
        return PlayerSettings.isPlayAdvertWithSystemPlayer();
    }
    
    /**
     * 设置是否使用系统播放器播放系统广告
     * @param isDefault
     */
    public static final void setPlayAdvertWithSystemPlayer(boolean isDefault) {
        PlayerSettings.setPlayAdvertWithSystemPlayer(isDefault);
    }
    
    public static final int getDecodeType() {
        return PlayerSettings.getDecodeType();
    }
    
    public static final void setDecodeType(int type) {
        // Unlike setPreferDefinition, the decode type is passed on without a range check.
        PlayerSettings.setDecodeType(type);
    }
    
    // dynamic need skip header
    public static final boolean getNeedSkipHeader() {
        return PlayerSettings.isNeedSkipHeader();
    }
    
    // dynamic need skip tail
    public static final boolean getNeedSkipTail() {
        return PlayerSettings.isNeedSkipTail();
    }
    
    /**
     * The header and tail skip flags are independent, so each must be set on its own.
     */
    public static final void setNeedSkipHeader(boolean flag) {
        PlayerSettings.setNeedSkipHeader(flag);
    }

    public static final void setNeedSkipTail(boolean flag) {
        PlayerSettings.setNeedSkipTail(flag);
    }
    
    public static final void setNeedDownloadDialog(boolean flag) {
        PlayerSettings.setNeedDownloadDialog(flag);
    }
    
    public static final boolean getNeedDownloadDialog() {
        return PlayerSettings.isNeedDownloadDialog();
    }
    
    /**
     * 获取播放时是否允许使用P2P即so库。
     */
    public static final boolean getDownloadWithSo() {
        return PlayerSettings.isDownloadWithSo();
    }
    
    /**
     * 设置播放时是否允许使用P2P即so库。
     */
    public static final void setDownloadWithSo(boolean isDownloadWithSo) {
        // This controls whether playback may use P2P through the so library.
        PlayerSettings.setDownloadWithSo(isDownloadWithSo);
    }

}
