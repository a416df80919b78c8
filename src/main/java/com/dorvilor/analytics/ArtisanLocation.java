/*
 * Immutable value that holds a location as four strings. Nothing is checked, so any part may be
 * null, and a geocoordinate such as "1.5,-2.25" is kept unparsed as given.
 */
package com.dorvilor.analytics;

/**
 * <p>
 * A device location as analytics reports it
 * </p>
 *
 */
public class ArtisanLocation
{
  private final String geocoordinate;
  private final String country;
  private final String locality;
  private final String administrativeArea;

  /**
   * @param geocoordinate "latitude,longitude"
   * @param country       the country code
   */
  public ArtisanLocation(final String geocoordinate, final String country, final String locality, final String administrativeArea)
  {
    this.geocoordinate = geocoordinate;
    this.country = country;
    this.locality = locality;
    this.administrativeArea = administrativeArea;
  }

  public String getGeocoordinate()
  {
    return geocoordinate;
  }

  public String getCountry()
  {
    return country;
  }

  public String getLocality()
  {
    return locality;
  }

  public String getAdministrativeArea()
  {
    return administrativeArea;
  }
}
