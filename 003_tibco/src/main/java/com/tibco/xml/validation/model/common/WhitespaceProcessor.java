package com.tibco.xml.validation.model.common;

/**
 * Both implementations here are stateless singletons, obtained via getInstance().
 */
public interface WhitespaceProcessor {
    /**
     * Processes the incoming String and returns a modified value.
     * 
     * @param value
     *            The String to process
     * @return The processed String
     */
    String process(String value);
}
