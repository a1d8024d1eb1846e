/*
 * getPattern returns the shared PatternFactoryImpl instance, the same object on every call.
 */
package com.tibco.xml.xpath.pattern.impl;

public class PatternFactoryProvider
    implements PatternSource {

    private static final PatternFactory FACTORY =
        PatternFactoryImpl.getInstance();

    public PatternFactory getPattern() {
        return FACTORY;
    }
}
