package com.tibco.xml.data.primitive;

/**
 * Interface that defines xs:integer.
 */

public interface XmlInteger extends XmlNumber {
} // END: XmlInteger
