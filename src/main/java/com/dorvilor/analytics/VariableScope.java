package com.dorvilor.analytics;

/**
 * <p>
 * This class is responsible for enumerating the scopes of an analytics variable
 * </p>
 *
 */
public enum VariableScope
{

  /**
   * Profile variables use EVENT, device details use SESSION, and sessionLength and variation ids
   * use EVENT.
   */
  INSTALL,
  SESSION,
  FLOW,
  PAGE,
  EVENT;
}
