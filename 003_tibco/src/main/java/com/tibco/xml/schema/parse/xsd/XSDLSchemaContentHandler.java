/*
 * Base for the XSD element handlers: holds the schema component built for the current element, the
 * occurrence bounds used to wrap it in a particle, and an optional map from child local name to
 * child handler. startChild picks a child handler from that map, replaces it with a fresh instance
 * when it is busy, and stores the element's foreign attributes on it. The final endChild then
 * attaches those attributes to the child's component, runs the subclass hook and resets the child
 * for reuse. Other helpers create default types, merge annotations, keep comments and PIs at
 * design time, and parse attribute values.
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
import com.tibco.xml.schema.parse.SchemaContentDriver;
import com.tibco.xml.schema.parse.SchemaContentHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Convenience class - XSD-specific shortcuts to SchemaContentHandler base class.
 */
public class
XSDLSchemaContentHandler
    extends SchemaContentHandler
{
    /**
     * Both bounds default to 1 and are read only by getParticle; the shown subclasses reset them
     * in start because instances are reused.
     */
    private int minOccurrence = 1;
    private int maxOccurrence = 1;
    /**
     * The component built for the current element. The typed getters cast it, and the parent's
     * endChild clears it after the child is done.
     */
    private MutableComponent component;
    /**
     * Maps a child's local name to its handler; while this is null, startChild returns no handler
     * for any child.
     */
    private Map handlerMap;
    /**
     * Filled in by the parent's addForeignAtts before this handler's start runs, and discarded by
     * the parent's endChild.
     */
    private List foreignAttributes;


    public final XSDLSchema
    getXSDLSchema() {
        // Throws ClassCastException if getSchema returns anything other than an XSDLSchema.
        return (XSDLSchema) getSchema();
    }


    protected final void
    setHandlerMap(Map map) {
        handlerMap = map;
    }


    public ShallowContentHandler
    startChild(String uri, String localName, String qName, Attributes attrs)
            throws SAXException {
        // Only children in the flavor's schema namespace are dispatched. A local name with no map
        // entry also yields null.
        if (handlerMap != null &&
                getSchema().getFlavor().getNamespace().equals(uri)) {
            XSDLSchemaContentHandler chandler =
                    (XSDLSchemaContentHandler) handlerMap.get(localName);
            // if this handler is in use, we need to create a new one.
            if (chandler != null && chandler.isInUse()) {
                // The replacement is built with the class's no-argument constructor and stored
                // back in the map, so later siblings reuse it instead of the busy instance.
                try {
                    chandler = (XSDLSchemaContentHandler)
                            chandler.getClass().newInstance();
                }
                catch (InstantiationException e) {
                    e.printStackTrace();
                }
                catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                handlerMap.put(localName, chandler);
            }

            if (chandler != null) {
                // Foreign attributes are stored on the child now so they are available during its
                // start, where setComponentReference checks hasForeignAtts.
                addForeignAtts(attrs, chandler);
            }

            return chandler;
        }
        return null;
    }


    protected final Iterator
    getForeignAtts() {
        return foreignAttributes==null ?
                Iterators.EMPTY :
                foreignAttributes.iterator();
    }


    protected final boolean
    hasForeignAtts() {
        return foreignAttributes != null &&
                foreignAttributes.size() != 0;
    }


    /**
     * Collects the attributes outside the schema namespace into the given handler.
     */
    protected final void
    addForeignAtts(Attributes atts, XSDLSchemaContentHandler chandler) {
        String schemaNamespace = getSchema().getFlavor().getNamespace();

        // Clear out all previous foreign atts
        if (chandler.foreignAttributes != null) {
            chandler.foreignAttributes.clear();
        }

        // for each att, if it's foreign, create lookup the known prefixes
        // at this point of the doc and store them in the handler's element
        int index = atts.getLength();
        // Attributes are scanned from last to first, so the list ends up in reverse document
        // order. Unqualified attributes and those in the schema namespace are skipped; for
        // example, name is dropped while ext:note is kept.
        while (--index >= 0) {
            String attURI = atts.getURI(index);
            if (attURI != null && attURI.length() != 0 &&
                    !schemaNamespace.equals(attURI)) {
                // locate or create container
                if (chandler.foreignAttributes == null) {
                    chandler.foreignAttributes = new ArrayList();
                }
                // create context
                MutableMetaForeignAttribute ma =
                        createMetaForeignAttribute();
                ma.setExpandedName(
                        ExpandedName.makeName(attURI, atts.getLocalName(index))
                        );
                ma.setValue(atts.getValue(index));

                // Clone the PNC
                ma.setNamespaceContext(getDriver().getNamespaceContext().snapshot());
                chandler.foreignAttributes.add(ma);
            }
        }
    }


    /**
     * Adds any foreign attributes to the child's component, then delegates to
     * endChild(String, String, XSDLSchemaContentHandler).
     */
    public final void
    endChild(String uri, String localName, String qName,
            ShallowContentHandler handler)
            throws SAXException {
        // A null child handler means the child was not dispatched, so nothing is attached and the
        // subclass hook is not called.
        if (handler != null) {
            XSDLSchemaContentHandler chandler = (XSDLSchemaContentHandler) handler;

            // If any foreign attributes occur, add them to the component
            MutableComponent comp = chandler.getComponent();
            // Don't put them on a null component.
            if (comp != null && chandler.foreignAttributes != null) {
                for (Iterator it = chandler.getForeignAtts(); it.hasNext();)
                {
                    SmMetaForeignAttribute ma = (SmMetaForeignAttribute) it.next();
                    comp.addForeignAttribute(ma);
                }
            }

            // The hook runs after the foreign attributes are on the component and before the
            // reset, so it still sees the child's component.
            endChild(uri, localName, chandler);

            // Clearing both fields lets the same child instance serve a later sibling without
            // carrying over its component or attributes.
            chandler.setComponent(null);
            chandler.foreignAttributes = null;
        }
    }


    /**
     * Hook called once for each dispatched child that finishes; it does nothing by default.
     */
    public void
    endChild(String uri, String localName, XSDLSchemaContentHandler handler)
            throws SAXException
    {
    }


    /**
     * Flavors are compared by identity. The XSDL20001024 flavor gets its own anyType constant,
     * every other flavor gets XSDL's, and the result is marked complex at design time.
     */
    protected final MutableType
    createDefaultType(Attributes attrs) {
        MutableType result = createType(attrs);
        if (XSDL20001024.FLAVOR == getSchema().getFlavor()) {
            result.setBaseType(XSDL20001024.ANY_TYPE);
        }
        else {
            result.setBaseType(XSDL.ANY_TYPE);
        }
        result.getDesignTime().setComplexType();
        return result;
    }


    /**
     * Works like createDefaultType, but derives from anySimpleType and marks the type simple.
     */
    protected final MutableType
    createDefaultSimpleType(Attributes attrs) {
        MutableType result = createType(attrs);
        if (XSDL20001024.FLAVOR == getSchema().getFlavor()) {
            result.setBaseType(XSDL20001024.ANY_SIMPLE_TYPE);
        }
        else {
            result.setBaseType(XSDL.ANY_SIMPLE_TYPE);
        }
        result.getDesignTime().setSimpleType();
        return result;
    }


    public final void
    setComponent(final MutableComponent mc) {
        component = mc;
    }


    public final MutableComponent
    getComponent() {
        return component;
    }


    /**
     * Sets the component; when foreign attributes are present and the component
     * has no reference schema, a shallow clone of it is used instead.
     * @param mc
     */
    public final void
    setComponentReference(final MutableComponent mc) {
        // When the referenced component has no reference schema, a shallow clone is used. The
        // foreign attributes that the parent's endChild later adds then land on the copy rather
        // than on the referenced component.
        if (mc != null
                && hasForeignAtts()
                && mc.getReferenceSchema() == null
                ) {
            MutableComponent copy = mc.shallowClone();
            component = copy;
        }
        else {
            component = mc;
        }
    }


    /**
     * This getter and the typed getters after it only cast component, so each throws
     * ClassCastException when component holds another kind.
     */
    public final MutableElement
    getElement() {
        return (MutableElement) component;
    }


    public final MutableType
    getType() {
        return (MutableType) component;
    }


    public final MutableAttribute
    getAttribute() {
        return (MutableAttribute) component;
    }


    public final MutableModelGroup
    getModelGroup() {
        return (MutableModelGroup) component;
    }


    public final MutableTypeFacet
    getTypeFacet() {
        return (MutableTypeFacet) component;
    }


    public final MutableAttributeGroup
    getAttributeGroup() {
        return (MutableAttributeGroup) component;
    }


    public final MutableWildcard
    getWildcard() {
        return (MutableWildcard) component;
    }


    public final MutableIdentityConstraint
    getIdentityConstraint() {
        return (MutableIdentityConstraint) component;
    }


    public final MutableNotation
    getNotation() {
        return (MutableNotation) component;
    }


    /**
     * Builds a new particle on every call from the current bounds, with component as its term; the
     * cast fails if component is not a particle term.
     */
    public final MutableParticle
    getParticle() {
        return createParticle(minOccurrence, maxOccurrence,
                (SmParticleTerm) component);
    }


    public final MutableAnnotation
    getAnnotation() {
        return (MutableAnnotation) component;
    }


    /**
     * Does nothing for a null ann. If mc has no annotation, ann itself is attached. Otherwise
     * ann's appinfo, documentation, comments and following components are appended to the existing
     * annotation, and both annotations must then be DefaultAnnotation instances.
     */
    protected static void appendAnnot(MutableAnnotation ann,
            MutableComponent mc) {
        if (ann == null) {
            return;
        }
        MutableAnnotation concann =
                (MutableAnnotation) mc.getAnnotation();
        if (concann != null) {
            for (Iterator anns = ann.getAppInfo(); anns.hasNext();) {
                concann.addAppInfo((XmlTreeNode) anns.next());
            }
            for (Iterator anns = ann.getDocumentation(); anns.hasNext();) {
                concann.addDocumentation((XmlTreeNode) anns.next());
            }
            // Add any comments encountered while parsing.
            for (Iterator anns = ann.getComments(); anns.hasNext();) {
                concann.addComment((String)anns.next());
            }
            // Add the components that follow the comments.
            for (Iterator anns = ((DefaultAnnotation)ann).getNextComponents();
                    anns.hasNext();) {
                ((DefaultAnnotation)concann).addNextComponentAfterComment(anns.next());
            }
        }
        else {
            mc.setAnnotation(ann);
        }
    }


    /**
     * Makes ann the component's annotation and then merges the previous one into it, so ann's
     * items come first. For example, an old note A plus a new note B gives B followed by A.
     */
    protected static void prependAnnot(SmAnnotation ann,
            MutableComponent mc) {
        if (ann != null) {
            MutableAnnotation annot = (MutableAnnotation) mc.getAnnotation();
            mc.setAnnotation(ann);
            appendAnnot(annot, mc);
        }
    }


    /**
     * The text is added to the annotation returned by getOrMakeAnnotation, and that annotation is
     * registered with the driver when the driver is a SchemaContentDriver. With any other factory,
     * or outside design time, the comment is dropped.
     */
    public void
    comment(char[] ch, int start, int length) {
        MutableComponentFactory mcf = getComponentFactory();
        // Comments are only kept at design time.
        if (mcf instanceof MutableComponentFactoryTNS
                    && ((MutableComponentFactoryTNS) mcf).isDesignTime()) {
            DefaultAnnotation annot = (DefaultAnnotation) getOrMakeAnnotation();
            annot.addComment(new String(ch, start, length));
            if (m_driver instanceof SchemaContentDriver) {
                ((SchemaContentDriver)m_driver).addAnnotationWithXmlComment(annot);
            }
        }
    }


    public void
    processingInstruction(String target, String data) {
        MutableComponentFactory mcf = getComponentFactory();
        // PIs are only kept at design time.
        if (mcf instanceof MutableComponentFactoryTNS
                && ((MutableComponentFactoryTNS) mcf).isDesignTime()) {
            // Empty data is stored as null, so a PI with no data and a PI with empty data are
            // recorded the same way.
            if (data != null && data.length() == 0) {
                data = null;
            }
            getOrMakeAnnotation().addPI(target, data);
        }
    }


    /**
     * Uses the annotation of this handler's component, or of the nearest ancestor handler that has
     * a component. If no handler has one, it takes the last annotation in the schema's list.
     * Whichever owner is chosen, a missing annotation is created and attached, so the result is
     * never null.
     */
    protected MutableAnnotation
    getOrMakeAnnotation() {
        MutableAnnotation annotation = null;
        MutableComponent parent = getComponent();
        if (parent == null) {
            // If the parent doesn't have a component, then go up the chain of
            // parents until we find one which has a component.
            SchemaContentHandler cur = (SchemaContentHandler) getParent();
            while (cur != null && (parent = cur.getComponent()) == null) {
                cur = (SchemaContentHandler) cur.getParent();
            }
        }
        if (parent == null) {
            MutableSchema mschema = getMutableSchema();
            for (Iterator anns = mschema.getAnnotations(); anns.hasNext();) {
                annotation = (MutableAnnotation) anns.next();
            }
            if (annotation == null) {
                annotation = new DefaultAnnotation();
                mschema.addAnnotation(annotation);
            }
        }
        else {
            annotation = (MutableAnnotation) parent.getAnnotation();
            if (annotation == null) {
                annotation = new DefaultAnnotation();
                parent.setAnnotation(annotation);
            }
        }
        return annotation;
    }


    /**
     *
     * @return the minOccurrence
     */
    public final int getMinOccurrence() {
        return minOccurrence;
    }


    /**
     *
     * @param minOccurrence the minOccurrence to set
     */
    public final void setMinOccurrence(int minOccurrence) {
        this.minOccurrence = minOccurrence;
    }


    /**
     *
     * @return the maxOccurrence
     */
    public final int getMaxOccurrence() {
        return maxOccurrence;
    }


    /**
     *
     * @param maxOccurrence the maxOccurrence to set
     */
    public final void setMaxOccurrence(int maxOccurrence) {
        this.maxOccurrence = maxOccurrence;
    }


    /**
     * Reports an invalid value through reportError with the attribute's name, but still returns
     * the parsed mask.
     */
    protected int
    parseProhibitions(String attrName, String attrValue, int allbits,
            boolean strict)
            throws SAXException
    {
        boolean errorp[] = new boolean[1];
        int res = parseProhibitions(attrValue, allbits, strict, errorp);
        if (errorp[0]) {
            reportError("invalid '" + attrName + "' value: '" + attrValue + '\'');
        }
        return res;
    }


    /**
     * Starts from allbits and clears one bit for each recognised token, so the result holds the
     * kinds that were not listed. With allbits 7 and "extension restriction", res goes from 7 to 6
     * (clears 1) and then to 4 (clears 2). A null value returns allbits without touching errorp;
     * an empty string returns allbits with no error.
     */
    public static int
    parseProhibitions(String attrValue, int allbits,
            boolean strict, boolean[] errorp) {
        if (attrValue == null) {
            return allbits;
        }
        else {
            int res, bit;
            res = allbits;

            errorp[0] = false;
            StringTokenizer tok = new StringTokenizer(attrValue);
            while (tok.hasMoreTokens()) {
                String token = tok.nextToken();
                bit = 0;
                if ("#all".equals(token)) {
                    bit = allbits;
                }
                else if ("restriction".equals(token)) {
                    bit = 2;
                }
                else if ("extension".equals(token)) {
                    bit = 1;
                }
                else if ("substitution".equals(token)) {
                    bit = 4;
                }
                else if ("list".equals(token)) {
                    bit = 16;
                }
                else if ("union".equals(token)) {
                    bit = 8;
                }
                else {
                    // An unknown token flags an error even when strict is false; bit stays 0, so
                    // nothing is cleared.
                    errorp[0] = true;
                }

                // make sure bit mask is allowed
                // and hasn't already been set
                if ((allbits & bit) != 0 &&
                        (res & bit) != 0) {
                    // unset the bit
                    res &= ~bit;
                    continue;
                }
                // Reached for unknown tokens, for bits outside allbits, and for bits already
                // cleared by an earlier token, such as a repeated "extension". Only strict mode
                // turns the last two cases into errors. #all clears every bit that is still set.
                if (strict) {
                    errorp[0] = true;
                }
            }
            return res;
        }
    }


    /**
     * If component is an attribute group, the particle goes straight into it. Otherwise component
     * is treated as a type, and the particle goes into the type's current attribute model, which
     * is created as an unnamed attribute group on first use.
     */
    protected final void addToAttributeGroup(SmParticle att) {
        MutableAttributeGroup attGroup;
        // 4 is the attribute group component type
        if (component.getComponentType() == 4) {
            attGroup = getAttributeGroup();
        }
        else {
            if (getType().getCurrentAttributeModel() == null) {
                // Create an AttributeGroup with no name because
                // this is anonymous to the underlying Type.
                getType().setAttributeModel(createAttributeGroup(null));
            }
            attGroup = (MutableAttributeGroup)
                    getType().getCurrentAttributeModel();
        }

        attGroup.addParticle(att);
    }


    /**
     * Only the combination of both values is an error; one value alone, or neither, passes.
     */
    protected final void checkDefaultFixed(String msg, String fixed, String def)
            throws SAXException {
        if (fixed != null && def != null) {
            reportError(msg + " You can't specify both default (\"" + def + "\") and fixed value (\"" + fixed + "\")");
        }
    }


    protected static boolean
    isNative(String systemId, String tns) {
        if (systemId != null && systemId.startsWith("myscheme:///")) {
            return ("http://www.w3.org/2001/XMLSchema".equals(tns) ||
                "http://www.w3.org/2000/10/XMLSchema".equals(tns));
        }
        return false;
    }


    /**
     * Copies the non-declaration attributes onto elem, skipping xmlns attributes by their
     * qualified name. It then declares on elem each prefix bound locally at the current point of
     * the document, so prefixed names in the captured content still resolve.
     */
    protected final void
    addAttrsAndNSs(Attributes attrs, XiNode elem)
            throws SAXException {
        int len = attrs.getLength()-1;
        for (int i=len; i >= 0; i--) {
            String qname = attrs.getQName(i);
            if (!XMLNSNamespace.isNamespaceAttribute(qname)) {
                String localName = attrs.getLocalName(i);
                String ns = attrs.getURI(i);
                ns = NoNamespace.normalizeNamespaceURI(ns);
                String value = attrs.getValue(i);
                elem.setAttributeStringValue(
                        ExpandedName.makeName(ns, localName),
                        value);
            }
        }

        // Now namespace prefixes.
        NamespaceContext pnc = getDriver().getNamespaceContext();
        // The live context is read here, not a snapshot, because the bindings are copied onto elem
        // immediately.
        for (Iterator prefixes = pnc.getLocalPrefixes(); prefixes.hasNext();) {
            String prefix = (String) prefixes.next();
            try {
                String ns = pnc.getNamespaceURIForPrefix(prefix);
                elem.setNamespace(prefix, ns);
            }
            catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                // Can't happen because we got it from the prefixes.
                throw new SAXException(e);
            }
        }
    }


    /**
     * True only when the schema's factory is a MutableComponentFactoryTNS that reports
     * target-namespace cache awareness.
     */
    protected static boolean
    isTargetNamespaceAware(MutableSchema mschema) {
        MutableComponentFactory mcf =
            mschema.getComponentFactory();
        return mcf instanceof MutableComponentFactoryTNS &&
            ((MutableComponentFactoryTNS) mcf).isTargetNamespaceCacheAware();
    }


    /**
     * Accepts "true" or "1" after trimming. The match is case-sensitive, so "TRUE" is false, and
     * null is false.
     */
    protected static boolean
    isTrue(String bool) {
        if (bool == null) {
            return false;
        }
        bool = bool.trim();
        return "true".equals(bool) || "1".equals(bool);
    }


    protected static String
    trim(String s) {
        return s == null ? null : s.trim();
    }
}
