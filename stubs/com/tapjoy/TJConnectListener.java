/* Stand-in for the Tapjoy SDK's connect listener, not the real one. */
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
