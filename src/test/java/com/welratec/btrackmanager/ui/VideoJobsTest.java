package com.welratec.btrackmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.ServerTest;
import com.welratec.btrackmanager.model.TooltipItem;
import com.welratec.btrackmanager.start.Session;
import com.welratec.btrackmanager.start.Ui;
import com.welratec.btrackmanager.start.VehicleScreens;
import com.welratec.btrackmanager.ui.activity.livecamera.dashcam.DashCamLandscapeActivity;
import com.welratec.btrackmanager.ui.activity.livecamera.dashcam.DashCamRecordActivity;
import com.welratec.btrackmanager.ui.activity.livecamera.dashcam.DashCamSnapshotActivity;
import com.welratec.btrackmanager.ui.activity.livecamera.dashcam.DashCamVideoActivity;
import com.welratec.btrackmanager.ui.activity.livecamera.mdvr.LiveImageActivity;
import com.welratec.btrackmanager.ui.activity.livecamera.mdvr.LiveVideoChannelListActivity;
import com.welratec.btrackmanager.ui.activity.livecamera.mdvr.LiveVideoLandscapeActivity;
import com.welratec.btrackmanager.ui.activity.livecamera.mdvr.LiveVideoPortraitActivity;
import com.welratec.btrackmanager.ui.activity.livecamera.mdvr.LiveVideoSnapshotActivity;
import com.welratec.btrackmanager.ui.activity.livecamera.mdvr.PlaybackVideoActivity;
import com.welratec.btrackmanager.ui.activity.livecamera.mdvr.PlaybackVideoChannelListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileReader;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import io.reactivex.schedulers.TestScheduler;
import standin.server.StandInServer;

/**
 * Live video, dash cam, snapshots and recorded video, each screen started with the
 * Intent SingleVehicleActivity's video menu (or AdvancePlayBack's menu_video) sends. The players
 * show their state in place of the picture.
 */
public class VideoJobsTest extends ServerTest {

    /**
     * Text an MDVR player shows while playing. The tests append a two-digit channel and "_00", as
     * in "01_00", and for recorded video also "_" and the file's start time in milliseconds.
     */
    private static final String MDVR = "Playing rtmp://127.0.0.1:1935/live/live_356938035643801_";
    /**
     * Text the dash cam player shows while streaming. It has no channel suffix, so the front and
     * back camera show the same text.
     */
    private static final String DASH_CAM = "Playing rtmp://127.0.0.1:1935/live/356938035643802";

    /**
     * Taken again before each test and handed to VehicleScreens.await for the waits that depend on
     * polls, such as the 10 s image and file polls.
     */
    private TestScheduler clock;

    @Before
    public void logIn() {
        // Every test runs as the manager account, logged in before any screen below is opened.
        Session.asLoginLeavesIt("manager", "manager123");
        clock = VehicleScreens.clock();
    }

    private static <T extends Activity> T open(Class<T> type, Intent extras) {
        // Builds an explicit Intent for the type and copies every extra of the given Intent into
        // it, so callers can collect extras on a bare new Intent().
        T activity = Ui.start(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras));
        // Idles before returning, so the screen's first queued work has had a chance to run before
        // the caller checks it.
        Ui.idle();
        return activity;
    }

    /** The extras of the dash cam screens, as SingleVehicleActivity's video menu puts them. */
    private static Intent dashCam() {
        // All dash cam tests use BUS_2, while the MDVR tests use BUS_1.
        TooltipItem bus = VehicleScreens.vehicle(VehicleScreens.BUS_2);
        return new Intent().putExtra("vehicleId", bus.VEHICLE_ID).putExtra("imeiNo", bus.IMEINO).putExtra("videoData", bus.videoData);
    }

    /** The video device requests the server got, of one videotype. */
    private List<Map<String, String>> requests(String method, String videoType) {
        // Each logged request is a map of its parameters. Both method and videotype must match
        // exactly, and a request lacking either key is dropped, since equals on null is false.
        return server.requests().stream()
                .filter(f -> method.equals(f.get("method")) && videoType.equals(f.get("videotype"))).collect(Collectors.toList());
    }

    /** Shows a camera's picture (160 x 120, or scaled up), not the small stand-by image. */
    private static boolean isPicture(ImageView view) {
        // A stand-by image fails one of the two checks: it is not a BitmapDrawable, or its bitmap
        // is narrower than 160 px. A 160-wide camera picture, or any larger scaling of it, passes.
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() >= 160;
    }

    private static String today(String pattern) {
        // Formats the current date in the default locale and time zone. The tests use "dd-MM-yyyy"
        // for what screens show and "dd_MM_yyyy" for file paths.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * Opens the portrait MDVR screen for BUS_1 and expects one player and one live start per
     * channel. It then opens channel 03 full screen and reopens the portrait screen with the
     * channel count cut to two.
     */
    @Test
    public void mdvrLiveVideoPlaysEveryChannelAndOneFullScreen() {
        TooltipItem bus = VehicleScreens.vehicle(VehicleScreens.BUS_1);
        LiveVideoPortraitActivity live = open(LiveVideoPortraitActivity.class, new Intent().putExtra("vehicleModel", bus));
        RecyclerView players = live.findViewById(R.id.rvPlayer);
        Ui.await("four players", () -> VehicleScreens.texts(live).containsAll(
                Arrays.asList(MDVR + "01_00", MDVR + "02_00", MDVR + "03_00", MDVR + "04_00")));
        // Exactly four live starts: one per channel, with none repeated while the players came up.
        assertEquals(4, requests("setStreamingStatus", "live").size());

        // Child 2 of the grid is the third player, which is why the landscape screen must show
        // channel 03.
        players.getChildAt(2).findViewById(R.id.viewFullScreen).performClick();
        LiveVideoLandscapeActivity full = Ui.next(live, LiveVideoLandscapeActivity.class);
        Ui.await("channel 03 full screen", () -> VehicleScreens.texts(full).contains(MDVR + "03_00"));
        assertTrue(VehicleScreens.texts(full).contains("Channel 03"));

        // A two-channel device: two players.
        bus.videoData.setTotalChannel(2);
        // The changed TooltipItem goes into the Intent again, so the new screen reads a total of 2
        // channels.
        LiveVideoPortraitActivity two = open(LiveVideoPortraitActivity.class, new Intent().putExtra("vehicleModel", bus));
        RecyclerView twoPlayers = two.findViewById(R.id.rvPlayer);
        Ui.await("two players", () -> VehicleScreens.texts(two).containsAll(Arrays.asList(MDVR + "01_00", MDVR + "02_00")));
        // Both the texts and the child count are checked, so a leftover third or fourth player
        // would fail the test.
        assertEquals(2, twoPlayers.getChildCount());
    }

    @Test
    public void theChannelFilterLeavesTheChosenChannels() {
        LiveVideoPortraitActivity live = open(LiveVideoPortraitActivity.class,
                new Intent().putExtra("vehicleModel", VehicleScreens.vehicle(VehicleScreens.BUS_1)));
        RecyclerView players = live.findViewById(R.id.rvPlayer);
        // Waits for an adapter before counting, since a RecyclerView has no children until one is
        // set.
        Ui.await("four players", () -> players.getAdapter() != null && players.getChildCount() == 4);

        shadowOf(live).clickMenuItem(R.id.menu_live_streaming_filter);
        // The filter screen is started for a result. Robolectric records that Intent instead of
        // running it, so the test starts the channel list itself with the same Intent.
        ShadowActivity.IntentForResult filter = shadowOf(live).getNextStartedActivityForResult();
        LiveVideoChannelListActivity channels = Ui.start(LiveVideoChannelListActivity.class, filter.intent);
        RecyclerView rows = channels.findViewById(R.id.rvChannelList);
        // All, Channel 01 .. 04: untick Channel 02
        assertEquals("Channel 02", ((TextView) rows.getChildAt(2).findViewById(R.id.tvChannelTitle)).getText().toString());
        // Row 0 is All and rows 1 to 4 are the channels, so row 2 is Channel 02, as asserted
        // above.
        rows.getChildAt(2).findViewById(R.id.viewChannelSelection).performClick();
        shadowOf(channels).clickMenuItem(R.id.menu_channel_filter_save);
        assertTrue(channels.isFinishing());
        // The result is handed back to the live screen by hand, with the code and Intent the
        // channel list set before finishing.
        shadowOf(live).receiveResult(filter.intent, shadowOf(channels).getResultCode(), shadowOf(channels).getResultIntent());
        Ui.await("three players", () -> players.getChildCount() == 3 && VehicleScreens.texts(live).contains(MDVR + "04_00"));
        // Channel 04 is still playing while 02 is gone, so the filter removed just the unticked
        // channel.
        assertTrue(!VehicleScreens.texts(live).contains(MDVR + "02_00"));
    }

    /**
     * Every video vehicle is set to stream for 0 s, so the live screen's status poll has to start
     * each channel again.
     */
    @Test
    public void theStatusPollRestartsStoppedChannels() throws Exception {
        // Devices that stop streaming at once: every poll finds the channels stopped.
        server.stop();
        JsonObject data;
        try (Reader sample = new FileReader("../stubs/data/sample.json")) {
            data = JsonParser.parseReader(sample).getAsJsonObject();
        }
        for (JsonElement v : data.getAsJsonArray("companies").get(0).getAsJsonObject().getAsJsonArray("vehicles")) {
            // Only vehicles that have a video object get stream_seconds 0.
            if (v.getAsJsonObject().has("video")) v.getAsJsonObject().getAsJsonObject("video").addProperty("stream_seconds", 0);
        }
        server = StandInServer.start(new StringReader(data.toString()), "127.0.0.1", 8085, 2131);

        LiveVideoPortraitActivity live = open(LiveVideoPortraitActivity.class,
                new Intent().putExtra("vehicleModel", VehicleScreens.vehicle(VehicleScreens.BUS_1)));
        RecyclerView players = live.findViewById(R.id.rvPlayer);
        Ui.await("four players", () -> players.getAdapter() != null && players.getChildCount() == 4);
        // At least 8 live starts for four channels. The loop below also checks that each channel
        // was started at least twice, so one channel cannot supply all eight.
        VehicleScreens.await(clock, "the channels restarted", () -> requests("setStreamingStatus", "live").size() >= 8);
        for (String channel : new String[]{"01", "02", "03", "04"}) {
            assertTrue(requests("setStreamingStatus", "live").stream().filter(f -> channel.equals(f.get("channelid"))).count() >= 2);
        }
    }

    @Test
    public void dashCamLiveSwitchesCameraAndGoesFullScreen() {
        // The condition needs exactly one toggle request, so opening the screen and the first poll
        // start the stream once.
        DashCamVideoActivity cam = open(DashCamVideoActivity.class, dashCam());
        // The first status poll finds no stream and starts the dash cam's.
        VehicleScreens.await(clock, "the dash cam streaming", () -> VehicleScreens.texts(cam).contains(DASH_CAM)
                && requests("setStreamingStatus", "dashcamp_live_toggle").size() == 1);

        // Switching camera sends a second dashcamp_live_toggle request. The count of exactly 2
        // shows one request per switch, and the player must show the stream again.
        Ui.tap(cam, R.id.btnSwitchCam);
        Ui.await("the back camera", () -> requests("setStreamingStatus", "dashcamp_live_toggle").size() == 2
                && VehicleScreens.texts(cam).contains(DASH_CAM));

        Ui.tap(cam, R.id.btnMaxCam);
        // The landscape screen plays the same stream, checked by the same DASH_CAM text.
        DashCamLandscapeActivity full = Ui.next(cam, DashCamLandscapeActivity.class);
        Ui.await("full screen", () -> VehicleScreens.texts(full).contains(DASH_CAM));
    }

    /**
     * The media info provider set below gives every clip 30 000 ms, which is why the list must
     * show 00:30.
     */
    @Test
    public void dashCamRecordingListsTodaysClipsAndRecordsOne() {
        // The media framework reads a clip's length from the file; these clips are 30 s long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30_000, 0));
        DashCamRecordActivity recording = open(DashCamRecordActivity.class, dashCam());
        // The list is for today, so the clip's 07:05:00 is joined to today's date in the display
        // pattern.
        Ui.await("today's clip", () -> VehicleScreens.texts(recording).contains(today("dd-MM-yyyy") + " 07:05:00"));
        Ui.await("the clip's length", () -> VehicleScreens.texts(recording).contains("00:30"));

        // 20 seconds of the back camera
        shadowOf(recording).clickMenuItem(R.id.menu_record);
        Ui.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Camera selection 2 is the back camera, which the request must carry as channelid 02.
        dialog.findViewById(R.id.btnCameraSelection2).performClick();
        HorizontalScrollView ruler = VehicleScreens.find(dialog.findViewById(R.id.secondSelector), HorizontalScrollView.class);
        // Scrolls the seconds ruler by 150 dp in pixels, for example 150 px at density 1.0 or 300
        // px at density 2.0. The dialog must read that position as 20 seconds.
        ruler.scrollTo((int) (15 * 10 * ruler.getResources().getDisplayMetrics().density), 0);
        Ui.idle();
        assertEquals("20", ((TextView) dialog.findViewById(R.id.tvSeconds)).getText().toString());
        dialog.findViewById(R.id.btnRecord).performClick();
        // One live_recording request, carrying the chosen channel and the seconds as strings.
        Ui.await("the recording request", () -> requests("setStreamingStatus", "live_recording").size() == 1);
        Map<String, String> request = requests("setStreamingStatus", "live_recording").get(0);
        assertEquals("02", request.get("channelid"));
        assertEquals("20", request.get("time"));

        // Today's list now has the new clip; a clip plays in the landscape player.
        DashCamRecordActivity again = open(DashCamRecordActivity.class, dashCam());
        RecyclerView clips = again.findViewById(R.id.rvDashCamVideoList);
        // Two clips: the one listed at the start and the one just recorded.
        Ui.await("two clips", () -> clips.getAdapter() != null && clips.getChildCount() == 2);
        clips.getChildAt(0).findViewById(R.id.layPlaybackVideo).performClick();
        DashCamLandscapeActivity player = Ui.next(again, DashCamLandscapeActivity.class);
        Ui.await("the clip playing", () -> VehicleScreens.texts(player).contains(
                "Playing http://127.0.0.1:8085/cameravideos/356938035643802/" + today("dd_MM_yyyy") + "/1_01.mp4"));
    }

    @Test
    public void dashCamSnapshotsShowTheImageAndOneRequestAMinute() {
        DashCamSnapshotActivity snapshots = open(DashCamSnapshotActivity.class, dashCam());
        RecyclerView grid = snapshots.findViewById(R.id.rvDashCamSnapshotList);
        // Waits for a single snapshot whose view holds a camera picture, not the stand-by image.
        Ui.await("today's snapshot", () -> grid.getChildCount() == 1 && isPicture(grid.getChildAt(0).findViewById(R.id.ivDashCamSnapshot)));
        grid.getChildAt(0).findViewById(R.id.ivDashCamSnapshot).performClick();
        Ui.idle();
        // The full-size snapshot is a DialogFragment found by the tag the screen gives it, and its
        // dialog must show a picture too.
        DialogFragment full = (DialogFragment) snapshots.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(isPicture(full.getDialog().findViewById(R.id.ivFullSnapshot)));
        // Turning the phone with the picture open makes the screen and its dialog again.
        snapshots = Ui.recreate(snapshots);
        // The old fragment belongs to the destroyed activity, so the fragment is looked up again
        // in the recreated one.
        full = (DialogFragment) snapshots.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(full.getDialog().isShowing());
        full.dismiss();

        shadowOf(snapshots).clickMenuItem(R.id.menu_snap_shot);
        // Front camera is sent as channelid 01.
        VehicleScreens.tapPopupItem(snapshots, "Front camera");
        Ui.await("the snapshot request", () -> requests("getCameraFileList", "snapshot").size() == 1);
        assertEquals("01", requests("getCameraFileList", "snapshot").get(0).get("channelid"));

        // Within the minute the next request is refused.
        shadowOf(snapshots).clickMenuItem(R.id.menu_snap_shot);
        // The clock is not advanced, so a second request, even for the other camera, is refused
        // with a toast and sends nothing.
        VehicleScreens.tapPopupItem(snapshots, "Back camera");
        assertEquals("Please wait one minute before trying again", Ui.toast());
        assertEquals(1, requests("getCameraFileList", "snapshot").size());
    }

    @Test
    public void mdvrSnapshotShowsTheChannelsImage() {
        LiveVideoSnapshotActivity channels = open(LiveVideoSnapshotActivity.class,
                new Intent().putExtra("vehicleModel", VehicleScreens.vehicle(VehicleScreens.BUS_1)));
        RecyclerView rows = channels.findViewById(R.id.rvSnapshotChannelList);
        // One row for each of BUS_1's four channels.
        assertEquals(4, rows.getChildCount());
        // Row 1 is the second channel, so the snapshot_list request carries channelid 02.
        rows.getChildAt(1).findViewById(R.id.tvChannelTitle).performClick();
        LiveImageActivity image = Ui.next(channels, LiveImageActivity.class);
        ImageView view = image.findViewById(R.id.ivMdvrSnapshot);
        // The image is looked for every 10 s until the camera's upload is there.
        VehicleScreens.await(clock, "the camera image", () -> isPicture(view));
        assertEquals("02", requests("setStreamingStatus", "snapshot_list").get(0).get("channelid"));
    }

    @Test
    public void recordedVideoOfARangeListsTheFilesAndPlaysOne() {
        // AdvancePlayBack's menu_video for yesterday
        TooltipItem bus = VehicleScreens.vehicle(VehicleScreens.BUS_1);
        // from is set to yesterday at 00:00:00.000 local time.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DATE, -1);
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        // toDate adds 86 399 000 ms, which is 86 400 s less one second, so the range ends at
        // 23:59:59 and covers all of yesterday.
        PlaybackVideoChannelListActivity channels = open(PlaybackVideoChannelListActivity.class, new Intent()
                .putExtra("vehicleId", (Serializable) bus.VEHICLE_ID).putExtra("imeiNo", bus.IMEINO)
                .putExtra("videoData", bus.videoData).putExtra("fromDate", from.getTimeInMillis())
                .putExtra("toDate", from.getTimeInMillis() + 86_399_000L));
        RecyclerView rows = channels.findViewById(R.id.rvPlaybackChannelList);
        assertEquals(4, rows.getChildCount());
        // Row 0 is channel 01, which is why the player's address ends in 01_00 and the file's
        // start time.
        rows.getChildAt(0).findViewById(R.id.tvChannelTitle).performClick();

        // The device lists its files after the first poll; the next poll is 10 s later.
        PlaybackVideoActivity files = Ui.next(channels, PlaybackVideoActivity.class);
        RecyclerView list = files.findViewById(R.id.rvPlaybackVideoList);
        // One file for yesterday. Its row shows start and end with yesterday's date and its
        // length: 06:30 to 07:50 is 01:20:00.
        VehicleScreens.await(clock, "yesterday's file", () -> list.getAdapter() != null && list.getChildCount() == 1);
        String day = new SimpleDateFormat("dd-MM-yyyy").format(from.getTime());
        assertTrue(VehicleScreens.texts(files).contains(day + " 06:30:00 - " + day + " 07:50:00"));
        assertTrue(VehicleScreens.texts(files).contains("01:20:00"));

        list.getChildAt(0).findViewById(R.id.layPlaybackVideo).performClick();
        LiveVideoLandscapeActivity player = Ui.next(files, LiveVideoLandscapeActivity.class);
        // from is moved to the file's 06:30 start, and its milliseconds end the stream address the
        // player shows.
        from.set(Calendar.HOUR_OF_DAY, 6);
        from.set(Calendar.MINUTE, 30);
        Ui.await("the file playing", () -> VehicleScreens.texts(player).contains(MDVR + "01_00_" + from.getTimeInMillis()));
        // Exactly one history request, so choosing a file starts playback once.
        assertEquals(1, requests("setStreamingStatus", "history").size());
    }
}
