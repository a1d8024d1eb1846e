/*
 * Supplies schemas by target namespace. It first asks a delegate provider and, when that yields
 * nothing or only a native placeholder, resolves and parses the namespace itself. The setters wire
 * resolvers, provider and handler into one NewSchemaParserImpl. setSchemaModelProvider also sets
 * the delegate that getSchema consults first. Resolution and parse failures surface as
 * RuntimeWrapException naming the namespace.
 */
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

public class SchemaModelLoader implements EntityConsumer, NamespaceEntityConsumer, SchemaModelConsumer, SchemaModelProvider, SchemaModelSupplier {
    private static final String RESOLVE_NAMESPACE_ERROR = "unable to resolve namespace: ";
    private static final String PARSE_SCHEMA_ERROR = "unable to parse schema for namespace: ";

    protected SchemaModelProvider m_delegate;
    protected NewSchemaParserImpl m_parser = new NewSchemaParserImpl();

    public SmSchema getSchema(String targetNamespace) throws RuntimeWrapException {
        SmSchema schema = null;
        SmSchema placeHolder = null;

        if (m_delegate != null) {
            schema = m_delegate.getSchema(targetNamespace);
        }
        if (schema != null) {
            // A delegate schema whose location is the native-schema literal is kept only as a
            // fallback. Resolution is still attempted, and the placeholder is returned only if the
            // resolver finds no source.
            if (schema.getLocation() != "com/tibco/xml/validation/nativeSchema") {
                return schema;
            } else {
                placeHolder = schema;
            }
        }
        // Without a namespace resolver the method returns null, even when a placeholder was found.
        NamespaceEntityResolver resolver = m_parser.getNamespaceEntityResolver();
        if (resolver != null) {
            InputSource source = null;
            try {
                source = resolver.resolveNamespaceEntity(targetNamespace, null);
            } catch (Exception e) {
                throw new RuntimeWrapException(RESOLVE_NAMESPACE_ERROR + targetNamespace, e);
            }
            if (source == null) {
                return placeHolder;
            }
            try {
                schema = m_parser.parseSchema(source, null);
            } catch (Exception e) {
                throw new RuntimeWrapException(PARSE_SCHEMA_ERROR + targetNamespace, e);
            }
            // A null parse result returns null rather than any placeholder.
            if (schema == null) {
                return null;
            }
            // The parsed schema is registered with the parser's handler under the requested
            // namespace before it is returned.
            m_parser.getSchemaModelHandler().putSchema(targetNamespace, schema);
            return schema;
        }
        return null;
    }

    public void setSchemaModelProvider(SchemaModelProvider provider) {
        m_delegate = provider;
        // The same provider serves as the first lookup here and is also used by the parser.
        m_parser.setSchemaModelProvider(provider);
    }

    public void setSchemaModelHandler(SchemaModelHandler handler) {
        m_parser.setSchemaModelHandler(handler);
    }

    public void setEntityResolver(EntityResolver resolver) {
        m_parser.setEntityResolver(resolver);
    }

    public void setNamespaceEntityResolver(NamespaceEntityResolver resolver) {
        m_parser.setNamespaceEntityResolver(resolver);
    }

    public SchemaModelLoader() {
        // Errors are thrown and warnings discarded, so parse failures reach getSchema's catch and
        // are wrapped there.
        m_parser.setErrorHandler(ErrorThrower.INSTANCE_EAT_WARNINGS);
    }
}
