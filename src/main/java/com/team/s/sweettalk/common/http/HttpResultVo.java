/*
 * A read-only reply envelope: with no setters, its fields are set only when JSON is read into it,
 * and the caller picks T, such as HttpResultVo<Boolean> in WriteFeedActivity.
 */
package com.team.s.sweettalk.common.http;

import java.util.Map;

/**
 * The server's envelope around every reply: {successYn, statusCode, errorData, token, result}.
 */
public class HttpResultVo<T> {
    private boolean successYn;
    private String statusCode;
    private Map<String, Object> errorData;
    private String token;
    private T result;

    public boolean isSuccessYn() {
        return successYn;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public Map<String, Object> getErrorData() {
        return errorData;
    }

    public String getToken() {
        return token;
    }

    public T getResult() {
        return result;
    }
}
