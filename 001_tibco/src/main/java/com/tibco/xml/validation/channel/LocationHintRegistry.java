/*
 * Extends the location-hint supplier with a count of its registered handlers.
 */
package com.tibco.xml.validation.channel;

public interface LocationHintRegistry extends LocationHintSupplier {
  
  int getLocationHintHandlerCount();
  
}
