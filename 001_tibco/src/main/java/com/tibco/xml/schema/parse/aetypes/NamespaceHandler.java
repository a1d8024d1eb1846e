/*
 * Makes a prefix usable for later datatype and element lookups. If no schema is known for the
 * namespace, the namespace URI itself is resolved through the entity resolver, parsed by a
 * separate parser and registered with the schema model handler. The prefix is then bound in the
 * driver's namespace context.
 */
package com.tibco.xml.schema.parse.aetypes;

import com.tibco.xml.data.primitive.MutableNamespaceContext;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.schema.parse.NewSchemaParserImpl;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

class NamespaceHandler extends ComponentHandler {

	public void start(String nsURI, String localName, String qName, Attributes atts) throws SAXException {
		setTargetName(null);

		// get prefix
		String prefix = atts.getValue("prefix");
		// get namespace
		String namespace = atts.getValue("namespace");

		// check for existing schema, parse it if not yet known
		if (schemaModelProvider().getSchema(namespace) == null) {
			try {
				NewSchemaParserImpl ssp = new NewSchemaParserImpl();
				EntityResolver entityResolver = getDriver().getXMLReader().getEntityResolver();
				// The namespace URI serves as the system id, with no public id.
				InputSource in = entityResolver.resolveEntity(null, namespace);
				if (in != null) {
					ssp.setEntityResolver(entityResolver);
					ssp.setErrorHandler(getDriver().getXMLReader().getErrorHandler());
					// The nested parse asks this handler for schemas, so lookups go through the
					// same provider chain.
					ssp.setSchemaModelProvider(this);
					ssp.setSchemaModelHandler(schemaModelHandler());
					ForwardRefSchema includedSchema = (ForwardRefSchema)ssp.parseSchemaXML(in, namespace);
					// Once registered, a later namespace element for the same URI skips parsing.
					schemaModelHandler().putSchema(namespace, includedSchema);
				}
				else {
					reportError("Can't locate schema for namespace \"" + namespace + "\". Check SOXRootPath/SOXResolver");
					// The prefix stays unbound, so lookups using it fall back to no namespace via
					// PrefixNotFoundException.
					return;
				}
			}
			catch (IOException ioe) {
				throw new SAXException(ioe);
			}
		}
		NamespaceContext nsc = getDriver().getNamespaceContext();
		// Binding happens only for a mutable context; the pair is added, then pushed.
		if (nsc instanceof MutableNamespaceContext) {
			((MutableNamespaceContext)nsc).add(prefix, namespace);
			((MutableNamespaceContext)nsc).pushNamespaceContext();
		}
	}

}
