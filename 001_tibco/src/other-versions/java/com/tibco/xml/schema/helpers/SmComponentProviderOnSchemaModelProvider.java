/*
 * Adapts a SchemaModelProvider to the SmComponentProvider lookups for types, elements and
 * attributes. Each getter delegates to lookupComponent with its own kind code and casts the
 * answer; a lookup that finds nothing returns null instead of throwing.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.channel.SchemaModelProvider;

/**
 * SmComponentProvider that uses SchemaModelProvider.
 *
 */
public class SmComponentProviderOnSchemaModelProvider implements SmComponentProvider {

	private final SchemaModelProvider schemaModelProvider;

	public SmComponentProviderOnSchemaModelProvider(SchemaModelProvider schemaModelProvider) {
		this.schemaModelProvider = schemaModelProvider;
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.schema.SmComponentProvider#getType(com.tibco.xml.data.primitive.ExpandedName)
	 */
	public SmType getType(ExpandedName type) {
		return (SmType) lookupComponent(type, 0);
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.schema.SmComponentProvider#getElement(com.tibco.xml.data.primitive.ExpandedName)
	 */
	public SmElement getElement(ExpandedName element) {
		return (SmElement) lookupComponent(element, 1);
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.schema.SmComponentProvider#getAttribute(com.tibco.xml.data.primitive.ExpandedName)
	 */
	public SmAttribute getAttribute(ExpandedName attribute) {
		return (SmAttribute) lookupComponent(attribute, 2);
	}

	private SmComponent lookupComponent(ExpandedName name, int type) {
		// The schema for the name's namespace URI serves as the namespace to search; if the
		// provider has none, the result is null and no component lookup happens.
		SmNamespace namespace = schemaModelProvider.getSchema(name.getNamespaceURI());
		if (namespace == null) {
			return null;
		}
		// Whatever getComponent returns, null included, goes back unchanged to the caller's cast.
		return namespace.getComponent(type, name.getLocalName());
	}
}
