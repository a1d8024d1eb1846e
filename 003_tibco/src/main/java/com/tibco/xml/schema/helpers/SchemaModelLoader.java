package com.tibco.xml.schema.helpers;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.channel.entity.EntityConsumer;
import com.tibco.xml.channel.error.helpers.ErrorThrower;
import com.tibco.xml.schema.NamespaceEntityResolver;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.channel.NamespaceEntityConsumer;
import com.tibco.xml.schema.channel.SchemaModelConsumer;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.channel.SchemaModelSupplier;
import com.tibco.xml.schema.parse.NewSchemaParserImpl;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * A built-in namespace-hinted schema parser that attempts to use the endpoint
 * resolver to retrieve schema models.
 * Its SchemaModelProvider delegates to another SchemaModelProvider, falling
 * back to the resolver only for schemas with the native schema location.
 */
public class SchemaModelLoader implements EntityConsumer, NamespaceEntityConsumer, SchemaModelConsumer, SchemaModelProvider, SchemaModelSupplier {
	protected SchemaModelProvider m_delegate;
	protected NewSchemaParserImpl m_parser = new NewSchemaParserImpl();

	private static final String resolveFailureMessage = "unable to resolve namespace: ";
	private static final String parseFailureMessage =   "unable to parse schema for namespace: ";

	/** SchemaModelProvider methods */

	/**
	 * Find a schema for namespaceURI, first trying to find one in the delegate,
	 * then if necessary invoking the local abstract schema resolver. Any errors
	 * raised by the schema resolver or parser are wrapped and thrown.
	 */
	public SmSchema getSchema(String namespaceURI) throws RuntimeWrapException {
		// Try to resolve via the delegate schema provider.
		SmSchema result = null;
		// The delegate is asked first. A native-location schema is kept only as a fallback, so the
		// namespace resolver gets a chance to supply another.
		SmSchema fromDelegate = null;
		if (m_delegate != null) {
			if ((fromDelegate = m_delegate.getSchema(namespaceURI)) != null) {
				final String DEFAULT_LOCATION = "com/tibco/xml/validation/nativeSchema";
				if (!DEFAULT_LOCATION.equals(fromDelegate.getLocation())) {
					// If the schema's "location" is not default then return it directly,
					// otherwise if its location is the default we fall through so we
					// can try harder to resolve this namespace URI first if possible
					// instead.
					return fromDelegate;
				} else {
					result = fromDelegate;
				}
			} else {
				result = null;
			}
		}
		// Without a namespace entity resolver this returns the delegate's native-location schema,
		// or null if the delegate had none.
		NamespaceEntityResolver resolver = m_parser.getNamespaceEntityResolver();
		// Try to resolve via the namespace entity resolver if there is one, but
		// if necessary keep a copy of the fromDelegate result for later
		if (resolver != null) {
			InputSource is;
			try {
				is = resolver.resolveNamespaceEntity(namespaceURI, null);
			} catch (Exception ex) {
				// Resolver failures are wrapped with the namespace in the message.
				throw new RuntimeWrapException(resolveFailureMessage + namespaceURI, ex);
			}
			if (is == null) {
				// The resolver has nothing for this namespace, so the delegate's native-location
				// schema is returned, or null if the delegate had none.
				return result;
			} else {
				try {
					result = m_parser.parseSchema(is, null);
				} catch (Exception ex) {
					throw new RuntimeWrapException(parseFailureMessage + namespaceURI, ex);
				}
				if (result == null) {
					// A null parse result drops the delegate fallback as well.
					return null;
				}
				// cache the parsed schema in the schema model handler
				m_parser.getSchemaModelHandler().putSchema(namespaceURI, result);
				return result;
			}
		} else {
			return result;
		}
	}

	/** SchemaModelSupplier methods */
	public void setSchemaModelProvider(SchemaModelProvider schemaModelProvider) {
		m_delegate = schemaModelProvider;
		// The parser gets the same delegate, so schemas it imports are looked up through the same
		// provider.
		m_parser.setSchemaModelProvider(m_delegate);
	}

	/** SchemaModelConsumer methods */
	public void setSchemaModelHandler(SchemaModelHandler schemaModelHandler) {
		m_parser.setSchemaModelHandler(schemaModelHandler);
	}

	/* EntityConsumer methods */
	public void setEntityResolver(EntityResolver entityResolver) {
		m_parser.setEntityResolver(entityResolver);
	}

	/** NamespaceEntityConsumer methods */
	public void setNamespaceEntityResolver(NamespaceEntityResolver nsResolver) {
		m_parser.setNamespaceEntityResolver(nsResolver);
	}

	public SchemaModelLoader() {
		// Errors from the internal parser go to ErrorThrower.INSTANCE_EAT_WARNINGS, and any parse
		// exception reaches callers of getSchema as a RuntimeWrapException.
		m_parser.setErrorHandler(ErrorThrower.INSTANCE_EAT_WARNINGS);
	}
}
