/*
 * Collects the system ids of every entity resolved while parsing a root schema. The class acts as
 * the parser's handler, provider and entity resolver, so each resolved entity passes through
 * resolveEntity and is recorded in a set. The set starts with the root's own system id, and the
 * caller gets an iterator over it once the parse has finished. Schemas are stored and looked up in
 * a DefaultSchemaCache, or in a MultiProvider when location hints are requested. main prints the
 * closure for a URI given as the first argument.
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
 * The SchemaEntityClosure discoverer will resolve embedded
 * Schema URIs without a priori knowledge of structure. It
 * starts with a root Schema and collects the system ids of
 * every entity resolved while parsing it.
 */
public class SchemaEntityClosure
        implements SchemaModelHandler, SchemaModelProvider, EntityResolver {


    public static void main(String[] args) {
        try {
            // With no arguments, args[0] throws ArrayIndexOutOfBoundsException, which the catch
            // below reports.
            InputSource source = new InputSource(args[0]);
            PrintWriterErrorHandler errorHandler = new PrintWriterErrorHandler(System.out);
            Iterator iterator =  SchemaEntityClosure.getSchemaClosure(source, new DefaultURIResolver(), errorHandler);

            while (iterator.hasNext()) {
                System.out.println(iterator.next());
            }

        } catch (Exception ex) {
            // Checked and runtime failures are printed after Debug.unwrapException; errors that
            // are not Exceptions fall through to the next catch.
            Debug.unwrapException(ex).printStackTrace();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Visit all Schema resources and return an iterator
     * over their systemIds.
     *
     * Provides no Location hint handling.
     */
    public static Iterator getSchemaClosure(
            InputSource inputSource,
            EntityResolver resolver,
            ErrorHandler errorHandler
    ) throws SAXException, IOException {
        // Location hints are off here, so a plain DefaultSchemaCache is used and no
        // LocationHintHandler is passed.
        return getSchemaClosure(inputSource, resolver, errorHandler, false);
    }



    public static Iterator getSchemaClosure(
            InputSource inputSource,
            EntityResolver resolver,
            ErrorHandler errorHandler,
            boolean provideLocationHints
    ) throws SAXException, IOException {
        // With hints on, this same object is also cast to LocationHintHandler below, so the cache
        // and the hint handler share one instance.
        DefaultSchemaCache providerCache = provideLocationHints ? new MultiProvider() : new DefaultSchemaCache();

        SchemaEntityClosure closure = new SchemaEntityClosure(resolver, inputSource.getSystemId(), providerCache);
        SmParseSupport.parseSchema(inputSource,
                closure,          // handler
                errorHandler,     // errorHandler
                 closure,         // entityResolver
                 closure,         // provider
                 null,
                 provideLocationHints ? (LocationHintHandler) providerCache : null,
                 null,
                "NO_EXTENDED_CHECKS"
        );
        // The iterator is taken only after parseSchema returns, so it covers everything resolved
        // during the parse.
        return closure.getClosureIterator();
    }
    
    public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
        // The set holds each id once, so an entity resolved repeatedly appears once. Iteration
        // follows HashSet order, not the order of discovery.
        if (!visitedSystemIds.contains(systemId)) {
                visitedSystemIds.add(systemId);
        }
        // With no delegate, the entity is opened directly from its system id.
        return (delegate != null) ? delegate.resolveEntity(publicId, systemId) : new InputSource(systemId);
    }

    public SmSchema getSchema(String string) {
        return schemaCache.getSchema(string);
    }

    public void putSchema(String string, SmSchema smSchema) {
        schemaCache.putSchema(string, smSchema);
    }


    private EntityResolver delegate;
    private Set visitedSystemIds = new HashSet();
    private DefaultSchemaCache schemaCache;

    private SchemaEntityClosure(EntityResolver delegate, String originalId, DefaultSchemaCache cache) {
        this.delegate = delegate;
        // Seeding the root id ensures it is in the result even if it is never passed to
        // resolveEntity. A null root id is stored as a null element.
        visitedSystemIds.add(originalId);
        schemaCache = cache;
    }

    private Iterator getClosureIterator() {
        return visitedSystemIds.iterator();
    }
}
