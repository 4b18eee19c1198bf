/*
 * Runs a Google Play in-app purchase flow for point packs and shows the user's current point
 * balance. Binding the billing service starts a background job that first sends any unconsumed
 * purchases to the server and then loads the four pack prices. Handlers post results back to the
 * main thread. A purchase started from the button returns through onActivityResult, and its data
 * and signature are posted to the server. On success the purchase token is consumed on a
 * background thread, then the account is reloaded and a notice is shown. All of these steps share
 * mService, which is null until the service connects.
 */
package com.team.s.sweettalk.billing;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.vending.billing.IInAppBillingService;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.auth.account.model.AccountUserVo;
import com.team.s.sweettalk.billing.model.PurchaseVo;
import com.team.s.sweettalk.common.account.AccountManager;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingActivity extends AppCompatActivity {
    private AccountManager mAccountManager;

    @Bind(R.id.cur_point)
    TextView txtCurPoint;

    /**
     * Last known point balance; a null value from the account is shown as 0p.
     */
    private Integer mMyPoint;

    @Bind(R.id.rdg_billing)
    RadioGroup rdgBilling;

    @Bind(R.id.btn_billing)
    Button btnBilling;

    @Bind(R.id.rd_p1000)
    RadioButton rdP1000;

    @Bind(R.id.rd_p5000)
    RadioButton rdP5000;

    @Bind(R.id.rd_p10000)
    RadioButton rdP10000;

    @Bind(R.id.rd_p30000)
    RadioButton rdP30000;

    @Bind(R.id.billing_layout)
    LinearLayout billingLayout;

    @Bind(R.id.avloadingIndicatorView)
    AVLoadingIndicatorView loadingView;

    @Bind(R.id.web_pay_guide)
    TextView webPayGuide;

    /**
     * Billing service proxy, set in onServiceConnected and cleared on disconnect; billing() and
     * both runnables call it without a null check, so they assume the connection is up.
     */
    IInAppBillingService mService;

    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Built here on the main thread, so the runnable's Handler fields bind to the main
            // looper and their callbacks may update views.
            mService = IInAppBillingService.Stub.asInterface(service);

            RunnableQueryItem runnable = new RunnableQueryItem();
            Thread t = new Thread(runnable);
            t.start();

        }
    };

    /**
     * Localized price strings filled by queryItem from the SKU details response; any SKU the
     * response omits leaves its field null.
     */
    private String m1000Price;
    private String m5000Price;
    private String m10000Price;
    private String m30000Price;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ButterKnife.bind(this);

        // The pack list stays hidden behind the loading indicator until onQueryItem has the
        // prices.
        billingLayout.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);

        // Explicit intent to the Play Store package for the billing service; a successful bind
        // leads to onServiceConnected.
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, BIND_AUTO_CREATE);

        mAccountManager = AccountManager.getInstance(this);
        // Shows the cached balance at once; init below reloads the account and refreshes the text
        // when the new data arrives.
        mMyPoint = mAccountManager.getAccount().getAccount().getPoint();
        if (mMyPoint != null) {
            txtCurPoint.setText(String.format(getResources().getString(R.string.cur_point), mMyPoint + "p"));
        } else {
            txtCurPoint.setText(String.format(getResources().getString(R.string.cur_point), "0p"));
        }

        mAccountManager.init(new AccountManager.OnLoadListener() {
            @Override
            public void onLoad(AccountUserVo account) {
                mMyPoint = mAccountManager.getAccount().getAccount().getPoint();
                if (mMyPoint != null) {
                    txtCurPoint.setText(String.format(getResources().getString(R.string.cur_point), String.valueOf(mMyPoint) + "p"));
                } else {
                    txtCurPoint.setText(String.format(getResources().getString(R.string.cur_point), "0p"));
                }

            }

            @Override
            public void onError(String status, Object errorData, VolleyError error) {

            }
        });


        // Each radio button maps to a SKU id and the point amount sent in the developer payload;
        // with nothing checked, getCheckedRadioButtonId returns -1, which falls to the default
        // branch and its error toast.
        btnBilling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkedRadioButtonId = rdgBilling.getCheckedRadioButtonId();
                switch (checkedRadioButtonId) {
                    case (R.id.rd_p1000):
                        billing("point.1000", 1000);
                        break;
                    case (R.id.rd_p5000):
                        billing("point.5000", 5000);
                        break;

                    case (R.id.rd_p10000):
                        billing("point.10000", 10000);
                        break;
                    case (R.id.rd_p30000):
                        billing("point.30000", 30000);
                        break;
                    default:
                        Toast.makeText(BillingActivity.this, getResources().getString(R.string.err_no_select_billing_item), Toast.LENGTH_LONG).show();
                }

            }
        });


        // Any successful response shows the web payment guide, whatever Boolean it carries; an
        // error hides it.
        GsonRequester<Boolean> requester = new GsonRequester<Boolean>(
                "users/isUser", new HashMap<String, Object>(),
                new Response.Listener<Boolean>() {
                    @Override
                    public void onResponse(Boolean res) {
                        webPayGuide.setVisibility(View.VISIBLE);
                    }
                },
                new GsonRequester.ErrorHandler() {
                    @Override
                    public void handler(String status, Map errorData, VolleyError error) {
                        webPayGuide.setVisibility(View.GONE);
                    }
                },
                new TypeToken<HttpResultVo<Boolean>>() {
                }.getType());
        MyVolley.getInstance(this).addToRequestQueue(requester);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mService != null) {
            unbindService(mServiceConn);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 1001 is the request code billing() passes to startIntentSenderForResult, so only
        // purchase results are handled here; a result other than RESULT_OK is ignored.
        if (requestCode == 1001) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            if (resultCode == RESULT_OK) {
                requestPayment(purchaseData, dataSignature);
            }
        }
    }


    /**
     * Makes the synchronous billing service calls off the main thread and hands results to the UI
     * through its two Handlers.
     */
    public class RunnableQueryItem implements Runnable {
        @Override
        public void run() {
            try {
                // Unconsumed purchases are replayed before prices are queried; a RemoteException
                // here skips queryItem as well, so the loading indicator stays up.
                getNoConsumed();
                queryItem();

            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void getNoConsumed() throws RemoteException {
            Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
            // RESPONSE_CODE 0 means success; any other code leaves nothing to replay.
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

                // The data and signature lists are parallel, so index i pairs each purchase JSON
                // with its signature, and each pair becomes one message to consumeHandler.
                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    String purchaseData = purchaseDataList.get(i);
                    String signature = signatureList.get(i);

                    Bundle bundle = new Bundle();
                    bundle.putString("purchaseData", purchaseData);
                    bundle.putString("signature", signature);

                    Message message = new Message();
                    message.setData(bundle);

                    consumeHandler.sendMessage(message);

                }
            }
        }

        /**
         * Asks for details of the four pack SKUs and stores each returned price by productId; for
         * example, a DETAILS_LIST entry with productId point.5000 sets m5000Price to its price
         * string.
         */
        private void queryItem() throws RemoteException, JSONException {
            ArrayList<String> skuList = new ArrayList<String>();
            skuList.add("point.1000");
            skuList.add("point.5000");
            skuList.add("point.10000");
            skuList.add("point.30000");

            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

            Bundle skuDetails = mService.getSkuDetails(3, getPackageName(), "inapp", querySkus);

            int response = skuDetails.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> responseList
                        = skuDetails.getStringArrayList("DETAILS_LIST");

                for (String thisResponse : responseList) {
                    JSONObject object = new JSONObject(thisResponse);
                    String sku = object.getString("productId");
                    String price = object.getString("price");
                    if (sku.equals("point.1000")) m1000Price = price;
                    else if (sku.equals("point.5000")) m5000Price = price;
                    else if (sku.equals("point.10000")) m10000Price = price;
                    else if (sku.equals("point.30000")) m30000Price = price;


                }
            }

            // Sent whatever the response code was, so the layout is shown even when no prices were
            // stored.
            handler.sendEmptyMessage(0);
        }


        public Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) onQueryItem();
            }
        };

        /**
         * Each message carries one owned purchase, which goes through the same server check as a
         * fresh purchase and from there on to consumption.
         */
        public Handler consumeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                String purchaseData = data.getString("purchaseData");
                String signature = data.getString("signature");

                requestPayment(purchaseData, signature);

            }
        };


    }

    private void onQueryItem() {

        // Each label pairs a pack with its store price in parentheses.
        rdP1000.setText("1,000p \n(" + m1000Price + ")");
        rdP5000.setText("5,000p + 랜덤포인트 [0p ~ 4,000p] \n(" + m5000Price + ")");
        rdP10000.setText("10,000p + 랜덤포인트 [1,000p ~ 9,000p] \n(" + m10000Price + ")");
        rdP30000.setText("30,000p + 랜덤포인트 [6,000p ~ 30,000p] \n(" + m30000Price + ")");


        loadingView.setVisibility(View.GONE);
        billingLayout.setVisibility(View.VISIBLE);


    }

    /**
     * Starts the Play purchase screen for one SKU. The developer payload is JSON holding the user
     * serial number and the amount, for example {"userSn":..., "amt":1000} for point.1000. The
     * result comes back to onActivityResult under request code 1001.
     */
    private void billing(String id, int amount) {
        try {
            Map<String, Object> developerPayload = new HashMap<String, Object>();
            developerPayload.put("userSn", mAccountManager.getAccount().getUser().getUserSn());
            developerPayload.put("amt", amount);
            Gson gson = new Gson();
            Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), id, "inapp", gson.toJson(developerPayload));
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            startIntentSenderForResult(pendingIntent.getIntentSender(),
                    1001, new Intent(), 0, 0, 0);

        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Consumes one purchase token off the main thread, then reports the credited points through
     * its Handler, which binds to the looper of the thread that constructs it in consume().
     */
    public class RunnableConsumeItem implements Runnable {
        private String mPurchaseToken;
        private int point;

        public RunnableConsumeItem(String purchaseToken, int point) {
            mPurchaseToken = purchaseToken;
            this.point = point;
        }

        @Override
        public void run() {
            try {
                // Consuming lets the same SKU be bought again; the returned code is not checked,
                // so allDone runs whenever the call returns without a RemoteException.
                mService.consumePurchase(3, getPackageName(), mPurchaseToken);
                handler.sendEmptyMessage(0);

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        public Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) allDone(point);
            }
        };


    }

    private void consume(String purchaseToken, int point) {
        RunnableConsumeItem runnable = new RunnableConsumeItem(purchaseToken, point);
        Thread t = new Thread(runnable);
        t.start();

    }


    /**
     * Posts the purchase JSON and signature to the server; on success the returned PurchaseVo
     * supplies the token to consume and the points credited, which flow through consume() to
     * allDone.
     */
    private void requestPayment(String purchaseData, String dataSignature) {
        Map<String, Object> param = new HashMap<>();
        param.put("purchaseData", purchaseData);
        param.put("signature", dataSignature);
        GsonRequester<PurchaseVo> requester = new GsonRequester<>(
                "purchase/androidV2", param,
                new Response.Listener<PurchaseVo>() {
                    @Override
                    public void onResponse(PurchaseVo data) {
                        String purchaseToken = data.getToken();
                        int point = data.getPoint();
                        consume(purchaseToken, point);//컨슘작업
                    }
                },
                new GsonRequester.ErrorHandler() {
                    @Override
                    public void handler(String status, Map errorData, VolleyError error) {
                        // Only the alreadyPaiedOrderId status is named in the error toast; every
                        // other failure shows the generic notice.
                        if ("alreadyPaiedOrderId".equals(status)) {
                            error("alreadyPaiedOrderId");
                        } else {
                            error(null);
                        }

                    }
                },
                new TypeToken<HttpResultVo<PurchaseVo>>() {
                }.getType());
        MyVolley.getInstance(getApplicationContext()).addToRequestQueue(requester);

    }

    /**
     * Reloads the account to refresh the displayed balance, then shows the success notice.
     */
    private void allDone(int point) {

        mAccountManager.getAccount().getUser().getUserSn();
        mAccountManager.init(new AccountManager.OnLoadListener() {
            @Override
            public void onLoad(AccountUserVo account) {
                mMyPoint = account.getAccount().getPoint();
                txtCurPoint.setText(String.format(getResources().getString(R.string.cur_point), String.valueOf(mMyPoint) + "p"));
            }

            @Override
            public void onError(String status, Object errorData, VolleyError error) {

                error.printStackTrace();
            }
        });
        String message = "";
        // A positive point count is appended to the notice; zero or less adds nothing.
        if (point > 0) message = " 충전포인트 : " + point;
        message = String.format(getString(R.string.notice_billing_success), message);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void error(String err) {
        String message = getResources().getString(R.string.notice_billing_error);
        // When err is non-null, it is appended on a new line after the localized error text.
        if (err != null) message = message + "\nerr:" + err;
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }


}
