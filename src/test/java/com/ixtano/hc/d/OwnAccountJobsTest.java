/*
 * Checks that an account made directly on the server can log in through the SDK's account dialog
 * when third-party login is off. post() sends form data straight to the server's API, standing in
 * for registration on the web site. The test then shows that a wrong password keeps the dialog
 * open with no game result, and that the right one closes it with exactly one "loginSuccess".
 */
package com.ixtano.hc.d;

import static com.ixtano.tsdk.common.view.Ui.tap;
import static com.ixtano.tsdk.common.view.Ui.type;
import static com.ixtano.tsdk.common.view.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixtano.Game;
import com.ixtano.SdkServerRule;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.common.dialog.OXiPuLoginDialog;
import com.ixtano.tsdk.osdk.OSDK;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.URL;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The base layer's own accounts with third-party login switched off (switch_third "0"). */
@RunWith(RobolectricTestRunner.class)
public class OwnAccountJobsTest {
    /**
     * The console file switches third-party login off, which brings up the account dialog used
     * below.
     */
    @ClassRule
    public static final SdkServerRule SERVER = new SdkServerRule("src/test/resources/console-own.json");

    /** The server's answer to a form post, as an account made on the web site would be. */
    public static String post(String path, String form) throws Exception {
        // The path is appended to the API's version prefix, for example "user/register".
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.sdk.example/v1/" + path).openConnection();
        // Enabling output makes the request a POST carrying the form body.
        c.setDoOutput(true);
        // The body stream is closed before reading, which ends the request body.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws an IOException for an error status, so a refused post fails the
        // caller.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void ownAccountLogsInThroughAccountDialog() throws Exception {
        post("user/register", "username=own1&password=pw1");
        Game game = Game.start();
        OSDK.getInstance().login(game);
        OXiPuLoginDialog dialog = waitFor(OXiPuLoginDialog.class);
        type(dialog, "o_input_account_hint", "own1");
        type(dialog, "o_input_paw_hint", "wrong");
        tap(dialog, "o_new_login");
        // A wrong password only raises a toast; the dialog stays and the game gets no result.
        Game.waitUntil("refusal", () -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing() && Game.results.isEmpty());
        type(dialog, "o_input_paw_hint", "pw1");
        tap(dialog, "o_new_login");
        Game.waitUntil("loginSuccess", () -> Game.results.contains("loginSuccess"));
        // Exactly one result, so the refused attempt sent nothing to the game.
        assertEquals(Arrays.asList("loginSuccess"), Game.results);
        assertEquals("own1", HCUtils.getUserModel().getUsername());
        assertFalse(dialog.isShowing());
    }
}
