/*
 * Parses an attribute use inside an ElementType. start takes the attribute named by the type
 * attribute as a reference component and stores any default value on it, together with the current
 * namespace context and base URI. It sets the occurrence range from required: "yes" gives 1..1,
 * and anything else, including absence, gives 0..1. Its handler map is empty, so no children are
 * parsed.
 */
package com.tibco.xml.schema.parse.xdr;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class AttributeHandler extends XDRSchemaContentHandler
{
    static protected Map handlerMap;
        
    protected void initHandlerMap() {
        if(handlerMap==null)
            handlerMap = new HashMap();
        setHandlerMap(handlerMap);
    }


    public void start(String uri,String localPart,String raw,Attributes attrs) throws SAXException
    {
        initHandlerMap();
        setMinOccurrence(1);
        setMaxOccurrence(1);
        
        String typeName = attrs.getValue("type");
        if (typeName != null) {
            setComponentReference(getAttributeRef(typeName));
        }

        String default_val = attrs.getValue("default");
        if (default_val != null)
        {
            getAttribute().setDefaultValue(default_val);
            getAttribute().setLexicalContext(getDriver().getNamespaceContext(), getDriver().getBaseURI());
        }
        
        String req_val  = attrs.getValue("required");
        if (req_val!=null && req_val.equals("yes")) {
            setMinOccurrence(1);
            setMaxOccurrence(1);
        } else {
            setMinOccurrence(0);
            setMaxOccurrence(1);
        }
    }

   public void endChild(String namespaceURI,String name,XDRSchemaContentHandler handler) throws SAXException
   {
   }
}
