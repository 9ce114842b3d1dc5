/*
 * Callback contract that receives an integer status and an untyped result object.
 */
package com.sohu.common.ads.sdk.async;

public interface AdLoadListener {

    void onResult(int status, Object result);
}
