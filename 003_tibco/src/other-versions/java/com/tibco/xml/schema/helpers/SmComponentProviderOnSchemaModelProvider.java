/*
 * Resolves types, elements and attributes by expanded name through a SchemaModelProvider: the
 * namespace URI selects an SmSchema, and the local name selects the component within it. A lookup
 * returns null instead of throwing when either the schema or the component is absent.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.channel.SchemaModelProvider;

public class SmComponentProviderOnSchemaModelProvider implements SmComponentProvider {
	
	private final SchemaModelProvider schemaModelProvider;

	public SmComponentProviderOnSchemaModelProvider(
			SchemaModelProvider schemaModelProvider) {
		this.schemaModelProvider = schemaModelProvider;
	}

	@Override
	public SmType getType(ExpandedName nm) {
		return (SmType) getComponent(nm, 0);
	}

	@Override
	public SmElement getElement(ExpandedName nm) {
		return (SmElement) getComponent(nm, 1);
	}

	@Override
	public SmAttribute getAttribute(ExpandedName nm) {
		return (SmAttribute) getComponent(nm, 2);
	}
	
	/**
	 * Shared by the three getters. componentType is 0, 1 or 2, matching the cast that each caller
	 * applies to the result.
	 */
	private SmComponent getComponent(ExpandedName nm, int componentType) {
		SmSchema schema = schemaModelProvider.getSchema(nm.getNamespaceURI());
		if (schema == null) {
			return null;
		}
		SmComponent component = schema.getComponent(componentType, nm.getLocalName());
		return component;
	}	

}
