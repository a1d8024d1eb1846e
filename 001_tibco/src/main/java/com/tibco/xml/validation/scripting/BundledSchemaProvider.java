package com.tibco.xml.validation.scripting;

import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.parse.SmParseSupport;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Version of {@link SchemaModelProvider} to load bundled schemas.
 * 
 */
public class BundledSchemaProvider implements SchemaModelProvider {

	/**
	 * Static, so every instance shares the two parsed schemas once they are loaded.
	 */
	private static SmSchema safSchema = null;
	private static SmSchema xplSchema = null;
	
	/**
	 * Returns the local bundle of schemas if appropriate.
	 */
	public SmSchema getSchema(String namespace) {
		// Only the two adjunct namespaces are served from bundled resources; any other namespace,
		// including null, gets null.
		if ("http://www.schema-adjuncts.org/namespaces/2001/07/saf".equals(namespace)) {
			// A request for either namespace loads both schemas.
			if (safSchema == null) loadSchemas();
			return safSchema;
		} else if ("http://www.tibco.com/namespaces/xpl".equals(namespace)) {
			if (xplSchema == null) loadSchemas();
			return xplSchema;
		} else {
			return null;
		}
	}
	
	/**
	 * Loads whichever of the two schemas is still missing and leaves a loaded one untouched.
	 */
	private synchronized void loadSchemas() {
		if (safSchema == null) 
			safSchema = loadSchema("saf.xsd");
		if (xplSchema == null)
			xplSchema = loadSchema("xpl.xsd");
	}

	/**
	 * Find the named schema location as a resource and parse it
	 *
	 * @param xsd - the name of the paired xsd within com/tibco/xml/rsc
	 * @return an instance of the schema
	 */
	private SmSchema loadSchema(String xsd) {
		// For example, "saf.xsd" becomes "com/tibco/xml/rsc/saf.xsd.property".
		String resourceName = "com/tibco/xml/rsc/" + xsd + ".property";
		ClassLoader loader = this.getClass().getClassLoader();
		// A null loader stands for the bootstrap loader, so the system loader is asked instead.
		InputStream is = (loader == null) ? 
				ClassLoader.getSystemResourceAsStream(resourceName) :
				loader.getResourceAsStream(resourceName);
		// A missing resource fails at once, with the resource name in the message.
		if (is == null) 
			throw new RuntimeException("couldn't load " + resourceName);
		InputSource schemaSource = new InputSource(is);
		// Gives the parsed source an identifier that carries the resource name.
		schemaSource.setSystemId("myresources-scheme:"+resourceName);
		try {
            return SmParseSupport.parseSchema(schemaSource, "FULL_CONSTRAINT_CHECKS");
        } catch (SAXException e) {
        	// Parse and read failures become unchecked exceptions; only the message text is kept.
        	throw new RuntimeException(e.getMessage());
        } catch (IOException e) {
        	throw new RuntimeException(e.getMessage());
        }
	}
}
