package com.tibco.xml.validation.state;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;

import org.xml.sax.SAXException;

/**
 * Event handler for the structure of untyped elements of a document stream.
 * 
 */
public interface UntypedStructureHandler {

    /**
     * Handler method for start of document.
     * 
     * @throws SAXException
     *             exception.
     * 
     */
    public void startDocument() throws SAXException;

    /**
     * Handler method for end of document.
     * 
     * @throws SAXException
     *             exception.
     * 
     */
    public void endDocument() throws SAXException;

    /**
     * Handler method for start of element declaration.
     * 
     * @param expName
     *            The expanded name for the element.
     * @param xsElement
     *            The typed value for the element.
     * 
     * @throws SAXException
     *             if something goes wrong.
     */
    public void startElement(ExpandedName expName, XmlTypedValue xsElement)
            throws SAXException;

    /**
     * Handler for event of end of element declaration.
     * 
     * @throws SAXException
     *             if something goes wrong.
     */
    public void endElement() throws SAXException;

    /**
     * Handler method for attribute name.
     * 
     * @param expName
     *            The expanded name for the attribute.
     * @param xsString
     *            A string representation of the attribute value.
     * 
     * @throws SAXException
     *             if something goes wrong.
     */
    public void attribute(ExpandedName expName, String xsString)
            throws SAXException;

    /**
     * Handler method for attribute name.
     * 
     * @param expName
     *            The expanded name for the attribute.
     * @param xsAttr
     *            The typed value of the attribute.
     * 
     * @throws SAXException
     *             if something goes wrong.
     */
    public void attribute(ExpandedName expName, XmlTypedValue xsAttr)
            throws SAXException;

    /**
     * Called after all the attributes have been defined.
     * 
     * @throws SAXException
     *             if something goes wrong.
     */
    public void endAttributes() throws SAXException;

    /**
     * Handler for untyped text in content of current element.
     * 
     * @param text
     *            The text to handle.
     * 
     * @throws SAXException
     *             if something goes wrong.
     */
    public void text(String text) throws SAXException;

    /**
     * Handler for typed text in content of current element.
     * 
     * @param xsText
     *            Typed text to handle.
     * 
     * @throws SAXException
     *             if something goes wrong.
     */
    public void text(XmlTypedValue xsText) throws SAXException;

}
