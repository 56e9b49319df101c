/*
 * Makes several refused GET and POST calls through HttpManager, then one valid call. This shows
 * that failed replies give their pooled connections back; if they did not, the last call would
 * wait for a free connection to the host.
 */
package com.fenvalio.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvalio.AppTestCase;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicBoolean;

public class HttpManagerTest extends AppTestCase {

    @Test
    public void failedRepliesGiveTheirConnectionBack() throws Exception {
        logIn();
        AtomicBoolean dashboard = new AtomicBoolean();
        // The calls run off the main thread. A failed assertion or an exception ends the thread
        // before the flag is set, so the final check fails instead of the error going unseen.
        Thread calls = new Thread(() -> {
            try {
                // more refused calls than the client keeps connections per host
                for (int i = 0; i < 3; i++) {
                    assertFalse(HttpManager.executeGet(new HttpGet(HttpManager.buildURL("user/unknown"))).isTrue());
                    assertFalse(HttpManager.executePost(new HttpPost(HttpManager.buildURL("user/unknown")), "").isTrue());
                }
                dashboard.set(HttpManager.executeGet(new HttpGet(HttpManager.buildURL("user/dashboard"))).isTrue());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        calls.start();
        waitFor("the calls", () -> !calls.isAlive());
        assertTrue(dashboard.get());
    }
}
