package com.brareno.dingteach.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app: LauncherActivity under Robolectric, with the backend and device stand-ins,
 * granting what a user grants, and writes a PNG of each screen it reaches (StartRun).
 *
 *   mvn -q test-compile exec:java
 *
 * Optional argument: the folder for the screenshots (default target/screenshots). Ends the JVM with
 * System.exit: Robolectric's main thread would keep exec:java waiting.
 */
public final class StartMain {
    private StartMain() {
    }

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        if (args.length > 0) {
            System.setProperty("screenshot.dir", args[0]);
        }
        Result result = new JUnitCore().run(StartRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTestHeader());
            System.err.println(failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "screenshots written" : "start failed");
        System.out.flush();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
