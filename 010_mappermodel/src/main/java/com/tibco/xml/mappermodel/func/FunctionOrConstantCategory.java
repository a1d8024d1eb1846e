/*
 * Holds one category's key, label, description and its function or constant entries, kept in the
 * order they were added. The content handler creates one for each category element and adds an
 * entry each time a function or constant element closes.
 */
package com.tibco.xml.mappermodel.func;

import java.util.ArrayList;

/**
 * A named group of function or constant entries. Categories read from the catalogue are internal;
 * categories made for custom constants are not, so later custom constants can join them.
 */
public class FunctionOrConstantCategory {
    private final String key;
    private final String label;
    private final String description;
    /**
     * Starts true and changes only through setInternal; nothing in this class clears it.
     */
    private boolean internal = true;
    private final ArrayList<FunctionOrConstantEntry> entries = new ArrayList<FunctionOrConstantEntry>();

    public FunctionOrConstantCategory(String key, String label, String description) {
        this.key = key;
        this.label = label;
        this.description = description;
    }

    public void addEntry(FunctionOrConstantEntry entry) {
        entries.add(entry);
    }

    /**
     * Returns a new array on each call, in insertion order; an empty category gives a zero-length
     * array.
     */
    public FunctionOrConstantEntry[] getEntryArray() {
        return entries.toArray(new FunctionOrConstantEntry[entries.size()]);
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public boolean isInternal() {
        return internal;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    public String toString() {
        return label;
    }
}
