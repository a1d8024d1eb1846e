/*
 * A FactoryProvider that always returns the one shared DefaultPatternFactory instance.
 */
package com.tibco.xml.xpath.pattern.impl2;

public class PatternFactoryProvider implements FactoryProvider {

    private static final PatternFactory FACTORY = DefaultPatternFactory.getInstance();

    public PatternFactory getFactory() {
        return FACTORY;
    }

}
