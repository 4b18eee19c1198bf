/*
 * Read-only dialog that shows a bot's location description and the text of its talks under the
 * user's nickname. getInstance flattens the bot into plain strings in the fragment arguments,
 * onCreate restores them into fields, and onCreateDialog joins them into the message. The only
 * button closes the dialog.
 */
package com.team.s.sweettalk.chat.message;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.dialog.BaseAlertDialogFragment;
import com.team.s.sweettalk.common.model.BotVo;
import com.team.s.sweettalk.feed.model.FeedVo;

import java.util.ArrayList;
import java.util.List;

public class BotViewDialogFragment extends BaseAlertDialogFragment {
    private ArrayList<String> talks;
    private String description;
    private String nickName;

    /**
     * Each talk keeps only its content, in list order; the bot, its location, user and talk list
     * must be non-null here.
     */
    public static BotViewDialogFragment getInstance(BotVo bot) {
        BotViewDialogFragment botViewDialogFragment = new BotViewDialogFragment();
        Bundle bundles = new Bundle();

        String description = bot.getLocation().getDescription();
        List<FeedVo> talks = bot.getTalk();
        String nickName = bot.getUser().getNickName();

        ArrayList<String> talkContents = new ArrayList<>();

        for (FeedVo talk : talks) {
            talkContents.add(talk.getContent());
        }

        bundles.putStringArrayList("talks", talkContents);
        bundles.putString("description", description);
        bundles.putString("nickName", nickName);

        botViewDialogFragment.setArguments(bundles);

        return botViewDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // These fields are filled only when arguments exist, which getInstance always sets.
            talks = bundle.getStringArrayList("talks");
            description = bundle.getString("description");
            nickName = bundle.getString("nickName");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_block_user, null);
        ButterKnife.bind(this, view);

        // Each piece ends in a newline: description "Park" with talks "hi" and "bye" gives
        // "Park\nhi\nbye\n".
        String talk = description + "\n";
        for (String str : talks) {
            talk += str + "\n";
        }


        builder.setTitle(nickName)
                .setMessage(talk)
                .setNegativeButton(R.string.cancel, (DialogInterface dialog, int id) -> {

                });

        return builder.create();
    }

}
