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
 * A SchemaModelProvider that loads all schema referenced from a specified URI and keeps track of the
 * entity URIs visited for loading.
 * <p>
 * Example usage: <code>
 * Iterator imps = 
 *   SchemaEntityClosure.getSchemaClosure(new InputSource(uri), resolver, errorHandler);
 * while (imps.hasNext()) {
 *   System.out.println(imps.next());
 * } 
 * </code>
 */
public class SchemaEntityClosure implements EntityResolver, SchemaModelProvider,
        SchemaModelHandler{
    private EntityResolver delegateResolver;

    private DefaultSchemaCache schemaCache;

    /**
     * A set, so each URI is recorded once; HashSet iteration gives no particular order.
     */
    private Set closureUris = new HashSet();

    public static void main(String[] args){
        try{
            InputSource source = new InputSource(args[0]);
            PrintWriterErrorHandler errorHandler = new PrintWriterErrorHandler(System.out);
            DefaultURIResolver resolver = new DefaultURIResolver();
            Iterator iterator = getSchemaClosure(source, resolver, errorHandler);
            while(iterator.hasNext()){
                System.out.println(iterator.next());
            }
        }catch(Exception exception){
            Debug.unwrapException(exception).printStackTrace();
        }catch(Throwable throwable){
            throwable.printStackTrace();
        }
    }

    /**
     * Parse the specified InputSource, recursively including all of its imports.
     * 
     * @param schemaSource a source for an XML Schema
     * @param delegateResolver use to resolve entities to InputSources
     * @param errorHandler use to report parse errors
     * @return an Iterator of Strings. Each string is a uri for an entity that was resolved via
     *         the EntityResolver.
     * @throws SAXException if there's an error parsing the document
     * @throws IOException
     */
    public static Iterator getSchemaClosure(InputSource schemaSource,
            EntityResolver delegateResolver, ErrorHandler errorHandler) throws SAXException,
            IOException{
        // Defaults to a single DefaultSchemaCache, with no location-hint handling.
        return getSchemaClosure(schemaSource, delegateResolver, errorHandler, false);
    }

    /**
     * Parse the specified InputSource, recursively including all of its imports.
     * 
     * @param schemaSource a source for an XML Schema
     * @param delegateResolver use to resolve entities to InputSources
     * @param errorHandler use to report parse errors
     * @param allowDuplicates whether to cache schemas in a MultiProvider, which also receives
     *            the location hints
     */
    public static Iterator getSchemaClosure(InputSource schemaSource,
            EntityResolver delegateResolver, ErrorHandler errorHandler, boolean allowDuplicates)
            throws SAXException, IOException{
        // With allowDuplicates set, the cache is a MultiProvider, and only then is it cast to
        // LocationHintHandler on the next call.
        DefaultSchemaCache schemaCache = allowDuplicates? new MultiProvider() : new DefaultSchemaCache();
        SchemaEntityClosure entityClosure = new SchemaEntityClosure(delegateResolver,
                schemaSource.getSystemId(), schemaCache);
        // This object is passed in three parameter positions because it acts as entity resolver,
        // schema provider and schema handler. Every fetched URI is therefore recorded, and every
        // schema lands in schemaCache.
        SmParseSupport.parseSchema(schemaSource, entityClosure, errorHandler, entityClosure,
                entityClosure, null, (allowDuplicates? (LocationHintHandler)schemaCache : null), null, "NO_EXTENDED_CHECKS");
        return entityClosure.closureIterator();
    }

    public InputSource resolveEntity(String publicId, String systemId) throws SAXException,
            IOException{
        if(!closureUris.contains(systemId)){
            closureUris.add(systemId);
        }

        // The URI is recorded before delegating, even if the delegate later fails. With no
        // delegate, a bare InputSource lets the parser open the system id itself.
        return delegateResolver != null? delegateResolver.resolveEntity(publicId, systemId)
                : new InputSource(systemId);
    }

    public SmSchema getSchema(String namespace){
        return schemaCache.getSchema(namespace);
    }

    public void putSchema(String docLocation, SmSchema schema){
        schemaCache.putSchema(docLocation, schema);
    }

    private Iterator closureIterator(){
        return closureUris.iterator();
    }

    private SchemaEntityClosure(EntityResolver delegateResolver, String entityUri,
            DefaultSchemaCache schemaCache){
        this.delegateResolver = delegateResolver;
        // Seeds the closure with the root's system id, which is null if the source was given none.
        closureUris.add(entityUri);
        this.schemaCache = schemaCache;
    }

}
