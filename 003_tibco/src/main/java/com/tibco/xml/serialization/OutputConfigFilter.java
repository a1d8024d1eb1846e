package com.tibco.xml.serialization;

/**
 * Interface that allows Xml Serializer filters to set and proxy to
 * OutputConfigHandler object.
 */
public interface OutputConfigFilter
	extends OutputConfigHandler, OutputConfigSupplier {
}
