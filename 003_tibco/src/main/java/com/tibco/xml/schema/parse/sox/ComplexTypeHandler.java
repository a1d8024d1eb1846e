/*
 * Builds a named element and its complex type in the current schema. start finds or creates the
 * element by name. endChild attaches the type from an extends, model or empty child and collects
 * attdef children into the type's attribute group. end names the type after the element. The type,
 * attribute group and element fields carry state between these calls and are cleared in endUse,
 * because instances are reused from a shared static map.
 */
package com.tibco.xml.schema.parse.sox;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.build.MutableAttributeGroup;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableParticle;
import com.tibco.xml.schema.build.MutableType;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ComplexTypeHandler extends SOXSchemaContentHandler {

    protected static Map handlers;

    /**
     * Null until a child supplies or forces a type; end skips naming when it stays null.
     */
    private MutableType type;
    private MutableAttributeGroup attributeGroup;
    private MutableElement element;

    private String name;

    protected void initHandlerMap() {
        if (handlers == null) {
            handlers = new HashMap();

            handlers.put("extends", new ExtendsHandler());
            handlers.put("model", new ComplexTypeHandler2());
            handlers.put("attdef", new AttributeDefHandler());
            handlers.put("empty", new SOXSchemaContentHandler());
        }

        setHandlerMap(handlers);
    }

    @Override
    public void start(String namespaceURI, String localname, String qname, Attributes attributes) throws SAXException {
    	setValueType(null);

    	name = attributes.getValue("name");
        SmSchema schema = getSchema();
        // An element already present in the schema under this name is reused, so the definition
        // fills that object rather than adding a second one.
        element = (MutableElement) schema.getComponent(1, name);
        if(element == null) {//not already defined before
            element = createElement(null);
            element.setExpandedName(ExpandedName.makeName((schema.getNamespace()),name));
        }
        setComponent(element);
        initHandlerMap();
    }

    //[ '<' extendsType | modelType) ] attdefType* | emptyType '</' (name | complexType) '>'
	@Override
	public void end(String namespaceURI, String localname, String qname) throws SAXException {
    	if (type == null) {
    		return;
    	}
    	type.setExpandedName(ExpandedName.makeName((getSchema().getNamespace()),name));
    	type.setSchema(getSchema());
    }

	@Override
	public void endChild(String namespaceURI, String localname, SOXSchemaContentHandler childHandler) throws SAXException {
        if (localname.equals("attdef")) {
            MutableParticle particle = createParticle(childHandler.getMinOccurrence(),childHandler.getMaxOccurrence(),childHandler.getAttribute());
            // The type and attribute group are created lazily when attdef arrives before any
            // model, empty or extends child, so the attributes still end up on the element's type.
            if (attributeGroup == null) {
                if (type == null) {
                    type = createType(null);
                    type.setSchema(getSchema());
                    element.setType(type);
                }
                attributeGroup = createAttributeGroup(null);
                type.setAttributeModel(attributeGroup);
            }
            attributeGroup.addParticle(particle);
        } else if (localname.equals("empty") || localname.equals("model")) {
        	if (localname.equals("empty")) {
	    		// An empty child yields a type whose content model is an empty model group and
	    		// which has no value or atomic type.
	    		type = createType(null);
	            type.setAllowedDerivation(3);
                type.setSchema(getSchema());
	    		type.setContentModel(createModelGroup(null));
	    		type.setValueType(null);
	    		type.setAtomicType(null);
        	} else {
        		type = childHandler.getType();
        	}
            element.setType(type);
            // A fresh attribute group replaces any earlier one, so only attdef siblings that
            // follow go into this group.
            attributeGroup = createAttributeGroup(null);
            type.setAttributeModel(attributeGroup);
        } else if (localname.equals("extends")) {
        	type = childHandler.getType();
        	getElement().setType(type);
        	// Keeps the attribute group the ExtendsHandler built, so following attdef children
        	// extend it instead of starting a new one.
        	attributeGroup = (MutableAttributeGroup)type.getCurrentAttributeModel();
        	// The element being extended becomes the substitution group of this element.
        	getElement().setSubstitutionGroup(((ExtendsHandler)childHandler).getBaseElement());
        }
    }

	@Override
	public void endUse(){
		// Clears per-use state before the instance is reused; name is not reset here, but start
		// always overwrites it.
		attributeGroup = null;
		element = null;
		type = null;
		super.endUse();
	}
}
