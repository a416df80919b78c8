package com.dorvilor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;

import com.dorvilor.animation.ViewAnimator;
import com.dorvilor.events.EventSender;
import com.dorvilor.gesture.GestureOverlayView;
import com.dorvilor.services.ArtisanBoundActivity;
import com.dorvilor.services.ArtisanService;
import com.dorvilor.services.ArtisanServiceRegistry;

/**
 * Base Artisan activity This is the default activity used by the Artisan SDK.
 */
public class ArtisanActivity extends Activity implements ArtisanBoundActivity
{

  /**
   * Service start and activity registration run after super.onStart, once the activity itself has
   * started.
   */
  @Override
  protected void onStart()
  {
    super.onStart();

    artisanOnStart(this);
  }

  @Override
  protected void onStop()
  {
    super.onStop();

    artisanOnStop(this);
  }

  @Override
  protected void onDestroy()
  {
    // The event sender drops its activity before super.onDestroy tears the activity down.
    ArtisanActivity.artisanOnDestroy();
    super.onDestroy();
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    artisanOnCreate(this);
  }

  @Override
  public void setContentView(final int layoutResID)
  {
    // The layout is inflated inside a new GestureOverlayView, and the overlay becomes the content
    // view.
    super.setContentView(ArtisanActivity.artisanGetContentView(layoutResID, this));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setContentView(final View view)
  {
    // A view that already is or holds a tagged overlay goes in unwrapped, so the tree never gets a
    // second overlay.
    if (alreadyHaveGestureOverlay(view))
    {
      super.setContentView(view);
    }
    else
    {
      super.setContentView(ArtisanActivity.artisanGetContentView(view, this));
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setContentView(final View view, final ViewGroup.LayoutParams params)
  {

    if (alreadyHaveGestureOverlay(view))
    {
      super.setContentView(view, params);
    }
    else
    {
      super.setContentView(ArtisanActivity.artisanGetContentView(view, params, this));
    }
  }

  @Override
  public ArtisanService getArtisanService()
  {
    return _getArtisanService();
  }

  // -----------------------------------------
  // ///////// Static Methods
  // -----------------------------------------

  public static void artisanOnCreate(final Activity activity)
  {

    // Starts the ArtisanService subclass chosen for this activity.
    final Class<? extends ArtisanService> artisanServiceSubClass = ArtisanService.getArtisanServiceSubclass(activity);
    final Intent serviceIntent = new Intent(activity, artisanServiceSubClass);
    activity.startService(serviceIntent);
  }

  /**
   * artisanOnStart: starts the Artisan service and registers the activity
   *
   * @param activity {@link Activity}
   */
  public static void artisanOnStart(final Activity activity)
  {
    // Calling startService on a running service only delivers another start command, so repeating
    // it on every start is harmless.
    final Class<? extends ArtisanService> artisanServiceSubClass = ArtisanService.getArtisanServiceSubclass(activity);
    final Intent serviceIntent = new Intent(activity, artisanServiceSubClass);
    activity.startService(serviceIntent);

    final ViewAnimator viewAnimator = new ViewAnimator();
    final View drawView = activity.findViewById(android.R.id.content);
    viewAnimator.animate(drawView, "", 0);

    // Registration happens after the service start request and is undone in artisanOnStop.
    final ArtisanServiceRegistry registry = ArtisanServiceRegistry.getInstance();
    registry.registerActivity(activity);
  }

  public static void artisanOnStop(final Activity activity)
  {

    final ArtisanServiceRegistry registry = ArtisanServiceRegistry.getInstance();
    registry.unregisterActivity(activity);
  }

  /**
   * artisanOnDestroy: clears the activity held by the event sender
   */
  public static void artisanOnDestroy()
  {
    final EventSender eventSender = EventSender.getInstance();
    eventSender.setActivity(null);
  }

  /**
   * getContentView for child, decorate it with gesture overlay
   *
   * @param childViewId the layout resource id
   * @param activity    {@link Activity}
   * @return the combined view
   */
  public static View artisanGetContentView(final int childViewId, final Activity activity)
  {

    // attachToRoot is true, so the layout root becomes a child of the overlay and the overlay is
    // what gets returned.
    final GestureOverlayView gestureView = new GestureOverlayView(activity);
    final LayoutInflater inflater = activity.getLayoutInflater();
    inflater.inflate(childViewId, gestureView, true);
    return gestureView;
  }

  public static View artisanGetContentView(final View childView, final Activity activity)
  {

    if (alreadyHaveGestureOverlay(childView))
    {
      return childView;
    }

    final GestureOverlayView gestureView = new GestureOverlayView(activity);
    gestureView.addView(childView);

    return gestureView;
  }

  public static View artisanGetContentView(final View childView, final ViewGroup.LayoutParams params, final Activity activity)
  {
    if (alreadyHaveGestureOverlay(childView))
    {
      return childView;
    }

    final GestureOverlayView gestureView = new GestureOverlayView(activity);
    // Params go on the child before addView, so the overlay keeps them rather than generating
    // default ones.
    childView.setLayoutParams(params);
    gestureView.addView(childView);

    return gestureView;
  }

  /**
   * Wraps the list in an overlay only when the content frame is not one and no tagged overlay
   * exists below it.
   */
  public static void artisanOnListActivityCreate(final ListView listView, final Activity activity)
  {
    final ViewGroup activityDecorView = (ViewGroup) activity.findViewById(android.R.id.content);
    if ((listView != null) && (activityDecorView != null) && !(activityDecorView instanceof GestureOverlayView))
    {
      // Ok, we have a valid ListView, and the content view is not itself a GestureOverlayView
      final View gestureOverlayView = activityDecorView.findViewWithTag(GestureOverlayView.TAG);
      // Detection is by tag only; an overlay without this tag string is not found.
      if (gestureOverlayView == null)
      {
        // There is no GestureOverlayView deeper in the tree either, so let's go ahead and insert one in top of the ListView.
        // First get a reference to it's current parent
        final ViewParent parentView = listView.getParent();
        // A list that has no ViewGroup parent yet is left unwrapped.
        if (parentView instanceof ViewGroup)
        {
          // Now create a new GestureOverlayView
          final GestureOverlayView gestureView = new GestureOverlayView(activity);
          final ViewGroup parent = (ViewGroup) parentView;
          // Get the index of our ListView in the parent
          final int index = parent.indexOfChild(listView);
          // Remove it from the parent
          parent.removeView(listView);
          // then add our new GestureOverlayView
          gestureView.addView(listView);
          // and finally add it back in the parent
          parent.addView(gestureView, index);
        }
      }
    }
  }

  /**
   * Checks if we already have a GestureOverlayView in place so we don't add a second.
   *
   * @param childView The view to decide whether to wrap in a GestureOverlayView.
   * @return True if the childView is already a parent or child for a GestureOverlayView. False otherwise.
   */
  public static boolean alreadyHaveGestureOverlay(final View childView)
  {
    // findViewWithTag also checks the view itself, so the result is true for the overlay class or
    // a tagged view anywhere in the subtree.
    boolean result = false;
    // Are we a GestureOverlayView?
    if (childView instanceof GestureOverlayView)
    {
      result = true;
    }
    // Are we a parent of a GestureOverlayView?
    if (childView instanceof ViewGroup)
    {
      final ViewGroup parentView = (ViewGroup) childView;
      final View gestureOverlayView = parentView.findViewWithTag(GestureOverlayView.TAG);
      if (gestureOverlayView != null)
      {
        result = true;
      }
    }
    return result;
  }

  public static ArtisanService _getArtisanService()
  {
    return ArtisanServiceRegistry.getInstance().getService();
  }

}
