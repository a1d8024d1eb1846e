/*
 * Parses a datatype element. start records its type attribute and installs an empty handler map
 * shared by all instances. endChild adopts the type a child handler built as this handler's own
 * component, which the enclosing handler then reads.
 */
package com.tibco.xml.schema.parse.xdr;

import com.tibco.xml.schema.build.MutableType;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class DatatypeHandler extends XDRSchemaContentHandler
{
    static protected Map handlerMap;
    protected String type;
    protected void initHandlerMap() {
        if(handlerMap==null) {
            handlerMap = new HashMap();
        }
        setHandlerMap(handlerMap);
    }
    public void start(String uri,String localPart,String raw,Attributes attrs) throws SAXException
    {
        initHandlerMap();
        type = attrs.getValue("type");
    }

    public void endChild(String namespaceURI,String name,XDRSchemaContentHandler handler) throws SAXException
    {
        MutableType mType = handler.getType();
        setComponent(mType);
    }

}
