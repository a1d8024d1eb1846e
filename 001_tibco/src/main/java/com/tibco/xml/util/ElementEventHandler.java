package com.tibco.xml.util;

/**
 * Each handler receives one element's children, attributes and text. For each child it wants to
 * follow, it returns a separate handler from startElement. When startElement returns null,
 * ElementSink creates no sink for that child.
 */
public interface ElementEventHandler {

    /** Stream a child element starting tag 
     * @param context The called back to.
     * @param localName The local (or full) element name (without leading slash).
     * @param namespace The namespace uri, or null if not known yet.
     * @param inAttributeList true if the element is in an attribute list. 
     * @return An ElementEventHandler for the child element if interested.
     * @exception ContentException
     */
    ElementEventHandler startElement(Context context, String localName, String namespace, boolean inAttributeList) throws ContentException;

    /**
     * Stream an attribute name and value. 
     * @param context The called back to.
     * @param localName The local (or full) name (without leading at sign).
     * @param value The attribute value.
     * @exception ContentException
     */
    void appendAttribute(Context context, String localName, String value) throws ContentException;

    /**
     * Stream a piece of mixed-content text. 
     * @param context The called back to.
     * @param str The complete 'string value'.
     * @exception ContentException
     */
    void appendText(Context context, String str) throws ContentException;

    /**
     * End the element
     * @param localName
     * @param namespace
     * @exception ContentException
     */
    void endElement(String localName, String namespace) throws ContentException;

}
