package com.ixtano.hc;

import static com.ixtano.hc.CoreJobsTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtano.Game;
import com.ixtano.SdkServerRule;
import com.ixtano.hc.m.RoleModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.osdk.OSDK;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashMap;

/**
 * A new device of an app that defaults to guest login: activation, guest login to the game, role reports sent once per role;
 * a report that the server, away for hours, never takes is given up and the later reports go out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ixtano.hc.sdk") // the request queue's retry times follow the test's clock
public class GuestLoginTest {
    private static class Server extends SdkServerRule {
        void start() throws Throwable {
            before();
        }
    }

    @ClassRule
    public static final Server SERVER = new Server();

    @Test
    public void newDeviceLogsInAsGuestAndReportsEachRoleOnce() throws Throwable {
        Game.appModel = Game.newAppModel("APP_ID_PLACEHOLDER_1");
        Game game = Game.start();
        OSDK.getInstance().login(game);
        Game.waitUntil("loginSuccess", () -> Game.results.contains("loginSuccess"));
        HashMap<String, Object> map = Game.loginMap;
        for (String key : new String[]{"openid", "sign", "timestamp"}) {
            assertTrue(key + " missing in " + map, map.get(key) != null && !map.get(key).toString().isEmpty());
        }
        String log = CoreJobsTest.serverLog();
        assertTrue(log.contains("/query/google_ads_id") && log.contains("/user/anonymous_account"));
        assertTrue(log.contains("login " + map.get("openid") + " (guest)"));
        assertEquals(1, count("/third/activate\n"));
        assertTrue(log.contains("device activated: " + HCUtils.getDevice_id(game) + " "));

        RoleModel role = role("1");
        OSDK.getInstance().createRole(game, role);
        OSDK.getInstance().createRole(game, role);
        OSDK.getInstance().loginRole(game, role);
        OSDK.getInstance().upgradeRole(game, role("2"));
        Game.waitUntil("role_upgrade report", () -> count("role role_upgrade: openid=" + map.get("openid")) == 1);
        assertEquals(1, count("role create_role: "));
        assertEquals(1, count("role role_login: "));

        // the server is away for three hours: a report fails all its tries, and the next one still goes out
        ProcessHandle server = ProcessHandle.of(Long.parseLong(System.getProperty("sdkserver.pid"))).get();
        server.destroy();
        server.onExit().join();
        OSDK.getInstance().createRole(game, role("3"));
        ShadowSystemClock.advanceBy(Duration.ofHours(3));
        Game.idle(1000);
        SERVER.start();
        OSDK.getInstance().loginRole(game, role("3"));
        Game.waitUntil("later report", () -> count("/user/role_login\n") == 2);
    }

    private static RoleModel role(String level) {
        return new RoleModel.Builder().setServerid("s1").setServername("Server 1").setRoleid("r1").setRolename("Hero")
                .setRolelevel(level).setViplevel("0").setRemainder("0").build();
    }
}
