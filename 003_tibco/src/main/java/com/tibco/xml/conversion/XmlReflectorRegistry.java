/*
 * Joins reflector registration and lookup, so one object both stores reflectors and finds them.
 */
package com.tibco.xml.conversion;

public interface XmlReflectorRegistry extends XmlReflectorHandler, XmlReflectorProvider {

}
