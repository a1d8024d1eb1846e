/*
 * Collects the system IDs of every document reached while parsing one schema, including the
 * starting one. getSchemaClosure builds a private instance and hands it to
 * SmParseSupport.parseSchema, where it serves as entity resolver, schema provider and schema
 * handler. Each resolveEntity call records the requested system ID before delegating to the
 * caller's resolver. Lookups and stores share one cache, and the collected IDs are returned once
 * the parse ends.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.sax.DefaultURIResolver;
import com.tibco.util.Debug;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.parse.SmParseSupport;
import com.tibco.xml.validation.PrintWriterErrorHandler;
import com.tibco.xml.validation.channel.LocationHintHandler;
import com.tibco.xml.validation.kernel.DefaultSchemaCache;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Procedures for finding a schema's references.
 *
 */

public class SchemaEntityClosure implements SchemaModelHandler, SchemaModelProvider, EntityResolver {

	public static void main(String[] args) {
		try {
			InputSource is = new InputSource(args[0]);
			ErrorHandler eh = new PrintWriterErrorHandler(System.out);
			// Prints each system ID reached from the schema named by the first argument.
			Iterator e = getSchemaClosure(is, new DefaultURIResolver(), eh);
			while (e.hasNext()) {
				Object r = e.next();
				System.out.println(r);
			}
		} catch (Exception e) {
			Debug.unwrapException(e).printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static Iterator getSchemaClosure(
			InputSource source,
			EntityResolver er,
			ErrorHandler eh) throws SAXException, IOException {
		return getSchemaClosure(source, er, eh, false);
	}

	public static Iterator getSchemaClosure(
		InputSource source,
		EntityResolver er,
		ErrorHandler eh,
		boolean supportMultipleNamespaces) throws SAXException, IOException {

		// With multiple namespaces, the MultiProvider cache is also passed below as the location
		// hint handler; otherwise no hint handler is passed.
		DefaultSchemaCache cache = supportMultipleNamespaces ?
			new MultiProvider() : new DefaultSchemaCache();
		SchemaEntityClosure sec = new SchemaEntityClosure(er, source.getSystemId(), cache);
		// The same instance fills three roles, so every entity the parse resolves is recorded in
		// visitedIds.
		SmParseSupport.parseSchema(
				source,
				sec,
				eh,
				sec,
				sec,
				null,
				supportMultipleNamespaces ? (LocationHintHandler)cache : null,
				null,
				"NO_EXTENDED_CHECKS");
		// The IDs come from a HashSet, so each appears once and in no set order.
		return sec.iterateVisited();
	}
	
	/*
	EntityResolver methods.
	*/
	public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
		if (!visitedIds.contains(systemId)) {
			visitedIds.add(systemId);
		}
		// Without a resolver, the returned source carries only the system ID.
		if (entityResolver != null) {
			return entityResolver.resolveEntity(publicId, systemId);
		}
		return new InputSource(systemId);
	}

	/*
	SchemaModelProvider methods.
	*/
	public SmSchema getSchema(String namespace) {
		// Reads the cache that putSchema fills, so schemas stored during the parse can be looked
		// up later in it.
		return schemaCache.getSchema(namespace);
	}

	/*
	SchemaModelHandler methods.
	*/
	public void putSchema(String namespace, SmSchema schema) {
		schemaCache.putSchema(namespace, schema);
	}
	
	private EntityResolver entityResolver;
	private DefaultSchemaCache schemaCache;
	private Set visitedIds = new HashSet();

	private SchemaEntityClosure(
		EntityResolver resolver,
		String initialSystemId,
		DefaultSchemaCache cache) {
		entityResolver = resolver;
		// This keeps the starting document in the result even if it never reaches resolveEntity.
		visitedIds.add(initialSystemId);
		schemaCache = cache;
	}

	private Iterator iterateVisited() {
		return visitedIds.iterator();
	}
}
