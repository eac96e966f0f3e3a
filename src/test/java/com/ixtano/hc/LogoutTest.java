/*
 * Logs in as a guest, then checks that switchAccount and logout each report switchAccount to the
 * game and that logout clears the user model. Logging in again must show the login choice, and
 * choosing a new guest login through its buttons must bring back the openid of the first login.
 */
package com.ixtano.hc;

import static com.ixtano.hc.CoreJobsTest.click;
import static com.ixtano.hc.CoreJobsTest.onScreen;
import static com.ixtano.hc.CoreJobsTest.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixtano.Game;
import com.ixtano.SdkServerRule;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.osdk.OSDK;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Switch account and logout: the game is told to switch; after logout the login choice shows and the guest gets the same account. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    @ClassRule
    public static final SdkServerRule SERVER = new SdkServerRule();

    @Test
    public void logoutTellsGameToSwitchAndGuestComesBack() {
        // Replaced before start so that onCreate passes this model to OSDK.
        Game.appModel = Game.newAppModel("APP_ID_PLACEHOLDER_1");
        Game game = Game.start();
        OSDK.getInstance().login(game);
        Game.waitUntil("loginSuccess", () -> Game.results.contains("loginSuccess"));
        Object openid = Game.loginMap.get("openid");
        // Cleared so the list afterwards holds only what the switch and the logout report.
        Game.results.clear();

        OSDK.getInstance().switchAccount();
        OSDK.getInstance().logout();
        // One entry per call, in call order.
        assertEquals(Arrays.asList("switchAccount", "switchAccount"), Game.results);
        assertNull(HCUtils.getUserModel());

        OSDK.getInstance().login(game);
        Game.waitUntil("login choice", () -> showing() && onScreen("o_more_login") != null);
        click("o_more_login");
        click("o_new_guest_login");
        Game.waitUntil("loginSuccess", () -> Game.results.contains("loginSuccess"));
        // The same device gets the same guest account back.
        assertEquals(openid, Game.loginMap.get("openid"));
    }
}
