/*
 * Lets tests share one server process per JVM. startSalonServer runs stubs/SalonServer.java as a
 * source file with the current JVM's java binary, unless a connection to BASE_URL's host and port
 * already succeeds. waitFor pumps the main looper until a condition holds.
 */
package com.fenvarix.soleusmassage;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvarix.soleusmassage.constants.Globals;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the salon server replacement (stubs/SalonServer.java) once for the test run, unless it
 * already answers, and waits for background work to reach the main thread.
 */
public class TestSupport {
    /**
     * Stays set after the first start, so later calls return at once; synchronized keeps
     * concurrent callers from starting two processes.
     */
    private static Process server;

    public static synchronized void startSalonServer() throws Exception {
        if (server != null || serverAnswers())
            return;
        // The path is relative to the working directory; inheritIO sends the server's output to
        // the test log.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/SalonServer.java")
                .inheritIO().start();
        // Destroys the child process when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Up to 300 tries, 100 ms apart (about 30 s). It returns even if the server never answers,
        // and the test then fails on its own request.
        for (int i = 0; i < 300 && !serverAnswers(); i++)
            Thread.sleep(100);
    }

    /**
     * Only a TCP connect is tried, with no HTTP request; for the default BASE_URL that is
     * localhost port 8086.
     */
    private static boolean serverAnswers() {
        URI base = URI.create(Globals.BASE_URL);
        try (Socket socket = new Socket(base.getHost(), base.getPort())) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds. Each round advances the main looper's clock by 100 ms and runs the
        // tasks due, then sleeps 20 ms of real time so background threads progress. If done never
        // holds, it returns quietly and the caller's asserts fail.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
