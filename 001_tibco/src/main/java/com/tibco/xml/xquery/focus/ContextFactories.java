package com.tibco.xml.xquery.focus;

/**
 * Factory for {@link ContextFactory} instances.
 */
public final class ContextFactories {
    
    /**
     * Always returns the same shared DefaultContextFactory instance.
     */
    public static ContextFactory getFactory() {
        return DefaultContextFactory.getInstance();
    }

}
