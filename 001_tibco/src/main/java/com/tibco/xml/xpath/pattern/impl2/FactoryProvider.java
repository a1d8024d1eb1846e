/*
 * Supplies a PatternFactory to callers that need to build pattern objects.
 */
package com.tibco.xml.xpath.pattern.impl2;

public interface FactoryProvider {
    PatternFactory getFactory();
}
