/*
 * Runs a Play purchase end to end after a guest login. A pay request with no params fails at once,
 * a real one comes back canceled, and then the test itself hands a purchased result to the SDK's
 * billing listener. The order number and the listener are private fields of GoogleManager, read
 * here by reflection. The server log, the AppsFlyer and Firebase events and the game results must
 * then all agree on that order.
 */
package com.ixtano.tsdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixtano.Game;
import com.ixtano.SdkServerRule;
import com.ixtano.hc.m.RoleModel;
import com.ixtano.tsdk.osdk.OSDK;
import com.ixtano.tsdk.osdk.manager.GoogleManager;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;

/** A Play purchase as a game makes it after a guest login: the stand-in cancels it, then test code pays it. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    @ClassRule
    public static final SdkServerRule SERVER = new SdkServerRule();

    /**
     * Looks only at fields declared on the object's own runtime class. A field inherited from a
     * superclass is not found, and getDeclaredField throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void playPurchaseCanceledThenPaidByTest() throws Exception {
        Game.appModel = Game.newAppModel("APP_ID_PLACEHOLDER_1");
        Game game = Game.start();
        OSDK.getInstance().login(game);
        Game.waitUntil("guest login", () -> Game.results.contains("loginSuccess"));
        RoleModel role = new RoleModel.Builder().setServerid("s1").setServername("One").setRoleid("r1").setRolename("Hero")
                .setRolelevel("3").setViplevel("0").setRemainder("0").build();
        OSDK.getInstance().pay(game, role, new HashMap<>());
        // The failure comes without any wait: it is already result index 1, right after
        // loginSuccess.
        assertEquals("payFailure Payment failed: no product ID was passed in", Game.results.get(1));
        HashMap<String, String> params = new HashMap<>();
        params.put("product_id", "gem_1");
        params.put("amount", "499");
        OSDK.getInstance().pay(game, role, params);
        // Waits for a third result. The SDK answers this real request with payCancel.
        Game.waitUntil("pay result", () -> Game.results.size() > 2);
        assertEquals("payCancel", Game.results.get(2));

        // Only test code may turn a purchase paid: Play hands the purchase for the order to the SDK's listener.
        String order = (String) field(GoogleManager.getInstance(), "mOut_orderNo");
        // A purchase JSON for gem_1 with order id GPA.0001 and purchaseState 0.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.0001\",\"packageName\":\"com.valtavo.cwqmx.vnaab\",\"productId\":\"gem_1\","
                + "\"purchaseTime\":1700000000000,\"purchaseState\":0,\"purchaseToken\":\"tok-1\",\"acknowledged\":false}", "sig");
        ((PurchasesUpdatedListener) field(GoogleManager.getInstance(), "mPurchasesUpdatedListener"))
                .onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), Collections.singletonList(purchase));
        Game.waitUntil("paySuccess", () -> Game.results.contains("paySuccess"));
        Game.idle(500);
        String log = new String(Files.readAllBytes(Paths.get(System.getProperty("buildDir"), "sdkserver.log")));
        assertTrue(log.contains("google trade: out_trade_no=" + order + " trade_no=GPA.0001"));
        assertTrue(log.contains("order " + order + " paid"));
        // The amount param 499 is reported as af_revenue=4.99, that is divided by 100.
        assertTrue(AppsFlyerLib.getInstance().events.stream().anyMatch(e -> e.startsWith("af_purchase") && e.contains("af_order_id=" + order)
                && e.contains("af_revenue=4.99")));
        assertTrue(FirebaseAnalytics.getInstance(game).events.stream().anyMatch(e -> e.startsWith("purchase ") && e.contains(order)));
        // Exactly one paySuccess appears, even though the same order was canceled earlier.
        assertEquals(1, Collections.frequency(Game.results, "paySuccess"));
    }
}
