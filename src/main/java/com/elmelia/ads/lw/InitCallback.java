package com.elmelia.ads.lw;

/**
 * The result of SdkManager.init.
 */
interface InitCallback {
    void onSuccess();

    void onError(String message);
}
