/*
 * Builds the type of a restriction with simple content, or of a simpleContent element. start
 * creates the type and sets its base from the base attribute. handleChildEnd then feeds in each
 * ended child: an inline simpleType becomes or refines the base, facets are added and a model
 * group becomes the content model. For simpleContent, the restriction or extension child's type
 * replaces the placeholder.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.build.DesignTime;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.flavor.XSDL20001024;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Parses a restriction with simple content: the base type, an inline simpleType as base, and
 * the facets. In complex mode the restricted type is a complex type, which subclasses give
 * attributes. The same handler also reads a xsd:simpleContent element, whose restriction or
 * extension child builds the type.
 */
class SimpleContentHandler extends XsdComponentHandler {

    /**
     * When true, the restriction builds a complex type (simple content with attributes) instead
     * of a simple type.
     */
    protected boolean complexMode = false;

    /**
     * Built once per instance from the current schema's flavor, so the facet names are those of
     * the schema the handler first ran in.
     */
    protected Map childHandlersSC;

    /**
     * The facet names of the flavor share one facet parser; restriction and extension are the
     * children of simpleContent.
     */
    protected void initChildHandlers() {
        if (childHandlersSC == null) {
            childHandlersSC = new HashMap();
            childHandlersSC.put("annotation", new AnnotationHandler());
            childHandlersSC.put("simpleType", new LocalSimpleTypeHandler());
            FacetParser facetParser = new FacetParser();
            // Every facet name the flavor lists maps to the same FacetParser instance.
            for (Iterator i = currentSchema().getFlavor().getNativeTypeFacets(); i.hasNext();) {
                childHandlersSC.put(((SmTypeFacet) i.next()).getName(), facetParser);
            }
            // Under simpleContent, restriction is parsed by ComplexTypeParser and extension by
            // SimpleContentExtensionParser.
            childHandlersSC.put("restriction", new ComplexTypeParser());
            childHandlersSC.put("extension", new SimpleContentExtensionParser());
        }
        setChildHandlers(childHandlersSC);
    }

    public void start(String uri, String localName, String qname, Attributes atts) throws SAXException {
        initChildHandlers();
        if ("simpleContent".equals(localName)) {
            // A placeholder, replaced by the type of the restriction or extension child.
            setCurrentComponent(newComplexType(atts));
            return;
        }
        // complexMode decides whether the restriction yields a complex or a simple type.
        MutableType type = complexMode ? newComplexType(atts) : newSimpleType(atts);
        setCurrentComponent(type);
        type.setDerivationMethod(2); // restriction
        String base = atts.getValue("base");
        // Without a base attribute the inline simpleType child becomes the base.
        if (base != null) {
            // The base name is passed to findType untrimmed.
            type.setBaseType(findType(base));
        }
    }

    public void handleChildEnd(String uri, String localName, XsdComponentHandler childHandler) throws SAXException {
        if ("restriction".equals(localName) || "extension".equals(localName)) {
            MutableType type = childHandler.getCurrentType();
            // An annotation child that ended earlier was attached to the placeholder; it is moved
            // onto the child's type before that type replaces the placeholder.
            attachAnnotation(defaultComponent().getAnnotation(), type);
            setCurrentComponent(type);
        } else if ("simpleType".equals(localName)) {
            setInlineBase(childHandler.getCurrentType());
        } else if ("annotation".equals(localName)) {
            attachAnnotation(childHandler.getCurrentAnnotation(), defaultComponent());
        } else if ("group".equals(localName) || "all".equals(localName)
                || "sequence".equals(localName) || "choice".equals(localName)) {
            MutableModelGroup contentModel;
            // Example: a sequence with bounds 1..1 is used directly as the content model; with
            // minOccurs 0 it is wrapped in a new group holding its particle.
            if (childHandler.getParticleMinOccurs() == 1 && childHandler.getParticleMaxOccurs() == 1) {
                contentModel = childHandler.getCurrentModelGroup();
            } else {
                contentModel = newModelGroup(null);
                contentModel.addParticle(childHandler.getCurrentParticle());
            }
            getCurrentType().setContentModel(contentModel);
        } else {
            // Any other child name is one of the flavor's facet names, handled by the shared
            // FacetParser.
            getCurrentType().addFacet(childHandler.getCurrentTypeFacet());
        }
    }

    /**
     * With no base yet, the inline type is the base. Otherwise a new type derived from the
     * current base takes the inline type's definition and becomes the base.
     */
    private void setInlineBase(MutableType inline) {
        // Example: for <restriction base="T"> with an inline simpleType restricting xs:string, the
        // base becomes a new simple type derived from T that copies the inline type's content
        // model, member types, attribute model, derivation and substitution sets, abstract flag,
        // value type and atomic type.
        SmType current = getCurrentType().getCurrentBaseType();
        MutableType base = inline;
        if (current != null) {
            base = newSimpleType(null);
            base.setBaseType(current);
            base.setContentModel(inline.getCurrentContentModel());
            for (Iterator i = inline.getCurrentMemberTypes(); i.hasNext();) {
                base.addMemberType((SmType) i.next());
            }
            base.setAttributeModel(inline.getCurrentAttributeModel());
            base.setAllowedDerivation(inline.getAllowedDerivation());
            base.setAllowedSubstitution(inline.getAllowedSubstitution());
            base.setAbstract(inline.isAbstract());
            base.setValueType(inline.getCurrentValueType());
            base.setAtomicType(inline.getCurrentAtomicType());
            SmType inlineBase = inline.getCurrentBaseType();
            // The inline type's own base is kept in the design-time data unless it is
            // anySimpleType of either flavor; in the example, xs:string is recorded.
            if (inlineBase != XSDL.ANY_SIMPLE_TYPE && inlineBase != XSDL20001024.ANY_SIMPLE_TYPE) {
                DesignTime dt = base.getDesignTime();
                dt.m_simpleType = inlineBase;
            }
        }
        getCurrentType().setBaseType(base);
    }
}
