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
 * Resolves Schema documents by resolving namespace , using a contained general
 * purpose SchemaModelProvider, NamespaceEntityResolver, and delegate
 * SchemaModelProvider.
 */
public class SchemaModelLoader implements SchemaModelProvider, SchemaModelConsumer,
        SchemaModelSupplier, EntityConsumer, NamespaceEntityConsumer{
    private static final String UNRESOLVED_NAMESPACE_MSG = "unable to resolve namespace: ";

    private static final String UNPARSEABLE_SCHEMA_MSG = "unable to parse schema for namespace: ";

    protected SchemaModelProvider m_delegate;

    protected NewSchemaParserImpl m_parser;

    public SmSchema getSchema(String namespace) throws RuntimeWrapException{
        SmSchema schema = null;
        SmSchema delegateSchema = null;
        //check the cache
        if (m_delegate != null) {
	        // Without a delegate, only the namespace resolver below is consulted.
	        delegateSchema = m_delegate.getSchema(namespace);
        }
        if(delegateSchema != null){
        	/*
        	 * Parser sometimes returns a 'PL' schema, if it misses -
        	 * if we find a 'PL' see what we have with some alternate location
        	 * and return that.
        	 */
        	if (!"com/tibco/xml/validation/nativeSchema".equals(delegateSchema.getLocation())) {
        		return delegateSchema;
        	} else {
        		schema = delegateSchema;
        	}
        }
        /*
         * Couldn't find it in cache, try resolving & parsing.
         */
        NamespaceEntityResolver resolver = m_parser.getNamespaceEntityResolver();
        if(resolver != null){
            /*
             * Tries to find an alternate for the namespace, if it misses, is delegate is
             * 'PL' then return that, else return null.
             */
            InputSource source = null;
            try{
                source = resolver.resolveNamespaceEntity(namespace, null);
            }catch(Exception e){
                throw new RuntimeWrapException(UNRESOLVED_NAMESPACE_MSG + namespace, e);
            }
            if(source == null){
                // With no resolvable source, whatever the delegate returned is given back, which
                // may be null.
                return schema;
            }
            SmSchema parsed;
            try{
                parsed = m_parser.parseSchema(source, null); 
            }catch(Exception e){
                throw new RuntimeWrapException(UNPARSEABLE_SCHEMA_MSG + namespace, e);
            }
            // A null parse result returns null even when the delegate supplied a schema earlier.
            if(parsed == null){
            	return null;
            }else{
                SchemaModelHandler handler = m_parser.getSchemaModelHandler();
                // The new schema is stored under the namespace that was requested, not under the
                // schema's own target namespace.
                handler.putSchema(namespace, parsed);
            }

            return parsed;
        }
        return null;
    }

    public void setSchemaModelProvider(SchemaModelProvider delegateProvider){
        m_delegate = delegateProvider;
        // Keeps the cache check above and the parser's own lookups using the same provider.
        m_parser.setSchemaModelProvider(delegateProvider);
    }

    public void setSchemaModelHandler(SchemaModelHandler handler){
        m_parser.setSchemaModelHandler(handler);
    }

    public void setEntityResolver(EntityResolver resolver){
        m_parser.setEntityResolver(resolver);
    }

    public void setNamespaceEntityResolver(NamespaceEntityResolver resolver){
        m_parser.setNamespaceEntityResolver(resolver);
    }

    public SchemaModelLoader(){
        // The parser is created here because every setter delegates to it.
        m_parser = new NewSchemaParserImpl();
        m_parser.setErrorHandler(ErrorThrower.INSTANCE_EAT_WARNINGS); // for resolving namespaces,
        // eat any warnings
    }
}
