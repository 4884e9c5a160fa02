/* Stand-in for the InMobi SDK's request status, not the real one. */
package com.inmobi.ads;

import com.inmobi.sdk.InMobiSdk;

public class InMobiAdRequestStatus {

    public enum StatusCode { NO_FILL, REQUEST_INVALID, NETWORK_UNREACHABLE, INTERNAL_ERROR }

    private final StatusCode statusCode;

    InMobiAdRequestStatus(StatusCode statusCode) {
        this.statusCode = statusCode;
    }

    /** Why a load fails now: REQUEST_INVALID before init with an account id, NO_FILL with fill off; null when it fills. */
    static InMobiAdRequestStatus loadFailure() {
        if (InMobiSdk.accountId == null || InMobiSdk.accountId.isEmpty()) {
            return new InMobiAdRequestStatus(StatusCode.REQUEST_INVALID);
        }
        return InMobiSdk.noFill ? new InMobiAdRequestStatus(StatusCode.NO_FILL) : null;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return "InMobi ad request failed: " + statusCode;
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
