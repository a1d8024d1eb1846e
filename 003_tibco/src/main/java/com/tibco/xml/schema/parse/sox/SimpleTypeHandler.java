/*
 * Defines a named simple type from one enumeration, scalar or varchar child. start records the
 * name. endChild takes the child's type and either makes it the base of a type of that name
 * already in the schema or uses it directly, then names it in the schema's namespace and makes it
 * the component.
 */
package com.tibco.xml.schema.parse.sox;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.build.MutableType;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class SimpleTypeHandler extends SOXSchemaContentHandler {
    private String typeName = null;

    protected static Map handlers;

    protected void initHandlerMap() {
        if (handlers == null) {
            handlers = new HashMap();

            handlers.put("enumeration", new EnumerationHandler());
            handlers.put("scalar", new DecimalTypeHandler());
            handlers.put("varchar", new MaxLengthHandler());
        }
        setHandlerMap(handlers);
    }

	@Override
	public void start(String namespaceURI, String localname, String qname, Attributes attributes) throws SAXException {
		typeName = attributes.getValue("name");
        initHandlerMap();
    	setValueType(null);
	}

	@Override
	public void endChild(String namespaceURI, String localname, SOXSchemaContentHandler childHandler) throws SAXException {
		MutableType type = childHandler.getType();
		// A type already present under this name keeps its identity, so anything holding it sees
		// the new base.
		MutableType parent = (MutableType)getSchema().getComponent(0, typeName);
		if (parent != null) {
			parent.setBaseType(type);
		} else {
			parent = type;
		}
        parent.setExpandedName(ExpandedName.makeName((getSchema().getNamespace()),typeName));
        parent.setSchema(getSchema());
		setComponent(parent);
	}
}
