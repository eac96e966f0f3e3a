package com.ixtano.hc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixtano.Game;
import com.ixtano.SdkServerRule;
import com.ixtano.tsdk.osdk.OSDK;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** An H5 game: the start queries its channel instead of activating and the game gets its page's url; failures can be retried. */
@RunWith(RobolectricTestRunner.class)
public class H5ChannelTest {
    private static class Server extends SdkServerRule {
        void start() throws Throwable {
            before();
        }
    }

    @ClassRule
    public static final Server SERVER = new Server();

    @Test
    public void h5GameGetsItsUrlOnceAndCanRetryAfterFailure() throws Throwable {
        Game.appModel.setH5(true);
        Game.start();
        Game.waitUntil("queryH5Success", () -> !Game.results.isEmpty());
        Game.idle(500);
        assertEquals(1, Game.results.size());
        String url = Game.results.get(0);
        assertTrue(url, url.startsWith("queryH5Success https://api.sdk.example/h5?") && url.contains("app_id=10001")
                && url.contains("channel=default"));
        assertFalse(CoreJobsTest.serverLog().contains("activate"));

        // the server goes away (its process id is kept by SdkServerRule): the query fails; back again, a retry succeeds
        ProcessHandle server = ProcessHandle.of(Long.parseLong(System.getProperty("sdkserver.pid"))).get();
        server.destroy();
        server.onExit().join();
        OSDK.getInstance().queryChannel();
        Game.waitUntil("queryH5Failure", () -> Game.results.size() == 2);
        SERVER.start();
        OSDK.getInstance().queryChannel();
        Game.waitUntil("retry", () -> Game.results.size() == 3);
        assertEquals(Arrays.asList(url, "queryH5Failure", url), Game.results);
    }
}
