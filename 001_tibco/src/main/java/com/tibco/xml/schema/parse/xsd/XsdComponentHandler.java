/*
 * Supplies the shared machinery for the per-element XSD parsing handlers. startChild looks up a
 * child handler by local name in the map set through setChildHandlers and copies the element's
 * foreign-namespace attributes onto it. endChild later moves those attributes to the child's
 * finished component, calls the overridable handleChildEnd, and clears the child so it can be
 * handed out again. Each handler holds one current component, read back through typed accessors,
 * plus minOccurs and maxOccurs values used to wrap that component in a particle. Static helpers
 * merge annotations, parse block and final derivation sets, and parse boolean attributes.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.sax.ShallowContentHandler;
import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmAnnotation;
import com.tibco.xml.schema.SmMetaForeignAttribute;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.build.MutableAnnotation;
import com.tibco.xml.schema.build.MutableAttribute;
import com.tibco.xml.schema.build.MutableAttributeGroup;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableComponentFactoryTNS;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableIdentityConstraint;
import com.tibco.xml.schema.build.MutableMetaForeignAttribute;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableNotation;
import com.tibco.xml.schema.build.MutableParticle;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.build.MutableTypeFacet;
import com.tibco.xml.schema.build.MutableWildcard;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.flavor.XSDL20001024;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.helpers.XMLNSNamespace;
import com.tibco.xml.schema.impl.DefaultAnnotation;
import com.tibco.xml.schema.parse.SchemaContentHandlerBase;
import com.tibco.xml.schema.parse.SchemaContentDriver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Base class for handlers that handle the SAX events for a single XSD
 * construct. It can also create and control sub-handlers.
 */

public class XsdComponentHandler extends SchemaContentHandlerBase {

    // /////////////////////////////////////////
    //
    // Fields
    //
    // /////////////////////////////////////////

    private int particleMinOccurs = 1;
    /**
     * Both values default to 1, the occurrence a particle has when minOccurs and maxOccurs are
     * absent. getCurrentParticle reads them.
     */
    private int particleMaxOccurs = 1;

    /**
     * The current component that this will parse into if started as a default
     * component handler
     */
    private MutableComponent currentComponent;

    /**
     * Child element local name to handler
     */
    private Map childHandlers;

    /**
     * Foreign-namespace attributes of the element this handler is parsing. The parent fills this
     * list through copyForeignAttributes, and endChild resets it to null.
     */
    private List foreignAttributes;

    /**
     * Convenience to reduce casting of currentSchema() to XSDLSchema
     */
    public final XSDLSchema getSchema3() {
        // Throws ClassCastException if the current schema is not an XSDLSchema.
        return (XSDLSchema) currentSchema();
    }

    /**
     * Set the map where {string->handler} pairs identify which
     * elements can occur as child elements of the current one when the current
     * element is being parsed. Must set this before calling start when parsing
     * an element that has children.
     */
    protected final void setChildHandlers(Map childHandlers) {
        this.childHandlers = childHandlers;
    }

    // /////////////////////////////////////////
    //
    // Implementation
    //
    // /////////////////////////////////////////

    public ShallowContentHandler startChild(String uri, String localName, String qname, Attributes atts)
            throws SAXException {
        // Child handling is refused when no map was set or when the child element lies outside the
        // schema flavor's namespace. An unmapped local name also yields null below.
        if (childHandlers == null || !currentSchema().getFlavor().getNamespace().equals(uri)) {
            return null;
        }

        XsdComponentHandler ret = (XsdComponentHandler) childHandlers.get(localName);

        // Replace handler with new copy if it is already in use
        if (ret != null && ret.isInUse()) {
            try {
                ret = (XsdComponentHandler) ret.getClass().newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            childHandlers.put(localName, ret);
        }

        if (ret != null) {
            // The child receives this element's attributes before its own start runs, so
            // allowsUnresolved and setCurrentComponentCopy can already see them.
            copyForeignAttributes(atts, ret);
        }

        return ret;
    }

    protected final Iterator iterateForeignAttributes() {
        // Returns an empty iterator rather than null when no foreign attribute was copied.
        return foreignAttributes == null ? Iterators.EMPTY : foreignAttributes.iterator();
    }

    protected final boolean allowsUnresolved() {
        // True once at least one foreign attribute was copied for this element.
        // setCurrentComponentCopy uses it to decide whether to clone.
        return foreignAttributes != null && foreignAttributes.size() != 0;
    }

    protected final void copyForeignAttributes(Attributes atts, XsdComponentHandler childHandler) {
        String ns = currentSchema().getFlavor().getNamespace();
        // Clearing first keeps attributes from the child's previous element out of this one.
        if (childHandler.foreignAttributes != null) {
            childHandler.foreignAttributes.clear();
        }
        // Walks attributes from last to first, so the list holds them in reverse document order.
        // Only attributes with a non-empty namespace other than the flavor's namespace count as
        // foreign, so unqualified and schema-namespace attributes are skipped.
        for (int i = atts.getLength(); --i >= 0;) {
            String uri = atts.getURI(i);
            if (uri != null && uri.length() != 0 && !ns.equals(uri)) {
                if (childHandler.foreignAttributes == null) {
                    childHandler.foreignAttributes = new ArrayList();
                }
                MutableMetaForeignAttribute fa = newMetaForeignAttribute();
                fa.setExpandedName(ExpandedName.makeName(uri, atts.getLocalName(i)));
                fa.setValue(atts.getValue(i));
                // Each foreign attribute gets its own snapshot of the namespace context in scope
                // at this element, fixed at the time it is copied.
                fa.setNamespaceContext(getDriver().getNamespaceContext().snapshot());
                childHandler.foreignAttributes.add(fa);
            }
        }
    }

    /**
     * Handle the end of an element for which startChild was not overridden.
     * Subclasses should override handleChildEnd instead.
     * 
     * @param uri
     *            the Namespace URI of the element that's ending.
     * @param localName
     *            the localName of the element.
     * @param qname
     *            the QName of the element.
     * @param child
     *            the element's handler.
     * @exception SAXException
     *                if a handler fails for some reason.
     */
    public final void endChild(String uri, String localName, String qname, ShallowContentHandler child)
            throws SAXException {
        // A null child means the element had no handler, so nothing is recorded for it.
        if (child != null) {
            XsdComponentHandler childHandler = (XsdComponentHandler) child;
            // Foreign attributes go onto the child's finished component only when the child
            // actually produced one.
            MutableComponent component = childHandler.defaultComponent();
            if (component != null && childHandler.foreignAttributes != null) {
                Iterator fas = childHandler.iterateForeignAttributes();
                while (fas.hasNext()) {
                    component.addForeignAttribute((SmMetaForeignAttribute) fas.next());
                }
            }
            // handleChildEnd runs before the child's component and foreign attributes are cleared,
            // because overrides read them through the child's accessors. Clearing afterwards lets
            // the same child instance be reused for the next element with that name.
            handleChildEnd(uri, localName, childHandler);
            childHandler.setCurrentComponent(null);
            childHandler.foreignAttributes = null;
        }
    }

    /**
     * Handle the end of a child element. This is like endChild, but the child
     * is cast to XsdComponentHandler for convenience. The default
     * implementation does nothing.
     * 
     * @param uri
     *            the Namespace URI of the element that's ending.
     * @param localName
     *            the localName of the element.
     * @param childHandler
     *            the handler of the element we just finished parsing.
     * @exception SAXException
     *                if a handler fails for some reason.
     * @see #endChild
     */
    public void handleChildEnd(String uri, String localName, XsdComponentHandler childHandler) throws SAXException {
    }

    /**
     * The base type starts as the flavor's anyType, chosen by an identity comparison against the
     * 20001024 flavor; every other flavor gets the XSDL constant.
     */
    protected final MutableType newComplexType(Attributes atts) {
        MutableType ct = newType(atts);
        if (XSDL20001024.FLAVOR == currentSchema().getFlavor()) {
            ct.setBaseType(XSDL20001024.ANY_TYPE);
        } else {
            ct.setBaseType(XSDL.ANY_TYPE);
        }
        ct.getDesignTime().setComplexType();
        return ct;
    }

    /**
     * Like newComplexType, but the base type starts as the flavor's anySimpleType and the
     * design-time view is marked simple.
     */
    protected final MutableType newSimpleType(Attributes atts) {
        MutableType st = newType(atts);
        if (XSDL20001024.FLAVOR == currentSchema().getFlavor()) {
            st.setBaseType(XSDL20001024.ANY_SIMPLE_TYPE);
        } else {
            st.setBaseType(XSDL.ANY_SIMPLE_TYPE);
        }
        st.getDesignTime().setSimpleType();
        return st;
    }

    /**
     * Set the current component that is being worked on.
     * 
     * @see #setCurrentComponentCopy
     */
    public final void setCurrentComponent(MutableComponent c) {
        currentComponent = c;
    }

    /**
     * Get the current component.
     */
    public final MutableComponent defaultComponent() {
        return currentComponent;
    }

    /**
     * Copy c if foreign attributes are present and it has no reference schema,
     * then setCurrentComponent on the result.
     */
    public final void setCurrentComponentCopy(MutableComponent c) {
        // c is cloned only when foreign attributes exist and c has no reference schema. In that
        // case endChild adds those attributes to the clone and leaves c unchanged; in every other
        // case c itself becomes current.
        if (c != null && allowsUnresolved() && c.getReferenceSchema() == null) {
            c = c.shallowClone();
        }
        setCurrentComponent(c);
    }

    /**
     * Each typed getter is an unchecked cast of the same current component. Calling one that does
     * not match the component's kind throws ClassCastException, and a null component comes back as
     * null.
     */
    public final MutableElement getCurrentElement() {
        return (MutableElement) currentComponent;
    }

    public final MutableType getCurrentType() {
        return (MutableType) currentComponent;
    }

    public final MutableAttribute getCurrentAttribute() {
        return (MutableAttribute) currentComponent;
    }

    public final MutableModelGroup getCurrentModelGroup() {
        return (MutableModelGroup) currentComponent;
    }

    public final MutableTypeFacet getCurrentTypeFacet() {
        return (MutableTypeFacet) currentComponent;
    }

    public final MutableAttributeGroup getCurrentAttributeGroup() {
        return (MutableAttributeGroup) currentComponent;
    }

    public final MutableWildcard getCurrentWildcard() {
        return (MutableWildcard) currentComponent;
    }

    public final MutableIdentityConstraint getCurrentIdentityConstraint() {
        return (MutableIdentityConstraint) currentComponent;
    }

    public final MutableNotation getCurrentNotation() {
        return (MutableNotation) currentComponent;
    }

    public final MutableParticle getCurrentParticle() {
        // Builds a new particle on every call from the stored occurrence values, with the current
        // component as its term. The current component must therefore be a particle term.
        return newParticle(particleMinOccurs, particleMaxOccurs, (SmParticleTerm) currentComponent);
    }

    public final MutableAnnotation getCurrentAnnotation() {
        return (MutableAnnotation) currentComponent;
    }

    // /////////////////////////////////////////
    //
    // Annotation copy
    //
    // /////////////////////////////////////////

    protected static void copyAnnotation(MutableAnnotation annot, MutableComponent comp) {
        // A null annot leaves comp untouched.
        if (annot == null) {
            return;
        }
        // When comp already has an annotation, annot's appinfo, documentation, comments and
        // following components are appended to it, and the last step needs both to be
        // DefaultAnnotation instances. Without an existing annotation, annot itself is set on comp
        // rather than a copy.
        MutableAnnotation compAnnot = (MutableAnnotation) comp.getAnnotation();
        if (compAnnot != null) {
            for (Iterator it = annot.getAppInfo(); it.hasNext();) {
                compAnnot.addAppInfo((XmlTreeNode) it.next());
            }
            for (Iterator it = annot.getDocumentation(); it.hasNext();) {
                compAnnot.addDocumentation((XmlTreeNode) it.next());
            }
            for (Iterator it = annot.getComments(); it.hasNext();) {
                compAnnot.addComment((String) it.next());
            }

            for (Iterator i = ((DefaultAnnotation) annot).getNextComponents(); i.hasNext();) {
                ((DefaultAnnotation) compAnnot).addNextComponentAfterComment(i.next());
            }
        } else {
            comp.setAnnotation(annot);
        }
    }

    /**
     * Puts annot on comp first and then merges comp's previous annotation into it, so annot's
     * entries come before the old ones.
     */
    protected static void attachAnnotation(SmAnnotation annot, MutableComponent comp) {
        if (annot == null) {
            return;
        }
        MutableAnnotation oldAnnot = (MutableAnnotation) comp.getAnnotation();
        comp.setAnnotation(annot);
        copyAnnotation(oldAnnot, comp);
    }

    public void comment(char[] ch, int start, int length) {
        MutableComponentFactory factory = componentFactory();
        // XML comments are recorded only when the factory is a target-namespace factory in
        // design-time mode. The text goes into the nearest annotation found by
        // getOrCreateAnnotation, and a SchemaContentDriver is told which annotation received it.
        if (factory instanceof MutableComponentFactoryTNS && ((MutableComponentFactoryTNS) factory).isDesignTime()) {
            DefaultAnnotation annotation = (DefaultAnnotation) getOrCreateAnnotation();
            annotation.addComment(new String(ch, start, length));
            if (m_driver instanceof SchemaContentDriver) {
                ((SchemaContentDriver) m_driver).addAnnotationWithXmlComment(annotation);
            }
        }
    }

    public void processingInstruction(String target, String data) {
        MutableComponentFactory factory = componentFactory();
        if (factory instanceof MutableComponentFactoryTNS && ((MutableComponentFactoryTNS) factory).isDesignTime()) {
            // Empty PI data is stored as null, so an empty data string and an absent one are
            // stored alike.
            if (data != null && data.length() == 0) {
                data = null;
            }
            getOrCreateAnnotation().addPI(target, data);
        }
    }

    protected MutableAnnotation getOrCreateAnnotation() {
        MutableAnnotation annotation = null;
        MutableComponent component = defaultComponent();
        // Without a current component, the search walks up the parent handlers and takes the first
        // component it finds.
        if (component == null) {
            SchemaContentHandlerBase handler = (SchemaContentHandlerBase) getParent();
            while (handler != null) {
                component = handler.defaultComponent();
                if (component != null) {
                    break;
                }
                handler = (SchemaContentHandlerBase) handler.getParent();
            }
        }
        // When no handler has a component, the comment belongs to the schema itself. The loop
        // keeps the last schema annotation, and a new one is added only when the schema has none.
        if (component == null) {
            MutableSchema mutableSchema = mutableSchema();
            Iterator annotIter = mutableSchema.getAnnotations();
            while (annotIter.hasNext()) {
                annotation = (MutableAnnotation) annotIter.next();
            }
            if (annotation == null) {
                annotation = new DefaultAnnotation();
                mutableSchema.addAnnotation(annotation);
            }
        } else {
            // A component without an annotation gets a new empty one, which is attached to it
            // before being returned.
            annotation = (MutableAnnotation) component.getAnnotation();
            if (annotation == null) {
                annotation = new DefaultAnnotation();
                component.setAnnotation(annotation);
            }
        }
        return annotation;
    }

    // /////////////////////////////////////////
    //
    // Particle min/max
    //
    // /////////////////////////////////////////

    /**
     * The minOccurs of a particle set by a children of this.
     */
    public final int getParticleMinOccurs() {
        return particleMinOccurs;
    }

    /**
     * Set the minOccurs of a particle if one is being built up for the top
     * parent of this.
     */
    public final void setParticleMinOccurs(int minOccurs) {
        particleMinOccurs = minOccurs;
    }

    /**
     * The maxOccurs of a particle set by a children of this.
     */
    public final int getParticleMaxOccurs() {
        return particleMaxOccurs;
    }

    /**
     * Set the maxOccurs of a particle if one is being built up for the top
     * parent of this
     */
    public final void setParticleMaxOccurs(int maxOccurs) {
        particleMaxOccurs = maxOccurs;
    }

    // /////////////////////////////////////////
    //
    // Derivation Set methods
    //
    // /////////////////////////////////////////

    protected int parseDerivationSetAttribute(String attrName, String def, int allValue, boolean isAttr)
            throws SAXException {
        // The one-element array lets parseDerivationSet report invalid input alongside its return
        // value. The error names attrName even when def came from a schema-wide default.
        boolean[] invalid = { false };
        int ret = parseDerivationSet(def, allValue, isAttr, invalid);
        if (invalid[0]) {
            reportError("invalid '" + attrName + "' value: '" + def + "'");
        }
        return ret;
    }

    public static int parseDerivationSet(String def, int allValue, boolean isAttribute, boolean[] invalid) {
        // A null def returns allValue and leaves invalid[0] as the caller set it.
        if (def == null) {
            // trivially valid
            return allValue;
        }

        // Starts with every bit of allValue set and clears one bit per recognized token, so the
        // result is the set of derivations not listed. With allValue 3, "restriction" clears bit 2
        // and returns 1; "#all" clears both bits and returns 0; an empty string returns 3.
        int ret = allValue;
        invalid[0] = false; // assume valid
        StringTokenizer toks = new StringTokenizer(def);
        while (toks.hasMoreTokens()) {
            String tok = toks.nextToken();
            int val = 0;
            if ("#all".equals(tok)) {
                val = allValue;
            } else if ("restriction".equals(tok)) {
                val = 2;
            } else if ("extension".equals(tok)) {
                val = 1;
            } else if ("substitution".equals(tok)) {
                val = 4;
            } else if ("list".equals(tok)) {
                val = 16;
            } else if ("union".equals(tok)) {
                val = 8;
            } else {
                // For an unknown token val stays 0, so the check below also falls to its else
                // branch.
                invalid[0] = true;
            }
            // A bit is cleared only if allValue includes it and it is still set. A repeated token,
            // or one outside allValue such as list when allValue is 3, falls to the else branch.
            // It then counts as invalid only when isAttribute is true, so a schema default ignores
            // it.
            if ((allValue & val) != 0 && (ret & val) != 0) {
                ret &= ~val; // turn off the bit for this value
            } else if (isAttribute) {
                invalid[0] = true;
            }
        }
        return ret;
    }

    // /////////////////////////////////////////
    //
    // Misc utilities
    //
    // /////////////////////////////////////////

    protected final void addParticleToModel(SmParticle particle) {
        MutableModelGroup mg;
        // 4: the current component is an attribute group
        if (currentComponent.getComponentType() == 4) {
            mg = getCurrentAttributeGroup();
        } else {
            if (getCurrentType().getCurrentAttributeModel() == null) {
                getCurrentType().setAttributeModel(newAttributeGroup(null));
            }
            mg = (MutableAttributeGroup) getCurrentType().getCurrentAttributeModel();
        }
        mg.addParticle(particle);
    }

    protected final void checkDefaultAndFixed(String elementName, String fixedValue, String defaultValue)
            throws SAXException {
        // Reports an error when both values are present, with the element name as a prefix; either
        // one alone, or neither, passes.
        if (fixedValue != null && defaultValue != null) {
            reportError(elementName + " You can't specify both default (\"" + defaultValue + "\") and fixed value (\""
                    + fixedValue + "\")");
        }
    }

    // Whether this is a built-in schema document for one of the XML Schema namespaces
    protected static boolean isSchemaNamespace(String schemaLocation, String ns) {
        // Both conditions must hold: the location must start with the given prefix, and the
        // namespace must be one of the two XML Schema namespace URIs. A null location gives false.
        return schemaLocation != null && schemaLocation.startsWith("myscheme:///")
                && ("http://www.w3.org/2001/XMLSchema".equals(ns) || "http://www.w3.org/2000/10/XMLSchema".equals(ns));
    }

    protected final void copyAttributesToNode(Attributes atts, XiNode node) throws SAXException {
        // Namespace declaration attributes are skipped here and recreated below from the driver's
        // local prefixes. Each remaining attribute's namespace URI is normalized through
        // NoNamespace before its name is built.
        for (int i = atts.getLength(); --i >= 0;) {
            String qname = atts.getQName(i);
            if (!XMLNSNamespace.isNamespaceAttribute(qname)) {
                String localName = atts.getLocalName(i);
                String namespaceURI = NoNamespace.normalizeNamespaceURI(atts.getURI(i));
                String value = atts.getValue(i);
                node.setAttributeStringValue(ExpandedName.makeName(namespaceURI, localName), value);
            }
        }
        NamespaceContext nsContext = getDriver().getNamespaceContext();
        for (Iterator i = nsContext.getLocalPrefixes(); i.hasNext();) {
            try {
                String prefix = (String) i.next();
                String ns = nsContext.getNamespaceURIForPrefix(prefix);
                node.setNamespace(prefix, ns);
            } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                throw new SAXException(e);
            }
        }
    }

    protected static boolean isTargetNamespaceCacheAware2(MutableSchema currentSchema) {
        MutableComponentFactory mcf = currentSchema.getComponentFactory();
        // True only for a target-namespace factory that reports itself cache aware. The redefine
        // handler uses this to pick its mode.
        return mcf instanceof MutableComponentFactoryTNS && ((MutableComponentFactoryTNS) mcf).isTargetNamespaceCacheAware();
    }

    protected static boolean parseBoolean(String boolString) {
        if (boolString == null) {
            return false;
        }
        boolString = boolString.trim();
        // Only the trimmed forms "true" and "1" give true. null, "false", "0" and any other text,
        // including "TRUE", give false without an error.
        return "true".equals(boolString) || "1".equals(boolString);
    }

    protected static String trimOrNull(String s) {
        // Keeps null distinct from blank: an all-space value trims to an empty string, not null.
        return s == null ? null : s.trim();
    }

}
