package com.tibco.xml.util;

/**
 *  The context sink interface for adding elements and text to a model
 *  in a SAX like manner.
 */
public interface ContextSaxSink {
    /**
     * Appends element to the last child and returns the next
     * ContentSink context if applicable otherwise returns null.
     *
     * @param parent the parent context of the element to be appended.
     * @param name the qualified name of the element to be appended to
     *    the model content.
     * @param value the value of the element to be appended to the model content
     * @throws IllegalArgumentException if the qualified name is invalid.
     */
    public ContextSaxSink appendElement(
            Context parent,
            String name,
            String value,
            boolean isEmpty) throws ContentException;

    /**
     * Appends attribute to the context.
     *
     * @param parent the parent context of the attribute to be appended.
     * @param name the qualified name of the attribute to be appended to
     *   the model content.  Just a prefix will create a namespace declaration
     * @param value the value of the attribute to be appended to the model content
     * @throws IllegalArgumentException if the qualified name is invalid.
     */
    public void appendAttribute(
            Context parent,
            String name,
            String value) throws ContentException;

    /**
     * Appends text to the content in a mixed context.
     *
     * @param parent the parent context of the element to be appended.
     * @param value the value of the text to be appended to the model content.
     * @throws IllegalArgumentException if the qualified name is invalid.
     */
    public void appendMixedText(
            Context parent,
            String value) throws ContentException;

    /**
     * Ends this element in a mixed context.
     *
     * @param uri the qualified name of the element to be appended to
     *    the model content.
     * @param namespace the value of the element to be appended to the model content
     * @throws IllegalArgumentException if the qualified name is invalid.
     */
    public void endElement(
            String uri,
            String namespace) throws ContentException;


}
