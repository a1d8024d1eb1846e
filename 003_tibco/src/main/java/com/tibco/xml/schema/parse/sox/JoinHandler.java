/*
 * Merges a joined schema into the schema being parsed. start first checks that the join targets a
 * schema. It then parses the referenced document with a new parser that shares this driver's
 * resolver, error handler, schema provider and schema handler. The two namespaces must match
 * before anything moves: the joined schema's references are pointed at the including schema, each
 * of its components is added there, and its late resolves are handed over.
 */
package com.tibco.xml.schema.parse.sox;

import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.impl.DefaultComponent;
import com.tibco.xml.schema.parse.NewSchemaParserImpl;

import java.io.IOException;
import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

class JoinHandler extends SOXSchemaContentHandler {

	@Override
	public void start(String uri, String localName, String rawName,
			Attributes att) throws SAXException {
	
		String type = att.getValue("datatype");
		// A missing datatype attribute is accepted; any value other than schema stops the join
		// before parsing.
		if (type != null && !type.equals("schema")) {
			reportError("Only schemas are allowed to be `join'-ed");
			return;
		}
		
		String system = att.getValue("system");
		String publicid = att.getValue("public");

		//Now parse in the joined in schema.
		NewSchemaParserImpl parser = new NewSchemaParserImpl();
		// System ids with this URN prefix pass through unchanged; all others are resolved against
		// the driver's location.
		String systemId = system.startsWith("urn:x-commerceone")?system:getDriver().getLocationURI(system);
		InputSource inputSource  = null;
		String splitBack = getSchema().getNamespace();
		SOXSchema in;
		try {
			EntityResolver resolver = getDriver().getXMLReader().getEntityResolver();
			if(resolver != null) {
				inputSource = resolver.resolveEntity(publicid,systemId) ;
			}
			// Falls back to opening the system id directly when there is no resolver or the
			// resolver returns nothing.
			if(inputSource == null) {
				inputSource = new InputSource(systemId);
			} 
			parser.setEntityResolver(resolver);
			parser.setErrorHandler(getDriver().getXMLReader().getErrorHandler());
			parser.setSchemaModelProvider(getSchemaProvider());
			parser.setSchemaModelHandler(getSchemaHandler());
			in = (SOXSchema)parser.parseSchemaIncludes(inputSource,splitBack);
			
			
		}
		catch (IOException e) {
			throw new SAXException( e);
		}
		
		// in is now the joined schema.
		// Check the namespace is the same (or lack of) as the including schema
		SOXSchema out = getSOXSchema();

		// On a mismatch nothing is merged, so the including schema keeps only its own components.
		if (!SmSupport.equalStrings(out.getNamespace(),in.getNamespace()))  {
			reportError("Joined schemas namespace (" + in.getNamespace() + ") must match including schema's namespace: " + out.getNamespace());
			return;
		}
		
		
		Iterator refs = in.getReferences();
		while(refs.hasNext()) {
			DefaultComponent reference = (DefaultComponent) refs.next();
			reference.setReference(out);
		}
		
		// Move the joined schema's components into the including schema.
		Iterator components = in.getComponents(-1);
		
		while(components.hasNext()) {
			out.addSchemaComponent((MutableComponent)components.next());
		}
		out.addLateResolves(in.getLateResolve());
		
		in.getSchemaFragment();
		
	}
}
