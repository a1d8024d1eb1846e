/*
 * Handles the root schema element. start either reuses a built-in schema or creates a new one,
 * registers it with the driver, installs handlers for top-level children and copies the root
 * attributes and foreign attributes onto it. As each child finishes, endChild gives its component
 * the schema's namespace and adds it to the schema, wrapping groups that have non-default
 * occurrence bounds. start must run first because endChild reads the schema that start set.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.xml.schema.SmFlavor;
import com.tibco.xml.schema.SmMetaForeignAttribute;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.flavor.XSDL20001024;
import com.tibco.xml.schema.parse.SchemaContentDriver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parser for XML Schema documents.
 *
 */
public class XSDLParser extends XSDLSchemaContentHandler {
    
	/**
	 * Stays null unless the two-argument constructor is used. start falls back to it when the root
	 * has no targetNamespace or an empty one.
	 */
	private String defaultTargetNamespace=null;

    protected SmFlavor m_flavor;
    
    /**
     * An instance field, so each parser builds its own map on first use and reuses it on later
     * calls.
     */
    protected Map s_handlerMap;
    
    /**
     * @param flavor the flavor given to a parsed schema.
     */
    public XSDLParser(SmFlavor flavor) {
        m_flavor=flavor;
    }
    
    /**
     * @param defaultTargetNamespace the namespace used when the schema declares no target namespace.
     */
    public XSDLParser(SmFlavor flavor
                    , String defaultTargetNamespace) {
        this(flavor);
        this.defaultTargetNamespace=defaultTargetNamespace;
    }

    /**
     * Maps the local names of top-level schema children to their handlers. The same handler
     * instances are reused on each call after the first.
     */
    protected void initHandlerMap(){
        if(s_handlerMap == null){
                s_handlerMap = new HashMap(); {
                s_handlerMap.put("attribute",new AttributeHandler());
                s_handlerMap.put("attributeGroup",new AttributeGroupContentHandler());
                s_handlerMap.put("complexType",new ComplexTypeHandler());
                s_handlerMap.put("element",new ElementHandler());
                s_handlerMap.put("group",new ModelGroupHandler());
                s_handlerMap.put("notation",new NotationHandler());
                s_handlerMap.put("simpleType",new SimpleTypeHandler());
                s_handlerMap.put("include",new IncludeHandler());
                s_handlerMap.put("import",new ImportHandler());
                s_handlerMap.put("redefine",new RedefineHandler());
                s_handlerMap.put("annotation", new AnnotationContentHandler());
            }
        }
        setHandlerMap(s_handlerMap);
    }
    /**
     * Overridden to specifically handle flavors.
     */
    public void start(String uri, String localName, String qName, Attributes src) throws SAXException {
    	XSDLSchema schema;
        // The document's system ID is used both for the isNative check and as the schema's
        // recorded location.
        String schemaLocation=getDriver().getLocator().getSystemId();
        String targetNS = trim(src.getValue("targetNamespace"));
        // An empty targetNamespace is handled the same as an absent one.
        if (targetNS!= null && targetNS.length() == 0){
            targetNS=null;
        }
        // When isNative holds, no new schema is made. The target namespace must then be one of the
        // two XML Schema namespaces, and the schema of that flavor's string type is reused with
        // its anySimpleType added. Any other namespace throws IllegalStateException.
        if(isNative(schemaLocation,targetNS)){
            
            if("http://www.w3.org/2001/XMLSchema".equals(targetNS)){
                schema=(XSDLSchema)XSDL.STRING.getSchema();
                schema.addSchemaComponent(XSDL.ANY_SIMPLE_TYPE);
            }else if("http://www.w3.org/2000/10/XMLSchema".equals(targetNS)){
                schema=(XSDLSchema)XSDL20001024.STRING.getSchema();
                schema.addSchemaComponent(XSDL20001024.ANY_SIMPLE_TYPE);
            }else{
                throw new IllegalStateException("unknown flavor");
            }
        }else{
            schema=(XSDLSchema)getComponentFactory().createSchema();
                //the modifiable namespace context needs to be copied
            schema.setNamespaceContext(getSchemaDriver().
                                       getNamespaceContext().snapshot());
            schema.setFlavor(m_flavor);
        }
        
        // The location is set on both the reused and the new schema.
        schema.setLocation(schemaLocation);
            
        ((SchemaContentDriver)(getDriver())).setSchema(schema);
        
        initHandlerMap();
        
        // Fallback order: the root attribute, then defaultTargetNamespace, then
        // "##targetNamespace" if the schema is target-namespace aware, else null. For example,
        // with no attribute, no default and an aware schema, the namespace becomes
        // "##targetNamespace".
        targetNS = targetNS == null?(targetNS = defaultTargetNamespace):targetNS;
        if (targetNS == null) {
            XSDLSchema s = getXSDLSchema();
            if (isTargetNamespaceAware(s)) {
                targetNS = "##targetNamespace";
            }
        }
        this.getXSDLSchema().setNamespace(targetNS);
        getXSDLSchema().setId(trim(src.getValue("id")));
        getXSDLSchema().setVersion(trim(src.getValue("version")));
        getXSDLSchema().setDefaultBlock(trim(src.getValue("blockDefault")));
        getXSDLSchema().setDefaultFinal(trim(src.getValue("finalDefault")));
        // A form flag is true only when the trimmed attribute equals "qualified". If the attribute
        // is absent or is "unqualified", the flag is false.
        getXSDLSchema().setElementFormQualified("qualified".equals(trim(src.getValue("elementFormDefault"))));
        getXSDLSchema().setAttributeFormQualified("qualified".equals(trim(src.getValue("attributeFormDefault"))));
        
            //add the foreign atts
        addForeignAtts(src,this);
            Iterator i=this.getForeignAtts();
            while(i.hasNext()){
                getXSDLSchema().addForeignAttribute((SmMetaForeignAttribute)i.next());
            }
    }
    
    /**
     * Overridden to skip components that belong to another schema.
     */
    public void endChild(String uri
	                   , String localName
			         , XSDLSchemaContentHandler handler) throws SAXException {
        // A child whose handler produced no component adds nothing.
        if(handler.getComponent() != null){
            MutableComponent com=handler.getComponent();
            SmSchema ments=com.getSchema();
            SmSchema s=getSchema();
            // A component already owned by another schema is skipped. One with no schema yet is
            // accepted.
            if(ments != null && ments != s){
                return;
            }
            // Only a group with bounds other than exactly 1..1 is wrapped. For example, a group
            // with min 0 and max 1 becomes a new group with the same name. That new group holds
            // one 0..1 particle over the original, which loses its expanded name. Other children
            // are added unchanged.
            if(handler.getMinOccurrence() != 1 || handler.getMaxOccurrence() != 1){
                if("group".equals(localName)){
                    MutableModelGroup g=createModelGroup(null);
                    g.addParticle(createParticle(handler.getMinOccurrence()
                                               , handler.getMaxOccurrence()
                                               , (SmParticleTerm)com));
                    g.setName(com.getName());
                    com.setExpandedName(null);
                    com=g;
                }
            }
            // Every added component takes the schema's namespace, replacing whatever namespace it
            // had before.
            com.setNamespace(s.getNamespace());
            getXSDLSchema().addSchemaComponent(com);
        }
	}
}
