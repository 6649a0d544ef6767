package com.ys.soul.model;

import java.util.LinkedHashMap;

/**
 * Stand-in for the HTTP library's request parameters: the pairs are kept in the order given.
 */
public class HttpParams {
    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }
}
