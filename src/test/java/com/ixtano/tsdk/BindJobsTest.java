package com.ixtano.tsdk;

import static com.ixtano.tsdk.LoginJobsTest.serverLog;
import static com.ixtano.tsdk.common.view.Ui.tap;
import static com.ixtano.tsdk.common.view.Ui.text;
import static com.ixtano.tsdk.common.view.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.ixtano.Game;
import com.ixtano.SdkServerRule;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.common.CMSDK;
import com.ixtano.tsdk.common.dialog.OAccUpgradeDialog;
import com.ixtano.tsdk.common.dialog.OBindHintDialog;
import com.ixtano.tsdk.common.dialog.OGuestHintDialog;
import com.ixtano.tsdk.common.dialog.OLoginDialog;
import com.ixtano.tsdk.osdk.OSDK;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Issue 7: guest login from the chooser and the account upgrade the server asks for (guest_need_upgrade, need_bind_email): the bind
 * hint, binding the guest to Google, Facebook or LINE, skipping, and the game's own upgrade call.
 */
@RunWith(RobolectricTestRunner.class)
public class BindJobsTest {
    @ClassRule
    public static final SdkServerRule SERVER = new SdkServerRule("src/test/resources/bind-console.json");

    /** type, upgrade button, sign-in screen action, request code. */
    private static final String[][] PROVIDERS = {
            {"google", "o_google_upgrade", "stub.signin.GOOGLE", "1000"},
            {"facebook", "o_facebook_upgrade", "stub.signin.FACEBOOK", "64206"},
            {"line", "o_line_upgrade", "stub.signin.LINE", "2000"}};

    @Test
    public void guestBindsEachProviderFromTheHintOrTheGamesUpgradeCall() {
        Game game = Game.start();
        String firstGuest = null;
        for (String[] p : PROVIDERS) {
            OBindHintDialog hint = newGuest(game);
            String guest = HCUtils.getUserModel().getOpenid();
            firstGuest = firstGuest == null ? guest : firstGuest;
            assertNotNull(text(hint, "o_guest_bind_hint"));
            tap(hint, "o_guest_bind");
            bind(game, p, p[0] + "-1");
            Game.waitUntil(p[0] + " bound: loginSuccess", () -> Game.results.contains("loginSuccess"));
            assertEquals(guest, Game.loginMap.get("openid"));
            assertEquals(p[0], HCUtils.getUserModel().getAccount_type());
            OSDK.getInstance().logout();
        }
        assertFalse(serverLog().contains("refused"));

        // Google now logs in the first guest's account; an account without email gets the email hint, which the player skips.
        Game.results.clear();
        OSDK.getInstance().login(game);
        tap(waitFor(OLoginDialog.class), "o_sign_in_with_google");
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("id", "google-1").putExtra("name", "Bo"));
        OBindHintDialog hint = waitFor(OBindHintDialog.class);
        assertNotNull(text(hint, "o_email_bind_hint"));
        assertTrue(Game.results.isEmpty());
        tap(hint, "o_guest_menu_jump");
        Game.waitUntil("loginSuccess after skip", () -> Game.results.contains("loginSuccess"));
        assertEquals(firstGuest, Game.loginMap.get("openid"));

        // A logged-in guest upgraded by the game's own call: the game's callback hears of it, and no second login comes.
        OSDK.getInstance().logout();
        tap(newGuest(game), "o_guest_menu_jump");
        Game.waitUntil("guest loginSuccess", () -> Game.results.contains("loginSuccess"));
        assertEquals(HCUtils.getAccesstoken(), JSON.parseObject(CMSDK.mLoginMap.get("third_ext")).getString("accesstoken"));
        List<String> upgraded = new ArrayList<>();
        OSDK.getInstance().showHCAccUpgradeDialog(game, () -> upgraded.add("upgraded"));
        bind(game, PROVIDERS[1], "facebook-2");
        Game.waitUntil("upgrade callback", () -> !upgraded.isEmpty());
        Game.idle(500);
        assertEquals(Arrays.asList("loginSuccess"), Game.results);
        assertEquals("facebook", HCUtils.getUserModel().getAccount_type());
    }

    /** The chooser's guest button on a device without a guest: the guest hint, a new guest, then the server's bind hint. */
    private static OBindHintDialog newGuest(Game game) {
        Game.results.clear();
        OSDK.getInstance().login(game);
        OLoginDialog chooser = waitFor(OLoginDialog.class);
        tap(chooser, "o_more_login");
        tap(chooser, "o_new_guest_login");
        tap(waitFor(OGuestHintDialog.class), "o_confirm");
        OBindHintDialog hint = waitFor(OBindHintDialog.class);
        assertTrue("the game waits for the hint", Game.results.isEmpty());
        return hint;
    }

    /** Taps the provider in the upgrade dialog and hands back the sign-in screen's result for this id. */
    private static void bind(Game game, String[] p, String id) {
        tap(waitFor(OAccUpgradeDialog.class), p[1]);
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(p[2], started.intent.getAction());
        assertEquals(Integer.parseInt(p[3]), started.requestCode);
        shadowOf(game).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("id", id).putExtra("name", "Bo"));
    }
}
