/*
 * Parses an AttributeType definition into a new attribute component. start names it, picks its
 * type, stores any default value with its lexical context, and sets the occurrence range from
 * required. The type comes from the type attribute as a reference when present, otherwise from the
 * datatypes type attribute through determineType, and otherwise it is any simple type. Children
 * named datatype go to a DatatypeHandler taken from a handler map shared by all instances. The
 * parent reads the finished attribute through getComponent.
 */
package com.tibco.xml.schema.parse.xdr;

import com.tibco.xml.schema.flavor.XDR;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class AttributeTypeHandler extends XDRSchemaContentHandler
{
    static protected Map handlerMap;
        
    protected void initHandlerMap() {
        if(handlerMap==null) {
            handlerMap = new HashMap();
            handlerMap.put("datatype",new DatatypeHandler());
        }
        setHandlerMap(handlerMap);
    }


    public void start(String uri,String localPart,String raw,Attributes attrs) throws SAXException
    {
        initHandlerMap();
        setMinOccurrence(1);
        setMaxOccurrence(1);
        
        setComponent(createAttribute(null));
       
        // attr: name
        {    
            String	name;

            name = attrs.getValue("name");
            getAttribute().setName(name);
        }
        
        {//the type can in fact be specified as an attribute to <AttributeType> like this: 
            //  <AttributeType name="weight" type="rat:themes" required="no" />
            String ref = attrs.getValue("type");
            if (ref == null) {
                // determineType returns false only when no datatypes type attribute exists, so any
                // simple type is the fallback for an attribute with no type information at all.
                if (!determineType(attrs, getAttribute())) {
                    getAttribute().setType(XDR.ANY_SIMPLE_TYPE);
                }
            } else {
                getAttribute().setType(getTypeRef(ref));
            }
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
                
        attrs.getValue("values");
    }

   public void endChild(String namespaceURI,String name,XDRSchemaContentHandler handler) throws SAXException
   {
        handler.getComponent();
   }
}
