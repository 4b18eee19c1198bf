/*
 * Robolectric tests of point charging in BillingActivity against a fake Play billing service.
 * setUp binds the in-app billing intent to a StoreBillingBinder so that the activity's bindService
 * reaches it, then signs up a fresh user whose stub balance starts at 100 points. open reaches the
 * billing screen through the charging-centers dialog. buy picks the 5,000-point product and lets
 * the store complete the purchase. pay feeds the store's result into onActivityResult under the
 * activity's own request code, which starts crediting and consuming.
 */
package com.team.s.sweettalk.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.StoreBillingBinder;
import com.team.s.sweettalk.AppRunner;
import com.team.s.sweettalk.MainActivity;
import com.team.s.sweettalk.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private static final String ERROR = "결제를 처리하는 중 문제가 발생하였습니다.";
    private StoreBillingBinder store;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppRunner.reset();
        // A new fake store for each test, so purchases left by one test never reach another.
        store = new StoreBillingBinder(AppRunner.app());
        shadowOf(AppRunner.app()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), store);
        // The nickname is made unique by up to seven digits of the clock.
        main = AppRunner.signUp("b" + System.nanoTime() % 10000000, "M");
    }

    /** The 더보기 tab's billing button: the dialog of charging centers. */
    public static AlertDialog centers(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(3);
        AppRunner.idleUntil(() -> main.findViewById(R.id.btn_billing) != null);
        main.findViewById(R.id.btn_billing).performClick();
        AppRunner.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private BillingActivity open() {
        // Item 0 of the charging-centers dialog opens BillingActivity.
        shadowOf(centers(main)).clickOnItem(0);
        BillingActivity billing = AppRunner.next(main, BillingActivity.class);
        // The test waits until billing_layout is shown before it reads or clicks anything on the
        // screen.
        AppRunner.idleUntil(() -> billing.findViewById(R.id.billing_layout).getVisibility() == View.VISIBLE);
        return billing;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Intent buy(BillingActivity billing) {
        billing.findViewById(R.id.rd_p5000).performClick();
        billing.findViewById(R.id.btn_billing).performClick();
        // completeBuy returns the data intent that a finished store purchase would send back.
        return store.completeBuy();
    }

    private static void pay(BillingActivity billing, Intent result) {
        // Reuses the request code of the activity's last intent-sender request so that the result
        // reaches the purchase handler.
        shadowOf(billing).callOnActivityResult(shadowOf(billing).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, result);
    }

    private void toast(String text) {
        AppRunner.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showsBalanceAndStorePricesAndAsksForBuyIntentWithPayload() throws Exception {
        BillingActivity billing = open();
        // Balance and prices are shown with thousands separators, and each product also shows its
        // won price.
        assertEquals("보유 포인트 : 100p", text(billing, R.id.cur_point));
        assertEquals("1,000p \n(₩1,100)", text(billing, R.id.rd_p1000));
        assertEquals("5,000p + 랜덤포인트 [0p ~ 4,000p] \n(₩5,500)", text(billing, R.id.rd_p5000));
        assertEquals("10,000p + 랜덤포인트 [1,000p ~ 9,000p] \n(₩11,000)", text(billing, R.id.rd_p10000));
        assertEquals("30,000p + 랜덤포인트 [6,000p ~ 30,000p] \n(₩33,000)", text(billing, R.id.rd_p30000));
        billing.findViewById(R.id.btn_billing).performClick();
        // Pressing buy with no product selected only shows a toast.
        assertEquals("충전할 상품을 선택해주세요.", ShadowToast.getTextOfLatestToast());

        JSONObject purchase = new JSONObject(buy(billing).getStringExtra("INAPP_PURCHASE_DATA"));
        assertEquals(1001, shadowOf(billing).getLastIntentSenderRequest().requestCode);
        assertEquals("point.5000", purchase.getString("productId"));
        JSONObject payload = new JSONObject(purchase.getString("developerPayload"));
        // The developer payload carries the buyer's serial and the base amount of the chosen
        // product.
        assertEquals(main.getIntent().getIntExtra("userSn", 0), payload.getInt("userSn"));
        assertEquals(5000, payload.getInt("amt"));
    }

    @Test
    public void completedPurchaseIsCreditedConsumedAndRefusedWhenSentAgain() throws Exception {
        BillingActivity billing = open();
        Intent result = buy(billing);
        pay(billing, result);
        AppRunner.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("충전이 완료되었습니다. 충전포인트 : "));
        // Removing every non-digit leaves only the credited amount, since the toast prefix has no
        // digits; "…충전포인트 : 7350" gives 7350.
        int point = Integer.parseInt(ShadowToast.getTextOfLatestToast().toString().replaceAll("\\D", ""));
        // 5,000 base points plus a random 0 to 4,000, as the product label states.
        assertTrue(point >= 5000 && point <= 9000);
        AppRunner.idleUntil(() -> text(billing, R.id.cur_point).equals("보유 포인트 : " + (100 + point) + "p"));
        // An empty purchase list shows that the purchase was consumed after crediting.
        assertTrue(store.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());

        // Sending the same order again must be refused, with the server's code appended to the
        // error.
        pay(billing, result);
        toast(ERROR + "\nerr:alreadyPaiedOrderId");
    }

    @Test
    public void leftoverPurchaseIsRedeemedOnOpen() throws Exception {
        // A purchase already owned when the screen opens, with an empty payload, is redeemed at
        // once; 100 + 1,000 gives 1,100.
        store.addPurchase("point.1000", "{}");
        BillingActivity billing = open();
        toast("충전이 완료되었습니다. 충전포인트 : 1000");
        AppRunner.idleUntil(() -> text(billing, R.id.cur_point).equals("보유 포인트 : 1100p"));
        assertTrue(store.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
    }

    @Test
    public void knownUserSeesWebPayGuide() {
        BillingActivity billing = open();
        AppRunner.idleUntil(() -> billing.findViewById(R.id.web_pay_guide).getVisibility() == View.VISIBLE);
    }

    @Test
    public void purchaseRefusedForOtherReasonShowsPlainErrorAndStaysOwned() throws Exception {
        // point.99 matches none of the four products shown; the refusal shows the error with no
        // code, and the purchase is not consumed.
        store.addPurchase("point.99", "{}");
        open();
        toast(ERROR);
        assertEquals(1, store.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").size());
    }
}
