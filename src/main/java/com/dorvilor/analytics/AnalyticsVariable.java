package com.dorvilor.analytics;

import com.dorvilor.trackevent.Session;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * This class is responsible for encapsulating an "ArtisanVariable"
 * </p>
 *
 */
public class AnalyticsVariable implements Serializable, Cloneable
{

  /**
   * Fixed so that serialized instances stay readable; changing it breaks deserializing earlier
   * ones.
   */
  private static final long serialVersionUID = 4411245813537009617L;
  private String name;
  private String value;
  private VariableScope scope;
  private VariableType type;
  private VariableSource source;

  /**
   * Written to JSON under "sessions"; the other fields reach JSON through their getter and setter
   * pairs.
   */
  @JsonProperty("sessions")
  private List<Session> sessions;

  /**
   * Basic Constructor
   *
   * @param name   {@link String} the name of the variable
   * @param value  {@link String} the value of the variable
   * @param scope  {@link VariableScope} the scope of the variable
   * @param type   {@link VariableType} the type of the variable
   * @param source {@link VariableSource} the source of the variable
   */
  public AnalyticsVariable(final String name, final String value, final VariableScope scope, final VariableType type, final VariableSource source)
  {

    super();
    this.name = name;
    this.value = value;
    this.scope = scope;
    this.type = type;
    this.source = source;
  }

  /**
   * Jackson needs this no-argument constructor to read variables back, for example from
   * profile.json.
   */
  public AnalyticsVariable()
  {

    super();
  }

  public List<Session> getSessions()
  {
    return sessions;
  }

  public void setSessions(List<Session> sessions)
  {
    this.sessions = sessions;
  }

  @Override
  public String toString()
  {
    return "ARAnalyticsVariable " +
        "name: " + name +
        " value: " + value +
        " scope: " + scope +
        " type: " + type +
        " source: " + source;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getValue()
  {
    return this.value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  public VariableScope getScope()
  {
    return scope;
  }

  public void setScope(VariableScope scope)
  {
    this.scope = scope;
  }

  public VariableType getType()
  {
    return type;
  }

  public void setType(VariableType type)
  {
    this.type = type;
  }

  public VariableSource getSource()
  {
    return source;
  }

  public void setSource(VariableSource source)
  {
    this.source = source;
  }

  /**
   * Clones a variable
   */
  @Override
  protected Object clone() throws CloneNotSupportedException
  {

    // Shallow copy: the clone and the original share the same sessions list.
    return super.clone();
  }

  /**
   * Returns this object as a {@link HashMap}
   */
  public HashMap<String, String> toHashMap()
  {

    // scope, type and source must be non-null or this throws NullPointerException; name and value
    // may be null.
    final HashMap<String, String> map = new HashMap<String, String>();

    map.put("name", name);
    map.put("value", value);
    map.put("scope", scope.toString());
    map.put("type", type.toString());
    map.put("source", source.toString());

    return map;
  }
}
