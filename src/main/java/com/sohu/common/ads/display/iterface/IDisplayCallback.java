/*
 * The outcome of a display ad load: the loaded ad, or a bare failure.
 */
package com.sohu.common.ads.display.iterface;

import com.sohu.common.ads.display.model.ResourceModel;

public interface IDisplayCallback {

    void onSuccess(ResourceModel model);

    void onFail();
}
