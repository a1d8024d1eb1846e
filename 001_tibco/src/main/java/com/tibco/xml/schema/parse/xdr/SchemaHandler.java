/*
 * Handles the schema root element. start creates the XDR schema, registers it with the driver and
 * sets its namespace. onChildEnd adds each component produced by a top-level AttributeType or
 * ElementType handler to that schema.
 */
package com.tibco.xml.schema.parse.xdr;

import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.flavor.XDR;
import com.tibco.xml.schema.impl.DefaultSchema;
import com.tibco.xml.schema.parse.SchemaContentDriver;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler for the XDR Schema root element.
 */
public class SchemaHandler extends XdrHandlerBase {

    protected static Map schemaChildHandlers;

    protected String namespace = null;

    protected void initChildHandlers() {
        if (schemaChildHandlers == null) {
            schemaChildHandlers = new HashMap();
            
            schemaChildHandlers.put("AttributeType", new AttributeTypeHandler());
            schemaChildHandlers.put("ElementType", new ElementTypeHandler());
        }
        setChildHandlers(schemaChildHandlers);
    }

    public void start(String uri,
        String localName,
        String qName,
        Attributes attributes) {
        
        //create a schema :-
        
        DefaultSchema schema = new XdrSchema();
        schema.setComponentFactory(componentFactory());
        schema.setFlavor(XDR.FLAVOR);
        // The location is the system id that the driver's locator reports for the document being
        // read.
        schema.setLocation(getDriver().getLocator().getSystemId());
        ((SchemaContentDriver) getDriver()).setSchema(schema);
        
        initChildHandlers();
        
        String ns = attributes.getValue("name"); //used as the namespace
        
        // A namespace given to the constructor wins over the name attribute, which is used only
        // when none was given. Once set, it stays for later starts on this instance.
        if (namespace ==null && ns != null) {
            namespace = ns;
        }
        
        getXdrSchema().setNamespace(namespace);
    }
    
    public void onChildEnd(
        String uri,
        String localName,
        XdrHandlerBase child)
        throws SAXException {
        
        // A null component is skipped, so only children that produced a declaration are added.
        if (child.defaultComponent() != null) {
            MutableComponent tp = child.defaultComponent();
            
            getXdrSchema().addSchemaComponent(tp);
        }
    }
    
    public void end(
            String uri,
            String localName, 
            String qName)
        throws SAXException {
    }
    
    
    /**
     * Pass null to let the root element's name attribute supply the namespace.
     */
    public SchemaHandler(String namespace) {
        this.namespace = namespace;
    }

}
