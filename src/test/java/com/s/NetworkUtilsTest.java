/*
 * Checks the network helpers on the test runtime: availability, and host resolution that always
 * reports a time and an address only when one is found.
 */
package com.s;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.s.util.network.NetworkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
    @Test
    public void networkAvailable() {
        // Expects the test runtime to report a network as available.
        assertTrue(NetworkUtils.isNetworkAvailable(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void pingHostTimesResolution() {
        Map<String, Object> resolved = NetworkUtils.pingHost("localhost");
        assertNotNull(resolved.get("remoteInet"));
        // Fails the test by throwing unless useTime is a String holding a whole number.
        Integer.parseInt((String) resolved.get("useTime"));

        // Names ending in .invalid never resolve, so this exercises the unresolved branch.
        Map<String, Object> unknown = NetworkUtils.pingHost("no-such-host.invalid");
        assertNull(unknown.get("remoteInet"));
        // A time is expected even when no address was found.
        assertNotNull(unknown.get("useTime"));
    }
}
