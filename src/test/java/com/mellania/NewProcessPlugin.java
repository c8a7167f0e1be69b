package com.mellania;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * The host's part between two tests: Robolectric calls it before it sets up the next test's
 * application. Requests of the test before that are still on their way finish here, and what they
 * posted for that test's screens is dropped, so none of it runs while Robolectric creates the next
 * application (there is no application then). Registered in META-INF/services.
 */
public class NewProcessPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        AppDriver.awaitRequests();
        ShadowPausedLooper.resetLoopers();
    }
}
