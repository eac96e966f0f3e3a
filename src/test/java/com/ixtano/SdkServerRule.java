package com.ixtano;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

/**
 * Runs the backend stand-in stubs/server/SdkServer.java as its own process for the tests (use it as a {@code @ClassRule}).
 * It starts once per JVM and stops at JVM exit; a rule with another console.json restarts it with those settings.
 * The server's output goes to sdkserver.log in the build directory. Its process id is kept in system properties, so that every class
 * loader (Robolectric loads test classes per sandbox) sees the same server.
 */
public class SdkServerRule extends ExternalResource {
    private static final String PID = "sdkserver.pid", CONSOLE = "sdkserver.console", HOOK = "sdkserver.hook";
    private final String console;

    public SdkServerRule() {
        this(null);
    }

    /** @param console path of a console.json (relative to the project root), or null for stubs/server/console.json */
    public SdkServerRule(String console) {
        this.console = console == null ? "stubs/server/console.json" : console;
    }

    @Override
    protected void before() throws Throwable {
        start(console);
    }

    private static synchronized void start(String console) throws Exception {
        if (running().isPresent() && console.equals(System.getProperty(CONSOLE))) {
            return;
        }
        stop();
        if (answers()) {
            throw new IllegalStateException("127.0.0.1:443 is in use by another process; stop it before the tests");
        }
        File dir = new File(System.getProperty("basedir", System.getProperty("user.dir")));
        File log = new File(System.getProperty("buildDir", "target"), "sdkserver.log");
        log.getParentFile().mkdirs();
        boolean firstStart = System.getProperty(HOOK) == null;
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/SdkServer.java", console)
                .directory(dir)
                .redirectErrorStream(true)
                .redirectOutput(firstStart ? ProcessBuilder.Redirect.to(log) : ProcessBuilder.Redirect.appendTo(log))
                .start();
        System.setProperty(PID, String.valueOf(process.pid()));
        System.setProperty(CONSOLE, console);
        if (firstStart) {
            System.setProperty(HOOK, "1");
            Runtime.getRuntime().addShutdownHook(new Thread(SdkServerRule::stop));
        }
        for (int i = 0; !answers(); i++) {
            if (!process.isAlive() || i > 300) {
                throw new IllegalStateException("SdkServer did not start, see " + log);
            }
            Thread.sleep(200);
        }
    }

    private static synchronized void stop() {
        running().ifPresent(server -> {
            server.destroy();
            try {
                server.onExit().get(10, TimeUnit.SECONDS);
            } catch (Exception e) {
                server.destroyForcibly();
            }
        });
        System.clearProperty(PID);
    }

    private static Optional<ProcessHandle> running() {
        String pid = System.getProperty(PID);
        return pid == null ? Optional.empty() : ProcessHandle.of(Long.parseLong(pid)).filter(ProcessHandle::isAlive);
    }

    private static boolean answers() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
