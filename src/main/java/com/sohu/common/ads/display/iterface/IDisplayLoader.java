/*
 * Display ad contract: adLoad fetches from adUrl with params and answers through IDisplayCallback;
 * adShow and adClick report on a ResourceModel.
 */
package com.sohu.common.ads.display.iterface;

import com.sohu.common.ads.display.model.ResourceModel;
import com.sohu.common.ads.sdk.exception.SdkException;

import java.util.HashMap;

public interface IDisplayLoader {

    void adLoad(String adUrl, HashMap<String, String> params, IDisplayCallback callBack) throws SdkException;

    void adShow(ResourceModel model);

    void adClick(ResourceModel model);
}
