/*
 * Robolectric tests press RemoteActivity's keys, its held voice button and its mode tip, then
 * check what reaches the TV. TvStandIns records each TV command in tv.received as the command name
 * followed by its JSON body. Sending is asynchronous, so each test calls awaitCommands(n) before
 * comparing that list. The last test chains RemoteActivity into LiveActivity through the static
 * ParamsUtil.tv_source, which RemoteActivity fills and LiveActivity then reads.
 */
package com.selsarix.tvpi.module.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selsarix.MainLooper;
import com.selsarix.TvStandIns;
import com.selsarix.publib.network.util.ParamsUtil;
import com.selsarix.tvpi.module.live.LiveActivity;
import com.selsarix.tvpilib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RemoteActivityTest {
    /**
     * A fresh TvStandIns is connected before each test and closed after it, so recorded commands
     * never carry over between tests.
     */
    private TvStandIns standIns;

    @Before
    public void setUp() throws Exception {
        standIns = new TvStandIns();
        standIns.connect();
    }

    @After
    public void tearDown() {
        standIns.close();
        // RemoteActivity sets the static tv_source during the last test; clearing it stops that
        // value from leaking into later tests in the same process.
        ParamsUtil.tv_source = null;
    }

    private RemoteActivity open() {
        // setup() takes the activity through create, start and resume, so its views exist and
        // their listeners are attached before any click.
        return Robolectric.buildActivity(RemoteActivity.class).setup().get();
    }

    @Test
    public void keysAndPowerOffGoToTheTv() {
        RemoteActivity activity = open();
        activity.findViewById(R.id.remote_volume_up).performClick();
        activity.findViewById(R.id.remote_ok).performClick();
        // The power button only reveals the power-off view; the expected list still holds a single
        // key_power for the pair of power clicks.
        activity.findViewById(R.id.remote_power).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.remote_power_off_view).getVisibility());
        activity.findViewById(R.id.power_off).performClick();
        // Four clicks yield three commands, so the test waits for exactly three before comparing
        // the whole list in order.
        standIns.awaitCommands(3);

        assertEquals(Arrays.asList(
                "RemoteKeyEvent {\"type\":\"async\",\"cmd\":\"RemoteKeyEvent\",\"param\":\"key_volumeup\"}",
                "RemoteKeyEvent {\"type\":\"async\",\"cmd\":\"RemoteKeyEvent\",\"param\":\"key_enter\"}",
                "RemoteKeyEvent {\"type\":\"async\",\"cmd\":\"RemoteKeyEvent\",\"param\":\"key_power\"}"),
                standIns.tv.received);
    }

    private void touch(View view, int action) {
        // The event has no position, no pointer data and equal down and event times, so only its
        // action is exercised.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 0, 0, 0));
    }

    private void speak(String text) {
        Bundle results = new Bundle();
        // RESULTS_RECOGNITION is the key a recognition listener reads for candidate transcripts;
        // here a one-element list makes the given text the only candidate.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text)));
        // Results go to the listener of the most recently created recognizer, which is the one the
        // activity made for the voice button.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
    }

    @Test
    public void heldVoiceIsSentAsTextButNotAfterACancel() {
        View voice = open().findViewById(R.id.remote_voice);
        touch(voice, MotionEvent.ACTION_DOWN);
        // A cancel ends the hold, so the phrase delivered right after it must not be sent; only
        // the phrase recognised after a down followed by an up is expected.
        touch(voice, MotionEvent.ACTION_CANCEL);
        speak("关机");
        touch(voice, MotionEvent.ACTION_DOWN);
        touch(voice, MotionEvent.ACTION_UP);
        speak("打开电视剧");
        standIns.awaitCommands(1);

        assertEquals(Arrays.asList("SKY_COMMAND_VOICE_TEXT {\"type\":\"async\",\"cmd\":\"SKY_COMMAND_VOICE_TEXT\",\"param\":\"打开电视剧\"}"),
                standIns.tv.received);
    }

    @Test
    public void theModeTipShowsUntilDismissedOnce() {
        RemoteActivity first = open();
        View tips = first.findViewById(R.id.remote_more_tips_view);
        assertEquals(View.VISIBLE, tips.getVisibility());
        first.findViewById(R.id.remote_more_tips_rl).performClick();
        // Dismissal does not hide the tip at once; advancing the main looper's clock by two
        // seconds runs the delayed work that does.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(View.GONE, tips.getVisibility());

        // A second RemoteActivity opened in the same test starts with the tip hidden, which shows
        // the dismissal outlives the first instance.
        assertEquals(View.GONE, open().findViewById(R.id.remote_more_tips_view).getVisibility());
    }

    @Test
    public void theTvsSourcePicksTheLiveChannelsPlayedOnIt() {
        // The content side maps the TV identifier "A1B2C3" to source "cable-sz", and that source
        // to a one-channel list.
        standIns.content.tvSources.put("A1B2C3", "cable-sz");
        JsonArray channels = new JsonArray();
        JsonObject cctv5 = new JsonObject();
        cctv5.addProperty("channel_name", "CCTV-5");
        channels.add(cctv5);
        standIns.content.liveChannels.put("cable-sz", channels);
        open();
        // RemoteActivity looks the source up asynchronously; waiting for the static value ensures
        // LiveActivity starts only after it can read "cable-sz".
        MainLooper.idleUntil(() -> "cable-sz".equals(ParamsUtil.tv_source));

        ActivityController<LiveActivity> live = Robolectric.buildActivity(LiveActivity.class).setup();
        RecyclerView list = live.get().findViewById(R.id.tvpi_list);
        // The channel list fills asynchronously, so the test idles until exactly one row exists.
        MainLooper.idleUntil(() -> list.getChildCount() == 1);
        assertEquals("CCTV-5", ((TextView) list.getChildAt(0)).getText().toString());
        list.getChildAt(0).performClick();
        standIns.awaitCommands(1);

        // The row shows "CCTV-5" but the command carries "CCTV5", so this pins the dash being
        // dropped when the channel is played.
        assertEquals(Arrays.asList("PlayLiveTV {\"channel_name\":\"CCTV5\"}"), standIns.tv.received);
        assertTrue(live.get().findViewById(R.id.tvpi_list_empty).getVisibility() == View.GONE);
    }
}
