/*
 * Tracks one experiment's known variants and which of them is active. A started variant wins;
 * otherwise the default counts as current. The variant methods are synchronized, so starts, stops
 * and checks made from different threads see one consistent choice. The dates and the variation id
 * are plain holders, set after construction.
 */
package com.dorvilor.incodeapi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An in-code experiment: its variants, the default one, and the one started, if any.
 */
public class Experiment {

    private final String experimentName;
    private final String description;
    /**
     * Keeps insertion order and never holds duplicates, because addVariant checks contains first.
     */
    private final List<String> variants = new ArrayList<String>();
    private String defaultVariant;
    /**
     * Null until startExperiment is called, and null again after stopExperiment; while it is null,
     * the default decides.
     */
    private String currentVariant;
    private Date startDate;
    private Date endDate;
    private String variationId;

    public Experiment(String experimentName, String description) {
        this.experimentName = experimentName;
        this.description = description;
    }

    public String getExperimentName() {
        return experimentName;
    }

    public String getDescription() {
        return description;
    }

    /**
     * A variant added as default replaces the earlier default.
     */
    public synchronized void addVariant(String variantName, boolean isDefault) {
        if (!variants.contains(variantName)) {
            variants.add(variantName);
        }
        if (isDefault) {
            defaultVariant = variantName;
        }
    }

    /**
     * @return true for the started variant, or for the default one while none is started
     */
    public synchronized boolean isCurrentVariant(String variantName) {
        // Example: with default A and nothing started, current is A, so isCurrentVariant("A") is
        // true. After startExperiment("B") only "B" matches. After stopExperiment, "A" matches
        // again.
        String current = currentVariant != null ? currentVariant : defaultVariant;
        // With no default and nothing started, every name gives false, null included.
        return current != null && current.equals(variantName);
    }

    public synchronized void startExperiment(String variantName) {
        // Any name is accepted, even one never passed to addVariant.
        currentVariant = variantName;
    }

    /**
     * Returns the experiment to its default variant.
     */
    public synchronized void stopExperiment() {
        currentVariant = null;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getVariationId() {
        return variationId;
    }

    public void setVariationId(String variationId) {
        this.variationId = variationId;
    }
}
