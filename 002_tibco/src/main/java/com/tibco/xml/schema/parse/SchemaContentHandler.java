package com.tibco.xml.schema.parse;

import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.sax.ShallowContentHandler;
import com.tibco.util.Pair;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.schema.NamespaceEntityResolver;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.build.DesignTime;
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
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.build.MutableTypeFacet;
import com.tibco.xml.schema.build.MutableWildcard;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.flavor.XDR;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.impl.DefaultSchema;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsImport;
import com.tibco.xml.validation.channel.LocationHintHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The interface for building the schema component model.
 *
 */
public class SchemaContentHandler extends ShallowContentHandler 
    implements SchemaModelProvider
{
    /**
     * Only subclasses create handlers. Every accessor below casts getDriver() to
     * SchemaContentDriver, so the attached driver must be one, or a ClassCastException follows.
     */
    protected SchemaContentHandler() {
    }

    /**
     * Gets the schema driver associated with this delegate
     * 
     * @return SchemaContentDriver
     */
    public SchemaContentDriver getSchemaDriver() {
        return (SchemaContentDriver)getDriver();
    }

    /**
     * Gets the schema
     * 
     * @return SmSchema
     */
    public SmSchema getSchema() {
        return ((SchemaContentDriver)getDriver()).getSchema();
    }
    
    /**
     * Gets the schema
     * 
     * @return SmSchema
     */
    public MutableSchema getMutableSchema() {
        // The create methods and initComponent rely on the schema under construction being a
        // MutableSchema.
        return (MutableSchema)((SchemaContentDriver)getDriver()).getSchema();
    }
    
    /**
     * Gets the schema a the given namespace
     * 
     * @param namespace the namespace of the schema to retrieve
     * @return SmSchema
     */
    public SmSchema getSchema(String namespace) {
        // The schema being built answers for its own namespace without asking the provider. Any
        // other namespace is delegated, and the result may be null.
        SmSchema currentSchema = getSchema();
        if (SmSupport.equalStrings(namespace, currentSchema.getNamespace())) {
            return currentSchema;
        }
        
        SchemaModelProvider smp = getSchemaProvider();
        return smp.getSchema(namespace);
    }
    
    /**
     * Gets the current component factory for use by the delegates
     * 
     * @return MutableComponentFactory
     */
    public MutableComponentFactory getComponentFactory() {
        return getSchemaDriver().getComponentFactory();
    }
    

    /**
     * Determines whether or not the current scheme allows foreign attributes
     * or not
     * 
     * @return boolean
     */
    protected boolean hasForeignAtts() {
        // The base handler accepts no foreign attributes. Subclasses override this to allow them.
        return false;
    }
    
    /**
     * Gets the current schema model provider
     * 
     * @return SchemaModelProvider
     */
    public SchemaModelProvider getSchemaProvider() {
        return ((SchemaContentDriver)getDriver()).getSchemaModelProvider();
    }
    
    /**
     * Gets the current schema model handler
     * 
     * @return SchemaModelHandler
     */
    public SchemaModelHandler getSchemaHandler() {
        return ((SchemaContentDriver)getDriver()).getSchemaModelHandler();
    }
    
    public LocationHintHandler getLocationHintHandler() {
        return ((SchemaContentDriver)getDriver()).getLocationHintHandler();
    }
    
    public NamespaceEntityResolver getNamespaceEntityResolver() {
        return ((SchemaContentDriver)getDriver()).getNamespaceEntityResolver();
    }

    /**
     * Gets the reference to a global element.
     * 
     * @param qname the qualified name of the component
     * @return a reference to a global element
     * @throws SAXException
     */
    public MutableElement getElementRef(String qname) throws SAXException {
        // Component type codes passed to getRef: 0 type, 1 element, 2 attribute, 3 model group, 4
        // attribute group, 5 identity constraint.
        return (MutableElement)getRef(1, qname);
    }
    
    /**
     * Gets the reference to a global type.
     * 
     * @param qname the qualified name of the component
     * @return a reference to a global type
     * @throws SAXException
     */
    public MutableType getTypeRef(String qname) throws SAXException {
        return (MutableType)getRef(0, qname);
    }

    /**
     * Gets the reference to a global model group.
     * 
     * @param qname the qualified name of the component
     * @return a reference to a global model group
     * @throws SAXException
     */
    public MutableModelGroup getModelGroupRef(String qname) throws SAXException {
        return (MutableModelGroup)getRef(3, qname);
    }

    /**
     * Gets the reference to an attribute.
     * 
     * @param qname the qualified name of the component
     * @return a reference to an attribute
     * @throws SAXException
     */
    public MutableAttribute getAttributeRef(String qname) throws SAXException {
        return (MutableAttribute)getRef(2, qname);
    }

    /**
     * Gets the reference to an attribute group.
     * 
     * @param qname the qualified name of the component
     * @return a reference to an attribute group
     * @throws SAXException
     */
    public MutableAttributeGroup getAttributeGroupRef(String qname) throws SAXException {
        return (MutableAttributeGroup)getRef(4, qname);
    }
    
    /**
     * Gets the reference to an identity constraint.
     * 
     * @param qname the qualified name of the component
     * @return a reference to an identity constraint
     * @throws SAXException
     */
    public MutableIdentityConstraint getIdentityConstraintRef(String qname) throws SAXException {
        return (MutableIdentityConstraint)getRef(5, qname);
    }
    
    /**
     * Gets the reference to component given a type.
     * 
     * @param componentType the type of the component
     * @param qname the qname of the reference
     * @return a reference
     * @throws SAXException
     */
    public MutableComponent getRef(int componentType, String qname) throws SAXException {

        // Surrounding whitespace is dropped before splitting, so " xs:string " gives prefix "xs"
        // and local name "string".
        qname = qname.trim();
        String prefix = XMLStringUtilities.getNamePrefix(qname);
        String name = XMLStringUtilities.getUnqualifiedName(qname);
        try {
            // The prefix is resolved against the namespace bindings in scope at the current
            // element.
            NamespaceContext nsContext = getDriver().getNamespaceContext();
            String namespace = nsContext.getNamespaceURIForPrefix(prefix);
            return getRef(componentType, namespace, name, qname);
        }
        catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
            // fall back to using the unresolved prefix as the namespace
            reportError(e.getMessage());
        }
        // Reached only when the prefix has no binding. The error is reported but parsing
        // continues, and the raw prefix is passed as the namespace so later resolution still has
        // something to match.
        return getRef(componentType, prefix, name, qname);
    }

    /**
     * Creates a reference to the given component in the given namespace and perform
     * any appropriate namespace resolution.  Note that unresolvable namespaces do
     * not cause a fatal error, allowing other forms of resolution a change to succeed.
     * 
     * @param componentType type of the component
     * @param namespace target namespace for reference
     * @param localName the local name (i.e. name within the reference namespace)
     * @param qualifiedName the qualified name as written in the document
     * @return an unresolved reference to a component
     * @throws SAXException if an error occurs import resolution
     */
    protected MutableComponent getRef(int componentType, String namespace, 
                                      String localName, String qualifiedName) 
         throws SAXException
    { 
        MutableComponent comp = null;
        SmSchema schema = getSchema();
        MutableComponentFactory factory = ((MutableSchema)schema).getComponentFactory();
        // In target-namespace-aware mode, the cross-schema lookup below is skipped. A missing
        // import becomes an error on the reference component instead of a reported error.
        boolean targetNamespaceAware = factory instanceof MutableComponentFactoryTNS &&
            ((MutableComponentFactoryTNS)factory).isTargetNamespaceCacheAware();

        // A reference with no namespace is mapped to the placeholder when the schema itself uses
        // it. For an included schema without its own target namespace, it is mapped to the
        // schema's namespace. Otherwise it stays null.
        if (namespace == null) {
            if (targetNamespaceAware && schema.getNamespace() == "##targetNamespace") {
                namespace = "##targetNamespace";
            }
            // If this is an included schema without tns then assume the target namespace.
            else if (schema.getNamespace() != null && ((SchemaContentDriver)getDriver()).isIncludedSchema()) {
                namespace = schema.getNamespace();
            }
        }
        else if (schema.getFlavor() == XDR.FLAVOR && "urn:schemas-microsoft-com:xml-data".equals(namespace)) {
            // References into the XDR namespace are remapped: attributes become unqualified and
            // elements take the schema's namespace. Other component kinds keep the XDR namespace.
            switch (componentType) {
                case 2: // attribute
                {
                    namespace = null;
                }
                break;
                case 1: // element
                {
                    namespace = schema.getNamespace();
                }
                break;
            }
        }
        // Type references in the flavor's own namespace resolve directly to that flavor's native
        // types, and no reference component is created for them.
        if (componentType == 0 &&
            SmSupport.equalStrings(namespace, schema.getFlavor().getNamespace()))
        {
            comp = (MutableComponent)schema.getFlavor().getNativeType(localName);
        }
        
        // Try to resolve the reference namespace.  Only do this if
        // we haven't already resolved the component and aren't operating
        // in targetNamespaceAware mode.
        if (comp == null && !targetNamespaceAware && componentType != 2)
        {
            // Components of the schema's own namespace are never looked up here; they always
            // become a reference below.
            if (!SmSupport.equalStrings(namespace, schema.getNamespace())) {
                SmSchema componentSchema = getSchema(namespace);
                if (componentSchema != null)
                    comp = (MutableComponent)componentSchema.getComponent(componentType, localName);
            }
        }
        // Fallback: an unresolved reference carrying the expanded name, initialised without
        // attributes, so it never gets a design-time id.
        if (comp == null) {
            comp = MutableSupport.createComponentRef((MutableSchema)schema, componentType);
            comp.setExpandedName(ExpandedName.makeName(namespace, localName));
            initComponent(comp, null);
            
            if (!SmSupport.equalStrings(namespace, schema.getNamespace())) {
                if (targetNamespaceAware) {
                    boolean found = false;
                    namespace = NoNamespace.normalizeNamespaceURI(namespace);
                    // The cast assumes a DefaultSchema with a single fragment. Its imports are
                    // scanned in order until one matches the namespace.
                    DefaultSchema rootSchem = (DefaultSchema)schema;
                    Iterator it = rootSchem.getSingleFragment().getImports();
                    while (it.hasNext()) {
                        TnsImport tnsImport = (TnsImport)it.next();
                        if (SmSupport.equalStrings(tnsImport.getNamespaceURI(), namespace)) {
                            found = true;
                            break;
                        }
                    }
                    // A reference to no namespace without an import is tolerated
                    // when the schema itself uses the target namespace placeholder.
                    if (!found && schema.getFlavor().getName() == "xsdl" &&
                        (!NoNamespace.isNoNamespaceURI(namespace) ||
                         !"##targetNamespace".equals(schema.getNamespace())))
                    {
                        // The error is attached to the reference with its source position, or
                        // -1/-1 when no design-time information exists.
                        DesignTime dt = comp.getDesignTime();
                        comp.addError(TnsErrorSeverity.ERROR, "com.tibco.xml.schema.messages.SchemaErrors", "src_resolve_4", new Object[] {
                            qualifiedName, namespace}, dt != null ? dt.getLineNumber() : -1, dt != null ? dt.getColumnNumber() : -1);
                    }
                }
                else {
                    // The provider is asked directly. A missing import is reported only for the
                    // xsdl flavor, and the reference then stays bound to the current schema.
                    SmSchema importedSchema = getSchemaProvider().getSchema(namespace);
                    if (importedSchema == null) {
                        if (schema.getFlavor().getName() == "xsdl") {
                            reportError("#src-resolve.4.2.2 QName reference \"" + qualifiedName +
                                "\" can't be resolved as namespace \"" + namespace +
                                "\" wasn't imported.");
                        }
                    }
                    else {
                        // When the imported schema is available, the reference is bound to it
                        // instead of the schema being parsed.
                        schema = importedSchema;
                    }
                }
            }
            
            comp.setReference(schema);
        }
        return comp;
    }
    
    /**
     * All create methods go through initComponent. Every new component therefore gets the current
     * locator and its owning schema, and in design-time mode its id and namespace declarations.
     */
    protected final MutableAttribute createAttribute(Attributes atts) {
        MutableAttribute a = getComponentFactory().createAttribute();
        initComponent(a, atts);
        return a;
    }
    
    protected final MutableAttributeGroup createAttributeGroup(Attributes atts) {
        MutableAttributeGroup a = getComponentFactory().createAttributeGroup();
        initComponent(a, atts);
        return a;
    }

    protected final MutableElement createElement(Attributes atts) {
        MutableElement e = getComponentFactory().createElement();
        initComponent(e, atts);
        return e;
    }
    
    protected final MutableModelGroup createModelGroup(Attributes atts) {
        MutableModelGroup m = getComponentFactory().createModelGroup();
        initComponent(m, atts);
        return m;
    }
    
    protected final MutableModelGroup createModelGroup(int compositor, Attributes atts) {
        MutableModelGroup m = createModelGroup(atts);
        m.setCompositor(compositor);
        return m;
    }
    
    protected final MutableNotation createNotation(Attributes atts) {
        MutableNotation m = getComponentFactory().createNotation();
        initComponent(m, atts);
        return m;
    }
    
    /**
     * Particles carry no attributes of their own, so they are initialised with null and never
     * receive an id.
     */
    private MutableParticle newParticle() {
        MutableParticle p = getComponentFactory().createParticle();
        initComponent(p, null);
        return p;
    }
    
    protected final MutableParticle createParticle(int min, int max, SmParticleTerm term) {
        MutableParticle p = newParticle();
        p.setMinOccurrence(min);
        p.setMaxOccurrence(max);
        p.setTerm(term);
        return p;
    }
    
    protected final MutableType createType(Attributes atts) {
        MutableType t = getComponentFactory().createType();
        initComponent(t, atts);
        return t;
    }
    
    protected final MutableTypeFacet createTypeFacet(Attributes atts) {
        MutableTypeFacet f = getComponentFactory().createTypeFacet();
        initComponent(f, atts);
        return f;
    }
    
    /**
     * The facet keeps the namespace bindings and base URI in effect at this element, so a QName-
     * or URI-valued facet can be read later with those bindings.
     */
    protected final MutableTypeFacet createTypeFacet(String namespace, String localName, String value, Attributes atts) {
        MutableTypeFacet f = createTypeFacet(atts);
        f.setExpandedName(ExpandedName.makeName(namespace, localName));
        f.setStringValue(value);
        f.setLexicalContext(getDriver().getNamespaceContext(), getDriver().getBaseURI());
        return f;
    }
    
    protected final MutableWildcard createWildcard(Attributes atts) {
        MutableWildcard w = getComponentFactory().createWildcard();
        initComponent(w, atts);
        return w;
    }
    
    protected final MutableIdentityConstraint createIdentityConstraint(Attributes atts) {
        MutableIdentityConstraint i = getComponentFactory().createIdentityConstraint();
        initComponent(i, atts);
        return i;
    }
    
    protected final MutableMetaForeignAttribute createMetaForeignAttribute() {
        MutableMetaForeignAttribute mfa = 
            getComponentFactory().createMetaForeignAttribute();
        initComponent(mfa, null);
        return mfa;
    }
    
    protected final MutableAnnotation createAnnotation(Attributes atts) {
        MutableAnnotation a = getComponentFactory().createAnnotation();
        initComponent(a, atts);
        return a;
    }
    
    private void initComponent(MutableComponent comp, Attributes atts) {
        MutableSchema schem = getMutableSchema();
        MutableComponentFactory factory = schem.getComponentFactory();
        MutableComponentFactoryTNS tnsFactory = factory instanceof MutableComponentFactoryTNS ?
                (MutableComponentFactoryTNS)factory : null;
        
        // An existing DesignTime is reused and only its locator is refreshed. A new one comes from
        // a TNS factory when there is one.
        DesignTime dt = comp.getDesignTime();
        if (dt == null) {
            dt = tnsFactory != null ?
                tnsFactory.createDesignTime() : new DesignTime();
        }
        SchemaContentDriver driver = getSchemaDriver();
        dt.setLocator(driver.getLocator());
        comp.setDesignTime(dt);
        comp.setSchema(schem);
        // Ids and namespace declarations are captured only when the factory is TNS-aware and
        // reports design-time mode.
        if (tnsFactory != null && tnsFactory.isDesignTime()) {
            if (atts != null) {
                String id = atts.getValue("id");
                if (id != null) {
                    dt.setId(id);
                }
            }
            // Only prefixes declared on the current element are recorded, as two parallel lists
            // where prefix i maps to URI i. Nothing is stored when none are declared.
            NamespaceContext nsContext = driver.getNamespaceDecls();
            Iterator it = nsContext.getLocalPrefixes();
            if (it.hasNext()) {
                List prefixes = new ArrayList();
                List uris = new ArrayList();
                try {
                    do {
                        String prefix = (String)it.next();
                        prefixes.add(prefix);
                        uris.add(nsContext.getNamespaceURIForPrefix(prefix));
                    }
                    while (it.hasNext());
                }
                catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                    // This method declares no checked exceptions, so a declared prefix that fails
                    // to resolve escapes as an unchecked RuntimeWrapException.
                    throw new RuntimeWrapException(e);
                }
                dt.setNamespaceDecls(new Pair(prefixes, uris));
            }
        }
    }
    
    /**
     * Returns null; this handler builds no component of its own.
     */
    public MutableComponent getComponent() { return null; }
}
