package com.tibco.xml.channel.infoset;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;

import org.xml.sax.SAXException;

/**
 * Represents a single event in the XML infoset.
 */
public interface InfosetEvent {
    /**
     * Return the kind of this infoset event
     * 
     * @return the kind of this infoset event
     */
    XmlNodeKind getKind();
    /**
     * Return the name of this infoset event.
     * 
     * @return the name of this infoset event
     * @see #getKind()
     */
    ExpandedName getName();
    /**
     * Return the typed value of this infoset event.
     * 
     * @return the typed value of this infoset event
     * @see #isStringContent()
     */
    XmlTypedValue getTypedValue();

    /**
     * Return the string value of this infoset event.
     * 
     * @return the string value of this infoset event
     * @see #isStringContent()
     */
    String getStringValue();
    /**
     * Check if the value of this infoset event should be taken as string
     * content or typed content.
     * 
     * @return <code>true</code> if the value should be taken as string
     *         content; <code>false</code> for typed content.
     * @see #getTypedValue()
     * @see #getStringValue()
     */
    boolean isStringContent();
    /**
     * Replay this infoset event on a content handler.
     * 
     * @param contentHandler the content handler to replay this event on.
     * @throws SAXException if a SAX error occurs
     */
    void replay(XmlContentHandler contentHandler)
        throws SAXException;
}
