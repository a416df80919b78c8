/*
 * Serializable bean for one analytics event. AnalyticsSender carries it inside broadcast intents,
 * and AnalyticsDbHandler writes it as JSON and takes the session's database key from it. Every
 * field is null until set, except timestamp, which starts at 0. toString gives a short form for
 * logs and leaves out value, variables, session and experiment data.
 */
package com.dorvilor.analytics;

import com.dorvilor.trackevent.Session;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * This class is responsible for encapsulating an analytics event
 * </p>
 *
 */
public class AnalyticsEvent implements Serializable
{
  /**
   * Kept fixed because events travel as Serializable intent extras, and a mismatch between sender
   * and reader class versions makes deserialization fail.
   */
  private static final long serialVersionUID = 1L;

  /**
   * What made an experiment event happen.
   */
  public interface ExperimentInfo extends Serializable
  {
  }

  /**
   * An enum implementing the marker interface gives experimentInfo a fixed value that serializes
   * by name.
   */
  public enum ExperimentSource implements ExperimentInfo
  {
    INCODE;
  }

  private String category;
  private String name;
  private String action;
  private String label;
  /**
   * Boxed, so an event without a value stays null rather than 0. viewPosition below is boxed for
   * the same reason.
   */
  private Double value;
  private List<AnalyticsVariable> variables;
  private long timestamp;
  private ExperimentInfo experimentInfo;
  private String experimentId;
  private String eventType;
  private String pageName;
  /**
   * Kept with the event so the store can link the event's row to the session's key. Whatever
   * Session holds must also be serializable for the intent extras to work.
   */
  private Session session;
  private String control;
  private String controlEvent;
  private Integer viewPosition;

  public String getCategory()
  {
    return category;
  }

  public void setCategory(String category)
  {
    this.category = category;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * Also carries the extra data that the app gives with an event.
   */
  public String getAction()
  {
    return action;
  }

  public void setAction(String action)
  {
    this.action = action;
  }

  public String getLabel()
  {
    return label;
  }

  public void setLabel(String label)
  {
    this.label = label;
  }

  public Double getValue()
  {
    return value;
  }

  public void setValue(Double value)
  {
    this.value = value;
  }

  public List<AnalyticsVariable> getVariables()
  {
    return variables;
  }

  public void setVariables(List<AnalyticsVariable> variables)
  {
    this.variables = variables;
  }

  public long getTimestamp()
  {
    return timestamp;
  }

  public void setTimestamp(long timestamp)
  {
    this.timestamp = timestamp;
  }

  public ExperimentInfo getExperimentInfo()
  {
    return experimentInfo;
  }

  public void setExperimentInfo(ExperimentInfo experimentInfo)
  {
    this.experimentInfo = experimentInfo;
  }

  public String getExperimentId()
  {
    return experimentId;
  }

  public void setExperimentId(String experimentId)
  {
    this.experimentId = experimentId;
  }

  public String getEventType()
  {
    return eventType;
  }

  public void setEventType(String eventType)
  {
    this.eventType = eventType;
  }

  public String getPageName()
  {
    return pageName;
  }

  public void setPageName(String pageName)
  {
    this.pageName = pageName;
  }

  public Session getSession()
  {
    return session;
  }

  public void setSession(Session session)
  {
    this.session = session;
  }

  public String getControl()
  {
    return control;
  }

  public void setControl(String control)
  {
    this.control = control;
  }

  public String getControlEvent()
  {
    return controlEvent;
  }

  public void setControlEvent(String controlEvent)
  {
    this.controlEvent = controlEvent;
  }

  public Integer getViewPosition()
  {
    return viewPosition;
  }

  public void setViewPosition(Integer viewPosition)
  {
    this.viewPosition = viewPosition;
  }

  @Override
  public String toString()
  {
    return "AnalyticsEvent type: " + eventType +
        " category: " + category +
        " name: " + name +
        " action: " + action +
        " label: " + label +
        " page: " + pageName;
  }
}
