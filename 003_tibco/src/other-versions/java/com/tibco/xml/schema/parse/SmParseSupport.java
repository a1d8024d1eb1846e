/*
 * Holds the name and allowed values of the schema error-checking policy, plus static helpers that
 * build and configure a fresh NewSchemaParserImpl for one parse. The parseSchema overloads chain
 * toward the last one and fill in defaults along the way. Those defaults are a SOXResolver whose
 * path comes from a system property, no error handler, one new DefaultSchemaCache acting as both
 * schema provider and handler, and NO_EXTENDED_CHECKS when no policy is given. The last overload
 * checks the policy, configures the parser and parses with a namespace that stays null unless a
 * test-suite property is "true".
 */
package com.tibco.xml.schema.parse;

import com.tibco.sax.SOXResolver;
import com.tibco.xml.channel.error.helpers.ErrorThrower;
import com.tibco.xml.schema.NamespaceEntityResolver;
import com.tibco.xml.schema.SmParser;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.validation.channel.LocationHintHandler;
import com.tibco.xml.validation.kernel.DefaultSchemaCache;

import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Helper class for schema parsing.
 */
public class SmParseSupport {

	/** Policy governing Schema error checks during a parse. */
	public static final String SCHEMA_ERROR_CHECKING_POLICY = "com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING";

	/** Policy value: no extended Schema error checks. */
	public static final String NO_EXTENDED_CHECKS = "NO_EXTENDED_CHECKS";

	/** Policy value: schema-for-schemas checks. */
	public static final String SCHEMA_4_SCHEMA_CHECKS = "SCHEMA_4_SCHEMA_CHECKS";

	/** Policy value: full constraint checks. */
	public static final String FULL_CONSTRAINT_CHECKS = "FULL_CONSTRAINT_CHECKS";

	/**
	 * Creates a schema parser instance using NewSchemaParserImpl
	 * 
	 * @return SmParser
	 */
	public static SmParser createSchemaParser() {
		// Each call returns a new parser instance with none of the settings applied by the
		// parseSchema helpers.
		return new NewSchemaParserImpl();
	}

	public static SmSchema parseSchema(InputSource in) throws SAXException,
			IOException {
		// Uses NO_EXTENDED_CHECKS; the SOX schema path comes from a system property and is null
		// when that property is unset.
		return parseSchema(in, new SOXResolver(System
				.getProperty("com.tibco.xml.validation.SchemaMap.SOXSchemaPath"), null),
				null, NO_EXTENDED_CHECKS);
	}

	public static SmSchema parseSchema(InputSource in, String errorCheckPolicy)
			throws SAXException, IOException {
		return parseSchema(in, new SOXResolver(System
				.getProperty("com.tibco.xml.validation.SchemaMap.SOXSchemaPath"), null),
				null, errorCheckPolicy);
	}

	public static SmSchema parseSchema(InputSource in,
			EntityResolver entityResolver, ErrorHandler errorHandler,
			String errorCheckPolicy) throws SAXException, IOException {
		// The same cache instance is passed as both provider and handler, and it lives only for
		// this one call.
		DefaultSchemaCache cache = new DefaultSchemaCache();
		return parseSchema(in, entityResolver, errorHandler, cache, cache,
				errorCheckPolicy);
	}

	public static SmSchema parseSchema(InputSource in,
			EntityResolver entityResolver, ErrorHandler errorHandler,
			SchemaModelProvider schemaProvider,
			SchemaModelHandler schemaHandler, String errorCheckPolicy)
			throws SAXException, IOException {
		return parseSchema(in, entityResolver, errorHandler, schemaProvider,
				schemaHandler, null, null, null, errorCheckPolicy);
	}

	public static SmSchema parseSchema(InputSource in,
			EntityResolver entityResolver, ErrorHandler errorHandler,
			SchemaModelProvider schemaProvider,
			SchemaModelHandler schemaHandler,
			NamespaceEntityResolver namespaceEntityResolver,
			LocationHintHandler locationHintHandler,
			MutableComponentFactory factory, final String errorCheckPolicy)
			throws SAXException, IOException, IllegalArgumentException {
		// Only the three policy constants are accepted, and the test is case-sensitive, so null,
		// "full_constraint_checks" or any other string throws before a parser is built.
		if (errorCheckPolicy == null
				|| !(errorCheckPolicy.equals(FULL_CONSTRAINT_CHECKS)
						|| errorCheckPolicy.equals(SCHEMA_4_SCHEMA_CHECKS) || errorCheckPolicy
						.equals(NO_EXTENDED_CHECKS))) {
			throw new IllegalArgumentException(
					"Illegal error-checking policy value: \""
							+ errorCheckPolicy + "\"");
		}

		// A new parser for every call, so settings from one call never carry over to the next.
		NewSchemaParserImpl parser = new NewSchemaParserImpl();

		parser.setPolicy(SCHEMA_ERROR_CHECKING_POLICY, errorCheckPolicy);
		parser.setEntityResolver(entityResolver);
		parser.setSchemaModelProvider(schemaProvider);
		parser.setSchemaModelHandler(schemaHandler);

		// A null error handler is replaced with ErrorThrower.INSTANCE_EAT_WARNINGS, so the parser
		// always has one.
		errorHandler = errorHandler != null ? errorHandler
				: ErrorThrower.INSTANCE_EAT_WARNINGS;
		parser.setErrorHandler(errorHandler);

		// Set even when null, unlike the location hint handler and factory, which are applied only
		// when non-null.
		parser.setNamespaceEntityResolver(namespaceEntityResolver);
		if (locationHintHandler != null) {
			parser.addLocationHintHandler(locationHintHandler);
		}
		if (factory != null) {
			parser.setComponentFactory(factory);
		}

		String namespace = null;
		// With the property set to "true", the input's system ID becomes the namespace passed to
		// the parser; otherwise null is passed.
		if ("true".equals(System
				.getProperty("com.tibco.xml.validation.testsuite.XDR_NAMESPACES"))) {
			// Test suite setting: use the system ID as the namespace
			namespace = in.getSystemId();
		}
		return parser.parseSchema(in, namespace);
	}

}
