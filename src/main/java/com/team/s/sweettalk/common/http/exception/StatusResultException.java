package com.team.s.sweettalk.common.http.exception;

import com.android.volley.VolleyError;

import java.util.Map;

/**
 * A reply whose envelope says successYn false: the server's status code and its error data.
 */
public class StatusResultException extends VolleyError {
    private final String status;
    private final Map<String, Object> errorData;

    public StatusResultException(String status, Map<String, Object> errorData) {
        super(status);
        this.status = status;
        this.errorData = errorData;
    }

    public String getStatus() {
        return status;
    }

    public Map<String, Object> getErrorData() {
        return errorData;
    }
}
