package com.tibco.xml.validation.channel;

/**
 * Location Hint supplier that can report the number of handlers registered.
 */
public interface LocationHintSupplier2 extends LocationHintSupplier {
    /**
     * Get a count of the Handlers registered with this component.
     * @return count
     */
    public int getLocationHintHandlerCount();
}
