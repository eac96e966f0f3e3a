package com.ixtano.hc.a;

import static com.ixtano.tsdk.common.view.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ixtano.Game;
import com.ixtano.SdkServerRule;
import com.ixtano.hc.d.RegisterJobsTest;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.common.dialog.OReplenishPayDialog;
import com.ixtano.tsdk.osdk.OSDK;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The top-up page the console opens after login (repay is_open 1) and its kwsdk:// actions: its pay button reaches third/pay,
 * whose answer here is a web pay page; close lets the login reach the game; switch_account logs out.
 */
@RunWith(RobolectricTestRunner.class)
public class RepayPageTest {
    @ClassRule
    public static final SdkServerRule SERVER = new SdkServerRule("src/test/resources/console-repay.json");

    /** The page asks for the action as its links do. */
    static void act(WebView page, String action) {
        // A true result means the client handled the kwsdk link itself instead of letting the
        // WebView load it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "kwsdk://" + action));
        Game.idle(300);
    }

    @Test
    public void repayPagePaysClosesAndLogsOut() {
        Game.appModel = Game.newAppModel("APP_ID_PLACEHOLDER_1");
        Game game = Game.start();
        OSDK.getInstance().login(game);
        OReplenishPayDialog repay = waitFor(OReplenishPayDialog.class);
        WebView page = repay.getWebView();
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://api.sdk.example/repay?"));
        // The page's url carries the current access token, so the page is opened for the logged-in
        // player.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("accesstoken=" + HCUtils.getAccesstoken()));
        // Nothing reaches the game while the page is open.
        assertTrue(Game.results.isEmpty());

        act(page, "google_pay?product_id=gem_1&server_id=s1&server_name=One&role_id=r1&role_name=Hero&role_level=3&vip_level=0&remainder=0");
        Game.waitUntil("web pay page", () -> shadowOf(game).peekNextStartedActivity() != null);
        Intent pay = shadowOf(game).getNextStartedActivity();
        assertEquals(BPActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("https://api.sdk.example/pay", pay.getStringExtra("url"));
        // The out_trade_no the pay page gets matches the order id in the server log, which ties
        // the page to that order.
        assertTrue(RegisterJobsTest.serverLog().contains("order " + pay.getStringExtra("out_trade_no") + " made: gem_1"));

        act(page, "close_window");
        assertFalse(repay.isShowing());
        // Closing the page is what lets the pending login reach the game.
        Game.waitUntil("loginSuccess", () -> Game.results.contains("loginSuccess"));

        OSDK.getInstance().login(game);
        // The same dialog object is shown again, so the test keeps using repay and takes its
        // WebView afresh.
        Game.waitUntil("top-up page again", () -> repay.isShowing());
        act(repay.getWebView(), "switch_account");
        assertFalse(repay.isShowing());
        assertNull(HCUtils.getUserModel());
        // Only the first login reached the game, because switch_account logged out before the
        // second one got through.
        assertEquals(Arrays.asList("loginSuccess", "switchAccount"), Game.results);
    }
}
