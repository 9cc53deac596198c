/*
 * JUnit calls before ahead of each test and after once it ends, so every test gets a fresh server
 * and the app's EPG choice points at it. await is static and needs no rule instance.
 */
package com.dorravik.newvideotwo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.util.concurrent.Callable;

import vodapi.VodApiServer;

/**
 * Starts the API replacement of stubs/api on a free port for each test and points NewDTVApp's EPG
 * server at 127.0.0.1 and that port; other hosts the app names reach it as their proxy. For
 * Robolectric tests, whose application is NewDTVApp.
 */
public class ApiServerRule extends ExternalResource {
    private VodApiServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the system pick a free port, which getPort then reports.
        server = new VodApiServer(new File("stubs/api"), 0);
        server.proxyOtherHosts();
        NewDTVApp.getInstance().setEpgServers("127.0.0.1:" + server.getPort());
        // setEpgServers must come first so that the selection picks up the new address.
        NewDTVApp.getInstance().selectEpgIp();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public VodApiServer server() {
        return server;
    }

    /**
     * Runs the main looper, where the API clients deliver their answers, until done says true;
     * fails after ten seconds.
     */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // done is checked before the first idle, so a condition that is already true returns at
        // once. Each later pass runs the pending main-looper tasks, then sleeps 10 ms.
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer within ten seconds");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
