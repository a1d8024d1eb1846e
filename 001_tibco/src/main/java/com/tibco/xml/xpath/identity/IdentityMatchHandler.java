package com.tibco.xml.xpath.identity;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.schema.SmIdentityConstraint;

import org.xml.sax.SAXException;

/**
 * Notified of selected elements by filter.
 */
public interface IdentityMatchHandler {
    /**
     * Get the selector.
     */
    public SmIdentityConstraint.Path getPath();

    /**
     * Receives the cursor the filter is given, before the filter's superclass does. onMatchedEnd
     * later gets buffered text only for text-only matched elements, otherwise null.
     */
    public void setDocumentCursor(XmlCursor cursor);
    /**
     * Notify when first element in selected sequence is seen.
     * 
     * @throws org.xml.sax.SAXException if an error occurs.
     */
    public void onMatchedStart() throws SAXException;

    /**
     * Notify when selected sequence completed.
     * 
     * @throws org.xml.sax.SAXException if an error occurs.
     */
    public void onMatchedEnd(String stringValue) throws SAXException;

    /**
     * Notify when attribute in selected sequence is seen.
     * 
     * @throws org.xml.sax.SAXException if an error occurs.
     */
    public void onAttribute() throws SAXException;
}
