/*
 * Parses an XDR element reference. start reads minOccurs and maxOccurs into the occurrence range.
 * When a type attribute is present, it stores the element that attribute names as a reference
 * component, which the enclosing handler turns into a particle. Its handler map is empty, so
 * startChild returns no handler for any child.
 */
package com.tibco.xml.schema.parse.xdr;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ElementRefHandler extends XDRSchemaContentHandler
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
        setMinOccurrence(determineMinOcc(attrs));
        setMaxOccurrence(determineMaxOcc(attrs));
        String typeName = attrs.getValue("type");
        if (typeName != null) {
            setComponentReference(getElementRef(typeName));
        }
    }

   public void endChild(String namespaceURI,String name,XDRSchemaContentHandler handler) throws SAXException
   {
           
   }
}
