/*
 * Pulls the resultStatus code out of a payment result string by plain text search. The status is
 * left empty when the input is null or the pattern is absent.
 */
package com.valtavo.msdk.model;

/**
 * Alipay's result text "resultStatus={9000};memo={...};result={...}".
 */
public class PayResultModel {

    private static final String KEY = "resultStatus={";

    private String resultStatus = "";

    public PayResultModel(String rawResult) {
        int start = rawResult == null ? -1 : rawResult.indexOf(KEY);
        if (start >= 0) {
            start += KEY.length();
            // Searches from just after the opening brace, so for "resultStatus={9000};memo={}" the
            // end is the next closing brace and the status is "9000".
            int end = rawResult.indexOf("}", start);
            if (end >= 0) {
                resultStatus = rawResult.substring(start, end);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
