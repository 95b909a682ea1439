package com.peltazo.android.sdk;

/**
 * One name-value pair of a request, sent as key=value.
 */
public class GGParam {

    public final String key;
    public final String value;

    public GGParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

}
