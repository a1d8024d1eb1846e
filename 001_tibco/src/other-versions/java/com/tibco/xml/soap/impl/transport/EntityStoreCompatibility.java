package com.tibco.xml.soap.impl.transport;

/**
 * Checks whether an entity iterator class can be given a TransportEntityStore
 * by the TransportMessage implementation class.
 */
public class EntityStoreCompatibility {
/**
 * @param iteratorClass The class of the iterator for which compatibility is being checked.
 * @return Always true; every iterator class is treated as compatible.
 */
protected static boolean checkEntityStoreCompatibility(Class iteratorClass) {
	// Returning false would make DefaultTransportMessage skip setting the entity store on that
	// iterator.
	return true;
}
}
