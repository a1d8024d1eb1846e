/*
 * Shared base for the schema SAX handlers: it builds new schema components and resolves QName
 * reference text to components. Every accessor reads its state from the current
 * SchemaContentDriver, so a handler works only while attached to such a driver that holds a
 * MutableSchema under construction. A reference is trimmed and split into prefix and local name,
 * and the prefix is mapped to a namespace through the driver's namespace context. The result is
 * then looked up among the flavor's native types and other namespaces' schemas; if nothing is
 * found, a placeholder reference component is created and pointed at a schema. Every created
 * component goes through initComponent, which attaches design-time location data and, in
 * design-time mode, the id and namespace declarations. As a SchemaModelProvider it answers the
 * current schema's own namespace directly and passes other namespaces to the driver's provider.
 */
package com.tibco.xml.schema.parse;

import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.sax.ShallowContentHandler;
import com.tibco.util.Pair;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.schema.NamespaceEntityResolver;
import com.tibco.xml.schema.SmNamespace;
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
 * Base class for managing parsing and resolution of schema components.
 */
public class SchemaContentHandlerBase extends ShallowContentHandler implements SchemaModelProvider {

    /**
     * The cast means any driver that is not a SchemaContentDriver causes a ClassCastException on
     * the first access.
     */
    public SchemaContentDriver schemaDriver() {
        return (SchemaContentDriver) getDriver();
    }

    public SmSchema currentSchema() {
        return schemaDriver().getSchema();
    }

    /**
     * Returns the same object as currentSchema, cast for mutation; the builders and
     * resolveReference depend on the schema under construction being mutable.
     */
    public MutableSchema mutableSchema() {
        return (MutableSchema) schemaDriver().getSchema();
    }

    /**
     * Returns the schema for the specified namespace.
     * <p>
     * Checks to see if this points to the current schema to prevent recursive calls to
     * the schema model provider.
     */
    public SmSchema getSchema(String namespaceURI) {
        SmSchema s = currentSchema();
        if (SmSupport.equalStrings(namespaceURI, s.getNamespace())) {
            return s;
        } else {
            // Other namespaces go to the driver's provider; a null answer makes resolveReference
            // fall back to a placeholder.
            SchemaModelProvider mp = schemaModelProvider();

            return mp.getSchema(namespaceURI);
        }
    }

    /**
     * Returns the component factory for this driver.
     */
    public MutableComponentFactory componentFactory() {
        return schemaDriver().getComponentFactory();
    }

    protected boolean allowsUnresolved() {
        return false;
    }

    public SchemaModelProvider schemaModelProvider() {
        return schemaDriver().getSchemaModelProvider();
    }

    public SchemaModelHandler schemaModelHandler() {
        return schemaDriver().getSchemaModelHandler();
    }

    public LocationHintHandler locationHintHandler() {
        return schemaDriver().getLocationHintHandler();
    }

    public NamespaceEntityResolver namespaceEntityResolver() {
        return schemaDriver().getNamespaceEntityResolver();
    }

    /**
     * The integer given to resolveComponent selects the component kind: types use 0, elements 1,
     * attributes 2, model groups 3, attribute groups 4 and identity constraints 5;
     * resolveReference tests these codes for its XDR, built-in type and attribute special cases.
     */
    public MutableElement findElement(String elementRef) throws SAXException {
        return (MutableElement) resolveComponent(1, elementRef);
    }

    public MutableType findType(String typeRef) throws SAXException {
        return (MutableType) resolveComponent(0, typeRef);
    }

    public MutableModelGroup findModelGroup(String groupRef) throws SAXException {
        return (MutableModelGroup) resolveComponent(3, groupRef);
    }

    public MutableAttribute findAttribute(String attributeRef) throws SAXException {
        return (MutableAttribute) resolveComponent(2, attributeRef);
    }

    public MutableAttributeGroup findAttributeGroup(String attributeGroupRef)
            throws SAXException {
        return (MutableAttributeGroup) resolveComponent(4,
                attributeGroupRef);
    }

    public MutableIdentityConstraint findIdentityConstraint(String name)
            throws SAXException {
        return (MutableIdentityConstraint) resolveComponent(5,
                name);
    }

    public MutableComponent resolveComponent(int componentType, String referenceText)
            throws SAXException {
        // Trimming happens before the split into prefix and local part, so surrounding whitespace
        // never becomes part of either.
        referenceText = referenceText.trim();

        String prefix = XMLStringUtilities.getNamePrefix(referenceText);
        String localName = XMLStringUtilities.getUnqualifiedName(referenceText);

        try {
            // The prefix is resolved against the driver's current in-scope namespace context, so
            // this must run while the element that carries the reference is being handled.
            String namespaceURI = getDriver().getNamespaceContext().getNamespaceURIForPrefix(prefix);

            return resolveReference(componentType, namespaceURI, localName, referenceText);
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
            // report the unresolved prefix and fall back to using the prefix itself
            reportError(e.getMessage());

            // For example, foo:bar with foo undeclared becomes a lookup of bar in a namespace
            // named "foo" after the error is reported.
            return resolveReference(componentType, prefix, localName, referenceText);
        }
    }

    /**
     * Resolves a reference to a component, creating a placeholder reference if the component
     * doesn't exist yet. Override if we can deal with the forward reference some other way.
     * 
     * @param componentType
     *            the kind of component (type, element, attribute, ...)
     * @param namespaceURI
     *            the namespace of the reference; may be null
     * @throws SAXException
     */
    protected MutableComponent resolveReference(int componentType, String namespaceURI,
            String localName, String referenceText) throws SAXException {
        MutableComponentFactory componentFactory;
        MutableComponentFactoryTNS componentFactoryTNS;

        SmSchema schemaToRef = null;
        MutableSchema ownerSchema = null;
        MutableComponent z = null;
        SmSchema s = currentSchema();
        componentFactory = ((MutableSchema) s).getComponentFactory();
        // The target-namespace-aware factory is used only when it reports that it caches by target
        // namespace; with it, other schemas are never consulted and the import list is checked
        // instead.
        if ((componentFactory instanceof MutableComponentFactoryTNS)
                && ((MutableComponentFactoryTNS) componentFactory).isTargetNamespaceCacheAware()) {
            componentFactoryTNS = (MutableComponentFactoryTNS) componentFactory;
        } else {
            componentFactoryTNS = null;
        }
        ownerSchema = (MutableSchema) s;
        schemaToRef = s;

        // an unqualified reference belongs to the target namespace or,
        // for included schemas, to the including schema's namespace
        if (namespaceURI == null) {
            // With that factory and a schema whose namespace is the "##targetNamespace" marker,
            // the reference takes the marker; otherwise an included schema lends its own
            // namespace; in every other case the reference stays in no namespace.
            if ((componentFactoryTNS != null)
                    && (s.getNamespace() == "##targetNamespace")) {
                namespaceURI = "##targetNamespace";
            } else if ((s.getNamespace() != null) && schemaDriver().isIncludedSchema()) {
                namespaceURI = s.getNamespace();
            }
        } else {
            // In XDR schemas a reference qualified with the XDR namespace is remapped: element
            // references (1) move to the schema's namespace and attribute references (2) to no
            // namespace, while other kinds keep the XDR namespace.
            if ((s.getFlavor() == XDR.FLAVOR) && "urn:schemas-microsoft-com:xml-data".equals(namespaceURI)) {
                switch (componentType) {
                case 1:
                    namespaceURI = s.getNamespace();
                    break;
                case 2:
                    namespaceURI = null;
                    break;    // global attribute
                }
            }
        }

        // built-in types of the schema flavor
        if (z == null && componentType == 0
                && SmSupport.equalStrings(namespaceURI, s.getFlavor().getNamespace())) {
            // A type reference in the flavor's own namespace is looked up among the flavor's
            // native types; if that yields null, the later steps still run and may create a
            // placeholder.
            z = (MutableComponent) s.getFlavor().getNativeType(localName);
        }

        // not in the current schema - so look at the schema in
        // a different namespace
        if (z == null
                && componentFactoryTNS == null
                && (componentType != 2)
                && !SmSupport.equalStrings(namespaceURI, s.getNamespace())) {
            // Only reached for kinds other than attributes (2), for a namespace other than the
            // current one, and without the target-namespace-aware factory.
            SmNamespace nsSchema;
            // Because getSchema answers the current namespace itself, only the provider is asked
            // here; a null schema or component leaves z null.
            nsSchema = getSchema(namespaceURI);
            if (nsSchema != null) {
                z = (MutableComponent) nsSchema.getComponent(componentType, localName);
            }
        }

        // doesn't exist yet as an object - so create placeholder
        if (z == null) {
            // The placeholder is owned by the current schema, named by the resolved namespace and
            // local name, and gets design-time data with no attributes.
            z = MutableSupport.createComponentRef(ownerSchema, componentType);
            z.setExpandedName(ExpandedName.makeName(namespaceURI, localName));
            initComponent(z, null);

            // A placeholder in the current namespace keeps the current schema as its reference;
            // only foreign namespaces go through the checks below.
            if (!SmSupport.equalStrings(namespaceURI, s.getNamespace())) {
                if (componentFactoryTNS != null) {
                    // check that the referenced namespace was imported
                    namespaceURI = NoNamespace.normalizeNamespaceURI(namespaceURI);
                    // The cast to DefaultSchema and its single fragment assume that implementation
                    // whenever the target-namespace-aware factory is in use.
                    Iterator ii = ((DefaultSchema) s).getSingleFragment()
                            .getImports();
                    boolean foundImport = false;
                    // Find the exact match import
                    while (ii.hasNext()) {
                        TnsImport tnsImport = (TnsImport) ii.next();
                        if (SmSupport.equalStrings(tnsImport.getNamespaceURI(), namespaceURI)) {
                            foundImport = true;
                            break;
                        }
                    }
                    if (!foundImport) {
                        // A component referring to a component of a namespace that
                        // isn't imported is an error. It is recorded on the component
                        // for later reporting; checked for XSD only.
                        if ((s.getFlavor().getName() == "xsdl")
                                && (!NoNamespace.isNoNamespaceURI(namespaceURI) || !"##targetNamespace"
                                        .equals(s.getNamespace()))) {
                            // The error is skipped for a no-namespace reference only when the
                            // schema's namespace is the "##targetNamespace" marker; its position
                            // is the placeholder's line and column, or -1 for both when it has no
                            // design-time data.
                            DesignTime d = z.getDesignTime();
                            z.addError(
                                    TnsErrorSeverity.ERROR,
                                    "com.tibco.xml.schema.messages.SchemaErrors",
                                    "src_resolve_4", new Object[] { referenceText, namespaceURI },
                                    d == null ? -1 : d.getLineNumber(),
                                    d == null ? -1 : d.getColumnNumber());
                        }
                    }
                    // With the target-namespace-aware factory the reference always points at the
                    // current schema, whether or not the import was found.
                    schemaToRef = s;
                } else {
                    // the schema referenced by this component should already be imported
                    schemaToRef = schemaModelProvider().getSchema(namespaceURI);
                    if (schemaToRef == null) {
                        if (s.getFlavor().getName() == "xsdl") {
                            reportError("#src-resolve.4.2.2 QName reference \"" + referenceText
                                    + "\" can't be resolved as namespace \"" + namespaceURI
                                    + "\" wasn't imported.");
                        }
                        schemaToRef = s;
                    }
                }
            }
            z.setReference(schemaToRef);
        }
        return z;
    }

    /**
     * Each new* builder takes a component from the driver's factory and runs initComponent before
     * returning, so location and owning schema are set before the caller configures anything else.
     */
    protected final MutableAttribute newAttribute(Attributes atts) {
        MutableAttribute a = componentFactory().createAttribute();
        initComponent(a, atts);
        return a;
    }

    protected final MutableAttributeGroup newAttributeGroup(Attributes atts) {
        MutableAttributeGroup a = componentFactory().createAttributeGroup();
        initComponent(a, atts);
        return a;
    }

    protected final MutableElement newElement(Attributes atts) {
        MutableElement a = componentFactory().createElement();
        initComponent(a, atts);
        return a;
    }

    protected final MutableModelGroup newModelGroup(Attributes atts) {
        MutableModelGroup a = componentFactory().createModelGroup();
        initComponent(a, atts);
        return a;
    }

    /**
     * The compositor is set after initComponent, on a group built from the same attributes as a
     * plain model group.
     */
    protected final MutableModelGroup newCompositeModelGroup(int compositor, Attributes atts) {
        MutableModelGroup mg = newModelGroup(atts);
        mg.setCompositor(compositor);
        return mg;
    }

    protected final MutableNotation newNotation(Attributes atts) {
        MutableNotation a = componentFactory().createNotation();
        initComponent(a, atts);
        return a;
    }

    /**
     * Particles get no attributes, so in design-time mode no id is recorded for them.
     */
    private MutableParticle createParticle2() {
        MutableParticle a = componentFactory().createParticle();
        initComponent(a, null);
        return a;
    }

    /**
     * The particle is initialised first; the bounds and term are then stored as given.
     */
    protected final MutableParticle newParticle(int minOccurs, int maxOccurs, SmParticleTerm term) {
        MutableParticle p = createParticle2();
        p.setMinOccurrence(minOccurs);
        p.setMaxOccurrence(maxOccurs);
        p.setTerm(term);

        return p;
    }

    protected final MutableType newType(Attributes atts) {
        MutableType a = componentFactory().createType();
        initComponent(a, atts);
        return a;
    }

    protected final MutableTypeFacet newTypeFacet(Attributes atts) {
        MutableTypeFacet a = componentFactory().createTypeFacet();
        initComponent(a, atts);
        return a;
    }

    protected final MutableTypeFacet newNamedTypeFacet(String namespaceURI, String name,
            String value, Attributes atts) {
        MutableTypeFacet a = newTypeFacet(atts);
        a.setExpandedName(ExpandedName.makeName(namespaceURI, name));
        a.setStringValue(value);
        // The namespace context and base URI are captured now, while the driver is still on the
        // facet element.
        a.setLexicalContext(getDriver().getNamespaceContext(), getDriver().getBaseURI());
        return a;
    }

    protected final MutableWildcard newWildcard(Attributes atts) {
        MutableWildcard a = componentFactory().createWildcard();
        initComponent(a, atts);
        return a;
    }

    protected final MutableIdentityConstraint newIdentityConstraint(Attributes atts) {
        MutableIdentityConstraint a = componentFactory().createIdentityConstraint();
        initComponent(a, atts);
        return a;
    }

    /**
     * Foreign attributes are created without XML attributes, so they never get a design-time id.
     */
    protected final MutableMetaForeignAttribute newMetaForeignAttribute() {
        MutableMetaForeignAttribute a = componentFactory().createMetaForeignAttribute();
        initComponent(a, null);
        return a;
    }

    protected final MutableAnnotation newAnnotation(Attributes atts) {
        MutableAnnotation a = componentFactory().createAnnotation();
        initComponent(a, atts);
        return a;
    }

    /**
     * 
     * @param c
     * @param atts the attributes of the component, or null if there are no attributes
     */
    private void initComponent(MutableComponent c, Attributes atts) {
        // The schema's own factory, not componentFactory(), decides whether design-time objects
        // come from the target-namespace-aware factory.
        MutableSchema s = mutableSchema();
        MutableComponentFactory componentFactory = s.getComponentFactory();
        MutableComponentFactoryTNS componentFactoryTNS;

        if (componentFactory instanceof MutableComponentFactoryTNS) {
            componentFactoryTNS = (MutableComponentFactoryTNS) componentFactory;
        } else {
            componentFactoryTNS = null;
        }

        // An existing DesignTime is reused, so a second call on the same component only refreshes
        // its locator, schema and, in design-time mode, id and namespace declarations.
        DesignTime d = c.getDesignTime();
        if (d == null) {
            if (componentFactoryTNS != null) {
                d = componentFactoryTNS.createDesignTime();
            } else {
                d = new DesignTime();
            }
        }

        SchemaContentDriver driver = schemaDriver();
        d.setLocator(driver.getLocator());
        c.setDesignTime(d);

        c.setSchema(s);

        // the rest of this method deals with design-time specific things
        if ((componentFactoryTNS == null) || !componentFactoryTNS.isDesignTime()) {
            // Outside design-time mode, which includes every plain factory, only the locator and
            // the owning schema are set.
            return;
        }

        if (atts != null) {
            String id = atts.getValue("id");

            if (id != null) {
                d.setId(id);
            }
        }

        NamespaceContext pr = driver.getNamespaceDecls();

        // add the namespace bindings as DesignTime information
        Iterator iter = pr.getLocalPrefixes();
        // Prefixes and their URIs are stored as two parallel lists of equal length in one Pair;
        // when there are no local prefixes nothing is stored.
        if (iter.hasNext()) {
            List prefixes = new ArrayList();
            List namespaceURIs = new ArrayList();

            try {
                do {
                    String prefix = (String) iter.next();

                    prefixes.add(prefix);
                    String namespaceURI = pr.getNamespaceURIForPrefix(prefix);
                    namespaceURIs.add(namespaceURI);
                } while (iter.hasNext());
            } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                // should never happen.
                throw new RuntimeWrapException(e);
            }

            d.setNamespaceDecls(new Pair(prefixes, namespaceURIs));
        }
    }

    /**
     * Returns null here; subclasses may override it.
     */
    public MutableComponent defaultComponent() {
        return null;
    }

    /**
     * Protected, so only subclasses create it, and each must be attached to a SchemaContentDriver
     * before use.
     */
    protected SchemaContentHandlerBase() {
    }
}
