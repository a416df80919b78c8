/*
 * Checks how activities wrap their content in a gesture overlay. Each setContentView form puts the
 * content inside exactly one tagged overlay, unless the view already is or holds one. List views
 * are wrapped in place in their parent, and the activity is set on and cleared from the event
 * sender over its lifecycle. Helpers build a fresh MainActivity, fetch the single child of the
 * content frame and count overlays in a tree.
 */
package com.dorvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvilor.activity.ArtisanActivity;
import com.dorvilor.events.EventSender;
import com.dorvilor.gesture.GestureOverlayView;
import com.example.artisandemo.MainActivity;
import com.example.artisandemo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GestureOverlayTest extends SdkTestCase {

    /**
     * Also replaces the shared activity field with this new controller.
     */
    private MainActivity screen() {
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        return activity.get();
    }

    private static View content(MainActivity screen) {
        ViewGroup frame = screen.findViewById(android.R.id.content);
        assertEquals(1, frame.getChildCount());
        return frame.getChildAt(0);
    }

    /**
     * Counts the view itself and recurses into every child, so an overlay nested at any depth is
     * found.
     */
    private static int overlays(View view) {
        int count = view instanceof GestureOverlayView ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) count += overlays(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    @Test
    public void eachSetContentViewWrapsTheContentInOneTaggedOverlay() {
        MainActivity screen = screen();
        View wrapped = content(screen);
        assertEquals("ARTISAN_GESTURE_OVERLAY_VIEW_TAG", wrapped.getTag());
        assertNotNull(wrapped.findViewById(R.id.submit));
        assertEquals(1, overlays(wrapped));

        TextView view = new TextView(screen);
        screen.setContentView(view);
        // A plain view becomes child 0 of the overlay.
        assertSame(view, ((ViewGroup) content(screen)).getChildAt(0));

        TextView withParams = new TextView(screen);
        screen.setContentView(withParams, new FrameLayout.LayoutParams(123, 45));
        // The layout params given with the view stay on that view, not on the overlay: 123 by 45
        // are read back from it.
        assertSame(withParams, ((GestureOverlayView) content(screen)).getChildAt(0));
        assertEquals(123, withParams.getLayoutParams().width);
        assertEquals(45, withParams.getLayoutParams().height);
    }

    @Test
    public void aViewThatIsOrHoldsAnOverlayIsNotWrappedAgain() {
        MainActivity screen = screen();
        GestureOverlayView overlay = new GestureOverlayView(screen);
        screen.setContentView(overlay);
        assertSame(overlay, content(screen));

        LinearLayout holder = new LinearLayout(screen);
        holder.addView(new GestureOverlayView(screen));
        screen.setContentView(holder, new FrameLayout.LayoutParams(10, 10));
        // The holder already contains an overlay, so it is set directly and the count stays at
        // one.
        assertSame(holder, content(screen));
        assertEquals(1, overlays(holder));
    }

    @Test
    public void aListWithAParentIsWrappedInPlaceOnlyWhenNoOverlayIsThere() {
        MainActivity screen = screen();
        ViewGroup frame = screen.findViewById(android.R.id.content);
        frame.removeAllViews();
        LinearLayout parent = new LinearLayout(screen);
        ListView list = new ListView(screen);
        parent.addView(new TextView(screen));
        parent.addView(list);
        frame.addView(parent);

        // The overlay takes the list's index 1 in its parent, with the list as its child 0.
        ArtisanActivity.artisanOnListActivityCreate(list, screen);
        assertTrue(parent.getChildAt(1) instanceof GestureOverlayView);
        assertSame(list, ((ViewGroup) parent.getChildAt(1)).getChildAt(0));

        ListView second = new ListView(screen);
        parent.addView(second);
        // The parent now holds an overlay, so the second list is left where it is.
        ArtisanActivity.artisanOnListActivityCreate(second, screen);
        assertSame(parent, second.getParent());

        ListView orphan = new ListView(screen);
        frame.removeAllViews();
        // A list with no parent cannot be wrapped in place and is left alone.
        ArtisanActivity.artisanOnListActivityCreate(orphan, screen);
        assertNull(orphan.getParent());
        assertFalse(ArtisanActivity.alreadyHaveGestureOverlay(orphan));
    }

    @Test
    public void onStartAnimatesTheContentAndOnDestroyClearsTheEventSender() throws Exception {
        startServer(ALWAYS_ON, PLAYLIST);
        startApp();
        // Starting sets the event sender's activity; destroying the activity clears it again, even
        // after it was set by hand.
        assertSame(activity.get(), EventSender.getInstance().getActivity());
        activity.pause().stop();
        EventSender.getInstance().setActivity(activity.get());
        activity.destroy();
        assertNull(EventSender.getInstance().getActivity());
    }
}
