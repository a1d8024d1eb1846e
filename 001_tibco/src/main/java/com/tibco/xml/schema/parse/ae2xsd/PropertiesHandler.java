/*
 * Collects the text of every child element into a Properties table keyed by the child's local
 * name, dropping its namespace. SchemaBuildHandler.endChildElement later turns each entry into a
 * foreign attribute.
 */
package com.tibco.xml.schema.parse.ae2xsd;

import com.tibco.xml.channel.stream.ShallowXmlStreamHandler;
import com.tibco.xml.channel.stream.helpers.TextAccumulator;
import com.tibco.xml.channel.stream.impl.ShallowXmlStreamHandlerBase;
import com.tibco.xml.data.primitive.ExpandedName;

import java.util.Properties;

class PropertiesHandler extends SchemaBuildHandler {
    
    Properties properties = new Properties();
    
    public Properties getProperties() {
        return properties;
    }

    @Override
    public ShallowXmlStreamHandler startChildElement() {
        return new TextAccumulator();
    }
    @Override
    public void endChildElement(ShallowXmlStreamHandler child) {
        
        ExpandedName name = m_cursor.getName();
        String value = ((TextAccumulator)child).getText();
        // Null text is stored as an empty string, and a repeated local name overwrites the earlier
        // value.
        if (value == null) {
            value = ""; //$NON-NLS-1$
        }
        properties.setProperty(name.getLocalName(), value);
    }
    
    
    public PropertiesHandler(ShallowXmlStreamHandlerBase helper, ExpandedName parentName) {
        super(helper, parentName);
    }
    
    
}
