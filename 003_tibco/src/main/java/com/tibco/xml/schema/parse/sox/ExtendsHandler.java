/*
 * Builds the type for an extends child of a complex type. start creates a derived type whose base
 * is the type of the element named by the type attribute, optionally in the schema mapped from a
 * prefix, and gives it an attribute group. An append child supplies the content model, and attdef
 * children add attribute particles. ComplexTypeHandler then takes the type, its attribute group
 * and getBaseElement to set the element's type and substitution group.
 */
package com.tibco.xml.schema.parse.sox;

import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.build.MutableAttributeGroup;
import com.tibco.xml.schema.build.MutableParticle;
import com.tibco.xml.schema.build.MutableType;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ExtendsHandler extends SOXSchemaContentHandler {
    protected static Map handlers;
    private SmElement baseElement;
	private MutableAttributeGroup attributeGroup;
	private MutableType type;

    protected void initHandlerMap() {
        if (handlers == null) {
            handlers = new HashMap();

            handlers.put("append", new ComplexTypeHandler2());
            handlers.put("attdef", new AttributeDefHandler());
        }

        setHandlerMap(handlers);
    }

	@Override
	public void start(String namespaceURI, String localname, String qname, Attributes attributes) throws SAXException {
        // The map is installed before any early return below, so children are still dispatched
        // when resolution fails.
        initHandlerMap();

        type = createType(null);
        type.setAllowedDerivation(3);
    	setComponent(type);
	    	type.setDerivationMethod(1);

	    	String typeName = attributes.getValue("type");
	    	String prefix = attributes.getValue("prefix");
			String namespaceURI2 = null;
			if (prefix != null) {
				try {
					namespaceURI2 = getDriver()
							.getNamespaceContext()
							.getNamespaceURIForPrefix(prefix);
				} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
					namespaceURI2 = null;
				}
			}

	        if (namespaceURI2 != null) {
	        	SmSchema schema = getSchemaProvider().getSchema(namespaceURI2);
	            // When the schema or the base element is missing, an error is reported and start
	            // stops, leaving the base type and attribute group unset.
	            if(schema == null) {
	                reportError(new StringBuffer().append("Can't find schema for prefix \"").append(prefix).append('"').append(" ns=").append(namespaceURI2).toString());
	                return;
	            } 
	            baseElement = (SmElement)schema.getComponent(1, typeName);
	            if (baseElement==null) {
	            	reportError(new StringBuilder().append("Elementtype \"").append(typeName).append("\" being extended must have already been defined in schema ").append(schema.getNamespace()).toString());
	                return;
	            }
	        } else {
	        	// Unprefixed names, and prefixes that do not resolve, look up the element in the
	        	// current schema through getElementRef.
	        	baseElement = getElementRef(typeName);            	
	        }
	        
	        type.setDerivationMethod(1);
			type.setBaseType(baseElement.getType());
			attributeGroup = createAttributeGroup(null);
			type.setAttributeModel(attributeGroup);
	}

	@Override
	public void endChild(String namespaceURI, String localname, SOXSchemaContentHandler childHandler) throws SAXException {
		if (localname.equals("append")) {
			MutableType childType = childHandler.getType();
			// Only the appended child's content model is taken; its own type object is not kept.
			type.setContentModel(childType.getCurrentContentModel());
		} else if (localname.equals("attdef")) {
            MutableParticle particle = createParticle(childHandler.getMinOccurrence(),childHandler.getMaxOccurrence(),childHandler.getAttribute());
            // Needed when start stopped early and created no attribute group.
            if (attributeGroup == null) {
                attributeGroup = createAttributeGroup(null);
                type.setAttributeModel(attributeGroup);
            }
            attributeGroup.addParticle(particle);
        }
    }
	
	SmElement getBaseElement() {
		return baseElement;
	}

	@Override
	public void endUse(){
		attributeGroup = null;
		type = null;
		super.endUse();
	}
}
