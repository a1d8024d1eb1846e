/*
 * Shared base for the XDR element handlers. startChild picks the handler for a child element from
 * the subclass's handler map by local name, creating a new instance when the stored one is still
 * in use. The four-argument endChild passes the finished child to the subclass hook and then
 * clears that child's component, so the shared handler starts clean. Between those calls each
 * handler holds one component plus an occurrence range, which getParticle turns into a particle
 * for its parent. The helpers read occurrence, order and datatype attributes, and getRef loads a
 * referenced namespace's schema on demand before resolving a name.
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
import com.tibco.xml.schema.parse.SchemaContentHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Base XDRSchemaContentHandler class.
 * XDR schema elements are parsed using various specialized XDRSchemaContentHandler's
 * 
 */
public class XDRSchemaContentHandler extends SchemaContentHandler {
    
    /**
     * Occurrence range used by getParticle; both start at 1 and handlers overwrite them in start.
     */
    private int minOccurrence=1;
    private int maxOccurrence=1;
    protected MutableComponent m_component;
    /**
     * True when m_component was looked up by name rather than built by this handler; setComponent
     * clears it and setComponentReference sets it.
     */
    protected boolean m_isReference;

    /**
     * Maps child local names to the handlers that parse them; subclasses install a map shared by
     * all their instances. While it is null, startChild ignores every child.
     */
    protected Map m_handlerMap;
    
    // ================================================================================================

    public XDRSchema getXDRSchema()
    {
        return (XDRSchema)getSchema();
    }
    
    protected void setHandlerMap(Map map)
    {
        m_handlerMap = map;
    }

    public ShallowContentHandler startChild(String uri,String localPart,String raw,Attributes attrs) throws SAXException
    {
        // Children with no namespace or a namespace other than the XDR flavor's get no handler,
        // and the four-argument endChild ignores a null handler.
        if (m_handlerMap == null || uri == null || !uri.equals(getSchema().getFlavor().getNamespace())) {
            return null;
        }
	    
        XDRSchemaContentHandler resultHandler = (XDRSchemaContentHandler)m_handlerMap.get(localPart);
	    // If the stored handler reports it is in use, reusing it would reset the state of the
	    // element it is still parsing. A new instance therefore takes its place in the map, and
	    // later lookups get the new one.
	    if (resultHandler != null && resultHandler.isInUse()) {
        try {
            if (resultHandler instanceof XdrModelGroupHandler) {
	                // Special case: to get correct <group> parsing: preserve "local" setting by reinstantiating with same local value
	                boolean localValue = ((XdrModelGroupHandler)resultHandler).local;
	                resultHandler = new XdrModelGroupHandler(localValue); 
	            } else {
                // Other handlers are rebuilt through their no-argument constructor; if
                // instantiation fails, resultHandler still holds the stored handler, which is put
                // back and returned.
                resultHandler =  (XDRSchemaContentHandler)resultHandler.getClass().newInstance();
            }
	        } catch (InstantiationException e) {
	            //shouldn't happen since the classes have a default constructor
	            e.printStackTrace();
	        } catch (IllegalAccessException e) {
	            //shouldn't happen since the classes have a default constructor
	            e.printStackTrace();
	        }
	        //replace the handler in the map 
	        m_handlerMap.put(localPart, resultHandler);
	    }
	    return resultHandler;
    }

    public void endChild(String uri,String localName,String raw,ShallowContentHandler shandler) throws SAXException
    {
        if (shandler != null) {
	    	XDRSchemaContentHandler handler = (XDRSchemaContentHandler)shandler;
    	    // The subclass hook runs first, while the child handler still holds its component, so
    	    // the parent can read it through getComponent, getType or getParticle.
    	    endChild(uri,localName,handler);
			handler.setComponent(null); // cancel component kept in handler: else reuse of (shared) instance would lead to wrong pointer
	    }
    }
    
    /**
     * Hook for subclasses, called once for each finished child that had a handler; the default
     * does nothing.
     */
    public void endChild(String namespaceURI,String name,XDRSchemaContentHandler handler) throws SAXException
    {
    }

    // ================================================================================================

    /**
     * Creates a default Complex Type.    Default is Complex Type extending xs:anyType
     * Calls createType() and then sets the base type
     *
     * @return Returns a newly created Default ComplexType
     */
    public MutableType createDefaultType() {
        MutableType type = createType(null);
        type.setBaseType(XDR.ANY_TYPE);
        return type;
    }

    /**
     * Creates a default Simple Type.    Default is Simple Type extending xs:anySimpleType
     * Calls createType() and sets the base type
     * 
     * @return Returns a newly created Default SimpleType
     */
    public MutableType createDefaultSimpleType() {
        MutableType type =  createType(null);
        type.setBaseType(XDR.ANY_SIMPLE_TYPE);
        return type;
    }

    /**
     * Sets a MutableComponent and marks it as not being a reference.
     * 
     * @param component
     */
    public void setComponent(MutableComponent component)  {
        // Also clears the reference flag, so a component built here is not treated as a lookup
        // result left over from an earlier setComponentReference.
        m_component = component;
        m_isReference = false;
    }

    public MutableComponent getComponent(){
        return m_component;
    }
    
    /**
     * Set the given component as reference.   Which means the component will be taken in from the namespace
     * 
     * @param component
     */
    public void setComponentReference(MutableComponent component) {
        m_component=component;
        m_isReference = true;
    }
    
    /**
     * Returns true for the component reference case
     * @return whether is reference
     */
    public boolean isReference(){
        return m_isReference;
    }

    /**
     * @return Element
     */
    public MutableElement getElement(){
        return (MutableElement) m_component;
    }
    /**
     * @return Type
     */
    public MutableType getType(){
        return (MutableType) m_component;
    }
    /**
     * @return Attribute
     */
    public MutableAttribute getAttribute(){
        return (MutableAttribute) m_component;
    }
    /**
     * @return Group
     */
    public MutableModelGroup getModelGroup(){
        return (MutableModelGroup) m_component;
    }
    /**
     * @return TypeFacet
     */
    public MutableTypeFacet getTypeFacet(){
        return (MutableTypeFacet) m_component;
    }

    /**
     * @return attributeGroup
     */
    public MutableAttributeGroup getAttributeGroup(){
        return (MutableAttributeGroup) m_component;
    }
    /**
     * @return Wildcard
     */
    public MutableWildcard getWildcard(){
        return null;
    }
    /**
     * @return IdentityConstraint
     */
    public MutableIdentityConstraint getIdentityConstraint(){
        return null;
    }

    public MutableNotation getNotation() {
        return (MutableNotation) m_component;
    }

    public MutableParticle getParticle() {
        // Builds a new particle on every call from the current range and component. The component
        // must be a particle term such as an element or model group, or the cast throws
        // ClassCastException.
        return createParticle(
            minOccurrence,
            maxOccurrence,
            (SmParticleTerm)m_component);
    }

    public int getMinOccurrence() {
        return minOccurrence;
    }
    
    public void setMinOccurrence(int minOccurrence) {
        this.minOccurrence = minOccurrence;
    }    

    public int getMaxOccurrence() {
        return maxOccurrence;
    }
    
    public void setMaxOccurrence(int maxOccurrence) {
        this.maxOccurrence = maxOccurrence;
    }    

    protected void addToAttributeGroup(SmParticle particle) {
        // A particle that can occur at most zero times contributes nothing, so it is dropped.
        if (particle.getMaxOccurrence() == 0) {
            return;
        }
        MutableAttributeGroup attributeGroup;
        // component type 4: the component is itself an attribute group
        if (m_component.getComponentType() == 4) {
            attributeGroup = getAttributeGroup();
        } else {
            // The type's attribute model is created lazily on the first attribute, so types
            // without attributes keep a null model.
            if (getType().getCurrentAttributeModel()==null) {
	            getType().setAttributeModel(createAttributeGroup(null));
            }
            // On this path m_component must be a MutableType, or getType throws
            // ClassCastException.
            attributeGroup = (MutableAttributeGroup)getType().getCurrentAttributeModel();
        }
        attributeGroup.addParticle(particle);
    }
    
    protected int determineMinOcc(Attributes attrs) throws SAXException {
        String s = attrs.getValue("minOccurs");
        //XML Schema: default is 1
        if (s != null) {
            // Only "0" and "1" are accepted; anything else is reported and, if reportError
            // returns, falls through to the default 1.
            if (s.equals("1")) {
                return 1;
            } else
                if (s.equals("0")) {
                return 0;
            } else {
                reportError("bad minOccurs value: " + s);
            }
        }
        return 1;               // default
    }
    
    protected int determineMaxOcc(Attributes attrs) throws SAXException {
        String s = attrs.getValue("maxOccurs");
        if (s != null) {
            // "*" means unbounded and is stored as Integer.MAX_VALUE. Values other than "*" or "1"
            // are reported and fall back to 1 if reportError returns.
            if (s.equals("*")) {
                return Integer.MAX_VALUE;
            } else
                if (s.equals("1")) {
                return 1;
            } else {
                reportError("bad maxOccurs value: " + s);
            }
        }
        return 1;               // default
    }
    
    // returns 0 for sequence, 1 for choice, 2 for many
    protected int determineOrder(String order, boolean manyDefault) throws SAXException {
        // Example: order="one" gives 1, and an unknown value such as "all" is reported and gives
        // 0. With no attribute, manyDefault true gives 2 and false gives 0.
        if (order != null) {
            if (order.equals("seq")) {
                return 0;
            } else if (order.equals("one")) {
                return 1;
            } else if (order.equals("many")) {
                return 2;
            }
            reportError("invalid value for order " + order);
            return 0; //error recovery
        }
        if (manyDefault) {
            return 2;
        }
        return 0;
    }
    
    /**
     * Lazily built map, shared by all handlers, from the datatype names read by determineType to
     * the XDR built-in types.
     */
    static protected Map s_dtTypeMap;
    
    protected void initTypeMap() {
        if (s_dtTypeMap == null) {
            s_dtTypeMap = new HashMap(47);
            s_dtTypeMap.put("entity", XDR.ENTITY);
            s_dtTypeMap.put("entities", XDR.ENTITIES);
            s_dtTypeMap.put("id", XDR.ID);
            s_dtTypeMap.put("idref", XDR.IDREF);
            s_dtTypeMap.put("idrefs", XDR.IDREFS);
            s_dtTypeMap.put("nmtoken", XDR.NMTOKEN);
            s_dtTypeMap.put("nmtokens", XDR.NMTOKENS);
            s_dtTypeMap.put("notation", XDR.NOTATION);
            s_dtTypeMap.put("string", XDR.STRING);
            s_dtTypeMap.put("bin.base64", XDR.BINBASE64);
            s_dtTypeMap.put("bin.hex", XDR.BINHEX);
            s_dtTypeMap.put("boolean", XDR.BOOLEAN);
            s_dtTypeMap.put("char", XDR.CHAR);
            s_dtTypeMap.put("date", XDR.DATE);
            s_dtTypeMap.put("dateTime", XDR.DATETIME);
            s_dtTypeMap.put("dateTime.tz", XDR.DATETIMETZ);
            s_dtTypeMap.put("fixed.14.4", XDR.FIXED144);
            s_dtTypeMap.put("float", XDR.FLOAT);
            s_dtTypeMap.put("int", XDR.INT);
            s_dtTypeMap.put("number", XDR.NUMBER);
            s_dtTypeMap.put("time", XDR.TIME);
            s_dtTypeMap.put("time.tz", XDR.TIMETZ);
            s_dtTypeMap.put("i1", XDR.I1);
            s_dtTypeMap.put("i2", XDR.I2);
            s_dtTypeMap.put("i4", XDR.I4);
            s_dtTypeMap.put("i8", XDR.I8);
            s_dtTypeMap.put("r4", XDR.R4);
            s_dtTypeMap.put("r8", XDR.R8);
            s_dtTypeMap.put("ui1", XDR.UI1);
            s_dtTypeMap.put("ui2", XDR.UI2);
            s_dtTypeMap.put("ui4", XDR.UI4);
            s_dtTypeMap.put("ui8", XDR.UI8);
            s_dtTypeMap.put("uri", XDR.URI);
            s_dtTypeMap.put("uuid", XDR.UUID);
        }
    }
    
    protected boolean determineType(Attributes attrs , SmDataComponent elem) {
        initTypeMap();
        // Reads the type attribute in the datatypes namespace. The method returns true whenever
        // that attribute is present, even for names it does not recognise, and false when it is
        // absent, so callers can fall back to a default type.
        String dt = attrs.getValue("urn:schemas-microsoft-com:datatypes", "type");
        if (dt != null) {
            // A known name becomes the component's type when it has none. When it already has one,
            // as an ElementType's element does, the name becomes that type's base type. The
            // no-type branch casts to MutableAttribute, so it expects an attribute component.
            SmType smType = (SmType)s_dtTypeMap.get(dt);
            MutableType elemT = (MutableType) elem.getType();
            if (smType != null) {
                //type has to be set if this is the first time the element is being parsed
                //in this <ElementType> definition.
                if (elemT == null) {
                    ((MutableAttribute) elem).setType(smType);
                } else {
                    elemT.setBaseType(smType);
                }
            } else if (dt.equals("enumeration")) {
                // For enumeration, the code makes sure there is a type deriving from string and
                // marks its values as strings. It then adds one enumeration facet per
                // whitespace-separated token of the values attribute; for example, values="red
                // green blue" yields three facets.
                if (elemT == null) {
                    elemT = createType(null);
                    elemT.setBaseType(XDR.STRING);
                    ((MutableAttribute) elem).setType(elemT);                  
                }
                elemT.setValueType("string");
                elemT.setAtomicType(UT.STRING);
                String values = attrs.getValue("urn:schemas-microsoft-com:datatypes", "values");
                if (values != null) {
                    StringTokenizer st = new StringTokenizer(values);
                    // countTokens is read once and counted down, so nextToken is called exactly
                    // once per token.
                    for(int count = st.countTokens(); count-- > 0;) {
                        elemT.addFacet(
                            createTypeFacet(
                                "urn:schemas-microsoft-com:xml-data",
                                SmTypeFacet.FACET_ENUM_NAME,
                                st.nextToken(),
                                null));
                    }
                    return true;
                }
            }
            return true;
        }
        return false;
    }
    
    /**
     * Resolves a qualified reference, first loading the schema for its namespace if needed.
     * Example: for "rat:themes", with rat bound to a namespace the schema provider does not yet
     * have, that namespace's schema is located, parsed and registered under the namespace. The
     * superclass then resolves the name against it.
     */
    public MutableComponent getRef(int flavor, String ref) throws SAXException {
        // Namespaces under "urn:schemas-microsoft-com:" are builtin and are not loaded
	    String prefix = XMLStringUtilities.getNamePrefix(ref);
	    String ns = null;   
	    try {
            // An unbound prefix throws PrefixNotFoundException, which leaves ns null and takes the
            // delegate-only path below.
            if (prefix != null) {
                ns = getDriver().getNamespaceContext().getNamespaceURIForPrefix(prefix);
	        }
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
            //doesnt matter
	    }
        // Unprefixed names and unbound prefixes also take this path.
        if (prefix==null||
            ns==null||
            ns.startsWith("urn:schemas-microsoft-com:")||
            getSchemaProvider().getSchema(ns)!=null) {
            // Skip: builtin or found already
            return super.getRef(flavor, ref);
        }
            try {
            InputSource source = null;
            EntityResolver er = getDriver().getXMLReader().getEntityResolver();
            NamespaceEntityResolver ner = getNamespaceEntityResolver();
            // The source is sought in this order: the namespace entity resolver, then the SAX
            // entity resolver with the namespace as system id, then the driver's location URI for
            // the namespace.
            if (ner != null) {
                source = ner.resolveNamespaceEntity(ns, ns);
            }
            if (source == null && er != null) {
                source = er.resolveEntity(null, ns);
            }
            if (source == null) {
                String s = getDriver().getLocationURI(ns);
                source = new InputSource(s);
            }
            // The nested parser shares this parse's resolvers, error handler and schema handler,
            // and uses this handler as its model provider.
            NewSchemaParserImpl parser = new NewSchemaParserImpl();
            parser.setEntityResolver(er);
            parser.setNamespaceEntityResolver(ner);
            parser.setErrorHandler(getDriver().getXMLReader().getErrorHandler());
            parser.setSchemaModelProvider(this);
            parser.setSchemaModelHandler(getSchemaHandler());
            SmSchema ss = parser.parseSchemaXML(source, ns);
            // Registering the result before delegating lets super.getRef find the name in the
            // newly loaded schema.
            getSchemaHandler().putSchema(ns,ss);
        } catch (IOException e) {
            // I/O failures while reading the referenced schema surface as SAXException.
            throw new SAXException(e);
        }
        return super.getRef(flavor, ref);
    }

}
