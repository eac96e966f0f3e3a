/*
 * Runs the SDK inside a Robolectric activity for the tests. onCreate passes the static appModel to
 * OSDK, and each lifecycle callback is forwarded to OSDK. The model's Recorder callback turns each
 * SDK result into a string in the shared static results list and keeps the last login map, so
 * tests can assert on what the game was told. start builds and sets up the activity; idle and
 * waitUntil then run the main looper in real time until the SDK's asynchronous work arrives.
 * appModel is static and onCreate reads it, so a test that changes or replaces it must do so
 * before start.
 */
package com.ixtano;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixtano.hc.c.HCCallback;
import com.ixtano.hc.m.AppModel;
import com.ixtano.tsdk.osdk.OSDK;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A game for the tests: hands OSDK an AppModel whose HCCallback records every result, and forwards the lifecycle. */
public class Game extends Activity {
    /**
     * onCreate reads this, so a test must set or replace it before start; newAppModel with another
     * id gives the same settings and a new Recorder.
     */
    public static AppModel appModel = newAppModel("10001");
    /**
     * Each callback appends one entry in arrival order; failure, share and H5 entries carry their
     * message after a space, e.g. "queryH5Success " followed by the url.
     */
    public static final List<String> results = new ArrayList<>();
    /**
     * Set only by loginSuccess, so it is null until the first login and then holds the map of the
     * latest one.
     */
    public static HashMap<String, Object> loginMap;

    /**
     * Every model gets its own Recorder, but all Recorders write to the same static results and
     * loginMap, so a replaced model still reports where the tests look.
     */
    public static AppModel newAppModel(String appId) {
        AppModel model = new AppModel();
        model.setAppID(appId);
        model.setSDKType(3302);
        model.setUseFB(true);
        model.setUseLine(true);
        model.setSwitchBallLocation(-1);
        model.setSwitchBallPercent(-1f);
        model.setHCCallback(new Recorder());
        return model;
    }

    /** Starts the game (init and onCreate in onCreate, then onResume) and waits for the SDK's start-up to settle. */
    public static Game start() {
        // setup runs create, start and resume, so init, OSDK.onCreate and OSDK.onResume have all
        // run before this returns.
        ActivityController<Game> controller = Robolectric.buildActivity(Game.class).setup();
        // Gives the requests the SDK posts at start-up 1.5 s to finish before the test acts.
        idle(1500);
        return controller.get();
    }

    /** Runs the main looper until the condition holds, failing after 20 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // At most 1000 rounds of at least 20 ms each, which gives the 20 s limit; the condition is
        // checked first, so a condition that already holds returns at once.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle(20);
        }
        // One more check after the loop lets a condition that turned true in the last round pass;
        // the message includes results to show what the SDK did report.
        Assert.assertTrue("timed out waiting for " + what + "; results " + results, condition.getAsBoolean());
    }

    /** Runs the main looper for about ms milliseconds of real time. */
    public static void idle(long ms) {
        // Measured on the wall clock rather than the looper's clock, because replies from the
        // network thread arrive in real time.
        long end = System.currentTimeMillis() + ms;
        // The do-while runs the looper at least once, even for ms of zero.
        do {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must come before onCreate, so OSDK has the model before it sees the launch intent.
        OSDK.getInstance().init(this, appModel);
        OSDK.getInstance().onCreate(this, getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        OSDK.getInstance().onResume(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        OSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The strings recorded here are what the tests compare, e.g. the list of "loginSuccess" then
     * "exit", so changing one breaks those assertions.
     */
    private static class Recorder implements HCCallback {
        @Override
        public void loginSuccess(HashMap<String, Object> map) {
            loginMap = map;
            results.add("loginSuccess");
        }

        @Override
        public void loginFailure(String msg) {
            results.add("loginFailure " + msg);
        }

        @Override
        public void paySuccess() {
            results.add("paySuccess");
        }

        @Override
        public void payFailure(String msg) {
            results.add("payFailure " + msg);
        }

        @Override
        public void payCancel() {
            results.add("payCancel");
        }

        @Override
        public void switchAccount() {
            results.add("switchAccount");
        }

        @Override
        public void exit() {
            results.add("exit");
        }

        @Override
        public void queryH5Success(String url) {
            results.add("queryH5Success " + url);
        }

        @Override
        public void queryH5Failure() {
            results.add("queryH5Failure");
        }

        @Override
        public void shareSuccess(String msg) {
            results.add("shareSuccess " + msg);
        }

        @Override
        public void shareFailure(String msg) {
            results.add("shareFailure " + msg);
        }
    }
}
