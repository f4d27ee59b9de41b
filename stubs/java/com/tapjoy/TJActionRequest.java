/* Stand-in for the Tapjoy SDK's action request (not served by any registry), used only as a type. */
package com.tapjoy;

public interface TJActionRequest {
}
