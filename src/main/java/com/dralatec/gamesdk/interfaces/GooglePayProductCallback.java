/*
 * Callback for a product query, receiving either the item as JSON text or an error string.
 */
package com.dralatec.gamesdk.interfaces;

public interface GooglePayProductCallback {
    void onSuccess(String itemJson);

    void onError(String errorString);
}
