/*
 * Checks the app's start under Robolectric. MyApplication is the application and sets AppContext.
 * The start fetches push messages from the local server on port 8099 and opens one
 * PushTransparentActivity for each message. Each opened intent is then replayed through a built
 * PushTransparentActivity, which must forward the message's action and content and then finish.
 */
package net.tellania.netdiskclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.valsaro.player.app.AppContext;
import com.valsaro.push.model.PushMessageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

import standin.StandInServer;

/** The app's start in its host, with the stand-in server holding push messages (stubs/data/push). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startInitsPlayerAndOpensEachPushMessageWithAnAction() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertEquals(app, AppContext.getContext());

        StandInServer server = new StandInServer(8099, new File("stubs/data")).start();
        List<Intent> opened = new ArrayList<Intent>();
        try {
            // Idles the main looper so posted work runs, and drains every started activity on each
            // pass, until two have been opened or 15 s have passed.
            long end = System.currentTimeMillis() + 15000;
            while (opened.size() < 2 && System.currentTimeMillis() < end) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                Intent next;
                while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                    opened.add(next);
                }
            }
        } finally {
            server.stop();
        }
        assertEquals(2, opened.size());
        // Exactly two messages are opened; no third activity follows.
        assertNull(shadowOf(app).getNextStartedActivity());
        Set<String> actions = new HashSet<String>();
        for (Intent intent : opened) {
            assertEquals(PushTransparentActivity.class.getName(), intent.getComponent().getClassName());
            PushMessageData data = (PushMessageData) intent.getSerializableExtra(AppConstants.PUSH_DATA_EXTRA);
            // Creating the activity is enough for it to forward the message and start finishing.
            Activity screen = Robolectric.buildActivity(PushTransparentActivity.class, intent).create().get();
            Intent forwarded = shadowOf(screen).getNextStartedActivity();
            assertEquals(data.getAction(), forwarded.getAction());
            assertEquals(data.getContent(),
                    ((PushMessageData) forwarded.getSerializableExtra(AppConstants.PUSH_DATA_EXTRA)).getContent());
            assertTrue(screen.isFinishing());
            System.out.println("arrived: " + data.getTitle() + " -> " + forwarded.getAction());
            actions.add(data.getAction());
        }
        // The two messages carry different actions: one opens news and the other is the jump
        // action.
        assertEquals(new HashSet<String>(Arrays.asList("net.tellania.netdiskclient.OPEN_NEWS",
                AppConstants.PUSH_ACTION_JUMP)), actions);
    }
}
