/*
 * Helpers shared by analytics code. The screen name is the context's runtime class name without
 * its package, so an activity gives "MainActivity" and an application context gives the
 * application's class name.
 */
package com.dorvilor.analytics;

import android.content.Context;

/**
 * <p>
 * Helpers for analytics events
 * </p>
 *
 */
public final class AnalyticsUtils
{
  private AnalyticsUtils()
  {
  }

  /**
   * @return the simple class name of the screen (activity) that the context belongs to
   */
  public static String getScreenName(final Context context)
  {
    return context.getClass().getSimpleName();
  }
}
