package com.tibco.xml.channel.typeuri;

/**
 * Interface from which a Source of TypeURI events can be connected to a TypeURIHandler.
 */
public interface TypeURISupplier {
	
	/**
	 * Registers a handler to receive setTypeURI events from this supplier.
	 */
	public void addTypeURIHandler(TypeURIHandler tuh);
	
	public void removeTypeURIHandler(TypeURIHandler tuh);
	
}
