/* Stand-in for the InMobi SDK's native ad listener, not the real one. */
package com.inmobi.ads.listeners;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;

/**
 * An interface here, so implementers must define all eleven methods, unlike InMobi, where this
 * listener is an abstract class.
 */
public interface NativeAdEventListener {
    void onAdLoadSucceeded(InMobiNative ad);

    void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

    void onAdFullScreenDismissed(InMobiNative ad);

    void onAdFullScreenWillDisplay(InMobiNative ad);

    void onAdFullScreenDisplayed(InMobiNative ad);

    void onUserWillLeaveApplication(InMobiNative ad);

    void onAdImpressed(InMobiNative ad);

    void onAdClicked(InMobiNative ad);

    void onAdStatusChanged(InMobiNative ad);

    void onRequestPayloadCreated(byte[] payload);

    void onRequestPayloadCreationFailed(InMobiAdRequestStatus status);
}
