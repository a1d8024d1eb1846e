/*
 * Handles a scalardef element, which names the type built by its child enumeration, scalar or
 * varchar handler. start only records the name and installs the shared child handler map.
 * childEnded gives the child's type that name in the current schema's namespace. If the schema
 * already holds a type of that name, the existing object is kept and the new type becomes its
 * base.
 */
package com.tibco.xml.schema.parse.aetypes;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.build.MutableType;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 ComponentHandler for <em>scalardef</em> element.
 */
class ScalarDefHandler extends ComponentHandler {
	
	/**
	 * The map is static, so all scalardef handlers share the same child handler instances.
	 */
	protected static Map handlers;

	protected void initHandlers() {

		if (handlers == null) {
			handlers = new HashMap();

			// add the definitions of allowed child handlers
			handlers.put("enumeration", new EnumerationHandler());
			handlers.put("scalar", new DecimalScalarHandler());
			handlers.put("varchar", new VarcharHandler());

		}

		setChildHandlers(handlers);
	}

        /**
         * Set in start and read in childEnded, so start must run first.
         */
        private String typeName = null;

	/**
	 Called to handle the start of the scalardef element
	 */
        @Override
        public void start(String namespaceURI, String sName, String qName, Attributes attrs)
	    throws SAXException
        {        
	    typeName = attrs.getValue("name");
	    initHandlers();
	    setTargetName(null);
	}
        
        @Override
        public void childEnded(String namespaceURI, String sName, ComponentHandler h)
            throws SAXException
        {
            MutableType type = h.getType();
            // If a type of this name already exists, that object is reused instead of registering
            // a second one.
            MutableType found = (MutableType)currentSchema().getComponent(0, typeName);
            if(found != null) {
                found.setBaseType(type);
                type = found;
            }
            // The final type, either new or reused, is named and assigned to the current schema,
            // then becomes this handler's component.
            type.setExpandedName(ExpandedName.makeName(currentSchema().getNamespace(),
                                                       typeName));
            type.setSchema(currentSchema());
            setComponent(type);
        }
}
