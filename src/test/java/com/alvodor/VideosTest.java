/*
 * Robolectric tests of the video list inside SelectVideoActivity and of VideoPlayerActivity. They
 * run against a TestServer that serves one category, Nature, its video list and a small MP4 read
 * from disk. Each test opens the screen through openList, which waits for the expected number of
 * bound rows. It then clicks row views and icons and checks the files in the Video Status/Nature
 * folder on external storage, along with started intents, toasts and request counts. The
 * controller is kept in a field so that @After can destroy the screen before the server stops.
 */
package com.alvodor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alvodor.activity.SelectVideoActivity;
import com.alvodor.activity.VideoPlayerActivity;
import com.alvodor.adapter.VideoListAdapter;
import com.alvodor.adapter.VideoListAdapter.VideoViewHolder;
import com.alvodor.model.VideoItem;
import com.energiastudio.share2umusicalbitparticlevideostatus.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okio.Buffer;
import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {
    /**
     * Read once for the whole class. Its length is also sent as each entry's videoSize, and the
     * downloaded files are compared against it byte for byte.
     */
    private static final byte[] VIDEO = readVideo();

    private TestServer server;
    private File folder;
    private ActivityController<SelectVideoActivity> controller;
    private SelectVideoActivity activity;

    private static byte[] readVideo() {
        try {
            // The path is relative to the working directory. Wrapping the checked IOException lets
            // the static initializer use this method, and a missing file fails class loading.
            return Files.readAllBytes(new File("stubs/media-server/tiny.mp4").toPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Before
    public void startServer() throws IOException {
        server = new TestServer();
        // Must be set before any screen opens, because the categories are requested during setup.
        server.answer("v2/getvideocategory?Application_Id=49", "{\"data\":[{\"vcat_id\":1,\"vcat_name\":\"Nature\"}]}");
        // A Buffer keeps the binary bytes intact, which setBody(String) would not.
        server.answer("files/tiny.mp4", new MockResponse().setBody(new Buffer().write(VIDEO)));
        // The tests expect saved and downloaded files in this folder: Video Status under external
        // storage, then the category name.
        folder = new File(Environment.getExternalStorageDirectory(), "Video Status/Nature");
        folder.mkdirs();
    }

    @After
    public void stopServer() throws IOException {
        // Destroying the screen ends its image loads, which would otherwise reach the next test.
        controller.pause().stop().destroy();
        server.server.shutdown();
    }

    private static String video(String name, String file) {
        // Builds one JSON entry. The thumbnail always points at files/thumb.png, which has no
        // answer and so gets a 404. videoSize is the MP4 length as a string.
        return "{\"videoName\":\"" + name + "\",\"thumbUrl\":\"" + TestServer.BASE + "files/thumb.png\",\"videoSize\":\""
                + VIDEO.length + "\",\"videoUrl\":\"" + TestServer.BASE + "files/" + file + "\"}";
    }

    /** Opens the categories with the server's videos for "Nature", and waits for all its rows. */
    private RecyclerView openList(int rows, String... videos) {
        // Must be set before setup, which loads the videos of the first category; category_id=1
        // matches vcat_id 1.
        server.answer("v2/getvideos?category_id=1", "{\"data\":[" + String.join(",", videos) + "]}");
        controller = Robolectric.buildActivity(SelectVideoActivity.class).setup();
        activity = controller.get();
        // The list view exists only once the category page is built, so the test polls for it
        // before using it.
        TestServer.waitUntil(() -> activity.findViewById(R.id.recycler_view) != null);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Waits for both the item count and a bound last row, so every row(list, i) below is
        // non-null for i below rows. A rows value of 0 would ask for position -1.
        TestServer.waitUntil(() -> list.getAdapter().getItemCount() == rows
                && list.findViewHolderForAdapterPosition(rows - 1) != null);
        return list;
    }

    private static VideoViewHolder row(RecyclerView list, int position) {
        // Gives null for a row that is not laid out, so the tests keep their lists short.
        return (VideoViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static String titleOf(RecyclerView list, int position) {
        return row(list, position).title.getText().toString();
    }

    private Intent nextStarted() {
        // Takes the oldest start request, so each call gives the next intent or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void savedFilesComeFirstThenTheServersUnsavedVideosReversed() throws IOException {
        // A saved file whose name matches a server entry. It is expected to appear once, as the
        // saved row, and not again among the server rows.
        Files.write(new File(folder, "Saved.mp4").toPath(), VIDEO);
        // Three rows come from one file plus three server entries: the server's Saved is dropped,
        // leaving One and Two, which are shown in reverse, Two before One.
        RecyclerView list = openList(3, video("Saved", "tiny.mp4"), video("One", "tiny.mp4"), video("Two", "tiny.mp4"));

        assertEquals("Saved", titleOf(list, 0));
        assertEquals("Two", titleOf(list, 1));
        assertEquals("One", titleOf(list, 2));
        // A saved row offers sharing. An unsaved row offers download and hides its share icon as
        // INVISIBLE, so the icon keeps its space.
        assertEquals(View.VISIBLE, row(list, 0).shareIcon.getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).downloadIcon.getVisibility());
        assertEquals(View.INVISIBLE, row(list, 1).shareIcon.getVisibility());
    }

    @Test
    public void downloadSavesTheServersFileAndOffersSharing() throws IOException {
        // "Two" is listed first, and its size is not a number.
        RecyclerView list = openList(2, video("One", "tiny.mp4"), video("Two", "tiny.mp4").replace("\"" + VIDEO.length + "\"", "\"?\""));
        VideoViewHolder row = row(list, 0);

        // Row 0 is Two because the server rows are reversed, so the download must be written to
        // Two.mp4.
        row.downloadIcon.performClick();
        // The share icon becoming visible marks the end of the download; it is checked on the main
        // thread after each idle.
        TestServer.waitUntil(() -> row.shareIcon.getVisibility() == View.VISIBLE);
        // The saved bytes must equal the served ones exactly.
        assertArrayEquals(VIDEO, Files.readAllBytes(new File(folder, "Two.mp4").toPath()));
        assertEquals(View.INVISIBLE, row.downloadIcon.getVisibility());

        // After a full rebind the row still offers sharing, so the bound state agrees with the
        // file now on disk.
        list.getAdapter().notifyDataSetChanged();
        TestServer.waitUntil(() -> row(list, 0) != null);
        assertEquals(View.VISIBLE, row(list, 0).shareIcon.getVisibility());
    }

    @Test
    public void downloadFailureLeavesNoFileAndOffersDownloadAgain() {
        // gone.mp4 has no answer, so the download gets a 404.
        VideoViewHolder row = row(openList(1, video("Gone", "gone.mp4")), 0);

        row.downloadIcon.performClick();
        // The download icon returning to VISIBLE marks that the failure has been handled.
        TestServer.waitUntil(() -> row.downloadIcon.getVisibility() == View.VISIBLE);
        assertEquals("Something went wrong try later", ShadowToast.getTextOfLatestToast());
        // No partial file stays behind after the failure.
        assertFalse(new File(folder, "Gone.mp4").exists());
        assertEquals(View.INVISIBLE, row.shareIcon.getVisibility());
    }

    @Test
    public void namesOutsideTheFolderAreRefusedBeforeAnythingStarts() throws InterruptedException {
        // Both names resolve outside Video Status/Nature: one into its parent, and one into a
        // sibling folder whose name begins with Nature.
        RecyclerView list = openList(2, video("../x", "tiny.mp4"), video("../Nature2/y", "tiny.mp4"));

        for (int i = 0; i < 2; i++) {
            // Clears the recorded toasts so that the latest one comes from this click.
            ShadowToast.reset();
            row(list, i).downloadIcon.performClick();
            // The toast and the still-visible download icon come straight from the click, before
            // any network work.
            assertEquals("Something went wrong try later", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, row(list, i).downloadIcon.getVisibility());
        }
        // Leaves 300 ms for any request that was started to reach the server before the count is
        // read.
        Thread.sleep(300);
        assertEquals(0, server.timesAsked("files/tiny.mp4"));
    }

    @Test
    public void secondDownloadDoesNotStartWhileOneRuns() throws InterruptedException {
        // The body arrives at 1024 bytes per second, so this download is still running when the
        // second click comes.
        server.answer("files/slow.mp4", new MockResponse().setBody(new Buffer().write(VIDEO))
                .throttleBody(1024, 1, TimeUnit.SECONDS));
        RecyclerView list = openList(2, video("Slow", "slow.mp4"), video("Other", "tiny.mp4"));

        // Rows are reversed, so row 1 is Slow and is clicked first; row 0, Other, is clicked while
        // Slow is still downloading.
        row(list, 1).downloadIcon.performClick();
        row(list, 0).downloadIcon.performClick();
        // The refused second click leaves Other's download icon showing.
        assertEquals(View.VISIBLE, row(list, 0).downloadIcon.getVisibility());
        Thread.sleep(300);
        // Slow was requested once and tiny.mp4 never, which shows the second download did not
        // start.
        assertEquals(1, server.timesAsked("files/slow.mp4"));
        assertEquals(0, server.timesAsked("files/tiny.mp4"));
    }

    @Test
    public void aFileCountsAsSavedByItsNameWithoutTheLastExtension() throws IOException {
        // The screen is opened only to provide a Context. The adapter below is built and bound by
        // hand, outside the RecyclerView.
        RecyclerView list = openList(1, video("One", "tiny.mp4"));
        // These files are created after the list has loaded; the hand-made adapter sees them when
        // it binds.
        new File(folder, "a.b.mp4").createNewFile();
        new File(folder, ".nomedia").createNewFile();
        ArrayList<VideoItem> items = new ArrayList<>();
        for (String name : new String[] {"a.b", "a", ".nomedia"}) {
            VideoItem item = new VideoItem();
            item.setType("1");
            item.setName(name);
            items.add(item);
        }
        VideoListAdapter adapter = new VideoListAdapter(activity, items, "Nature");
        // a.b matches a.b.mp4 because only the last extension is dropped, while a does not match.
        // .nomedia, a name made only of an extension, is expected to match its own file.
        int[] expected = {View.VISIBLE, View.INVISIBLE, View.VISIBLE};
        for (int i = 0; i < items.size(); i++) {
            // The position doubles as the viewType, and a plain FrameLayout serves as the parent.
            VideoViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), i);
            adapter.onBindViewHolder(holder, i);
            // The item's name is used as the failure message.
            assertEquals(items.get(i).getName(), expected[i], holder.shareIcon.getVisibility());
        }
    }

    @Test
    public void rowClickPlaysTheVideoUntilReady() {
        RecyclerView list = openList(1, video("One", "tiny.mp4"));

        // Online, clicking the row starts the player with the server URL in the video_url extra.
        row(list, 0).itemView.performClick();
        Intent intent = nextStarted();
        assertEquals(TestServer.BASE + "files/tiny.mp4", intent.getStringExtra("video_url"));
        // Robolectric does not start the intent itself, so it is handed to a new controller.
        ActivityController<VideoPlayerActivity> screen = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        VideoPlayerActivity player = screen.get();
        Player exo = ((PlayerView) player.findViewById(R.id.exo_player_view)).getPlayer();
        // ExoPlayer loads from the test server on its own threads; STATE_READY means enough media
        // is buffered to play.
        TestServer.waitUntil(() -> exo.getPlaybackState() == Player.STATE_READY);
        // Once the player is ready the loading view is gone. The sharing bar stays gone because
        // this intent carries no video_url_share.
        assertEquals(View.GONE, player.findViewById(R.id.loading).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.llSharing).getVisibility());

        // Paused by the user at 0.6 s, then the app goes to the background and comes back.
        exo.setPlayWhenReady(false);
        exo.seekTo(600);
        // Pausing and resuming must keep both the paused state and the seek position.
        screen.pause().resume();
        TestServer.waitUntil(() -> exo.getPlaybackState() == Player.STATE_READY);
        // Exactly 600 ms, because a paused player does not advance.
        assertEquals(600, exo.getCurrentPosition());

        // Recreating builds a new activity and player, and the position is expected to carry over.
        // The check is 600 ms or more because the rebuilt player may have moved on.
        screen.recreate();
        Player rebuilt = ((PlayerView) screen.get().findViewById(R.id.exo_player_view)).getPlayer();
        TestServer.waitUntil(() -> rebuilt.getPlaybackState() == Player.STATE_READY);
        assertTrue(rebuilt.getCurrentPosition() >= 600);
        // Destroyed here because @After destroys only the list screen.
        screen.pause().stop().destroy();
    }

    @Test
    public void offlineOnlyASavedThumbnailOpensThePlayer() throws IOException {
        Files.write(new File(folder, "Saved.mp4").toPath(), VIDEO);
        // Two rows: Saved from disk at position 0, and One from the server at position 1.
        RecyclerView list = openList(2, video("One", "tiny.mp4"));
        // The network is removed only after the list has loaded, so the rows exist while every
        // click below runs offline.
        TestServer.goOffline();

        // The row click, thumbnail click and download on the server row, and the row click on the
        // saved row, each give only a toast: four toasts and no intent.
        row(list, 1).itemView.performClick();
        row(list, 1).thumbnail.performClick();
        row(list, 1).downloadIcon.performClick();
        row(list, 0).itemView.performClick();
        assertNull(nextStarted());
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("Internet not available", ShadowToast.getTextOfLatestToast());

        // Offline, only the saved row's thumbnail plays, with the local absolute path as
        // video_url.
        row(list, 0).thumbnail.performClick();
        assertEquals(new File(folder, "Saved.mp4").getAbsolutePath(), nextStarted().getStringExtra("video_url"));
    }

    @Test
    public void shareSendsTheSavedFileToTheChosenApp() throws IOException {
        File saved = new File(folder, "Saved.mp4");
        Files.write(saved.toPath(), VIDEO);
        // openList(1) sends an empty data array, so the only row is the saved file.
        row(openList(1), 0).shareIcon.performClick();
        Intent intent = nextStarted();
        // Sharing passes the local path in video_url_share, which makes the player show its
        // sharing bar.
        assertEquals(saved.getAbsolutePath(), intent.getStringExtra("video_url_share"));
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, player.findViewById(R.id.llSharing).getVisibility());

        player.findViewById(R.id.imgWhatsAppShare).performClick();
        // With no WhatsApp package installed, the click shows only a toast and starts nothing.
        assertEquals("Please Install Whatsapp", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(player).getNextStartedActivity());

        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        // Registering a PackageInfo makes the package manager report Instagram as installed.
        shadowOf(player.getPackageManager()).installPackage(instagram);
        player.findViewById(R.id.imgInstashare).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        // The SEND intent is carried as the chooser's EXTRA_INTENT. It targets the Instagram
        // package and streams a file URI of the saved video.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.instagram.android", send.getPackage());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
