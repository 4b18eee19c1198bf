/*
 * Sends a server request carrying a channel URL under the key channelUrl and notifies an optional
 * listener once the server answers with success; a failed request triggers no callback.
 */
package com.team.s.sweettalk.chat.common;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;

import java.util.HashMap;
import java.util.Map;

public class ChannelHelper {
    public interface OnDeleteChannelListener {
        void onDelete();
    }

    public static void deleteChannel(Context context, String channelUrl, final OnDeleteChannelListener onDeleteChannel) {
        Map<String, Object> param = new HashMap<>();
        param.put("channelUrl", channelUrl);
        // The Boolean result is not inspected, so any successful response fires the listener,
        // which may be null.
        GsonRequester<Boolean> requester = new GsonRequester<>("chat/deleteMessage", param, (Boolean result) -> {
            if (null != onDeleteChannel) {
                onDeleteChannel.onDelete();
            }
        }, (String status, Map errorData, VolleyError error) -> {

        }, new TypeToken<HttpResultVo<Boolean>>() {
        }.getType());
        MyVolley.getInstance(context).addToRequestQueue(requester);
    }
}
