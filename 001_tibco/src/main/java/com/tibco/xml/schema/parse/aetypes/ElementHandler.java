package com.tibco.xml.schema.parse.aetypes;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handle an <b>element</b>
 */
class ElementHandler extends ComponentHandler {

	public void start(String nsURI, String localName, String qName, Attributes atts) throws SAXException {
		setTargetName(null);
		// Element occurrence defaults to 1..1.
		parseOccurs(1, atts);
		final String typeName = atts.getValue("type");
		final String elementName = atts.getValue("name");

		String knownNamespace = null;
		String prefix = atts.getValue("prefix");
		if (prefix != null) {
			try {
				knownNamespace = getDriver().getNamespaceContext().getNamespaceURIForPrefix(prefix);
			}
			catch (PrefixToNamespaceResolver.PrefixNotFoundException pe) {
				knownNamespace = null; // unknown prefix is treated as no namespace
			}
		}

		// s7.2.3 If the <name> attribute is not specified for an occurrence of
		// <element>, the type attribute must be the name of an
		// elementtype. In this case, the element is an alias for the
		// given elementtype
		if (elementName == null) {
			// An alias takes the referenced element itself as its component; if the external
			// schema lacks it, the component is null.
			MutableElement elType = null;
			if (knownNamespace != null) {
				SmNamespace externalSchema = schemaModelProvider().getSchema(knownNamespace);
				if (externalSchema == null) {
					super.reportError("Can't find schema for prefix \"" + prefix + '"' + " ns="
					         + knownNamespace);
				}
				else {
					elType = (MutableElement) externalSchema.getComponent(1, typeName);
					if (elType == null) {
						super.reportError("<element>'s name attribute is required when type refers to a datatype (See 7.2.3)");
					}
				}
			}
			else {
			  // findElement creates the element when it is not yet defined, so aliases may refer
			  // ahead.
			  elType = findElement(typeName);
			}
			setComponent(elType);
		}
		else {
			// resolve the type.
			// an <element> with a name attribute must have a type
			// attribute referencing a type (which in turn could be a type
			// or an element if forward type reference), not an element
			SmType elType = null;
			MutableElement rootComponent= null;
			if (knownNamespace != null) {
				SmNamespace externalSchema = schemaModelProvider().getSchema(knownNamespace);
				if (externalSchema == null) {
					super.reportError("Can't find schema for prefix \"" + prefix + '"' + " ns="
					         + knownNamespace);
				}
				else {
					// In an external schema a type is tried first, then an element of the same
					// name.
					elType = (SmType) externalSchema.getComponent(0, typeName);
					if (elType == null) {
						rootComponent = (MutableElement) externalSchema.getComponent(1, typeName);
					}
				}
			}
			else {
			  elType = findType(typeName);
			  // an unresolved forward reference is looked up as an element instead
			  if (elType == null || ((elType instanceof MutableComponent) && ((MutableComponent)elType).getReferenceSchema()!=null) ) {
					elType = null;
					rootComponent = findElement(typeName);
			  }
			}
			ForwardRefSchema schemaModel = getSchemaModel();
			MutableElement result = newElement(null);
			// The element name is qualified with the current schema's namespace, not the prefix's
			// namespace.
			result.setExpandedName(ExpandedName.makeName(schemaModel.getNamespace(), elementName));
			result.setSchema(schemaModel);

			// An element type that is still a forward reference puts the element on the pending
			// list under typeName, to be bound later; otherwise it is bound now.
			if (elType == null && rootComponent != null && rootComponent.getReferenceSchema()!=null) {
				schemaModel.addPending(typeName, result);
			}
			else {
				SchemaRootHandler.bindElementType(schemaModel, result, elType, rootComponent);
			}
			setComponent(result);
		}
	}
}
