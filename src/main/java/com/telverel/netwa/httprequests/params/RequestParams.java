/*
 * Collects form fields in insertion order and writes them as a form-encoded body, with keys and
 * values URL-encoded as UTF-8. A repeated key keeps its first position but its last value, and no
 * fields give an empty body.
 */
package com.telverel.netwa.httprequests.params;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request's form fields.
 */
public class RequestParams {

    private final Map<String, String> values = new LinkedHashMap<>();

    public RequestParams() { }

    public RequestParams(RequestParams params) {
        values.putAll(params.values);
    }

    public RequestParams put(String key, String value) {
        values.put(key, value);
        return this;
    }

    public String encode() {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // A null value is sent as the text "null", because String.valueOf turns null into
            // that.
            body.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), StandardCharsets.UTF_8));
        }
        return body.toString();
    }
}
