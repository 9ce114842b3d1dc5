package com.valsaro.player.util;

/** Thrown by SohuPlayerSDK.init when it can't set up. */
public class SdkInitException extends RuntimeException {

    public SdkInitException(String message) {
        super(message);
    }
}
