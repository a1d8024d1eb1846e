package com.tibco.xml.validation.channel;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.runtime.data.Entity;

import org.xml.sax.SAXException;

/**
 * Handler for Location Hint events.
 */
public interface LocationHintHandler {
    
    /**
     * Fired at the start of a document.
     * @param uri the document's URI 
     * @throws SAXException
     */
    public void startDocument(String uri) throws SAXException;

    /**
     * Fired at the end of a document.
     * @throws SAXException
     */
    public void endDocument() throws SAXException;

    /**
     * Fired with the name of the document element.
     * @param en the document element's name
     * @throws SAXException
     */
    public void documentElement(ExpandedName en) throws SAXException;


    
    /**
     * Fired for each XSD namespace-location pair that is noted.
     *   
     * @param namespace the namespace
     * @param target The location hint: a URI
     * @throws SAXException
     */
    public void locationHintXSD(String namespace, String target) throws SAXException;
    
    /**
     * Fired for each DTD namespace-location pair that is noted.
     *   
     * @param namespace the namespace
     * @param target The location hint: a systemId / publicId pair
     * @throws SAXException
     */
    public void locationHintDTD(String namespace, Entity target) throws SAXException;

    /**
     * Fired for each XDR namespace-location pair that is noted.
     *   
     * @param namespace the namespace
     * @param target The location hint: a URI  
     * @throws SAXException
     */
    public void locationHintXDR(String namespace, String target) throws SAXException;

    /**
     * Fired for each SOX namespace-location pair that is noted.
     *   
     * @param namespace the namespace
     * @param target The location hint: a URI
     * @throws SAXException
     */
    public void locationHintSOX(String namespace, String target) throws SAXException;
}
