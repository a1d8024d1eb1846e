package com.tibco.xml.schema.parse.xsd;

import com.tibco.sax.ShallowContentHandler;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Adds attribute, attributeGroup and anyAttribute children on top of the superclass's restriction
 * handling.
 */
class RestrictionHandler2 extends RestrictionHandler3 {
    protected Map handlerMap14;

    RestrictionHandler2() {
        useComplexType = true;
    }
    
    @Override
    protected void initHandlers() {
        // The null check also keeps the superclass maps from being rebuilt, so setup runs once per
        // instance.
        if (handlerMap14 == null) {
            super.initHandlers();
            handlerMap14 = new HashMap();
    
            // Be careful of adding more kids than it's allowed to have
            handlerMap14.put("attribute", new AttributeHandler());
            handlerMap14.put("attributeGroup", new AttributeGroupContentHandler());
            handlerMap14.put("anyAttribute", new WildcardContentHandler());
        }
    }

    @Override
    public void endChild(String namespace, String local, XSDLSchemaContentHandler child) throws SAXException {
        // Keys of handlerMap14 mark the attribute constructs. Every other child goes to the
        // superclass.
        if (handlerMap14.containsKey(local)) { // it's an attribute thing
            addToAttributeGroup(child.getParticle()); // The attribute functions similarly to an attribute particle
        } else { // not an attribute construct, let the superclass handle it
            super.endChild(namespace, local, child);
        }
    }

    @Override
    public ShallowContentHandler startChild(String namespace, String local, String rawName, Attributes attrs)
            throws SAXException {
        ShallowContentHandler child = (ShallowContentHandler) handlerMap14.get(local);
    
        if (child != null) {
            // An attribute-named child in a foreign namespace is dropped rather than passed to the
            // superclass.
            if (!getSchema().getFlavor().getNamespace().equals(namespace)) { // Not an XSD child, so it is ignored
                child = null;
            }
        } else {
            child = super.startChild(namespace, local, rawName, attrs);
        }
    
        return child;
    }

}
