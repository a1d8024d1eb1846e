/*
 * Turns an element entry inside a model group into a particle term. Without a name attribute, the
 * type attribute names an existing element to reference. With a name, a new element is created in
 * this schema, and the type attribute is resolved first as a type, then as an element to
 * substitute. An optional prefix selects another schema through the driver's namespace context.
 * The enclosing ModelGroupHandler reads the resulting component and occurrence range in its
 * endChild.
 */
package com.tibco.xml.schema.parse.sox;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ElementHandler extends SOXSchemaContentHandler {
	@Override
	public void start(String namespaceURI, String localname, String qname, Attributes attributes) throws SAXException {
    	setValueType(null);

        // Elements default to exactly one occurrence; for example, occurs "?" gives 0..1 and "+"
        // gives 1..Integer.MAX_VALUE.
        determineMinMaxOcc(1, attributes);
        
        String type = attributes.getValue("type");
        String name = attributes.getValue("name");
        String prefix = attributes.getValue("prefix");
        
        String namespaceURI2 = null;
        // An undeclared prefix is treated like no prefix, so the name is looked up in the current
        // schema.
        if (prefix != null) {
            try {
                namespaceURI2 = getDriver().getNamespaceContext().getNamespaceURIForPrefix(prefix);
            } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
            	namespaceURI2 = null;
            }
        }
        
        // Reference form: the component is the existing element itself. It stays null if the
        // prefixed schema or element is missing, and the parent then adds no particle.
        if (name == null) {        	
        	MutableElement element = null;        	        	
        	if (namespaceURI2 != null) {
        		SmSchema schema = getSchemaProvider().getSchema(namespaceURI2);
                if(schema == null) {
                    reportError(new StringBuffer().append("Can't find schema for prefix \"")
                    		.append(prefix).append('"').append(" ns=")
                    		.append(namespaceURI2).toString());
                } else {
                	element = (MutableElement)schema.getComponent(1, type);
                	if (element==null)
                		reportError("<element>'s name attribute is required when type refers to a datatype (See 7.2.3)");
                }
        	} else {
                element = getElementRef(type);
            }
            setComponent(element);
		} else {
            
			SmType elementType = null;
			MutableElement substitutionElement = null;        	        	
			if (namespaceURI2 != null) {
	    		SmSchema schema = getSchemaProvider().getSchema(namespaceURI2);
	            if(schema == null) {
	                reportError(new StringBuffer().append("Can't find schema for prefix \"")
	                		.append(prefix).append('"').append(" ns=")
	                		.append(namespaceURI2).toString());
	            } else {
	            	elementType = (SmType)schema.getComponent(0, type);
	            	if (elementType==null) {
	            		substitutionElement = (MutableElement)schema.getComponent(1, type);
	            		if (substitutionElement==null)
	            			reportError(new StringBuffer().append("Can't find type or element \"")
	            					.append(type).append('"').append(" ns=")
	            					.append(namespaceURI2).toString());
	            	}
	            }
			} else {
				elementType = getTypeRef(type);
				// A found type that still carries a reference schema is dropped in favour of an
				// element lookup under the same name.
				if (elementType == null || elementType instanceof MutableComponent && ((MutableComponent)elementType).getReferenceSchema() != null) {
					elementType = null;
					substitutionElement = getElementRef(type);
				}
			}
            
            SOXSchema schema = getSOXSchema();
			MutableElement element = createElement(null);
			element.setExpandedName(ExpandedName.makeName(schema.getNamespace(), name));
            element.setSchema(schema);
            // An element reference that still carries a reference schema is registered for late
            // resolution under the type name. Otherwise any type or element found is applied now,
            // and if neither was found the element gets no type here.
            if ((elementType==null && substitutionElement!=null && substitutionElement.getReferenceSchema()!=null))
            	schema.addLateResolve(type, element);
            else if (elementType!=null || substitutionElement!=null)
            	SOXParser.setElementType(schema, element, elementType, substitutionElement);
            
			setComponent(element);
        }
	}
}
