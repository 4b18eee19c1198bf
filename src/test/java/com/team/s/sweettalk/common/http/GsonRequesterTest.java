/*
 * Unit tests for GsonRequester's response parsing and request headers, run directly without a
 * network. The parse helper wraps a JSON body in a NetworkResponse and feeds it to
 * parseNetworkResponse, and the error listener copies the status and error data into fields the
 * assertions read. The access token, device key and location provider are static and shared by
 * every requester, so setUp clears all three before each test.
 */
package com.team.s.sweettalk.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.location.Location;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.team.s.sweettalk.common.location.NoLocationException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GsonRequesterTest {
    private String status;
    private Map errorData;

    /**
     * The success listener ignores results. The error listener records the status and error data
     * it receives from deliverError, so the tests can check them afterwards.
     */
    private final GsonRequester<String> request = new GsonRequester<>("users/isUser", new HashMap<>(), r -> {
    }, (s, d, e) -> {
        status = s;
        errorData = d;
    }, new TypeToken<HttpResultVo<String>>() {
    }.getType());

    private Response<String> parse(String json) {
        return request.parseNetworkResponse(new NetworkResponse(json.getBytes(StandardCharsets.UTF_8)));
    }

    @Before
    public void setUp() {
        GsonRequester.setAccessToken(null);
        GsonRequester.setDeviceKey(null);
        GsonRequester.setLocationProvider(null);
    }

    @Test
    public void envelopeGivesResultTokenOrStatus() {
        GsonRequester.setAccessToken("old");
        // A successful envelope with no token field is expected to yield its result and leave the
        // stored token unchanged. One that carries a token is expected to replace it.
        assertEquals("hi", parse("{\"successYn\":true,\"result\":\"hi\"}").result);
        assertEquals("old", GsonRequester.getAccessToken());
        parse("{\"successYn\":true,\"token\":\"new\",\"result\":\"hi\"}");
        assertEquals("new", GsonRequester.getAccessToken());

        request.deliverError(parse("{\"successYn\":false,\"statusCode\":\"lack point\",\"errorData\":{\"need\":30}}").error);
        assertEquals("lack point", status);
        // Gson reads JSON numbers in an untyped Map as doubles, so the error data value 30 comes
        // back as 30.0.
        assertEquals(30.0, errorData.get("need"));

        // A body that is not JSON is expected to reach the error listener as status fail with null
        // error data.
        request.deliverError(parse("<html>").error);
        assertEquals("fail", status);
        assertNull(errorData);
    }

    @Test
    public void headersCarryTokenDeviceKeyAndLocation() throws Exception {
        assertFalse(request.getHeaders().containsKey("Authorization"));
        GsonRequester.setAccessToken("T");
        GsonRequester.setDeviceKey("D");
        Location location = new Location("gps");
        location.setLatitude(37.5);
        location.setLongitude(127.0);
        GsonRequester.setLocationProvider(() -> location);
        Map<String, String> headers = request.getHeaders();
        assertEquals("T", headers.get("Authorization"));
        assertEquals("D", headers.get("Device-Key"));
        // The location header is expected to carry the provider's latitude and longitude as one
        // JSON object.
        assertEquals("{\"latitude\":37.5,\"longitude\":127.0}", headers.get("Request-Location"));

        // A provider that throws NoLocationException should cause the header to be left out, not
        // the request to fail.
        GsonRequester.setLocationProvider(() -> {
            throw new NoLocationException();
        });
        assertFalse(request.getHeaders().containsKey("Request-Location"));
    }
}
