package com.tibco.xml.data.primitive.codecs;

import com.tibco.xml.data.primitive.XmlTypedValue;

/**
 * Collects typed values in append order; clear empties it, and toTypedValue builds from whatever
 * it currently holds.
 */
public interface TypedValueBuilder {
	
	/**
	 * Clear the contents of the typed value builder.
	 */
	public void clear();
	
	/**
	 * Add the given value to the end of the builder.
	 */
	public void append(XmlTypedValue appendTypedValue);
	
	/**
	 * Build and return a new typed value from the current contents of the builder.
	 */
	public XmlTypedValue toTypedValue();

}
