/*
 * Drives one guest-logged-in game through every ad call the SDK offers and checks both the screen
 * and the callback. It covers the AdMob-style rewarded, interstitial and banner ads, then
 * ironSource availability, rewarded, interstitial and banner. An ad on screen is a TextView child
 * of the activity's content view whose text is "Ad". watch shows one ad, expects exactly one such
 * view, clicks it and expects none left. Each ad gets its own Heard list, so an asserted sequence
 * never mixes events from two ads.
 */
package com.ixtano.tsdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtano.Game;
import com.ixtano.SdkServerRule;
import com.ixtano.comon.admob.c.BannerAdCallback;
import com.ixtano.comon.admob.c.InterstitialAdCallback;
import com.ixtano.comon.admob.c.RewardedAdCallback;
import com.ixtano.comon.admob.m.AdMobBannerModel;
import com.ixtano.comon.ironsource.c.IronSourceAvailableCallback;
import com.ixtano.comon.ironsource.c.IronSourceBannerCallback;
import com.ixtano.comon.ironsource.c.IronSourceCallback;
import com.ixtano.comon.ironsource.c.IronSourceInterstitialCallback;
import com.ixtano.comon.ironsource.m.IronSourceBannerModel;
import com.ixtano.tsdk.osdk.OSDK;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The game's ads after a guest login, through the AdMob and ironSource modules (stand-ins that show an "Ad" placeholder). */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The static class rule wraps the whole class, so the server it sets up is shared by every
     * test method here.
     */
    @ClassRule
    public static final SdkServerRule SERVER = new SdkServerRule();

    /** The game's ad callback, for every kind of ad: records what it hears. */
    private static class Heard extends ArrayList<String> implements RewardedAdCallback, InterstitialAdCallback, BannerAdCallback,
            IronSourceCallback, IronSourceInterstitialCallback, IronSourceBannerCallback, IronSourceAvailableCallback {
        /**
         * Each callback method of all seven interfaces adds one entry to the same list, so a
         * banner's onAdShow and a rewarded ad's onAdShow both record "show"; the list itself is
         * what the test compares.
         */
        public void onAdShow() { add("show"); }
        public void onRewarded() { add("rewarded"); }
        public void onAdClosed() { add("closed"); }
        public void onAdFailed(String msg) { add("failed " + msg); }
        public void onAvailable(boolean available) { add("available " + available); }
    }

    /**
     * Counts only direct children of the content view, so an ad nested deeper would be missed.
     * contentEquals compares the CharSequence text without turning it into a String.
     */
    private static List<View> ads(Game game) {
        Game.idle(100);
        List<View> ads = new ArrayList<>();
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            if (v instanceof TextView && "Ad".contentEquals(((TextView) v).getText())) ads.add(v);
        }
        return ads;
    }

    /** Shows a full-screen ad, checks the placeholder, taps it away and gives what the callback heard. */
    private static List<String> watch(Game game, Heard heard, Runnable show) {
        show.run();
        // Exactly one placeholder must be up, so an ad left over from an earlier call fails here.
        assertEquals(1, ads(game).size());
        // The click ends the full-screen ad. Each ads(game) call reads the views afresh, so the
        // next line sees them after the click.
        ads(game).get(0).performClick();
        assertTrue(ads(game).isEmpty());
        return heard;
    }

    @Test
    public void adsShowAndTellTheGame() {
        Game.appModel = Game.newAppModel("APP_ID_PLACEHOLDER_1");
        Game game = Game.start();
        OSDK.getInstance().login(game);
        Game.waitUntil("guest login", () -> Game.results.contains("loginSuccess"));
        OSDK sdk = OSDK.getInstance();
        // These are the full expected event orders: show, rewarded, closed for a rewarded ad and
        // show, closed for an interstitial.
        List<String> rewarded = Arrays.asList("show", "rewarded", "closed"), closed = Arrays.asList("show", "closed");

        Heard h = new Heard();
        assertEquals(rewarded, watch(game, h, () -> sdk.showRewardedAd(game, h)));
        Heard i = new Heard();
        assertEquals(closed, watch(game, i, () -> sdk.showInterstitialAd(game, i)));
        Heard b = new Heard();
        sdk.showBannerAd(game, b, new AdMobBannerModel());
        // Right after showing, the banner callback has heard only show, and the banner view stays
        // until hideBannerAd.
        assertEquals(Arrays.asList("show"), b);
        assertEquals(1, ads(game).size());
        sdk.hideBannerAd();
        assertTrue(ads(game).isEmpty());

        Heard a = new Heard();
        // Availability is answered twice: once by the return value and once, with true, through
        // the callback.
        assertTrue(sdk.isAvailableIronSourceAd("rewarded", a));
        assertEquals(Arrays.asList("available true"), a);
        Heard ir = new Heard();
        assertEquals(rewarded, watch(game, ir, () -> sdk.showIronSourceRewardedVideo(ir)));
        Heard ii = new Heard();
        assertEquals(closed, watch(game, ii, () -> sdk.showIronSourceInterstitialVideo(ii)));
        Heard ib = new Heard();
        sdk.showIronSourceBannerVideo(game, new IronSourceBannerModel(), ib);
        assertEquals(1, ads(game).size());
        // The reset keeps a single banner view: the count is 1 both before and after it, so no
        // second banner is stacked.
        sdk.resetIronSourceBannerVideo(game, new IronSourceBannerModel());
        assertEquals(1, ads(game).size());
        sdk.hideIronSourceBannerVideo();
        assertTrue(ads(game).isEmpty());
        // Checked after the hide: across show, reset and hide, the ironSource banner callback
        // heard show exactly once.
        assertEquals(Arrays.asList("show"), ib);
    }
}
