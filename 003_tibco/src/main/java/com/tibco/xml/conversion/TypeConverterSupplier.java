package com.tibco.xml.conversion;

/**
 * Counterpart to TypeConverterConsumer. Implementers receive a handler so they can register their
 * own converters.
 */
public interface  TypeConverterSupplier {

    /**
     * The type converter handler to be used for registering converters between
     * Java and Xml.
     *
     * @param handler the TypeConverterHandler to use.
     */
    public void setTypeConverterHandler(TypeConverterHandler handler);
}
