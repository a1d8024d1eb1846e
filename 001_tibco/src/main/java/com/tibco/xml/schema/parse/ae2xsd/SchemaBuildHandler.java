/*
 * Base for the handlers that turn streamed AE design XML into mutable XSD components, using the
 * component factory taken from the AE2XSD helper. Each handler records its element's attributes in
 * attributeValues, resets its current component in startElement, and dispatches children through
 * the childHandlers map, where an extended-properties handler is registered on first use. When
 * that child ends, its properties become foreign attributes on the current component. Subclasses
 * share helpers that create elements, types, particles and facets, resolve type references to
 * existing or new reference components, and name components before adding them to a schema.
 */
package com.tibco.xml.schema.parse.ae2xsd;

import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.xml.channel.stream.ShallowXmlStreamHandler;
import com.tibco.xml.channel.stream.impl.ShallowXmlStreamHandlerBase;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmMetaForeignAttribute;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableDataComponent;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableMetaForeignAttribute;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableParticle;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.build.MutableTypeFacet;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.tns.parse.TnsErrorSeverity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

class SchemaBuildHandler extends ShallowXmlStreamHandlerBase {

    /**
     * Name of the foreign attribute that lookupComponent attaches in repository mode to carry a
     * reference's real namespace.
     */
    private static final ExpandedName overrideNamespaceName = ExpandedName.makeName("http://xmlns.tibco.com/xmlsdk/schema/build", "overrideNamespace");

    /**
     * Attribute names are in no namespace; globalName is checked in attribute() and is read
     * elsewhere as an operation's full name.
     */
    protected static final ExpandedName globalNameAttr = ExpandedName.makeName(NoNamespace.URI,"globalName"); //$NON-NLS-1$
    protected static final ExpandedName nameAttr = ExpandedName.makeName(NoNamespace.URI,"name"); //$NON-NLS-1$
    protected static final ExpandedName familyAttr = ExpandedName.makeName(NoNamespace.URI,"family"); //$NON-NLS-1$
    protected static final ExpandedName typeAttr = ExpandedName.makeName(NoNamespace.URI,"type"); //$NON-NLS-1$

    /**
     * Local names of foreign attributes written in the AE namespace through createAe2xsdAttribute;
     * subclasses use several of them for element flags and renamed names.
     */
    static final String directoryKey = "directory"; //$NON-NLS-1$
    static final String sequenceNameKey = "sequenceName"; //$NON-NLS-1$
    static final String isSequenceKey = "isSequence"; //$NON-NLS-1$
    static final String readableKey = "readable"; //$NON-NLS-1$
    static final String writeableKey = "writeable"; //$NON-NLS-1$
    static final String defaultKey = "default"; //$NON-NLS-1$
    static final String keyKey = "key"; //$NON-NLS-1$
    static final String nameKey = "name"; //$NON-NLS-1$
    static final String typeKey = "type"; //$NON-NLS-1$
    static final String typenameKey = "typename"; //$NON-NLS-1$
    static final String trueValue = "true"; //$NON-NLS-1$
    
    /**
     * Converter driving the parse; its flags (isRepository, compatibleMode, xsdScalars, nillable,
     * allowCollisions) select behaviour throughout this class.
     */
    protected AE2XSD xsd;
    /**
     * Parent name given to child handlers this handler creates, such as the PropertiesHandler.
     */
    protected ExpandedName parentName;
    /**
     * Name of the element this handler was started on, captured in startElement.
     */
    protected ExpandedName currentName;

    /**
     * The compiled XSD component corresponding to the current type or element definition, 
     * or null if the xml design element doesn't map to
     * an XSD component.  
     */
    protected MutableComponent currentComponent;
    
    /**
     * Maps a child element name to a handler instance; each instance is reused for every child
     * with that name, and names without an entry yield null from startChildElement.
     */
    protected Map childHandlers = new HashMap();
    
    private MutableComponentFactory componentFactory;
    
    /** Values of decoded attributes. */
    protected Map attributeValues = new HashMap();

    /**
     * Stores every attribute's string value by its expanded name, overwriting any preset value.
     * Outside compatible mode, a globalName without any '/' is rejected with a SAXException; for
     * example "a/b/Order" passes but "Order" fails.
     */
    @Override
    public void attribute() throws SAXException {
        ExpandedName name = m_cursor.getName();
        //ensure that globalNameAttr is in correct form;
        String value = m_cursor.getStringValue();
        if (!xsd.compatibleMode && name.equals(globalNameAttr)) {
            if (value.lastIndexOf('/') < 0) {
                throw new SAXException("input must be in RepositoryExport -fullname form");
            }
        }
        attributeValues.put(name, m_cursor.getStringValue());
    }

    /**
     * Records the element name and clears the current component, so subclasses that call super
     * first start from null and then set their own component.
     */
    @Override
    public void startElement() {
        currentName = m_cursor.getName();
        setCurrentComponent(null);
    }
    
    /**
     * Overridable hook; getElement and getType return whatever it stored.
     */
    protected void setCurrentComponent(MutableComponent currentComponent) {
        this.currentComponent = currentComponent;
    }

    /**
     * Return the current compiled XSD Element object.
     * This will be valid immediately after the startElement() event.
     * @return the current Element object.
     */
    MutableElement getElement() {
        // Returns null before a component is set; throws ClassCastException if the current
        // component is not an element.
        return (MutableElement)currentComponent;
    }


    /**
     * Return the current compiled XSD Type object.
     * This will be valid immediately after the startElement() event.
     * @return the current Type object.
     */
    MutableType getType() {
        // Returns null before a component is set; throws ClassCastException if the current
        // component is not a type.
        return (MutableType)currentComponent;
    }    


    /**
     * Nillable is set only when the element is implicit and the converter's nillable flag is on.
     * The derivation and substitution values are the same for every element created here.
     */
    MutableElement createElement(boolean isImplicit) {
        MutableElement elem = componentFactory.createElement();
        if (isImplicit && xsd.nillable) {
            elem.setNillable(true);
        }
        elem.setAllowedDerivation(3);
        elem.setAllowedSubstitution(7);
        return elem;
    }


    /**
     * Uses the same derivation value as createElement, but 3 instead of 7 for substitution.
     */
    MutableType createType( ) {
        MutableType type = componentFactory.createType();
        type.setAllowedDerivation(3);
        type.setAllowedSubstitution(3);
        return type;
    }


    /**
     * Convert type from a direct reference to a Type ref (pointer) when building repository output. 
     * @param type
     * @return a reference Type in repository mode; otherwise type itself.
     */
    protected SmType toTypeRef(SmType type) {
        // The reference carries the target's expanded name and points at its schema, instead of
        // holding the type object.
        if (xsd.isRepository) {
            MutableType ref = componentFactory.createTypeRef();
            ref.setExpandedName(type.getExpandedName());
            ref.setReference(type.getSchema());
            return ref;
        }
        return type;
    }
    
    
    /**
     * min and max are passed to the particle unchecked; TypeContentHandler passes
     * Integer.MAX_VALUE as max for an unbounded particle.
     */
    MutableParticle createParticle(int min, int max, SmParticleTerm term) {
        MutableParticle particle = componentFactory.createParticle();
        particle.setMinOccurrence(min);
        particle.setMaxOccurrence(max);
        particle.setTerm(term);
        return particle;
    }


    /**
     * seq is set as the compositor code without validation.
     */
    MutableModelGroup createModelGroup(int seq) {
        MutableModelGroup group =  componentFactory.createModelGroup();
        group.setCompositor(seq);
        return group;
    }
    
    /**
     * The value is wrapped as an XsInt, and the facet is placed in the XML Schema namespace
     * whatever name is given.
     */
    MutableTypeFacet createTypeFacet(String name, int value) {
        MutableTypeFacet facet = componentFactory.createTypeFacet();
        facet.setName(name);
        facet.setTypedValue(new XsInt(value));
        facet.setNamespace("http://www.w3.org/2001/XMLSchema");
        return facet;
    }
    
    
    /**
     * Resolves through lookupComponent with component type 0 and casts the result to MutableType.
     */
    protected MutableType lookupType(String familyRef) {
        return (MutableType)lookupComponent(0, familyRef);
    }

    /**
     * Resolve a type reference to a component, creating a reference component when none exists.
     * @param ref
     * @return MutableComponent
     */

    protected MutableComponent lookupComponent(int type, String ref) {
        // The reference is parsed together with this handler's family attribute and the
        // converter's settings.
        AETypeName node = new AETypeName(ref, null, 
                                  (String)attributeValues.get(familyAttr), xsd);
      
        String nsForRef = node.getNamespace(true);  //namespace to use for component if not defined.
        String refPath = node.getMangledName();
        String defDir = node.getRepoDir();
        // defPart starts as the reference namespace and becomes the namespace of any reference
        // component created below; scalar redirection and the directory check may replace it.
        String defPart = nsForRef;

        MutableSchema refSchema;
        // In repository mode every lookup targets the current schema, and because comp stays null
        // below, it always produces a new reference component; otherwise the schema for the
        // reference namespace is fetched or created.
        if (xsd.isRepository) {
            refSchema = xsd.getCurrentSchema();
        } else {
            refSchema = xsd.getOrCreateSchema(nsForRef);
        }
        
        // AE scalar references other than void, char and assocList are redirected to the base type
        // of the matching AE scalar, so the reference takes that base type's name and namespace.
        // Outside repository mode the base type itself is returned.
        if (xsd.xsdScalars && nsForRef.equals("http://www.tibco.com/xmlns/ae2xsd/2002/05")) {
            if (!"void".equals(refPath) && !"char".equals(refPath) && !"assocList".equals(refPath)) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                // findType must find the scalar; a null result throws NullPointerException on the
                // namespace check below.
                SmType scalar = xsd.findType(refPath);
                // with a custom base namespace findType already returns the XSD type
                SmType scalarType = "http://www.w3.org/2001/XMLSchema".equals(scalar.getNamespace()) ? scalar : scalar.getBaseType();
                refPath = scalarType.getName();
                defPart = scalarType.getNamespace();
                if (!xsd.isRepository) return (MutableComponent)scalarType;
            }
         }

        MutableComponent comp = null;
        // An existing component is searched for only outside repository mode.
        if (!xsd.isRepository) {
            comp = (MutableComponent)refSchema.getComponent(type, refPath);
            // When the found component's directory differs from the reference's, the name is
            // looked up again in the schema for node.getNamespace(false), which also becomes
            // defPart; that second lookup can return null and lead to a new reference below.
            if (comp != null) {
                //verify directory attr
                if (!defDir.equals(TypeDeclarer.getDirectory(comp))) {
                    defPart = node.getNamespace(false);
                    refSchema = xsd.getOrCreateSchema(defPart);
                    comp = (MutableComponent)refSchema.getComponent(type, refPath);
                }
            }
        }
        
        //create missing reference
        if (comp == null) {
            // The new reference points at refSchema and takes refPath and defPart, which name the
            // base type after scalar redirection in repository mode.
            comp = MutableSupport.createComponentRef(refSchema, type);
            comp.setReference(refSchema);
            comp.setName(refPath);
            comp.setNamespace(defPart);
            // Ill-formed references still get a reference component, carrying an error with the
            // raw ref and this handler's position. Well-formed non-scalar ones record their
            // directory only when collisions are allowed.
            if (!node.isWellFormed()) {
                comp.addError(TnsErrorSeverity.ERROR, "com.tibco.xml.schema.parse.ae.rsc.AE2XSD", "ill_formed_ref"/*NORES*/,
                        new String[]{ref}, getLineNumber(), getColumnNumber());
            } else if (defDir.indexOf("#scalar.") < 0 && xsd.allowCollisions) { //$NON-NLS-1$
                comp.addForeignAttribute(createAe2xsdAttribute(SchemaBuildHandler.directoryKey, defDir));
                // In repository mode, non-class references also record their real namespace.
                if (xsd.isRepository && defDir.indexOf("#class.") < 0) { //$NON-NLS-1$
                    MutableMetaForeignAttribute sma = componentFactory.createMetaForeignAttribute();
                    
                    sma.setExpandedName(overrideNamespaceName);
                    sma.setValue(node.getNamespace(false));
                    comp.addForeignAttribute(sma);
                }
            }
        }
        return comp;
    }

    @Override
    public ShallowXmlStreamHandler startChildElement() {
        // An entry a subclass already put under this name is kept. Otherwise one PropertiesHandler
        // is created and reused, so properties from repeated extendedProperties children
        // accumulate in the same table.
        if (!childHandlers.containsKey(xsd.extendedPropertiesName)) {
            childHandlers.put(xsd.extendedPropertiesName, new PropertiesHandler(xsd, parentName));
        }
        // Returns null for any child name without an entry.
        return (ShallowXmlStreamHandler)childHandlers.get(m_cursor.getName());
    }
    

    @Override
    public void endChildElement(ShallowXmlStreamHandler child) {
        // Only extended-properties children are handled here, and the child must be a
        // PropertiesHandler. Each key becomes one foreign attribute in the extended-properties
        // namespace, in the Hashtable's unspecified iteration order.
        if (m_cursor.getName().equals(xsd.extendedPropertiesName)) {
            Hashtable props = ((PropertiesHandler)child).getProperties();
            // Without a current component, the collected properties are dropped.
            if (currentComponent == null) {
                return;
            }
            for (Iterator i = props.entrySet().iterator(); i.hasNext(); ) {
                Map.Entry entry = (Map.Entry)i.next();
                String key = (String)entry.getKey();
                String val = (String)entry.getValue();
                SmMetaForeignAttribute prop = 
                    createForeignAttribute(componentFactory, "http://xmlns.tibco.com/ae2xsd/extendedProperties/2003", key, val);
                currentComponent.addForeignAttribute(prop);
            }
        }
    }

    protected SmComponent getCurrentComponent() {
        return currentComponent;
    }

    /**
     * A null value becomes an empty string. The extended-properties namespace gets the extended
     * namespace context; any other namespace gets the base context.
     */
    static SmMetaForeignAttribute createForeignAttribute(MutableComponentFactory factory, String ns, String name, String value) {
        MutableMetaForeignAttribute fa = factory.createMetaForeignAttribute();
        fa.setName(name);
        if (value == null) {
            value = ""; //$NON-NLS-1$
        }
        fa.setValue(value);
        fa.setNamespace(ns);
        //setup namespace context so toString works
        if ("http://xmlns.tibco.com/ae2xsd/extendedProperties/2003".equals(ns)) {
            fa.setNamespaceContext(AEConstants.extendedContext);
        } else {
            fa.setNamespaceContext(AEConstants.baseContext);
        }
        return fa;
    }

    /**
     * Shorthand that places the foreign attribute in the AE namespace.
     */
    protected SmMetaForeignAttribute createAe2xsdAttribute(String name, String value) {
        return createForeignAttribute(componentFactory, "http://www.tibco.com/xmlns/ae2xsd/2002/05", name, value);
    }

    /**
     * Any text that is not a plain decimal int gives -1, including null, surrounding spaces and
     * values beyond int range; "42" gives 42 and "4.2" gives -1, while "-1" also gives -1, so
     * callers cannot tell the two apart.
     */
    protected static int parseIntOrDefault(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Convert <tt>s</tt> form TIBCO namespace/local part format to 
     * AE namespace uri.
     * @param s
     */
    protected static String toAe2xsdNamespace(String s) {
        // Everything before the last '/' is kept: "a/b/Order" yields the AE namespace base
        // followed by "a/b", and a string without '/' is appended whole.
        int delimiter = s.lastIndexOf('/');
        String repoNs = (delimiter == -1) ? s  : s.substring(0,delimiter);
        return new StringBuffer("http://www.tibco.com/xmlns/ae2xsd/2002/05/").append(repoNs).toString();
    }


    /**
     * Returns the XML-form name when it differs from the input by identity, otherwise null. In
     * compatible mode the component keeps the AE name, and the filtered name is stored only as a
     * name foreign attribute; for example "9x", if filtering keeps it, becomes "_9x", and an empty
     * name becomes "_". Otherwise the mangled name becomes the component name. Either way,
     * addComponentChecked then throws on a clash.
     */
    protected String assignComponentName(MutableComponent component, String name, MutableSchema destSchema) {  
        final String finalName;
        if (xsd.compatibleMode) {
            String xmlSafeName = XMLStringUtilities.filterNonNamecharParts(name);
            char ch = (xmlSafeName.length() == 0) ? ' ' : xmlSafeName.charAt(0);
            if ('_' != ch && !Character.isUnicodeIdentifierStart(ch)) { //could be a digit or symbol char 
                xmlSafeName = new StringBuffer("_").append(xmlSafeName).toString();
            }
                
            // Identity comparison: the uniqueness loop and the attribute run only when filtering
            // or prefixing produced a new string object.
            if (xmlSafeName != name) {//changed
                //integrity check, ensure name is unique
                while (destSchema.getComponent(component.getComponentType(), xmlSafeName) != null) {
                    xmlSafeName = new StringBuffer().append(xmlSafeName).append(xsd.nextId()).toString();
                }
                component.addForeignAttribute(createAe2xsdAttribute(SchemaBuildHandler.nameKey, xmlSafeName));
            }
            component.setName(name); //set XSD identifier to AE name
            finalName = xmlSafeName;
        } else {
            finalName = com.tibco.xml.util.NameMangler.mangle(name);
            component.setName(finalName);
        }
        SchemaBuildHandler.addComponentChecked(destSchema, component);
        return (finalName != name) ? finalName : null;
    }
    
    
    /**
     * Throws IllegalArgumentException instead of replacing when the schema already holds a
     * component of the same kind and name.
     */
    protected static void addComponentChecked(MutableSchema schema, SmComponent component) {
        if (schema.getComponent(component.getComponentType(), component.getName()) != null) {
            throw new IllegalArgumentException("Collision: schema \""+ schema.getNamespace()
                    +"\" already contains component \"" + component.getName()
                    +"\".\nCorrect the input or do not use the -l (DISALLOW_COLLISIONS_POLICY=POLICY_TRUE) flag");
        }
        schema.addSchemaComponent(component);
    }
    
    /**
     * Every particle term must be a MutableDataComponent. In compatible mode names are never
     * changed; a filtered name that differs is recorded as a name foreign attribute, with counter
     * i appended until it is not in the names set. Outside compatible mode, the mangled name
     * replaces the term's name when a new string is returned.
     */
    protected void normalizeParticleNames(SmModelGroup type) {
        int i=0;
        Set<String> names = null;
        if (xsd.compatibleMode) {
            names = new HashSet<String>();

        }

        for (Iterator j = type.getParticles(); j.hasNext(); ) {
            SmParticle part = (SmParticle)j.next();
            MutableDataComponent comp = (MutableDataComponent)part.getTerm();
            String name = comp.getName();
            if (xsd.compatibleMode) {
                String s = XMLStringUtilities.filterNonNamecharParts(name);
                char ch = (s.length() == 0) ? ' ' : s.charAt(0);
                if ('_' != ch && !Character.isUnicodeIdentifierStart(ch)) { //could be a digit or symbol char
                    s = new StringBuffer("_").append(s).toString();
                }
                if (s != name) {
                    //integrity check
                    while (names.contains(s)) {
                        // i is shared across the whole group, so suffixes keep rising; a later
                        // clash on a different name continues from the last value.
                        s = new StringBuffer().append(s).append(i++).toString();
                    }
                    comp.addForeignAttribute(createAe2xsdAttribute(nameKey, s));
                }
                names.add(name);
            } else {
                String xsdStr = com.tibco.xml.util.NameMangler.mangle(name);
                if (xsdStr != name) {
                    comp.setName(xsdStr);
                }
            }
        }
    }


    /**
     * helper must be the AE2XSD converter, or the cast throws ClassCastException; the component
     * factory is cached from it for all create helpers.
     */
    public SchemaBuildHandler(ShallowXmlStreamHandlerBase helper, ExpandedName parentName) {
        this.parentName = parentName;
        this.xsd = (AE2XSD)helper;
        this.componentFactory = this.xsd.componentFactory;
    }
    
}
