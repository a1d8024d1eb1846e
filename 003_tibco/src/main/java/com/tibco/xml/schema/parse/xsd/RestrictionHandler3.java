package com.tibco.xml.schema.parse.xsd;

import com.tibco.xml.schema.SmFlavor;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.build.DesignTime;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.flavor.XSDL20001024;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A handler that parses a restriction element.
 */
class RestrictionHandler3 extends XSDLSchemaContentHandler {
    // When true, a default (complex) type is created instead of a simple type.
    protected boolean useComplexType = false;

    /**
     * Built on the first start and reused on later starts of this handler instance.
     */
    protected Map handlerMap13;

    /**
     * Every native facet name of the schema flavor maps to one shared facet handler, so any child
     * other than annotation or simpleType reaches endChild as a facet.
     */
    protected void initHandlers() {
        if (handlerMap13 == null) {
            handlerMap13 = new HashMap();
            handlerMap13.put("annotation", new AnnotationContentHandler());
            handlerMap13.put("simpleType", new AnonymousSimpleTypeHandler());
            SmFlavor flavor = getXSDLSchema().getFlavor();
            final XSDLFacetHandler facetHandler = new XSDLFacetHandler();
            for (Iterator iter = flavor.getNativeTypeFacets(); iter.hasNext();) {
                SmTypeFacet element = (SmTypeFacet) iter.next();
                String name = element.getName();
                handlerMap13.put(name, facetHandler);
            }
        }
        setHandlerMap(handlerMap13);
    }

    @Override
    public void start(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {
        // Handlers must be installed before any child element is dispatched.
        initHandlers();
        MutableType type;
        if (useComplexType) {
            type = createDefaultType(attrs);
        } else {
            type = createDefaultSimpleType(attrs);
        }
        setComponent(type);
        String base = attrs.getValue("base");
        // The base attribute is optional; without it the nested simpleType becomes the base in
        // endChild.
        if (base != null) {
            getType().setBaseType(getTypeRef(base));
        }
    }

    @Override
    public void endChild(String namespaceURI, String localName, XSDLSchemaContentHandler child) throws SAXException {
        if ("simpleType".equals(localName)) {
            MutableType t = child.getType();
            SmType current = getType().getCurrentBaseType();
            // With no base set yet, the nested type is used directly as the base. Otherwise both
            // are merged into a temporary type derived from the current base.
            if (current != null) {
                // Create a new composite temp type.
                MutableType temp = createDefaultSimpleType(null);
                // This is the new base type constraint.
                temp.setBaseType(current);

                // The new subtype takes it's model group from the instance defined here.
                temp.setContentModel(t.getCurrentContentModel());
                
                // Copy the member types of the nested simple type.
                Iterator itr = t.getCurrentMemberTypes();
                while (itr.hasNext()) {
                    temp.addMemberType((SmType)itr.next());
                }
                
                // The new subtype takes it's model group from the instance defined here.
                temp.setContentModel(t.getCurrentContentModel());

                // The new subtype takes it's attributes from the instance defined here.
                temp.setAttributeModel(t.getCurrentAttributeModel());
                temp.setAllowedDerivation(t.getAllowedDerivation());
                temp.setAllowedSubstitution(t.getAllowedSubstitution());
                temp.setAbstract(t.isAbstract());
                
                temp.setValueType(t.getCurrentValueType()); // for detection of List
                temp.setAtomicType(t.getCurrentAtomicType()); // for detection of Atomic
                DesignTime td = temp.getDesignTime();
                SmType base = t.getCurrentBaseType();
                // The built-in anySimpleType of either flavor is never recorded as the design-time
                // simple type.
                if (base != XSDL.ANY_SIMPLE_TYPE && base != XSDL20001024.ANY_SIMPLE_TYPE)
                    td.m_simpleType = base;
                // The composite replaces the nested type, so it is what becomes the base below.
                t = temp;
            }
            // set the base type to contain the new type and facets.
            getType().setBaseType(t);
        } else if ("annotation".equals(localName)) {
            appendAnnot(child.getAnnotation(), getComponent());
        } else { // facet
            // Only facet handlers remain in the map, so the child is taken to carry a facet.
            getType().addFacet(child.getTypeFacet());
        }
    }

}
