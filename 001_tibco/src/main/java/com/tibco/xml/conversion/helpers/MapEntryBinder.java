package com.tibco.xml.conversion.helpers;

import java.util.Map;

/**
 * Gathers a key and a value from two holders and writes them into the target map as one entry once
 * both are known.
 */
public class MapEntryBinder {

    private Map target;
    private TypedObjectHolder keyProvider;
    private ValueHolder valueProvider;

    private boolean keySet = false;
    private boolean valueSet = false;

    public void putIfReady() {
        // Runs only after both setters have been called. Each call puts the holders' current
        // values again, overwriting any entry under the same key.
        if (target != null && keySet && valueSet) {
            target.put(keyProvider.getValue(), valueProvider.getValue());
        }
    }

    public TypedObjectHolder getKeyProvider() {
        return this.keyProvider;
    }

    public void setKeyProvider(TypedObjectHolder keyProvider) {
        this.keyProvider = keyProvider;
        // The flag records that the setter ran, not that the holder has a value.
        keySet = true;
    }

    public ValueHolder getValueProvider() {
        return this.valueProvider;
    }

    public void setValueProvider(ValueHolder valueProvider) {
        this.valueProvider = valueProvider;
        valueSet = true;
    }

    private Map getTarget() {
        return this.target;
    }

    private void setTarget(Map target) {
        this.target = target;
    }

    public MapEntryBinder(Map target) {
        setTarget(target);
    }

    /**
     * Used for editing an entry
     * 
     * @param target The map holding the entry
     * @param key The key object whose entry will be edited
     * @param populateNow Whether to put the entry back into the map immediately
     */
    public MapEntryBinder(Map target, Object key, boolean populateNow) {
        setTarget(target);
        TypedObjectHolder keyHolder = new TypedObjectHolder(this);
        keyHolder.setValue(key);
        setKeyProvider(keyHolder);
        ValueHolder valueHolder = new ValueHolder(this);
        // Starts from the current mapping. For an absent key this is null, so populateNow then
        // stores key -> null.
        valueHolder.setValue(target.get(key));
        setValueProvider(valueHolder);
        if (populateNow) {
            putIfReady();
        }
    }

}
