/*
 * Holds the machinery shared by the XDR element handlers. Each handler keeps one component under
 * construction in current, along with occurrence bounds and a reference flag. A parent dispatches
 * each child element by local name through a static per-class handler map in startChild; after the
 * child ends, endChild lets the parent's onChildEnd read the child's component or particle and
 * then clears it. The class also parses occurrence and order attributes, maps dt:type names to
 * built-in types, and resolves prefixed names, loading the schema for an unknown namespace on
 * demand.
 */
package com.tibco.xml.schema.parse.xdr;

import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.sax.ShallowContentHandler;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.schema.NamespaceEntityResolver;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.build.MutableAttribute;
import com.tibco.xml.schema.build.MutableAttributeGroup;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableIdentityConstraint;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableNotation;
import com.tibco.xml.schema.build.MutableParticle;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.build.MutableTypeFacet;
import com.tibco.xml.schema.build.MutableWildcard;
import com.tibco.xml.schema.flavor.XDR;
import com.tibco.xml.schema.parse.NewSchemaParserImpl;
import com.tibco.xml.schema.parse.SchemaContentHandlerBase;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A base class for the XDR element handlers, encapsulating the ops of the
 * logical schema spec and the various switches for catching nested elements.
 */
public class XdrHandlerBase extends SchemaContentHandlerBase {

    /**
     * Maps a child local name to its handler. Each subclass points this at its own static map, so
     * entries replaced in startChild persist for later elements.
     */
    protected Map childHandlers;
    /**
     * Occurrence bounds for the particle this handler produces; both start at 1 and are
     * overwritten by the subclasses' start methods.
     */
    private int minOccurs = 1;
    private int maxOccurs = 1;

    /**
     * True when current refers to an existing declaration rather than one built here;
     * setCurrentReference sets it and setCurrentComponent clears it.
     */
    protected boolean referenceMode;

    //the component under construction.
    protected MutableComponent current;

    /**
     * Maps a dt:type name to a built-in type; it is shared by all handlers and filled on first
     * use.
     */
    protected static Map datatypeMap;

    /**
     * The cast requires the current schema to be an XdrSchema, which is the type
     * SchemaHandler.start registers with the driver.
     */
    public XdrSchema getXdrSchema() {
        return (XdrSchema) currentSchema();
    }

    protected void setChildHandlers(Map m) {
        childHandlers = m;
    }

    public ShallowContentHandler startChild(
        String uri,
        String localName,
        String qName,
        Attributes attributes)
        throws SAXException {

        // Elements outside the XDR flavor namespace, or with no namespace, get no handler. A null
        // handler makes endChild return without calling onChildEnd.
        if (childHandlers == null
            || uri == null
            || !uri.equals(currentSchema().getFlavor().getNamespace())) {
            return null;
        }

        XdrHandlerBase handler = (XdrHandlerBase) childHandlers.get(localName);

        // Handlers are shared through static maps. If the mapped handler is still busy with an
        // enclosing element of the same name, such as a group inside a group, a new instance
        // replaces it in the map.
        if (handler != null && handler.isInUse()) {

            //a nested element of the same kind needs its own handler
            try {
                // GroupHandler is built directly because it has no no-argument constructor and its
                // defaultMany must be copied; every other handler is created reflectively.
                if (handler instanceof GroupHandler) {
                    boolean m = ((GroupHandler) handler).defaultMany;
                    handler = new GroupHandler(m);
                } else {
                    handler = (XdrHandlerBase) handler.getClass().newInstance();
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            childHandlers.put(localName, handler);
        }

        return handler;
    }

    public void endChild(
        String uri,
        String localName,
        String qName,
        ShallowContentHandler handler)
        throws SAXException {

        if (handler == null) {
            return;
        }

        XdrHandlerBase lh = (XdrHandlerBase) handler;

        // onChildEnd runs while the child still holds its component and bounds, so the parent can
        // call newParticle() or defaultComponent() on it.
        onChildEnd(uri, localName, lh);

        //Paranoia: if the handler is used twice, we don't want the child from
        // before to be picked.
        lh.setCurrentComponent(null);
    }

    /**
     * The default does nothing; subclasses override it to take the child's result.
     */
    public void onChildEnd(String uri,
        String localName,
        XdrHandlerBase child) throws SAXException {
        //ignore
    }

    /**
     * Creates a new type derived from anyType.
     */
    public MutableType newType() {
        MutableType t = newType(null);
        t.setBaseType(XDR.ANY_TYPE);
        return t;
    }

    public MutableType newSimpleType() {
        MutableType t = newType(null);
        t.setBaseType(XDR.ANY_SIMPLE_TYPE);
        return t;
    }

    /**
     * Sets the newly created component currently under construction, and ends
     * any reference mode.
     */
    public void setCurrentComponent(MutableComponent current) {
        this.current = current;
        this.referenceMode = false;
    }

    /**
     * Returns current in either mode, so a parent gets either a newly built declaration or a
     * referenced one.
     */
    public MutableComponent defaultComponent() {
        return current;
    }

    public void setCurrentReference(MutableComponent reference) {
        this.current = reference;
        this.referenceMode = true;
    }

    public boolean isReference() {
        return referenceMode;
    }

    /*
     * Convenience casts of the current component.
     */

    public MutableElement getElement() {
        return (MutableElement) current;
    }

    public MutableType getType() {
        return (MutableType) current;
    }

    public MutableAttribute getAttribute() {
        return (MutableAttribute) current;
    }

    public MutableModelGroup getModelGroup() {
        return (MutableModelGroup) current;
    }

    public MutableTypeFacet getTypeFacet() {
        return (MutableTypeFacet) current;
    }

    public MutableAttributeGroup getAttributeGroup() {
        return (MutableAttributeGroup) current;
    }

    public MutableWildcard getWildcard() {
        return null;
    }

    public MutableIdentityConstraint getIdentityConstraint() {
        return null;
    }

    public MutableNotation getNotation() {
        return (MutableNotation) current;
    }

    /**
     * Create a particle with the current minoccurs etc, and the current
     * component. Useful shortcut for the model groups.
     */
    public MutableParticle newParticle() {
        // The cast requires current to be a particle term, such as an element or model group.
        // Parents call this from onChildEnd, before endChild clears current.
        return newParticle(minOccurs, maxOccurs,
            (SmParticleTerm) current);
    }

    //needed for elements etc.
    public int getMinOccurs() {
        return minOccurs;
    }

    public void setMinOccurs(int minOccurs) {
        this.minOccurs = minOccurs;
    }

    public int getMaxOccurs() {
        return maxOccurs;
    }

    public void setMaxOccurs(int maxOccurs) {
        this.maxOccurs = maxOccurs;
    }

    /**
     * Adds the attribute particle to the current attribute group, or to the
     * attribute model of the current type.
     * 
     * @param particle
     */
    protected void addAttributeParticle(SmParticle particle) {
        // A particle that can occur zero times adds nothing.
        if (particle.getMaxOccurrence() == 0) {
            return;
        }

        MutableModelGroup g;

        // When current's component type is 4, it is cast to an attribute group. Otherwise it is
        // cast to a type, whose attribute model is created on first use.
        if (current.getComponentType() == 4) {
            g = getAttributeGroup();
        } else {
            if (getType().getCurrentAttributeModel() == null) {
                getType().setAttributeModel(newAttributeGroup(null));
            }
            g = (MutableAttributeGroup) getType().getCurrentAttributeModel();
        }

        g.addParticle(particle);
    }

    protected int parseMinOccurs(Attributes a) throws SAXException {
        String minOccurs = a.getValue("minOccurs");
        // Only 0 and 1 are accepted. An absent value gives 1; any other value, such as 2 or *,
        // reports an error and falls back to 1.
        if (minOccurs == null) {
            return 1;
        }

        if (minOccurs.equals("1")) {
            return 1;
        }

        if (minOccurs.equals("0")) {
            return 0;
        }

        reportError("bad minOccurs value: " + minOccurs);
        return 1;
    }

    protected int parseMaxOccurs(Attributes a) throws SAXException {
        String maxOccurs = a.getValue("maxOccurs");
        // An absent value gives 1, * gives Integer.MAX_VALUE and 1 gives 1. Any other value,
        // including 0, reports an error and falls back to 1.
        if (maxOccurs == null) {
            return 1;
        }
        if (maxOccurs.equals("*")) {
            return Integer.MAX_VALUE;
        }

        if (maxOccurs.equals("1")) {
            return 1;
        }

        reportError("bad maxOccurs value: " + maxOccurs);
        return 1;
    }

    // seq -> 0, one -> 1, many -> 2
    protected int parseOrder(String order, boolean defaultMany)
        throws SAXException {
        // An unknown order reports an error and falls back to seq. With no order, defaultMany
        // chooses many (as for mixed or textOnly content) and otherwise seq applies.
        if (order != null) {
            if (order.equals("seq")) {
                return 0;
            } else if (order.equals("one")) {
                return 1;
            } else if (order.equals("many")) {
                return 2;
            } else {
                reportError("invalid value for order " + order);
                return 0;
            }
        }

        if (defaultMany) {
            return 2;
        }

        return 0;
    }

    protected void initDatatypeMap() {

        // Keys are dt:type names matched exactly, including case and dots, such as dateTime.tz.
        if (datatypeMap == null) {

            datatypeMap = new HashMap(47);

            datatypeMap.put("entity", XDR.ENTITY);
            datatypeMap.put("entities", XDR.ENTITIES);
            datatypeMap.put("id", XDR.ID);
            datatypeMap.put("idref", XDR.IDREF);
            datatypeMap.put("idrefs", XDR.IDREFS);
            datatypeMap.put("nmtoken", XDR.NMTOKEN);
            datatypeMap.put("nmtokens", XDR.NMTOKENS);
            datatypeMap.put("notation", XDR.NOTATION);
            datatypeMap.put("string", XDR.STRING);
            datatypeMap.put("bin.base64", XDR.BINBASE64);
            datatypeMap.put("bin.hex", XDR.BINHEX);
            datatypeMap.put("boolean", XDR.BOOLEAN);
            datatypeMap.put("char", XDR.CHAR);
            datatypeMap.put("date", XDR.DATE);
            datatypeMap.put("dateTime", XDR.DATETIME);
            datatypeMap.put("dateTime.tz", XDR.DATETIMETZ);
            datatypeMap.put("fixed.14.4", XDR.FIXED144);
            datatypeMap.put("float", XDR.FLOAT);
            datatypeMap.put("int", XDR.INT);
            datatypeMap.put("number", XDR.NUMBER);
            datatypeMap.put("time", XDR.TIME);
            datatypeMap.put("time.tz", XDR.TIMETZ);

            datatypeMap.put("i1", XDR.I1);
            datatypeMap.put("i2", XDR.I2);
            datatypeMap.put("i4", XDR.I4);
            datatypeMap.put("i8", XDR.I8);
            datatypeMap.put("r4", XDR.R4);
            datatypeMap.put("r8", XDR.R8);
            datatypeMap.put("ui1", XDR.UI1);
            datatypeMap.put("ui2", XDR.UI2);
            datatypeMap.put("ui4", XDR.UI4);
            datatypeMap.put("ui8", XDR.UI8);
            datatypeMap.put("uri", XDR.URI);
            datatypeMap.put("uuid", XDR.UUID);
        }

    }

    /**
     * Given an MS-style dt:type attribute, patch the data component
     * appropriately.
     * 
     * @param attributes
     *            The attributes
     * @param dc
     *            The element or attribute to dt-decorate
     * @return returns True if a MS flavor type is found
     *  
     */
    protected boolean applyMsDatatype(
        Attributes attributes,
        SmDataComponent dc) {
        //get the type first
        initDatatypeMap();

        // The attribute is looked up by namespace URI and local name, so any prefix bound to the
        // datatypes namespace works.
        String typ =
            attributes.getValue("urn:schemas-microsoft-com:datatypes", "type");
        if (typ != null) {

            // Have a MS-style datatype :-
            SmType st = (SmType) datatypeMap.get(typ);

            // The cast requires an existing type to be a MutableType. A data component without a
            // type must be an attribute, since the branches below cast it to MutableAttribute.
            MutableType fg = (MutableType) dc.getType();

            if (st != null) {
                // An untyped attribute takes the built-in type itself; a component that already
                // has a type, such as an element's anonymous type, gets it as a base type.
                if (fg == null) {
                    ((MutableAttribute) dc).setType(st);
                } else {
                    fg.setBaseType(st);
                }
            } else {
                // A name that is neither mapped nor enumeration leaves the component unchanged but
                // still returns true below.
                if (typ.equals("enumeration")) {
                    // Impact of modelling an MS-style enumeration :-
                    if (fg == null) {
                        fg = newType(null);
                        fg.setBaseType(XDR.STRING);
                        ((MutableAttribute) dc).setType(fg);
                    }
                    fg.setValueType("string");
                    fg.setAtomicType(UT.STRING);

                    String values =
                        attributes.getValue(
                            "urn:schemas-microsoft-com:datatypes",
                            "values");
                    if (values != null) {
                        // For example, dt:values="red green blue" splits on whitespace into three
                        // tokens and adds one enumeration facet per token, in order.
                        StringTokenizer st2 =
                            new StringTokenizer(values);
                        int vc = st2.countTokens();
                        while (vc-- > 0) {
                            fg.addFacet(
                                newNamedTypeFacet(
                                    "urn:schemas-microsoft-com:xml-data",
                                    SmTypeFacet.FACET_ENUM_NAME, 
                                    st2.nextToken(),
                                    null));
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Resolves the given type or element or whatever.
     * This gets overriden to load namespaces on demand when they are not found.
     */
    public MutableComponent resolveComponent(int componentType, String name) throws SAXException {
    	// An unprefixed name gets no namespace here and skips the loading step, going straight to
    	// the inherited lookup.
    	String prefix = XMLStringUtilities.getNamePrefix(name);
    	String namespace = null;
    	// An unbound prefix is treated like having no namespace rather than as a failure.
    	if (prefix != null) {
    		try {
    			namespace = getDriver().getNamespaceContext().getNamespaceURIForPrefix(prefix);
    		} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
    			namespace = null;
    		}
    	}
    	//If the prefix resolves to a namespace which is unknown (and not in the
    	//microsoft space), then try to load a schema for it... 
    	if (prefix!=null && namespace != null && !namespace.startsWith("urn:schemas-microsoft-com:")
    		&& schemaModelProvider().getSchema(namespace) == null) {
    		// The input source is tried first from the namespace entity resolver, then from the
    		// reader's entity resolver with the namespace as system id, and finally from the
    		// driver's location for the namespace.
    		try {
    			InputSource is = null; 
    			EntityResolver parentResolver = getDriver().getXMLReader().getEntityResolver();
    			NamespaceEntityResolver namespaceResolver = namespaceEntityResolver();
    			if (namespaceResolver != null) {
    				is = namespaceResolver.resolveNamespaceEntity(namespace, namespace);
    			}
    			if (is == null && parentResolver != null) {
    				is = parentResolver.resolveEntity(null, namespace);
    			}
    			if (is == null) {
    				String location = getDriver().getLocationURI(namespace);
    				is = new InputSource(location);
    			}

    			NewSchemaParserImpl p = new NewSchemaParserImpl();
    			p.setEntityResolver(parentResolver);
    			p.setNamespaceEntityResolver(namespaceResolver);
    			p.setErrorHandler(getDriver().getXMLReader().getErrorHandler());

    			// The nested parser uses this handler as model provider and the same model
    			// handler; the parsed schema is then stored under its namespace through that
    			// handler.
    			p.setSchemaModelProvider(this);
    			p.setSchemaModelHandler(schemaModelHandler());

    			SmSchema s = p.parseSchemaXML(is, namespace);
    			schemaModelHandler().putSchema(namespace, s);
    			
    		} catch (IOException e) {
    			// I/O failures while loading surface as a SAXException that wraps the cause.
    			throw new SAXException(e);
    		}
    	}
    	
    	// Resolution itself is left to the inherited method, which runs whether or not a schema
    	// was loaded.
    	return super.resolveComponent(componentType, name);
    }



}
