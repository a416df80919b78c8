package com.dorvilor.analytics;

/**
 * <p>
 * This class is responsible for enumerating the sources of an analytics variable
 * </p>
 *
 */
public enum VariableSource
{
  /**
   * Every variable built in these files is marked ARTISAN.
   */
  ARTISAN,
  CUSTOM;
}
