/*
 * Binds a prefix to a namespace, first loading that namespace's schema when the provider does not
 * have it. The resolver receives the namespace as the system id, with no public id. The schema is
 * parsed with this handler as its schema provider and registered with the schema handler under the
 * namespace.
 */
package com.tibco.xml.schema.parse.sox;

import com.tibco.xml.data.primitive.MutableNamespaceContext;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.schema.parse.NewSchemaParserImpl;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

class NamespaceHandler extends SOXSchemaContentHandler {

	@Override
	public void start(String uri, String localName, String rawName, Attributes att)
		throws SAXException {
		setValueType(null);

		String prefix = att.getValue("prefix");
		String namespace = att.getValue("namespace");

		if(getSchemaProvider().getSchema(namespace) == null) {
			//lookup in to the entityResolver for the schema
			try {
				NewSchemaParserImpl parser = new NewSchemaParserImpl();
				EntityResolver resolver = getDriver().getXMLReader().getEntityResolver();
				InputSource inputSource = resolver.resolveEntity(null,namespace);
				// Returning here also skips the prefix binding below, so the prefix stays unbound
				// after this error.
				if(inputSource == null ) {
					reportError(
						"Can't locate schema for namespace \"" + namespace + "\". Check SOXRootPath/SOXResolver");
					return;
				}
				parser.setEntityResolver(resolver);
				parser.setErrorHandler(getDriver().getXMLReader().getErrorHandler());
				parser.setSchemaModelProvider(this);
				parser.setSchemaModelHandler(getSchemaHandler());

				SOXSchema schema = (SOXSchema)parser.parseSchemaXML(inputSource, namespace);
				getSchemaHandler().putSchema(namespace, schema);
				
			}
			catch(IOException e) {
				throw new SAXException(e);
			}
		}
		
		NamespaceContext ctx = getDriver().getNamespaceContext();
		// The prefix is bound and a context pushed only when the driver's context is mutable;
		// otherwise the context is left untouched.
		if (ctx instanceof MutableNamespaceContext) {
			((MutableNamespaceContext) ctx).add(prefix, namespace);
			((MutableNamespaceContext)ctx).pushNamespaceContext();
		}
		
	}
}
