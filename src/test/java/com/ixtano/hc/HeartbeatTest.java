/*
 * Tests the anti-addiction alert. After a guest login against the server run with
 * heartbeat-console.json, the heartbeat's alert text must appear, and its confirm button must
 * report exit to the game. The second test builds alerts directly with a handler that records each
 * message's what code. It checks that only the alert created with 1 as its third argument sends a
 * message.
 */
package com.ixtano.hc;

import static com.ixtano.hc.CoreJobsTest.click;
import static com.ixtano.hc.CoreJobsTest.dialogView;
import static com.ixtano.hc.CoreJobsTest.find;
import static com.ixtano.hc.CoreJobsTest.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ixtano.Game;
import com.ixtano.SdkServerRule;
import com.ixtano.hc.u.HCDialogUtils;
import com.ixtano.tsdk.osdk.OSDK;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Anti-addiction: once the game has started (logged in), the heartbeat's alert shows; with is_quit its button ends the game. */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {
    @ClassRule
    public static final SdkServerRule SERVER = new SdkServerRule("src/test/resources/heartbeat-console.json");

    @Test
    public void heartbeatAlertAfterLoginEndsGame() {
        // Replaced before start so that onCreate passes this model to OSDK.
        Game.appModel = Game.newAppModel("APP_ID_PLACEHOLDER_1");
        Game game = Game.start();
        OSDK.getInstance().login(game);
        Game.waitUntil("loginSuccess", () -> Game.results.contains("loginSuccess"));
        // Waits for the alert's text as it is shown; that text comes from the server's answer, not
        // from the SDK's resources.
        Game.waitUntil("heartbeat alert", () -> showing() && find(dialogView(), "You have played for 3 hours, time for a rest") != null);
        click("hc_confirm");
        // loginSuccess and then exit from the alert's button, with nothing in between.
        assertEquals(Arrays.asList("loginSuccess", "exit"), Game.results);
    }

    /** A later alert with other text and is_quit shows that text, and its button ends the game. */
    @Test
    public void laterAlertShowsItsOwnTextAndQuit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> sent = new ArrayList<>();
        // The handler is on the main looper, so its messages are delivered when click idles that
        // looper.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> sent.add(msg.what));
        HCDialogUtils.getInstance().createAntiAddictionDialog(activity, "You have played for 1 hour", 0, handler).show();
        // Closing the first alert before building the second makes dialogView find the second one.
        click("hc_confirm");
        HCDialogUtils.getInstance().createAntiAddictionDialog(activity, "You have played for 2 hours, time to stop", 1, handler).show();
        assertNotNull(find(dialogView(), "You have played for 2 hours, time to stop"));
        click("hc_confirm");
        // A single 4008 shows that the first alert, built with 0, sent nothing.
        assertEquals(Arrays.asList(4008), sent);
    }
}
