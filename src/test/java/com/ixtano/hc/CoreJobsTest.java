/*
 * Tests core SDK calls from a started game against the server run with core-console.json: the exit
 * dialog, a language switch that fetches config again, the customer service page, and a tip dialog
 * that keeps its own text. The static helpers are shared with the other test classes. Two of them
 * read the server's log file to see which requests arrived. The others look into the latest
 * Robolectric dialog, find views by their visible text and click them the way a player would.
 */
package com.ixtano.hc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtano.Game;
import com.ixtano.SdkServerRule;
import com.ixtano.hc.d.HCDialog;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.osdk.OSDK;
import com.ixtano.util.common.SOCommonUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * The base SDK's core as a game drives it, each test on a fresh game: exit, language switch, customer service (before login).
 * The helpers read the server's log and click dialog views by their text.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    /**
     * As a class rule it starts the server with this console before any test in the class, or
     * restarts it if another console is running.
     */
    @ClassRule
    public static final SdkServerRule SERVER = new SdkServerRule("src/test/resources/core-console.json");

    @Test
    public void exitDialogConfirmExitsGame() {
        Game game = Game.start();
        // The first exit's dialog is cancelled, which must not tell the game anything, so results
        // stays empty until the second dialog is confirmed.
        OSDK.getInstance().exit(game);
        assertTrue(showing());
        click("hc_cancel");
        assertFalse(showing());
        OSDK.getInstance().exit(game);
        click("hc_confirm");
        assertFalse(showing());
        // Exactly one exit, which shows that the cancelled dialog reported nothing.
        assertEquals(Arrays.asList("exit"), Game.results);
    }

    @Test
    public void languageSwitchFetchesConfigAgain() {
        // Set before start because onCreate passes this static model to OSDK.
        Game.appModel.setMultiLanguage(true);
        Game.start();
        // Baseline counts, because the log file can already hold requests from earlier tests; the
        // trailing newline limits the match to the exact path.
        int configs = count("/app/config\n"), upgrades = count("/app/upgrade\n");
        OSDK.getInstance().updateLanguage("ja", "JP");
        // The switch drops the cached config at once, and the new one arrives only later.
        assertNull(HCUtils.getConfigModel());
        Game.waitUntil("config again", () -> HCUtils.getConfigModel() != null);
        // Exactly one more upgrade check and one more config request, e.g. 2 and 2 before give 3
        // and 3 after.
        assertEquals(upgrades + 1, count("/app/upgrade\n"));
        assertEquals(configs + 1, count("/app/config\n"));
    }

    @Test
    public void customerServiceOpensServicePage() {
        Game game = Game.start();
        OSDK.getInstance().customerService(game);
        // Robolectric records the started activity instead of launching it, so the test reads the
        // VIEW intent and its service url here.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString(), intent.getDataString().startsWith("https://api.sdk.example/service?")
                && intent.getDataString().contains("app_id=10001"));
    }

    /** A tip dialog given new text (as the guest login's retry tip is) shows it, though another dialog was built since. */
    @Test
    public void tipDialogShowsItsNewText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The second builder runs after the tip is created, so another dialog has been built
        // before the tip's text changes.
        HCDialog tip = new HCDialog.Builder(activity).setMessage("Login failed, try again").create();
        new HCDialog.Builder(activity).setMessage("Exit the game?").create();
        tip.setMessage("Registration failed, try again");
        tip.show();
        assertNotNull(find(dialogView(), "Registration failed, try again"));
    }

    static String serverLog() {
        try {
            // Reads the same sdkserver.log file that SdkServerRule sends the server's output to.
            return new String(Files.readAllBytes(Paths.get(System.getProperty("buildDir"), "sdkserver.log")));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static int count(String text) {
        String log = serverLog();
        int n = 0;
        // The next search starts one character past each match, so overlapping matches count, e.g.
        // "aa" in "aaa" counts 2.
        for (int i = log.indexOf(text); i >= 0; i = log.indexOf(text, i + 1)) {
            n++;
        }
        return n;
    }

    static boolean showing() {
        // The latest dialog may already be dismissed, so being present is not enough.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Clicks the latest dialog's view that shows the string resource's text (or its clickable parent), as the player would. */
    static void click(String string) {
        View view = onScreen(string);
        assertTrue(string + " not on screen", view != null);
        // The matched text is often in a child of the clickable layout, so this walks up to the
        // first ancestor that has a listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Lets the work the click posts, such as a dismissal or a request, run before the caller
        // asserts.
        Game.idle(200);
    }

    static View onScreen(String string) {
        // Looks up the resource in the dialog's own context, so the text matches the locale the
        // dialog was shown in.
        return find(dialogView(), SOCommonUtil.getRes4LocaleStr(dialogView().getContext(), string));
    }

    static View find(View view, String text) {
        // Only shown views match, so a hidden view with the same text is skipped; contentEquals
        // also matches styled text by its characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, and the first match wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
