/*
 * The kinds of value an analytics variable can hold.
 */
package com.dorvilor.analytics;

/**
 * <p>
 * This class is responsible for enumerating the types of an analytics variable
 * </p>
 *
 */
public enum VariableType
{
  STRING,
  FLOAT,
  DATETIME,
  GEOLOCATION;
}
