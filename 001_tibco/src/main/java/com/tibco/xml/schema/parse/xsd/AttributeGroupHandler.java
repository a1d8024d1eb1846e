/*
 * Parses xsd:attributeGroup elements: start picks a referenced group or a new definition, and
 * handleChildEnd adds each finished child to that group.
 */
package com.tibco.xml.schema.parse.xsd;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import java.util.HashMap;
import java.util.Map;

/**
 * A xsd:attributeGroup parser: either a reference ("ref") to a global group, or a definition
 * whose attribute, attributeGroup and anyAttribute children become its particles.
 */
class AttributeGroupHandler extends XsdComponentHandler {

    protected Map childHandlersAG;

    protected void initChildHandlers() {
        // The map is built once per handler and reused; its attributeGroup entry is another
        // instance of this class, which handles nested group references.
        if (childHandlersAG == null) {
            childHandlersAG = new HashMap();
            childHandlersAG.put("attribute", new AttributeParser());
            childHandlersAG.put("attributeGroup", new AttributeGroupHandler());
            childHandlersAG.put("anyAttribute", new AnyWildcardParser());
            childHandlersAG.put("annotation", new AnnotationHandler());
        }
        setChildHandlers(childHandlersAG);
    }

    public void start(String uri, String localName, String qname, Attributes atts) throws SAXException {
        initChildHandlers();
        // Occurrence is fixed at exactly one for both branches, so it is set before the ref check.
        setParticleMinOccurs(1);
        setParticleMaxOccurs(1);
        String ref = atts.getValue("ref");
        if (ref != null) {
            // A reference is copied when foreign attributes must be added to it.
            setCurrentComponentCopy(findAttributeGroup(ref));
        } else {
            setCurrentComponent(newAttributeGroup(atts));
            // The name is only set when trimOrNull gives a value; otherwise the definition stays
            // unnamed.
            String name = trimOrNull(atts.getValue("name"));
            if (name != null) {
                getCurrentAttributeGroup().setName(name);
            }
        }
    }

    public void handleChildEnd(String uri, String localName, XsdComponentHandler childHandler) throws SAXException {
        if ("annotation".equals(localName)) {
            attachAnnotation(childHandler.getCurrentAnnotation(), defaultComponent());
        } else {
            // Every child that is not an annotation, whether attribute, nested group or wildcard,
            // is added as a particle in the order its end arrives.
            addParticleToModel(childHandler.getCurrentParticle());
        }
    }
}
