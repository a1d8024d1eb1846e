/*
 * Builds an attribute group, either as a reference to an existing group (ref) or as a new
 * definition (name), and collects its attribute, nested attributeGroup and anyAttribute children
 * into it. Child handlers come from a per-instance map that is installed on every start. Each
 * finished non-annotation child is wrapped in a particle and added to the group, while annotation
 * children are merged into the component.
 */
package com.tibco.xml.schema.parse.xsd;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler for attributeGroup.
 */
class
AttributeGroupContentHandler
        extends XSDLSchemaContentHandler
{
    protected Map handlers;


    /**
     * The map is created only once per instance, but it is installed again on each start so the
     * base startChild can dispatch this element's children.
     */
    protected void
    initHandlers() {
        if (handlers == null) {
            handlers = new HashMap();
            handlers.put("attribute", new AttributeHandler());
            handlers.put("attributeGroup", new AttributeGroupContentHandler());
            handlers.put("anyAttribute", new WildcardContentHandler());
            handlers.put("annotation", new AnnotationContentHandler());
        }
        setHandlerMap(handlers);
    }


    public void
    start(String uri, String localName, String qName, Attributes attrs)
            throws SAXException {
        initHandlers();

        // Bounds are reset on each start because a handler instance can be reused for a later
        // sibling, and getParticle reads them.
        setMinOccurrence(1);
        setMaxOccurrence(1);
        String name;
        String at = attrs.getValue("ref");
        // A ref takes precedence over a name. setComponentReference may substitute a shallow copy
        // when foreign attributes were already recorded on this handler.
        if (at != null) {
            setComponentReference(getAttributeGroupRef(at));
        }
        else {
            setComponent(createAttributeGroup(attrs));
            name = trim(attrs.getValue("name"));
            if (name != null) {
                getAttributeGroup().setName(name);
            }
        }
    }


    public void
    endChild(String uri, String localName, XSDLSchemaContentHandler handler)
            throws SAXException {
        if (!"annotation".equals(localName)) {
            addToAttributeGroup(handler.getParticle());
        }
        else {
            appendAnnot(handler.getAnnotation(), getComponent());
        }
    }
}
