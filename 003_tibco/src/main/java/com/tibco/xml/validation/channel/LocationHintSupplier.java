package com.tibco.xml.validation.channel;

/**
 * Supplier of Location Hint events.
 */
public interface LocationHintSupplier {
    
    /**
     * Register a handler as a listener to the location hint events of this supplier.
     * @param handler the handler to add to the list of listeners
     */
    public void addLocationHintHandler(LocationHintHandler handler);

    /**
     * Unregister a handler, so that it will no longer receive location hint events.
     * @param handler the handler to remove from the list of listeners
     */
    public void removeLocationHintHandler(LocationHintHandler handler);
}
