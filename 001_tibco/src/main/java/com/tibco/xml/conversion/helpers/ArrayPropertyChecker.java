package com.tibco.xml.conversion.helpers;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Classifies subelement names. Implementations may signal failure with ConversionException.
 */
public interface ArrayPropertyChecker
{
	/*
	 * Return true if a subelement name is to be considered to be an array property, false otherwise.
	 */
	public boolean isArrayProperty(ExpandedName subelementName) throws ConversionException;
}
