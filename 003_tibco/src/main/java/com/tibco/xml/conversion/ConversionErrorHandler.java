package com.tibco.xml.conversion;

/**
 * Interface for handling conversion errors
 *
 */
public interface ConversionErrorHandler {

    /**
     * Called on a warning
     * @param exception The warning
     * @exception ConversionException Thrown if the conversion process should stop
     */
    void warning(ConversionException exception)
    throws ConversionException;

    /**
     * Called on a normal error
     * @param exception The error
     * @exception ConversionException Thrown if the conversion process should stop
     */
    void error(ConversionException exception)
    throws ConversionException;

    /**
     * Called on a fatal error
     * @param exception The fatal error
     * @exception ConversionException Thrown if the conversion process should stop
     */
    void fatalError(ConversionException exception)
    throws ConversionException;

}
