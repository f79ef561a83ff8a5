/*
 * Robolectric tests of the category screen, SelectVideoActivity, against a TestServer that is
 * started fresh before each test and shut down after it. They check which tabs appear for a good
 * answer, for a partly malformed one, for a 404 or dropped connection, and when offline. They also
 * check that a good answer is stored through AppUtils and later shown offline without any request
 * reaching the server.
 */
package com.alvodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alvodor.activity.SelectVideoActivity;
import com.alvodor.utils.AppUtils;
import com.energiastudio.share2umusicalbitparticlevideostatus.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {
    /**
     * The exact text the online test expects AppUtils to store, so it must match the server's data
     * array character for character.
     */
    private static final String CATEGORIES =
            "[{\"vcat_id\":1,\"vcat_name\":\"Nature\"},{\"vcat_id\":2,\"vcat_name\":\"Festival\"}]";

    private TestServer server;

    @Before
    public void startServer() throws IOException {
        server = new TestServer();
    }

    @After
    public void stopServer() throws IOException {
        server.server.shutdown();
    }

    /** Starts the screen and waits until its loading dialog has closed. */
    private static SelectVideoActivity open() {
        // setup() runs create, start and resume. The category request then completes off the main
        // thread, so the main looper is pumped until the latest dialog has closed; this assumes
        // the screen shows a dialog, since getLatestDialog() gives null otherwise.
        SelectVideoActivity activity = Robolectric.buildActivity(SelectVideoActivity.class).setup().get();
        TestServer.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    private static List<String> tabNames(SelectVideoActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.mTabLayout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab has a custom view whose tvThemeName holds the category name, so the list
            // comes out in tab order.
            names.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tvThemeName)).getText().toString());
        }
        return names;
    }

    @Test
    public void onlineTabsComeFromTheServerAndAreSaved() {
        // The path and query must match the request exactly, because TestServer looks answers up
        // by the full path.
        server.answer("v2/getvideocategory?Application_Id=49", "{\"data\":" + CATEGORIES + "}");
        SelectVideoActivity activity = open();

        assertEquals(Arrays.asList("Nature", "Festival"), tabNames(activity));
        // Only the inner data array is saved, not the object that wraps it.
        assertEquals(CATEGORIES, AppUtils.readCategoryJson(activity));

        Toolbar toolbar = activity.findViewById(R.id.toolbar_video);
        // Clicks every ImageButton child of the toolbar, which includes its navigation button; the
        // screen is expected to finish as a result.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void malformedEntryKeepsTheCategoriesBeforeIt() {
        server.answer("v2/getvideocategory?Application_Id=49", "{\"data\":[{\"vcat_id\":1,\"vcat_name\":\"Nature\"},"
                + "{\"vcat_name\":\"No id\"},{\"vcat_id\":3,\"vcat_name\":\"Rain\"}]}");

        // The entry without vcat_id stops the parsing: Nature, before it, stays, while Rain, which
        // is valid, is dropped.
        assertEquals(Arrays.asList("Nature"), tabNames(open()));
    }

    @Test
    public void anEmptyErrorAnswerOrNoAnswerClosesTheDialog() {
        // No answer is set yet, so this request gets a 404, and the screen still closes its dialog
        // with no tabs.
        assertTrue(tabNames(open()).isEmpty());

        // DISCONNECT_AT_START closes the connection before any status is sent, so the request
        // fails outright instead of getting an error code.
        server.answer("v2/getvideocategory?Application_Id=49", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        assertTrue(tabNames(open()).isEmpty());
    }

    @Test
    public void offlineTabsComeFromTheSavedCopyOrTheUserIsTold() {
        // With no active network and nothing saved yet, the screen shows the toast and no tabs.
        TestServer.goOffline();
        assertTrue(tabNames(open()).isEmpty());
        assertEquals("Internet not available try again later..", ShadowToast.getTextOfLatestToast());

        // The screen opened here serves only as a Context for saving the copy.
        AppUtils.saveCategoryJson(open(), CATEGORIES);
        assertEquals(Arrays.asList("Nature", "Festival"), tabNames(open()));
        // Zero requests across all three openings shows that the offline screens never called the
        // server.
        assertEquals(0, server.server.getRequestCount());
    }
}
