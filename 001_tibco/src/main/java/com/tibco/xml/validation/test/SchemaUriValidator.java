/*
 * Validates an XML document reached by URI. validateUri opens the URI and hands the stream to
 * validate, which first fills a TnsCache from the root element's schema hints and then streams the
 * document through a state-driven SAX validator whose namespace provider is backed by that cache.
 * checkSchemaLocations reads the noNamespaceSchemaLocation and schemaLocation attributes and makes
 * each location absolute against the document's system id. It loads those locations and what they
 * reference into the cache, then prints unresolved locations and each cached document's errors.
 * Schema loading problems and validation remarks both go to standard output.
 */
package com.tibco.xml.validation.test;

import com.tibco.io.uri.URI;
import com.tibco.sax.ResolverUtilities;
import com.tibco.sax.SaxSupport;
import com.tibco.xml.XMLSDK;
import com.tibco.xml.channel.infoset.helpers.XmlContentTermination;
import com.tibco.xml.channel.remark.helpers.XmlRemarkToError;
import com.tibco.xml.schema.flavor.XSDLConstants;
import com.tibco.xml.tns.cache.TnsCache;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.helpers.TnsErrorWriter;
import com.tibco.xml.tns.parse.helpers.TnsURLClosure;
import com.tibco.xml.validation.PrintWriterErrorHandler;
import com.tibco.xml.validation.factory.state.StateDrivenXmlValidatorFactory;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Validates a document given by URI against the schemas named in its schema location hints.
 */
public class SchemaUriValidator {
    public static void validateUri(String[] args) throws Exception
    {
        // With no arguments only the usage line is printed. Otherwise args[0] is the only argument
        // read.
        if (args.length == 0)
        {
            printUsage();
            return;
        }
        URI uri = new URI(args[0]);
        InputSource is = new InputSource(uri.createInputStream());
        // The system id is what checkSchemaLocations resolves relative schema hints against, so
        // without it relative locations could not be made absolute.
        is.setSystemId(uri.getFullName());
        validate(is);
    }
    
    /**
     * Holds the class whose name the usage line prints. It is filled on the first call to
     * printUsage and reused after that.
     */
    private static Class valTest2Class;
 
    private static void printUsage() 
    { 
        // If that class is not on the classpath, loadClass throws NoClassDefFoundError, so
        // printing the usage can itself fail.
        System.out.println("Usage: java -classpath ... " 
            + (valTest2Class != null ? valTest2Class : (valTest2Class = loadClass("com.tibco.xml.validation.test.ValTest2"))).getName() 
            + " URI"); 
    }

    public static void validate(InputSource source) throws SAXException, IOException
    {
    	XMLReader parser = SaxSupport.getXMLReader();
		XMLSDK lib = new XMLSDK();
		TnsCache cache = lib.createTnsCache();
		// Runs before parsing, so the cache already holds the hinted schemas when validation
		// starts.
		checkSchemaLocations(cache, source);
		// Both the validator and the schema loading step work from the same cache. Validation
		// remarks are turned into errors and written to standard output.
		ContentHandler validator = StateDrivenXmlValidatorFactory.getThreadLocalFactory()
				.getSaxContentValidator(lib.createSmNamespaceProvider(cache), null, XmlContentTermination.SINGLETON,
				new XmlRemarkToError(new PrintWriterErrorHandler(System.out)));
		parser.setContentHandler(validator);
		parser.parse(source);
    }
    
    private static void checkSchemaLocations(TnsCache cache, InputSource source)
    {
        // Collects absolute schema URIs from the root element's hints, in attribute iteration
        // order.
        ArrayList uris = new ArrayList();
        String systemId = source.getSystemId();
        try
    	{
        	for (Iterator iter = SaxSupport.peekRootElementAttr(source, null, null).entrySet().iterator(); iter.hasNext();)
        	{
        		Map.Entry entry = (Map.Entry) iter.next();
        		// noNamespaceSchemaLocation holds a single location, which is resolved against the
        		// document's system id.
        		if (XSDLConstants.ENAME_ATTR_NO_NAMESPACE_SCHEMA_LOCATION.equals(entry.getKey()))
        		{
        		    uris.add(ResolverUtilities.makeAbsolute(systemId, (String) entry.getValue()));
        		    continue;
        		}
        		if (XSDLConstants.ENAME_ATTR_SCHEMA_LOCATION.equals(entry.getKey()))
        		{
        		    // schemaLocation holds whitespace-separated namespace/location pairs, and
        		    // tokens are read two at a time. For example, "urn:a a.xsd urn:b b.xsd" adds
        		    // a.xsd and b.xsd, each resolved against systemId. A trailing namespace with
        		    // no location only produces a message.
        		    StringTokenizer toker = new StringTokenizer((String) entry.getValue());
        		    while (toker.hasMoreTokens())
        		    {
        		        String ns = toker.nextToken();
        		        if (toker.hasMoreTokens())
        		        {
        		            uris.add(ResolverUtilities.makeAbsolute(systemId, toker.nextToken()));
        		        }
        		        else
        		        {
        		            System.out.print("xsi:schemaLocation doesn't have a location hint for namespace '" + ns + "'");
        		        }
        		    }
        		    continue;
        		}
        	}
    	}
    	catch (Exception e)
    	{
            // A failure while peeking or resolving is printed, and any URIs gathered before it are
            // still loaded below.
            System.out.println(e);
        }
        
        // The closure call loads the collected URIs into the cache. Each entry of the collection
        // it returns is printed as not found.
        for (Iterator i = TnsURLClosure.closure(cache, (String[]) uris.toArray(new String[uris.size()]), null).iterator(); i.hasNext();)
        {
            System.out.println("Not found: " + i.next());
        }
        PrintWriter out = new PrintWriter(System.out);
        TnsErrorWriter errors = new TnsErrorWriter(out);
        // Every location now in the cache reports its document's errors, with WARNING severity
        // passed, through one shared writer.
        for (Iterator iter = cache.getLocations(); iter.hasNext();)
        {
            cache.getDocument((String) iter.next()).reportErrors(errors, TnsErrorSeverity.WARNING, true);
        }
        // The PrintWriter buffers and is never closed, so without this flush the error report
        // could stay unwritten.
        out.flush();
    }

    /**
     * Wraps the checked ClassNotFoundException in the unchecked NoClassDefFoundError, so the call
     * can sit inside an expression such as the usage line.
     */
    static Class loadClass(String name)
    {
    	try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
    }
}
