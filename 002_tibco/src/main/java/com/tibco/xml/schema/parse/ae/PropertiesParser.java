/*
 * Collects the text of every child element into a Properties object keyed by the child's local
 * name. Each child gets its own accumulator, and the value is stored when the child ends.
 */
package com.tibco.xml.schema.parse.ae;

import com.tibco.xml.channel.stream.ShallowXmlStreamHandler;
import com.tibco.xml.channel.stream.helpers.TextAccumulator;
import com.tibco.xml.channel.stream.impl.ShallowXmlStreamHandlerBase;
import com.tibco.xml.data.primitive.ExpandedName;

import java.util.Properties;

class PropertiesParser extends AEHandlerBase {
    Properties properties = new Properties();
    public Properties getProperties() {
        return properties;
    }
    public PropertiesParser(ShallowXmlStreamHandlerBase driver, ExpandedName startEvent) {
        super(driver, startEvent);
    }
    
    public ShallowXmlStreamHandler startChildElement() {
        // A fresh accumulator per child keeps each child's text separate.
        return new TextAccumulator();
    }
    
    public void endChildElement(ShallowXmlStreamHandler e) {
        ExpandedName n = m_cursor.getName();
        String value = ((TextAccumulator)e).getText();
        // Missing text is stored as an empty string, because Properties, being a Hashtable,
        // rejects null values.
        if(value == null) value = ""; //$NON-NLS-1$
        // When two children share a local name, the later value overwrites the earlier one.
        properties.setProperty(n.getLocalName(), value);
    }
}
