package com.tibco.xml.conversion;

/**
 * Implemented by components that look up converters. The provider is handed in through this
 * setter.
 */
public interface TypeConverterConsumer {

    /**
     * The type converter provider to be used for converting between Java and
     * Xml.
     *
     * @param provider the TypeConverterProvider to use.
     */
    public void setTypeConverterProvider(TypeConverterProvider provider);

}
