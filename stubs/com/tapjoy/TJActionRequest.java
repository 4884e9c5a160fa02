/* Stand-in for the Tapjoy SDK's action request, not the real one: the stand-in makes none. */
package com.tapjoy;

public interface TJActionRequest {
}
