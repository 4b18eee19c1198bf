/*
 * Lets the user give the current account a login id and password. onCreate takes the account
 * object from AccountManager and shows its id; the save button posts users/updateAccount. On
 * success the id is set on that object and the label is redrawn, while a duplicateId reply marks
 * the id field and other failures show a toast.
 */
package com.team.s.sweettalk.auth.account;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.auth.account.model.AccountVo;
import com.team.s.sweettalk.common.account.AccountManager;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the account's login id and sets a new id and password for it (users/updateAccount), so
 * the account can be logged in to from the join screen of another start.
 */
public class AccountActivity extends AppCompatActivity {
    private TextView mCurrentId;
    private EditText mId;
    private EditText mPassword;
    private AccountVo mAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.setting_manage_account);

        mCurrentId = (TextView) findViewById(R.id.account_current_id);
        mId = (EditText) findViewById(R.id.account_id);
        mPassword = (EditText) findViewById(R.id.account_password);
        // Assumes AccountManager already holds a loaded account, as SplashActivity waits for
        // before opening MainActivity.
        mAccount = AccountManager.getInstance(this).getAccount().getAccount();
        showId();

        findViewById(R.id.btn_account_save).setOnClickListener(v -> save());
    }

    private void showId() {
        // A null id means no login id has been set for this account yet.
        if (mAccount.getId() == null) {
            mCurrentId.setText(R.string.account_id_none);
        } else {
            mCurrentId.setText(getString(R.string.account_id_current, mAccount.getId()));
        }
    }

    private void save() {
        // Only the id is trimmed; the password is sent as typed, and neither is checked for being
        // empty before sending.
        final String id = mId.getText().toString().trim();
        String password = mPassword.getText().toString();

        Map<String, Object> param = new HashMap<>();
        param.put("id", id);
        param.put("password", password);
        GsonRequester<Boolean> requester = new GsonRequester<>("users/updateAccount", param, result -> {
            // The id is changed locally only after the server accepts it, so a failed save leaves
            // the shown id as it was.
            mAccount.setId(id);
            showId();
            // The password field is cleared after success, while the id field keeps its text.
            mPassword.setText("");
            Toast.makeText(this, getString(R.string.success), Toast.LENGTH_SHORT).show();
        }, (status, errorData, error) -> {
            // duplicateId puts an error on the id field; any other failure gets only a toast.
            if ("duplicateId".equals(status)) {
                mId.setError(getString(R.string.id_duplicate));
            } else {
                Toast.makeText(this, getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
            }
        }, new TypeToken<HttpResultVo<Boolean>>() {
        }.getType());
        MyVolley.getInstance(this).addToRequestQueue(requester);
    }
}
