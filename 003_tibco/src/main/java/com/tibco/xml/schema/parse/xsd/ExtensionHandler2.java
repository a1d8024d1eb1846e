/*
 * Parses an extension element. start builds a type from the attributes, sets its base type from
 * the base attribute's type reference and sets derivation method 1. Each attribute, attributeGroup
 * or anyAttribute child's particle is then added to that type's attribute group, and annotation
 * children are appended to the component.
 */
package com.tibco.xml.schema.parse.xsd;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ExtensionHandler2 extends XSDLSchemaContentHandler {

    /**
     * Created lazily once and then shared by every start of this instance.
     */
    protected Map handlerMap11;

    protected void initHandlers() {
        if (handlerMap11 == null) {
            handlerMap11 = new HashMap();

            handlerMap11.put("attribute", new AttributeHandler());
            handlerMap11.put("attributeGroup", new AttributeGroupContentHandler());
            handlerMap11.put("anyAttribute", new WildcardContentHandler());
            handlerMap11.put("annotation", new AnnotationContentHandler());
        }

        setHandlerMap(handlerMap11);
    }

    @Override
    public void start(String namespace, String local, String rawName, Attributes attrs) throws SAXException {
        initHandlers();

        setComponent(createDefaultType(attrs));

        String value = attrs.getValue("base");

        // Without a base attribute the base type is left as createDefaultType made it.
        if (value != null) {
            getType().setBaseType(getTypeRef(value));
        }

        getType().setDerivationMethod(1);
    }

    @Override
    public void endChild(String namespace, String local, XSDLSchemaContentHandler child) throws SAXException {

        if ("annotation".equals(local)) {
            // Annotations accumulate through appendAnnot, so several annotation children all end
            // up on the type.
            appendAnnot(child.getAnnotation(), getComponent());
        } else {
            // It's an attribute construct (all are treated the same)
            addToAttributeGroup(child.getParticle());
        }
    }
}
