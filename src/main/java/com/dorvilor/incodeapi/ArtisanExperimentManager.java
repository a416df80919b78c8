package com.dorvilor.incodeapi;

import com.dorvilor.analytics.AnalyticsEvent;
import com.dorvilor.analytics.AnalyticsExperiments;
import com.dorvilor.analytics.AnalyticsVariable;
import com.dorvilor.analytics.VariableScope;
import com.dorvilor.analytics.VariableSource;
import com.dorvilor.analytics.VariableType;
import com.dorvilor.otto.EventBus;
import com.dorvilor.otto.event.ArtisanExperimentStarted;
import com.dorvilor.otto.event.ArtisanExperimentStopped;
import com.dorvilor.utils.ArtisanDebug;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Holds in-code experiments in one static map keyed by scrubbed name, shared across all callers.
 */
public class ArtisanExperimentManager {

    private static HashMap<String, Experiment> experiments = new HashMap<String, Experiment>();


    /**
     * Holder class so the instance is created only on the first getInstance() call.
     */
    private static class ARExperimentManagerInstanceHolder {
        private static final ArtisanExperimentManager INSTANCE = new ArtisanExperimentManager();
    }

    public static ArtisanExperimentManager getInstance() {
        return ARExperimentManagerInstanceHolder.INSTANCE;
    }

    private ArtisanExperimentManager() {
    }

    // Public interface


    /**
     * This method should be called when you define a new Experiment in your code.
     *
     * @param expName (String) The unique name for this experiment.
     */
    public static void registerExperiment(String expName) {
    	registerExperimentWithDescription(expName, "");
    }
    
    
    /**
     * This method should be called when you define a new Experiment in your code.
     *
     * @param expName (String) The unique name for this experiment.
     * @param description (String) Optional description, used for human readability.
     */
    public static void registerExperimentWithDescription(String expName, String description) {

        // Every public entry point scrubs the name the same way, so " a.b " registers and looks up
        // as "a_b".
        expName = scrubExperimentName(expName);

        if (expName.matches("[.$]")) {
            ArtisanDebug.e("Artisan in-code experiment names should not include periods or dollar signs. Unexpected behaviour may result.");
        }

        // The first registration wins; a later call with the same name keeps the original
        // description and variants.
        if (experiments.containsKey(expName)) {
            ArtisanDebug.v("Attempt to register duplicate experiment name: " + expName );
            return;
        }

        Experiment exp = new Experiment(expName, description);
        experiments.put(expName, exp);
    }

    /**
     * Adds a variant to an experiment that was registered before.
     *
     * @param variantName (String) The variant name associated with this experiment.
     * @param expName (String) The unique name for this experiment.
     * @param isDefault (boolean) Whether this variant is the default variant of the experiment.
     */
    public static void addVariantForExperiment(String variantName, String expName, boolean isDefault) {
        expName = scrubExperimentName(expName);

        // Unregistered names only log an error and add nothing.
        Experiment exp = getInstance().getExperiment(expName);
        if (exp != null) {
            exp.addVariant(variantName, isDefault);
        } else {
            ArtisanDebug.e("", String.format("Failed to add variant : %s in experiment name : %s", variantName, expName));
        }
    }

    /**
     * Adds a non-default variant to an experiment that was registered before.
     *
     * @param variantName (String) The variant name associated with this experiment.
     * @param expName (String) The unique name for this experiment.
     */
    public static void addVariantForExperiment(String variantName, String expName) {
        addVariantForExperiment(variantName, expName, false);
    }

    /**
     * Checks to see if the specified variant has been selected to run in the current experiment.
     *
     * @param variantName (String) The variant to look for.
     * @param expName (String) The unique name of the experiment to test.
     * @return true if the provided variant has been selected, false otherwise.
     */

    public static boolean isCurrentVariantForExperiment(String variantName, String expName) {

        // Unknown experiments report false for every variant rather than throwing.
        expName = scrubExperimentName(expName);

        Experiment exp = getInstance().getExperiment(expName);
        if (exp == null) {
            return false;
        } else {
            // Check to see if we need to stop the experiment due to dates and times
            stopIfOutsideDates(exp);
            return exp.isCurrentVariant(variantName);
        }
    }

    /**
     * Triggers a tracking event indicating that an experiment has reached its target goal.
     *
     * @param expName (String) The unique name of the experiment that has been completed.
     */
    public static void setTargetReachedForExperiment(String expName) {
        setTargetReachedForExperiment(expName, null);
    }

    /**
     * Triggers a tracking event indicating that an experiment has reached its target goal.
     *
     * @param expName (String) The unique name of the experiment that has been completed.
     * @param extraData (String) A developer-defined string that provides more information about this goal completion.
     */
    public static void setTargetReachedForExperiment(String expName, String extraData) {

        expName = scrubExperimentName(expName);

        List<AnalyticsVariable> vars = new ArrayList<AnalyticsVariable>();

        AnalyticsVariable nameVariable = new AnalyticsVariable(
                "inCodeExperimentName",
                expName,
                VariableScope.EVENT,
                VariableType.STRING,
                VariableSource.ARTISAN);
        vars.add(nameVariable);

        // The target flag is always the string "1".
        AnalyticsVariable targetVariable = new AnalyticsVariable(
                "userDefinedTarget", "1",
                VariableScope.EVENT,
                VariableType.STRING,
                VariableSource.ARTISAN);
        vars.add(targetVariable);

        String eventName = String.format("Target Reached for %s", expName);

        // extraData may be null and is passed through unchanged.
        AnalyticsExperiments.dispatchExperimentEvent(eventName, extraData, vars, null, expName);
    }

    /**
     * Triggers a tracking event indicating that a user has viewed a control or variant of an experiment.
     *
     * @param expName (String) The unique name of the experiment that has been viewed.
     */
    public static void setExperimentViewedForExperiment(String expName) {
        expName = scrubExperimentName(expName);
        AnalyticsExperiments.trackExperimentView(expName, AnalyticsEvent.ExperimentSource.INCODE);
    }

    /**
     * Starts an experiment by name and variant name.
     * <p/>
     * After the experiment is started, calls to isCurrentVariantForExperiment()
     * for the provided experiment will return true if variantName is passed.
     * <p/>
     * NOTE: In order to successfully call this method, the specified experiment must have been created
     * previously by calling <tt>registerExperiment()</tt>.
     *
     * @param expName (String) The unique name of the experiment that should be started.
     * @param variantName (String) The name of the variant that should be started.
     */
    public static void startExperiment(String expName, String variantName) {
        startExperiment(expName, variantName, null, null, null);
    }

    /**
     * Starts an experiment by name and variant name.
     * <p/>
     * After the experiment is started, calls to isCurrentVariantForExperiment()
     * for the provided experiment will return true if variantName is passed.
     * <p/>
     * NOTE: In order to successfully call this method, the specified experiment must have been created
     * previously by calling <tt>registerExperiment()</tt>.
     *
     * @param expName (String) The unique name of the experiment that should be started.
     * @param variantName (String) The name of the variant that should be started.
     * @param startDate (Date) The UTC date/time that the experiment should start, or null.
     * @param endDate (Date) The UTC date/time that the experiment should end, or null.
     * @param variationId (String) The variation id posted with the experiment started and stopped events.
     */
    public static void startExperiment(String expName, String variantName, Date startDate, Date endDate, String variationId) {
        expName = scrubExperimentName(expName);
        Experiment exp = getInstance().getExperiment(expName);
        if (exp != null) {
            // Dates and variation id are stored even when the experiment is outside its window and
            // is not started.
            exp.setStartDate(startDate);
            exp.setEndDate(endDate);
            exp.setVariationId(variationId);

            // The started event is posted only when the variant actually starts, and it carries
            // the same variationId later reported on stop.
            if (shouldBeStarted(exp)) {
                exp.startExperiment(variantName);
                EventBus.post(new ArtisanExperimentStarted(variationId));
            }

        } else {
            ArtisanDebug.e("", String.format("Failed to start variant: %s for experiment: %s", variantName, expName));
        }
    }

    /**
     * Indicates if the provided experiment is "running" by comparing the current date to any start or end
     * dates that have been set for it, or if either is not set, returns true.
     * <p/>
     * If a start and end date are defined, then they should be specified in UTC.
     *
     * @param exp (Experiment) The experiment to check
     * @return true if the experiment should be running, false otherwise.
     */
    private static boolean shouldBeStarted(Experiment exp) {
        return isRunning(getNowUTC(), exp.getStartDate(), exp.getEndDate());
    }

    /**
     * A generic method that indicates if the provided experiment time frame is "running".
     * This method determines this by checking to see if the supplied date is between the
     * supplied start and end date.
     *
     * If startDate or endDate are null, this method will return true.
     *
     * @param now (Date) Required, the date/time to check, specified in UTC.
     * @param startDate (Date) The beginning of the experiment time frame, in UTC, or null.
     * @param endDate (Date) The end of the experiment time frame, in UTC, or null.
     * @return true if the provided date is between the start date and the end date, false otherwise.
     */
    public static boolean isRunning(Date now, Date startDate, Date endDate) {
        // Either bound missing means no window, so the experiment always counts as running.
        if (startDate == null || endDate == null) {
            return true;
        } else {
            // Both bounds are exclusive: now equal to startDate or endDate returns false.
            if (now.after(startDate) && now.before(endDate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the current date and time, in UTC.
     *
     * @return (Date) The current UTC time.
     */
    public static Date getNowUTC() {
        Calendar calendar = Calendar.getInstance();

        // A Date is an instant, the same in every zone, so no zone offset is added to it.
        return calendar.getTime();
    }

    // Internal code

    public static HashMap<String, Experiment> getAllExperiments() {
        // HashMap.clone is shallow: callers get their own map, but the Experiment objects are
        // shared with the registry.
        return (HashMap<String, Experiment>) experiments.clone();
    }

    private Experiment getExperiment(String experimentName) {
        if (experiments.containsKey(experimentName)) {
            return experiments.get(experimentName);
        } else {
            ArtisanDebug.e("", String.format("Attempt to get unregistered experiment : %s", experimentName));
            return null;
        }
    }

    public static void clearAll() {
        experiments.clear();
    }

    public static void stopAllExperiments() {
        // Iterates a copy, so listeners reacting to the stopped events do not affect this loop.
        HashMap<String, Experiment> map = getAllExperiments();
        if (map != null) {
            for (Experiment exp : map.values()) {
                exp.stopExperiment();
                EventBus.post(new ArtisanExperimentStopped(exp.getVariationId()));
            }
        }
    }

    private static void stopIfOutsideDates(Experiment exp) {
        if (!shouldBeStarted(exp)) {
            ArtisanDebug.d("Stopping experiment '" + exp.getExperimentName() + "' due to dates");
            exp.stopExperiment();
            EventBus.post(new ArtisanExperimentStopped(exp.getVariationId()));
        }
    }

    /**
     * Assumes expName is non-null; trim() is called on it directly.
     */
    private static String scrubExperimentName(String expName) {
        String trimmed = expName.trim();
        if (trimmed.length() != expName.length()) {
            ArtisanDebug.e("",
                    String.format("Trimmed experiment name that had leading or trailing whitespace : %s", expName));
        }
        // Dollar signs and periods become underscores, e.g. "a.b$c" becomes "a_b_c".
        return trimmed.replaceAll("[$.]","_");
    }
}
