/*
 * Receives a non-null response body from HttpAsyncTask on the main thread.
 */
package com.veltanor.module;

public interface HttpInterface {
    void onResult(String result);
}
