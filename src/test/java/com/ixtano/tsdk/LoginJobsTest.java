/*
 * Signs in with Google, Facebook and LINE from the login chooser, once canceled and once
 * completed, by answering the sign-in activity the SDK starts for each. A canceled screen must
 * raise the provider's toast and leave Game.results empty. A completed one must give
 * "loginSuccess", the provider as account type and a login line in the server log. A repeat login
 * without a logout must then reuse the same openid with no chooser shown. Each provider ends with
 * a logout, so the next one starts from the chooser.
 */
package com.ixtano.tsdk;

import static com.ixtano.tsdk.common.view.Ui.s;
import static com.ixtano.tsdk.common.view.Ui.showing;
import static com.ixtano.tsdk.common.view.Ui.tap;
import static com.ixtano.tsdk.common.view.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixtano.Game;
import com.ixtano.SdkServerRule;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.common.dialog.OLoginDialog;
import com.ixtano.tsdk.osdk.OSDK;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

/** Issue 3: Google, Facebook and LINE sign-in from the login chooser, as a player taps them; the next login reuses the account. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Runs against the default console config, which shows the chooser with all three provider
     * buttons.
     */
    @ClassRule
    public static final SdkServerRule SERVER = new SdkServerRule();

    /** type, chooser button, sign-in screen action, request code, toast of a canceled screen. */
    private static final String[][] PROVIDERS = {
            {"google", "o_sign_in_with_google", "stub.signin.GOOGLE", "1000", "o_google_login_error"},
            {"facebook", "o_sign_in_with_facebook", "stub.signin.FACEBOOK", "64206", "o_facebook_onCancel"},
            {"line", "o_sign_in_with_line", "stub.signin.LINE", "2000", "o_line_login_canceled"}};

    /**
     * Each provider uses its own expected action and request code, checked in signInScreen().
     */
    @Test
    public void providerResultLogsInCancelDoesNotAndNextLoginIsAutomatic() {
        Game game = Game.start();
        for (String[] p : PROVIDERS) {
            Game.results.clear();
            OSDK.getInstance().login(game);
            Intent canceled = signInScreen(game, p);
            // A canceled screen returns no data.
            shadowOf(game).receiveResult(canceled, Activity.RESULT_CANCELED, null);
            Game.idle(500);
            // The toast only has to start with the cancel string; the message shows the actual
            // toast on failure.
            assertTrue(p[0] + ": " + ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(s(p[4])));
            assertTrue(Game.results.isEmpty());

            // For example "google-7", the provider-side id the sign-in screen hands back.
            String id = p[0] + "-7";
            // A second tap starts a fresh sign-in screen, whose Intent is answered with the
            // player's details.
            shadowOf(game).receiveResult(signInScreen(game, p), Activity.RESULT_OK, new Intent().putExtra("id", id)
                    .putExtra("name", "Ann " + p[0]).putExtra("email", p[0] + "@example.com").putExtra("token", "tok-" + p[0]));
            Game.waitUntil(p[0] + " loginSuccess", () -> Game.results.contains("loginSuccess"));
            Object openid = Game.loginMap.get("openid");
            assertEquals(p[0], HCUtils.getUserModel().getAccount_type());
            // The server logs the login as "login <openid> (<provider>)".
            assertTrue(serverLog().contains("login " + openid + " (" + p[0] + ")"));

            // The game asks for login again (no logout): the provider's kept sign-in logs the same account in.
            Game.results.clear();
            OSDK.getInstance().login(game);
            Game.waitUntil(p[0] + " automatic loginSuccess", () -> Game.results.contains("loginSuccess"));
            assertEquals(openid, Game.loginMap.get("openid"));
            assertNull(showing(OLoginDialog.class));
            // Clears the kept sign-in so the next provider's login shows the chooser again.
            OSDK.getInstance().logout();
        }
    }

    /** Taps the provider's button in the chooser and returns the sign-in screen's Intent that it started. */
    private static Intent signInScreen(Game game, String[] p) {
        tap(waitFor(OLoginDialog.class), p[1]);
        // Takes the newest activity started for a result; the chooser tap must have started it.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(p[2], started.intent.getAction());
        // The request code is stored as a string in PROVIDERS and parsed here.
        assertEquals(Integer.parseInt(p[3]), started.requestCode);
        return started.intent;
    }

    static String serverLog() {
        try {
            // The server writes its log under the directory given by the buildDir system property.
            return new String(Files.readAllBytes(Paths.get(System.getProperty("buildDir"), "sdkserver.log")));
        } catch (Exception e) {
            // Wrapped unchecked so the lambdas that call this can use it.
            throw new RuntimeException(e);
        }
    }
}
