/*
 * Keeps metadata as one map of string values. appendElement fills the map while content is
 * streamed in, the property methods read and edit it, and getMetaData rebuilds an Adom from it on
 * each call. Structured or any-content elements, attributes other than which, and mixed text are
 * rejected with ContentException.
 */
package com.tibco.xml.adjuncts;

import com.tibco.xml.adom.Adom;
import com.tibco.xml.adom.Utilities;
import com.tibco.xml.util.ContentException;
import com.tibco.xml.util.SaxSink;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/*
** Association whose metadata is a flat map of string properties.
*/

public class SimpleAssociation extends AbstractAssociation {

    public SimpleAssociation(SchemaAdjunct container, int which) {
        super(container, which);
        propertyList = new HashMap();
    }
    
    /**
     * The given map is kept by reference, not copied, so later setProperty and removeProperty
     * calls change the caller's map.
     */
    public SimpleAssociation(SchemaAdjunct container, int which, String namespaceURI, Map properties) {
        super(container, which, namespaceURI);
        propertyList = properties;
    }

    public Adom getMetaData() {
        return Utilities.createAdom(propertyList);
    }

    public String getProperty(String name) throws AdjunctException {
        return (String)propertyList.get(name);
    }

    public Iterator getPropertyNames() throws AdjunctException {
        return propertyList.keySet().iterator();
    }
    
    public void setProperty(String name, String value) {
        propertyList.put(name, value);
    }

    public void removeProperty(String name) throws AdjunctException {
        propertyList.remove(name);
    }

    public SaxSink appendElement(String namespaceURI, String localName, boolean isAny)
        throws ContentException {
        // A missing name or an any-content element is rejected. Otherwise an element bold in
        // namespace urn:x stores urn:x -> bold, replacing any earlier value for that namespace,
        // and no sink is returned.
        if (localName == null || isAny)
            throw new ContentException("SimpleAssociation does not support structured metadata elements.");
        propertyList.put(namespaceURI, localName); //Simple metadata values are keyed by the namespace; the element specifies the value
        return null;
    }
    
    public void endElement(String namespaceURI, String localName) 
        throws ContentException {
    }
    
    public void appendAttribute(String name, String value)
        throws ContentException {
        // Only the which attribute is passed on to the superclass.
        if (name.equals("which"))
            super.appendAttribute(name, value);
        else
            throw new ContentException("SimpleAssociation does not support metadata attributes.");
    }
    
    public void appendMixedText(String text)
        throws ContentException {
        throw new ContentException("SimpleAssociation does not allow mixed text content as metadata.");
    }
    
    protected Map propertyList;

}
