/*
 * Builds one attribute declaration from an attdef element. start creates the attribute from its
 * name and datatype attributes, child elements refine it through endChild, and end fills in a
 * string type when nothing set one. The enclosing handler then reads the attribute and its min/max
 * occurrence to make a particle. Instances are reused from a static map, so start resets the state
 * it relies on.
 */
package com.tibco.xml.schema.parse.sox;

import com.tibco.xml.schema.build.MutableAttribute;
import com.tibco.xml.schema.flavor.SOX;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class AttributeDefHandler extends SOXSchemaContentHandler {
    /**
     * Static, so one set of child handlers is built on first use and shared by every
     * AttributeDefHandler.
     */
    protected static Map handlers;

    protected void initHandlerMap() {
        if (handlers == null) {
            handlers = new HashMap();

            handlers.put("enumeration", new EnumerationHandler());
            handlers.put("scalar", new DecimalTypeHandler());
            handlers.put("varchar", new MaxLengthHandler());
            handlers.put("required", new SOXSchemaContentHandler());//isRequired
            handlers.put("implied", new SOXSchemaContentHandler());
            handlers.put("default", new TextHandler());//defaultValue
            handlers.put("fixed", new TextHandler());//fixedValue
        }

        setHandlerMap(handlers);
    }

	@Override
	public void start(String namespaceURI, String localname, String qname, Attributes attributes) throws SAXException {
    	setValueType(null);

		MutableAttribute attribute = createAttribute(null);
		attribute.setName(attributes.getValue("name"));
		attribute.setSchema(getSchema());
		attribute.setType(fetchType(attributes));
		setComponent(attribute);

		// Attributes are optional unless a required child raises the minimum to 1 in endChild; for
		// example, an attdef with a required child ends as 1..1.
		setMinOccurrence(0); //default is optional attribute
		setMaxOccurrence(1);

		initHandlerMap();
	}

	@Override
	public void endChild(String namespaceURI, String localname, SOXSchemaContentHandler childHandler) throws SAXException {
        if ("required".equals(localname)) {
        	setMinOccurrence(1); //required attribute
        } else if ("implied".equals(localname)) {
        	// optional attribute
        } else if ("default".equals(localname)) {
            // The text must be read here, because the base class clears the child's component
            // after this method returns. The namespace context and base URI in effect at this
            // point are stored with the value.
            getAttribute().setDefaultValue(((TextHandler)childHandler).text.toString());
        	getAttribute().setLexicalContext(getDriver().getNamespaceContext(), getDriver().getBaseURI());
        } else if ("fixed".equals(localname)) {
        	getAttribute().setFixedValue(((TextHandler)childHandler).text.toString());
        	getAttribute().setLexicalContext(getDriver().getNamespaceContext(), getDriver().getBaseURI());
        } else if (localname.equals("enumeration") || localname.equals("scalar") || localname.equals("varchar")) {
        	MutableAttribute attribute = getAttribute();
        	// The enclosed type replaces any datatype given on attdef, and the error is reported
        	// anyway. A second enclosed type child also triggers it, because the first one already
        	// set a type.
        	boolean alreadyHasType = attribute.getType()!=null;
        	attribute.setType(childHandler.getType());
        	if (alreadyHasType)
        		reportError("Datatype attribute of the attdef element may not be specified if there is an enclosed "+localname+" (10.1)");
        }
    }

	@Override
	public void end(String namespaceURI, String localname, String qname) throws SAXException {
		MutableAttribute component = getAttribute();
		// Fallback when neither a datatype attribute nor an enclosed type child supplied a type.
		if (component.getType() == null) component.setType(SOX.STRING);
	}
}
