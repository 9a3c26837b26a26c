/*
 * Key and value pair; HttpAsyncTask treats key "url" as its target.
 */
package com.veltanor.module;

public class HttpParam {
    public String key;
    public String value;

    public HttpParam(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
