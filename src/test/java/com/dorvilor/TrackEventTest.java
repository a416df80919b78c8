/*
 * Checks that tracked UI interactions become stored analytics events with the expected label,
 * control, action and category. Each test starts the server with analytics always on, starts the
 * app, and counts "EventActuated" local broadcasts. Most interactions are fed straight into the
 * TrackEvent_GB hooks with views built in the test, not through real taps. Each stored event is
 * then found by its "label" field.
 */
package com.dorvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvilor.trackevent.TrackEvent_GB;
import com.example.artisandemo.MainActivity;
import com.example.artisandemo.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.concurrent.atomic.AtomicInteger;

public class TrackEventTest extends SdkTestCase {

    /**
     * JUnit makes a new instance for each test method, so the count starts at zero in every test.
     */
    private final AtomicInteger actuated = new AtomicInteger();

    private MainActivity startScreen() throws Exception {
        startServer(ALWAYS_ON, PLAYLIST);
        startApp();
        // Registered after startApp, so broadcasts sent during startup are not counted.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actuated.incrementAndGet();
            }
        }, new IntentFilter("EventActuated"));
        return activity.get();
    }

    private JSONObject labelled(String label) throws Exception {
        // settle runs before every lookup, and the first event whose label matches is returned;
        // null if none matches, which makes the caller's next getString fail with a
        // NullPointerException.
        settle();
        for (JSONObject event : storedEvents()) if (label.equals(event.optString("label"))) return event;
        return null;
    }

    @Test
    public void aClickIsStoredWithLabelControlActionAndCategory() throws Exception {
        MainActivity screen = startScreen();
        screen.findViewById(R.id.submit).performClick();
        JSONObject click = labelled("Buy");
        assertEquals("Button", click.getString("control"));
        assertEquals("onClick", click.getString("action"));
        assertEquals("OnClickListener", click.getString("controlEvent"));
        assertEquals("MainActivity::submit", click.getString("category"));
        // A single click must give exactly one broadcast.
        assertEquals(1, actuated.get());
    }

    @Test
    public void eachKindOfViewGivesItsOwnLabel() throws Exception {
        MainActivity screen = startScreen();
        TextView row = new TextView(screen);
        row.setText("Row 4");
        // The row's label comes from the TextView's text.
        TrackEvent_GB.onARItemClicked(4, 0, row, "onItemClick");
        assertEquals(4, labelled("Row 4").getInt("viewPosition"));

        SeekBar seekBar = new SeekBar(screen);
        seekBar.setProgress(42);
        TrackEvent_GB.onARStopTrackingTouch(seekBar);
        // The seek bar has no text, so its progress, 42, becomes the label.
        assertEquals("OnSeekBarChangeListener", labelled("42").getString("controlEvent"));
        // Two events are stored by now but only one broadcast is counted; each of the four hooks
        // below adds one, which gives the final 5.
        assertEquals(1, actuated.get());

        RatingBar ratingBar = new RatingBar(screen);
        ratingBar.setRating(3.5f);
        TrackEvent_GB.onARRatingChanged(ratingBar, 3.5f);
        // The float rating 3.5f shows up as the label "3.5".
        assertEquals("ON_RATING_BAR_CHANGED", labelled("3.5").getString("action"));

        EditText email = new EditText(screen);
        email.setHint("Email");
        TrackEvent_GB.onARViewLongClicked(email, "onLongClick");
        // The empty EditText is labelled by its hint.
        assertEquals("OnLongClickListener", labelled("Email").getString("controlEvent"));

        TrackEvent_GB.onARViewClicked(new ImageView(screen), "onImage");
        // An ImageView has no text, so its event carries the activity's name as the label.
        assertEquals("ImageView", labelled("MainActivity").getString("control"));

        RoboMenuItem item = new RoboMenuItem(1);
        item.setTitle("Share");
        // Both titles are "Share", so the label is "Share" whichever title the hook reads.
        item.setTitleCondensed("Share");
        TrackEvent_GB.onARContextMenuItemSelected(item);
        JSONObject menu = labelled("Share");
        assertEquals("AppContextMenu", menu.getString("category"));
        assertEquals("EVENT", menu.getString("eventType"));
        // The action is the fixed prefix followed by a space and the item's title.
        assertEquals("ON_MENU_ITEM_SELECTED Share", menu.getString("action"));
        assertEquals(5, actuated.get());
    }

    @Test
    public void aRadioGroupsCheckedButtonGoesThroughTheIcsTracker() throws Exception {
        MainActivity screen = startScreen();
        RadioGroup group = new RadioGroup(screen);
        RadioButton gold = new RadioButton(screen);
        gold.setId(77);
        gold.setText("Gold");
        group.addView(gold);
        // 77 is the id given to the gold button, so the hook finds that child and takes its text,
        // "Gold", as the label.
        TrackEvent_GB.onARCheckedChangedRadioGroup(group, 77);
        JSONObject checked = labelled("Gold");
        assertEquals("OnCheckedChangeListener", checked.getString("controlEvent"));
        assertEquals("ON_CHECKED_STATE_CHANGED", checked.getString("action"));

        TrackEvent_GB.onARCheckedChangedRadioGroup(group, 78);
        // 78 matches no child of the group, and no event may be stored with the fallback label.
        assertNull(labelled("MainActivity"));
    }
}
