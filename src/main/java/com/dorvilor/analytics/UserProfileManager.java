/*
 * Keeps a name-to-variable map of user profile values, loads it from profile.json in the file
 * manager's home directory on construction, and rewrites the whole file after every change.
 * Variables must be registered before setVariable accepts values, and a value is replaced only by
 * one of the same type. Map access goes through one lock object, and saveVariables is called while
 * that lock is held. Changes post a UserProfileUpdatedEvent on the event bus, at most once per
 * five seconds.
 */
package com.dorvilor.analytics;

import android.util.Log;

import com.dorvilor.files.FileManager;
import com.dorvilor.json.JsonUtils;
import com.dorvilor.otto.EventBus;
import com.dorvilor.otto.event.UserProfileUpdatedEvent;
import com.dorvilor.services.IArtisanService;
import com.dorvilor.utils.ArtisanDebug;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * This class is responsible for managing the user profile
 * </p>
 *
 */
public final class UserProfileManager
{
  private IArtisanService service;
  private FileManager fileManager;
  private long lastSaveTime;
  /**
   * Guards profileVariables; readers get copies, so callers never iterate the live map.
   */
  private Object lock = new Object();

  private HashMap<String, AnalyticsVariable> profileVariables = new HashMap<String, AnalyticsVariable>();

  /**
   * Constructor
   */
  public UserProfileManager(IArtisanService service)
  {
    this.service = service;
    this.fileManager = this.service.getFileManager();
    // Set 10 s in the past so that the first change already clears the 5 s throttle and posts an
    // update event.
    this.lastSaveTime = System.currentTimeMillis() - 10000;

    HashMap<String, AnalyticsVariable> variables;

    try
    {
      variables = JsonUtils.getObjectMapper()
          .readValue(
              new File(getProfileFilePath()),
              new TypeReference<HashMap<String, AnalyticsVariable>>()
              {
              });
    }
    catch (JsonGenerationException e)
    {
      variables = null;
      ArtisanDebug.d("failed to load user profile data", e);
    }
    catch (JsonMappingException e)
    {
      variables = null;
      ArtisanDebug.d("failed to load user profile data", e);
    }
    catch (IOException e)
    {
      variables = null;
      ArtisanDebug.d("failed to load user profile data", e);
    }

    // A missing or unreadable file (one of the three caught exceptions) or an empty map falls back
    // to four default variables with null values; each registerVariable call rewrites the file.
    if (variables == null || variables.size() == 0)
    {
      profileVariables = new HashMap<String, AnalyticsVariable>();
      registerVariable("sharedUserId", null, VariableType.STRING, VariableSource.ARTISAN);
      registerVariable("age", null, VariableType.FLOAT, VariableSource.ARTISAN);
      registerVariable("address", null, VariableType.STRING, VariableSource.ARTISAN);
      registerVariable("gender", null, VariableType.STRING, VariableSource.ARTISAN);
    }
    else
    {
      profileVariables = variables;
    }
  }

  /**
   * Creates the variable when the name is new; for an existing name a null value is ignored and a
   * non-null value goes through setVariable, so the existing type must match.
   */
  public final void registerVariable(final String name, final String value, final VariableType type, final VariableSource source)
  {
    if (name == null || name.length() == 0)
    {
      Log.e("", "Attempted to register a personalization profile variable with name of null or empty string.");
      return;
    }

    AnalyticsVariable existingVar = getVariable(name);
    if (existingVar == null)
    {
      final AnalyticsVariable variable = new AnalyticsVariable(name, value, VariableScope.EVENT, type, source);
      synchronized (this.lock)
      {
        this.profileVariables.put(name, variable);
        saveVariables();
      }
    }
    else if (value != null)
    {
      setVariable(name, value, type, source);
    }
  }

  public final void setVariable(final String name, final String value, final VariableType type, final VariableSource source)
  {
    boolean changed = false;

    if (name == null || name.length() <= 0)
    {
      Log.e("", "Attempted to set a user profile variable with name of nil or empty string");
      return;
    }

    final AnalyticsVariable existingVar = getVariable(name);

    if (existingVar != null)
    {
      final String existingValue = existingVar.getValue();

      // A type mismatch rejects the value with a log entry and leaves the stored variable
      // unchanged.
      if (existingVar.getType() == type)
      {

        // Both null counts as unchanged; by the final branch both values are non-null, so equals
        // is never called on null.
        if (existingValue != null || value != null)
        {
          if (existingValue == null && value != null)
          { // start with nothing, now have something
            changed = true;
          }
          else if (existingValue != null && value == null)
          {
            changed = true;
          }
          else if (!existingValue.equals(value))
          {
            changed = true;
          }
        }

        if (changed)
        {
          // The stored variable is replaced, so a new source takes effect only when the value also
          // differs.
          final AnalyticsVariable variable = new AnalyticsVariable(name, value, VariableScope.EVENT, type, source);
          synchronized (this.lock)
          {
            this.profileVariables.put(name, variable);
            saveVariables();
          }
        }
      }
      else
      {
        Log.e("", "Cannot set user profile variable " + name + " of type " + existingVar.getType() + " to value of type " + type);
      }
    }
    else
    {
      Log.e("", "User profile variable was not registered: " + name);
    }

    // A change 3 s after the last post is saved to file but posts no event; one 6 s after does,
    // and resets the timer.
    if (changed && (System.currentTimeMillis() - lastSaveTime) > 5000)
    {
      // Construct an event here
      EventBus.post(new UserProfileUpdatedEvent());
      lastSaveTime = System.currentTimeMillis();
    }
  }

  public final Collection<AnalyticsVariable> getVariables()
  {
    synchronized (this.lock)
    {
      // Returns a new list, so later profile changes do not show up in it.
      final Collection<AnalyticsVariable> collection = this.profileVariables.values();
      final List<AnalyticsVariable> variables = new ArrayList<AnalyticsVariable>();
      variables.addAll(collection);
      return variables;
    }
  }

  /**
   * Clears every value to null while keeping each variable's scope, type and source, so the
   * registrations remain.
   */
  public final void refreshVariables()
  {
    // The key set comes from a snapshot taken under the lock, so the loop itself runs without
    // holding it.
    final HashMap<String, AnalyticsVariable> variables = copyVariables();
    for (final String key : variables.keySet())
    {
      final AnalyticsVariable oldVariable = getVariable(key);
      if (oldVariable != null)
      {
        final AnalyticsVariable newVariable = new AnalyticsVariable(key, null, oldVariable.getScope(), oldVariable.getType(), oldVariable.getSource());

        synchronized (this.lock)
        {
          this.profileVariables.put(key, newVariable);
          // The file is rewritten once per variable, so n variables mean n writes.
          saveVariables();
        }
      }
    }
  }

  private AnalyticsVariable getVariable(final String name)
  {
    synchronized (this.lock)
    {
      return this.profileVariables.get(name);
    }
  }

  private HashMap<String, AnalyticsVariable> copyVariables()
  {
    HashMap<String, AnalyticsVariable> copy;
    synchronized (this.lock)
    {
      copy = (HashMap<String, AnalyticsVariable>) this.profileVariables.clone();
    }

    return copy;
  }

  private void saveVariables()
  {
    try
    {
      // Writes the whole map; failures are only logged, and the in-memory map keeps the change.
      JsonUtils.getObjectMapper().writeValue(new File(getProfileFilePath()), profileVariables);
    }
    catch (JsonGenerationException e)
    {
      ArtisanDebug.d("failed to save user profile data", e);
    }
    catch (JsonMappingException e)
    {
      ArtisanDebug.d("failed to save user profile data", e);
    }
    catch (IOException e)
    {
      ArtisanDebug.d("failed to save user profile data", e);
    }
  }

  private String getProfileFilePath()
  {
    // Creates the home directory if it is missing, so the following read or write has a place for
    // profile.json.
    String homeDir = this.fileManager.getHomeDirectory();
    File file = new File(homeDir);
    if (!file.exists())
    {
      ArtisanDebug.d("home directory did not exist. Making DIRS");
      file.mkdirs();
    }
    return homeDir + File.separator + "profile.json";
  }
}
