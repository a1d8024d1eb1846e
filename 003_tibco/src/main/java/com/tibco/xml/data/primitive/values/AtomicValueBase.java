package com.tibco.xml.data.primitive.values;

/**
 * Abstract base class for XmlAtomicValue.
 */
abstract class AtomicValueBase extends AbstractXmlAtomicValue
{
	
}
