/*
 * Shows one chat channel and sends messages to it. The user id, access token and channel url come
 * from extras built by makeMessagingJoinArgs; onCreate queries the channel's messages from
 * SendBird and appends them to the list. send() posts the trimmed text and appends the message the
 * server confirms. Each change ends in showLast(), which redraws the list and scrolls to its last
 * item.
 */
package com.team.s.sweettalk.chat.message;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sendbird.android.SendBird;
import com.sendbird.android.model.Message;
import com.team.s.sweettalk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One channel's messages, oldest first, and a box to send one. Loading the messages marks the
 * channel read.
 */
public class SendBirdMessagingActivity extends AppCompatActivity {
    /**
     * Kept in display order: the order queryMessages returns, then each sent message appended at
     * the end.
     */
    private final List<Message> mMessages = new ArrayList<>();
    private final MessageAdapter mAdapter = new MessageAdapter();
    private String mUserId;
    private String mAccessToken;
    private String mChannelUrl;
    private RecyclerView mMessageList;
    private EditText mMessageBox;

    /**
     * Keys must match those read in onCreate; the extras are read without null checks, so an
     * intent without them fails there.
     */
    public static Bundle makeMessagingJoinArgs(String userId, String accessToken, String channelUrl) {
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putString("accessToken", accessToken);
        args.putString("channelUrl", channelUrl);
        return args;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendbird_messaging);
        Bundle extras = getIntent().getExtras();
        mUserId = extras.getString("userId");
        mAccessToken = extras.getString("accessToken");
        mChannelUrl = extras.getString("channelUrl");

        mMessageList = (RecyclerView) findViewById(R.id.message_list);
        mMessageList.setLayoutManager(new LinearLayoutManager(this));
        mMessageList.setAdapter(mAdapter);
        mMessageBox = (EditText) findViewById(R.id.etxt_message);
        findViewById(R.id.btn_send).setOnClickListener(v -> send());

        SendBird.queryMessages(mUserId, mAccessToken, mChannelUrl, (messages, e) -> {
            if (e != null) {
                Log.e("HAMA", "MESSAGING - load", e);
                Toast.makeText(this, R.string.notify_error, Toast.LENGTH_SHORT).show();
                return;
            }
            // Appended rather than replaced, so a message sent before the load returns stays in
            // the list, ahead of the loaded ones.
            mMessages.addAll(messages);
            showLast();
        });
    }

    private void send() {
        // The trimmed text is what is sent; e.g. "  hi " goes out as "hi", and a box of spaces
        // sends nothing.
        String text = mMessageBox.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        SendBird.sendMessage(mUserId, mAccessToken, mChannelUrl, text, (message, e) -> {
            if (e != null) {
                Log.e("HAMA", "MESSAGING - send", e);
                Toast.makeText(this, R.string.notify_error, Toast.LENGTH_SHORT).show();
                return;
            }
            // The box is cleared only on success; after a failure the text stays for another try.
            mMessageBox.setText("");
            // The message from the reply is added, so its sender name comes from the server.
            mMessages.add(message);
            showLast();
        });
    }

    /**
     * Redraws the whole list, then scrolls so the newest item is visible.
     */
    private void showLast() {
        mAdapter.notifyDataSetChanged();
        // An empty list has no last position, so scrolling to -1 is avoided.
        if (!mMessages.isEmpty()) {
            mMessageList.scrollToPosition(mMessages.size() - 1);
        }
    }

    private class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_message, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Every row shows the sender name and the text the same way, the user's own messages
            // included.
            Message message = mMessages.get(position);
            holder.sender.setText(message.getSenderName());
            holder.message.setText(message.getMessage());
        }

        @Override
        public int getItemCount() {
            return mMessages.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView sender;
            final TextView message;

            ViewHolder(View view) {
                super(view);
                sender = (TextView) view.findViewById(R.id.message_sender);
                message = (TextView) view.findViewById(R.id.message_text);
            }
        }
    }
}
