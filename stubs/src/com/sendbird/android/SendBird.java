/*
 * Stand-in for the chat service SDK's client (com.sendbird.android, not served here). It keeps no
 * chat state: each call asks the stub server's sb/* endpoints (POST form field _jsonRq, answer in
 * the app's envelope) off the main thread and answers on the main thread.
 */
package com.sendbird.android;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sendbird.android.model.Message;
import com.sendbird.android.model.MessagingChannel;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

/**
 * All calls queue on one daemon thread, so a slow call delays every later one. Each call gives up
 * after three seconds to connect or to read, and a false successYn reaches the callback as an
 * IOException carrying the statusCode.
 */
public class SendBird {
    private static final String URL = "https://api.example/sb/";
    private static final Gson GSON = new Gson();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "SendBird");
        thread.setDaemon(true);
        return thread;
    });

    public interface Callback<T> {
        /** Called on the main thread with the result, or with the exception that stopped the call. */
        void onResult(T result, Exception e);
    }

    public static void queryChannels(String userId, String accessToken, Callback<List<MessagingChannel>> callback) {
        call("channels", params(userId, accessToken), new TypeToken<List<MessagingChannel>>() {
        }.getType(), callback);
    }

    /** The channel's messages, oldest first. The server marks the channel read for the user. */
    public static void queryMessages(String userId, String accessToken, String channelUrl, Callback<List<Message>> callback) {
        Map<String, Object> params = params(userId, accessToken);
        params.put("channelUrl", channelUrl);
        call("messages", params, new TypeToken<List<Message>>() {
        }.getType(), callback);
    }

    public static void sendMessage(String userId, String accessToken, String channelUrl, String message, Callback<Message> callback) {
        Map<String, Object> params = params(userId, accessToken);
        params.put("channelUrl", channelUrl);
        params.put("message", message);
        call("send", params, Message.class, callback);
    }

    public static void queryUnreadCount(String userId, String accessToken, Callback<Integer> callback) {
        call("unreadCount", params(userId, accessToken), Integer.class, callback);
    }

    private static Map<String, Object> params(String userId, String accessToken) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("accessToken", accessToken);
        return params;
    }

    private static <T> void call(String uri, Map<String, Object> params, Type type, Callback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            T result = null;
            Exception error = null;
            try {
                HttpsURLConnection connection = (HttpsURLConnection) new URL(URL + uri).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(3000);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(("_jsonRq=" + URLEncoder.encode(GSON.toJson(params), "UTF-8")).getBytes("UTF-8"));
                }
                try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                    JsonObject answer = GSON.fromJson(in, JsonObject.class);
                    if (!answer.get("successYn").getAsBoolean()) {
                        throw new IOException(answer.get("statusCode").getAsString());
                    }
                    result = GSON.fromJson(answer.get("result"), type);
                }
            } catch (Exception e) {
                error = e;
            }
            T finalResult = result;
            Exception finalError = error;
            main.post(() -> callback.onResult(finalResult, finalError));
        });
    }
}
