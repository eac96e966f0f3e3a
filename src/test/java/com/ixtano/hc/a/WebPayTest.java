/*
 * Drives the SDK's web pay flow under Robolectric against one local SDK server that runs for the
 * whole class. pay() asks OSDK to pay for a product, waits for the started Intent, checks that it
 * targets BPActivity and builds that page. leave() then takes the page through pause, stop and
 * destroy, and the tests expect the game's pay result after it. The first test closes an unpaid
 * page and then a page whose order the server has confirmed, and checks the failure and success
 * results in order. The second test feeds two certificate errors to a BaseWebView's client and
 * checks that the dialog's positive answer proceeds each one.
 */
package com.ixtano.hc.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.ixtano.Game;
import com.ixtano.SdkServerRule;
import com.ixtano.hc.d.OwnAccountJobsTest;
import com.ixtano.hc.m.RoleModel;
import com.ixtano.hc.v.BaseWebView;
import com.ixtano.tsdk.osdk.OSDK;
import com.ixtano.util.common.SOCommonUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Web pay with third-party pay switched off: the order is made, the pay page opens, and leaving it tells the game the result. */
@RunWith(RobolectricTestRunner.class)
public class WebPayTest {
    /**
     * One server serves every test in this class; the console file is the one OwnAccountJobsTest
     * also loads.
     */
    @ClassRule
    public static final SdkServerRule SERVER = new SdkServerRule("src/test/resources/console-own.json");

    /** The game pays for gem_1; returns the pay page the SDK opened, shown. */
    static ActivityController<BPActivity> pay(Game game) {
        // Every role field, the levels and remainder included, is passed as a string.
        RoleModel role = new RoleModel.Builder().setServerid("s1").setServername("One").setRoleid("r1").setRolename("Hero")
                .setRolelevel("3").setViplevel("0").setRemainder("0").build();
        HashMap<String, String> params = new HashMap<>();
        params.put("product_id", "gem_1");
        params.put("amount", "499");
        OSDK.getInstance().pay(game, role, params);
        // The SDK starts the page asynchronously; peeking leaves the Intent queued, so the next
        // line can still take it.
        Game.waitUntil("pay page", () -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(BPActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the page's WebView has already loaded its URL
        // when the caller checks it.
        return Robolectric.buildActivity(BPActivity.class, intent).setup();
    }

    static void leave(ActivityController<BPActivity> page) {
        // Robolectric needs the lifecycle in this order; destroy is the last step before the test
        // waits for the result.
        page.pause().stop().destroy();
    }

    @Test
    public void unpaidPageGivesFailurePaidPageGivesSuccess() throws Exception {
        // Set before Game.start() so the started game runs with this app model.
        Game.appModel = Game.newAppModel("APP_ID_PLACEHOLDER_1");
        Game game = Game.start();
        OSDK.getInstance().login(game);
        // Paying needs a logged-in player; "loginSuccess" becomes the first entry of Game.results.
        Game.waitUntil("guest login", () -> Game.results.contains("loginSuccess"));

        ActivityController<BPActivity> page = pay(game);
        Intent intent = page.get().getIntent();
        // The order number is carried in the Intent and must also appear in the loaded URL's
        // query.
        String order = intent.getStringExtra("out_trade_no");
        assertEquals("https://api.sdk.example/pay", intent.getStringExtra("url"));
        assertEquals("gem_1", ((HashMap<?, ?>) intent.getSerializableExtra("paramsMap")).get("product_id"));
        WebView web = page.get().findViewById(SOCommonUtil.getRes4Id(page.get(), "hc_wv_pay"));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://api.sdk.example/pay?"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("out_trade_no=" + order));
        // Closing without a server-side payment: the second result must be "payFailure Payment
        // failed".
        page.get().findViewById(SOCommonUtil.getRes4Id(page.get(), "hc_tv_pay_close")).performClick();
        leave(page);
        // Two results: the login plus the failure from the unpaid page.
        Game.waitUntil("pay result", () -> Game.results.size() == 2);

        // the player pays on the page (its "Pay now" link), and the page asks to close
        page = pay(game);
        order = page.get().getIntent().getStringExtra("out_trade_no");
        // Marks this order paid on the server with an empty form, standing in for the player
        // paying on the page.
        OwnAccountJobsTest.post("pay/confirm?out_trade_no=" + order, "");
        web = page.get().findViewById(SOCommonUtil.getRes4Id(page.get(), "hc_wv_pay"));
        // The client must claim the close-scheme URL (return true) instead of loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "kwsdk://close_window"));
        leave(page);
        // Three results once the paid page is left: login, failure, success.
        Game.waitUntil("pay result", () -> Game.results.size() == 3);
        assertEquals(Arrays.asList("loginSuccess", "payFailure Payment failed", "paySuccess"), Game.results);
    }

    /** A page's certificate error asks the player; each error gets the answer, also the one after the first. */
    @Test
    public void certificateAnswerReachesEachError() {
        // A plain Activity is enough to host the view; its constructor gives it the WebViewClient
        // fetched below.
        BaseWebView web = new BaseWebView(Robolectric.buildActivity(Activity.class).setup().get());
        List<String> proceeded = new ArrayList<>();
        for (String page : new String[]{"pay", "pay/result"}) {
            // The handler records which page proceeded, so a second error that gets no answer
            // would leave the list short.
            shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
                @Override
                public void proceed() {
                    proceeded.add(page);
                }
            }, new SslError(SslError.SSL_EXPIRED, (SslCertificate) null, "https://api.sdk.example/" + page));
            // The latest dialog is the one just raised for this error; its positive button is the
            // player's "go on".
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Lets the posted answer run before the next error arrives.
            Game.idle(100);
        }
        assertEquals(Arrays.asList("pay", "pay/result"), proceeded);
    }
}
