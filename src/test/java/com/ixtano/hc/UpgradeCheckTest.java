/*
 * Starts the game with no class rule, expecting the upgrade check at start to fail and the retry
 * dialog to show. The server is then started with upgrade-console.json, and the retry finds a
 * forced upgrade. Its confirm opens the download page, the dialog stays, and the SDK must not go
 * on to activation.
 */
package com.ixtano.hc;

import static com.ixtano.hc.CoreJobsTest.click;
import static com.ixtano.hc.CoreJobsTest.dialogView;
import static com.ixtano.hc.CoreJobsTest.find;
import static com.ixtano.hc.CoreJobsTest.onScreen;
import static com.ixtano.hc.CoreJobsTest.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixtano.Game;
import com.ixtano.SdkServerRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start's upgrade check: an unreachable server gives the retry dialog; a retry that finds a forced upgrade blocks the game. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {
    /** The server, started only once the first check has failed. */
    private static class LateServer extends SdkServerRule {
        LateServer() {
            super("src/test/resources/upgrade-console.json");
        }

        /**
         * Exposes the rule's protected before, so the test can start the server partway through.
         */
        void start() throws Throwable {
            before();
        }
    }

    @Test
    public void failedCheckOffersRetryThenForcedUpgradeOpensDownload() throws Throwable {
        Game game = Game.start();
        Game.waitUntil("retry dialog", () -> showing() && onScreen("hc_title_checkupgrade") != null);
        // Started only after the retry dialog shows, so the first check has already failed.
        new LateServer().start();
        click("hc_tautology");
        Game.waitUntil("upgrade dialog", () -> showing() && find(dialogView(), "Please update to go on playing") != null);

        click("hc_confirm");
        // The forced upgrade's confirm opens the download url as a VIEW intent, which Robolectric
        // records instead of launching.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://api.sdk.example/download", intent.getDataString());
        assertTrue("a forced upgrade stays", showing());
        Game.idle(500);
        // Waits first, so that a start that went on past the upgrade would have had time to reach
        // the server's log.
        assertFalse("the SDK went on past a forced upgrade", CoreJobsTest.serverLog().contains("activate"));
    }
}
