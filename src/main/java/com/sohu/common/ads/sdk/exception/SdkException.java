/*
 * A checked exception that carries only a message, used when SDK calls fail.
 */
package com.sohu.common.ads.sdk.exception;

public class SdkException extends Exception {

    public SdkException(String message) {
        super(message);
    }
}
