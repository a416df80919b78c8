/*
 * The three states a manager can be set to; appEnteredForeground sets only the foreground one.
 */
package com.dorvilor.analytics;

/**
 * <p>
 * This class is responsible for enumerating the states of the analytics manager
 * </p>
 *
 */
public enum AnalyticsManagerState
{
  AR_ANALYTICS_MANAGER_STATE_FOREGROUND,
  AR_ANALYTICS_MANAGER_STATE_BACKGROUND,
  AR_ANALYTICS_MANAGER_STATE_NOT_TRACKING;
}
