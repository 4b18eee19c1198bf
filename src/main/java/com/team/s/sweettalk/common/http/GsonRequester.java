/*
 * Sends a POST to a fixed server base plus a path, packs all parameters into one JSON form field,
 * and turns the JSON reply into a typed result or an error. Every request reads the static access
 * token, device key and location provider, so these act as session state shared by all requests. A
 * token found in any successful reply replaces the stored one. Replies are unwrapped from an
 * HttpResultVo envelope, and a failed one becomes a StatusResultException that the error listener
 * built in the constructor passes to the caller's ErrorHandler.
 */
package com.team.s.sweettalk.common.http;

import android.location.Location;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.team.s.sweettalk.common.http.exception.StatusResultException;
import com.team.s.sweettalk.common.location.LocationProvider;
import com.team.s.sweettalk.common.location.NoLocationException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GsonRequester<T> extends Request<T> {

    /**
     * When set, each request asks it for a location to send as a header; when null, no location is
     * sent.
     */
    private static LocationProvider locationProvider;

	private String mUrl;

	private final Response.Listener<T> listener;

	private Map<String, Object> mParams;

	/**
	 * Holds the full envelope type, such as HttpResultVo<Integer> built with a TypeToken, not the
	 * bare result type.
	 */
	private final Type mClazz;

    private Gson gson;

	public static String accessToken;

	public static String deviceKey;

	public static final String APP_KEY = "6";

	public static final String URL = "https://api.example/";

	/*** http errorHandler ***/
	public  interface  ErrorHandler {
		/**
		 * status is the server's status code for a failed envelope, or "fail" with null errorData
		 * for timeouts, network errors and parse errors.
		 */
		void handler(String status, Map errorData, VolleyError error);
	}

	public GsonRequester(String uri, Map<String, Object> pParams, Response.Listener<T> pListener, final ErrorHandler errorHandler, Type clazz) {
		super(Method.POST, URL + uri, error -> {
            error.printStackTrace();
            if (error instanceof StatusResultException && errorHandler != null) {
                // Exceptions thrown by the handler are caught and printed here, so they do not
                // reach Volley's delivery.
                try {
                    StatusResultException statusError = (StatusResultException) error;
                    errorHandler.handler(statusError.getStatus(), statusError.getErrorData(), error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (errorHandler != null) {
                errorHandler.handler("fail", null, error);
            }
        });

		mUrl = URL + uri;
		mParams = pParams;
		listener = pListener;
		mClazz = clazz;

        // Uses a 3000 ms timeout with no retries, so a slow server fails the request after one
        // attempt.
        setRetryPolicy(new DefaultRetryPolicy(3000, 0, 1.0f));

        gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create();
	}


	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = new HashMap<>();
		// The server gets one form field, _jsonRq, holding every parameter as JSON, e.g.
		// {"targetUserSn":7}.
		String _jsonRq = gson.toJson(mParams);
		params.put("_jsonRq", _jsonRq);
		Log.d("HAMA", "request param : " + _jsonRq);
		return params;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<>();
		String country = Locale.getDefault().getCountry();
		String language = Locale.getDefault().getLanguage();

		// Built from the device locale, e.g. "ko-KR".
		headers.put("Accept-Language" , language + "-" + country);
		headers.put("APP-KEY", APP_KEY);
		headers.put("Notify-Platform", "2");
		headers.put("Client-Version", "3");
		headers.put("Server-Version", "1");


		if (accessToken != null) {
			headers.put("Authorization", accessToken);
		}

		if (deviceKey != null) {
			headers.put("Device-Key", deviceKey);
		}

        // A NoLocationException skips the whole header, and the request still goes out without it.
        try {
            if (locationProvider != null) {
                Location location = locationProvider.getLocation();
                Map<String, Object> locationHeader = new HashMap<>();
                locationHeader.put("latitude", location.getLatitude());
                locationHeader.put("longitude", location.getLongitude());
                // Sent as JSON, e.g. {"latitude":37.5,"longitude":127.0}.
                String strLocationHeader = gson.toJson(locationHeader);
                headers.put("Request-Location", strLocationHeader);
            }
        } catch (NoLocationException e) {
        }

		return headers;
	}

	@Override
	protected void deliverResponse(T response) {
		try {
			listener.onResponse(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> result;
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			Log.d("HAMA", "request url : " + mUrl + " \nresult: " + json);
			Log.d("HAMA", "param : " + gson.toJson(mParams));
			HttpResultVo<T> object = gson.fromJson(json, mClazz);
			// When successYn is false, an HTTP success becomes a Volley error carrying the
			// server's status code and error data, and it ends in the ErrorHandler.
			if (!object.isSuccessYn()) {
				result = Response.error(new StatusResultException(object.getStatusCode(), object.getErrorData()));
			} else {
                if (object.getToken() != null) {
				    // Runs before delivery, so the next request sent picks up the new token in its
				    // Authorization header.
				    setAccessToken(object.getToken());
                }
				result = Response.success(object.getResult(), HttpHeaderParser.parseCacheHeaders(response));
			}
		} catch (UnsupportedEncodingException e) {
			// Bad charsets and malformed JSON both reach the ErrorHandler with status "fail".
			result = Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	public static String getAccessToken() {
		return accessToken;
	}

	public static void setAccessToken(String accessToken) {
		GsonRequester.accessToken = accessToken;
	}

	public static void setDeviceKey(String deviceKey) {
		GsonRequester.deviceKey = deviceKey;
	}

    public static LocationProvider getLocationProvider() {
        return locationProvider;
    }

    public static void setLocationProvider(LocationProvider locationProvider) {
        GsonRequester.locationProvider = locationProvider;
    }
}
