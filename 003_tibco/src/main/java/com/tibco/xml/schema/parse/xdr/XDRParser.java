/*
 * Handles the root element of an XDR schema document. start creates the XDRSchema and gives it the
 * component factory, the XDR flavor and the locator's system id. It then registers the schema with
 * the driver, installs a shared handler map that routes AttributeType and ElementType children to
 * their handlers, and fixes the target namespace. Each time a child finishes, endChild adds the
 * component its handler built to the schema; children that produced none are skipped.
 */
package com.tibco.xml.schema.parse.xdr;

import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.flavor.XDR;
import com.tibco.xml.schema.parse.SchemaContentDriver;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A parser for XDR schema.
 */
public class XDRParser extends XDRSchemaContentHandler {
    
    public XDRParser(String namespace) {
        this.m_targetNamespace = namespace;
    }
    
    protected String m_targetNamespace = null;
    
    /**
     * Built once and shared by every parser instance, so all parses start from the same two
     * handler objects; startChild swaps in a fresh one when a stored handler is still in use.
     */
    protected static Map s_handlerMap;

    protected void initHandlerMap() {
        if(s_handlerMap==null) {
            s_handlerMap = new HashMap();
            s_handlerMap.put("AttributeType",new AttributeTypeHandler());
            s_handlerMap.put("ElementType",new ElementTypeHandler());
        }
        setHandlerMap(s_handlerMap);
    }
    public void start(String uri,String localPart,String rawName,Attributes attrs){
        
        XDRSchema schema = new XDRSchema();	//this is as good as a namespace context for xdr.
        schema.setComponentFactory(getComponentFactory());
        schema.setFlavor(XDR.FLAVOR);
        schema.setLocation(getDriver().getLocator().getSystemId());
        ((SchemaContentDriver)getDriver()).setSchema(schema);
        initHandlerMap();
        String targetNamespace = attrs.getValue("name");
        // the <schema> name is only used when no namespace was passed to the constructor
        if(m_targetNamespace==null && targetNamespace!=null){			
	        m_targetNamespace = targetNamespace;
        }
        getXDRSchema().setNamespace(m_targetNamespace);
    }

    public void endChild(String namespaceURI,String name,XDRSchemaContentHandler handler) throws SAXException {
        if(handler.getComponent() != null) {
	        MutableComponent component =handler.getComponent();
	        getXDRSchema().addSchemaComponent(component);
        }
            
    }
    
    public void end(String uri,String localPart,String rawName) throws SAXException {
    }
}
