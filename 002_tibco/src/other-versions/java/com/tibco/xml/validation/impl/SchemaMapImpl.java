/*
 * Keeps a set of parsed schemas, DTDs and XDR definitions. An SmFactory parses each input source
 * into one shared SmSchemaSpace, and lookups and removals go straight to that space. Policies are
 * mostly forwarded to the space; the public CHECK_ERRORS name is translated to the space's own
 * name, and the XDR filename-namespace policy is also given to the parser. The error handler goes
 * to the factory and, wrapped in SchemaErrorHandler, to the space, so set it before adding
 * schemas.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmSchemaSpace;
import com.tibco.xml.schema.impl.DefaultSchemaSpace;
import com.tibco.xml.schema.parse.SchemaParser;
import com.tibco.xml.validation.SchemaException;
import com.tibco.xml.validation.SchemaMap;

import java.util.ResourceBundle;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;

public class SchemaMapImpl implements SchemaMap {

    static final ResourceBundle messages = ResourceBundle.getBundle("com.tibco.xml.rsc.ValidationErrors");
    private static final boolean debug = "true".equals(System.getProperty("com.tibco.xml.schema.parse.SchemaParser.Debug"));

    protected SmSchemaSpace space;
    /**
     * The constructor's setParser and setErrorHandler calls depend on this field, which is already
     * set when the constructor body runs.
     */
    protected SmFactory factory = SmFactory.newInstance();

    public SchemaMapImpl() {
        // Starts from an empty DefaultSchemaSpace when no space is supplied.
        this(new DefaultSchemaSpace());
    }

    public SchemaMapImpl(SmSchemaSpace space) {
        factory.setParser(new SchemaParser());

        this.space = space;

        // Installs a null handler on the factory and a SchemaErrorHandler around null on the
        // space. Until a real handler is set, any schema error or warning reported through the
        // space becomes an SmException.
        setErrorHandler(null); // default behavior
        
        /*
         * check schema errors can come from a system property by default
         * can be either overwritten by a newly added policy or forwarded to space
         */
        setPolicy(
            "com.tibco.xml.validation.SchemaMap.CHECK_ERRORS", 
            System.getProperty("com.tibco.xml.validation.SchemaMap.CHECK_ERRORS", "true")
        );
        
        // The SOX schema path defaults to the empty string when the system property is absent and
        // is stored unchanged in the space.
        setPolicy(
            "com.tibco.xml.validation.SchemaMap.SOXSchemaPath", 
            System.getProperty("com.tibco.xml.validation.SchemaMap.SOXSchemaPath", "")
        );
    }
    
    public void setPolicy(String name, String value) {  
        // Callers may use the SchemaMap name, but the space stores the SmSchemaSpace name. For
        // example, setting the SchemaMap CHECK_ERRORS policy to "false" sets
        // SmSchemaSpace.CHECK_ERRORS to "false" in the space.
        if (name.equals("com.tibco.xml.validation.SchemaMap.CHECK_ERRORS")) {
            name = "com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS";
        }
        
        space.setPolicy(name, value);
        
        // The XDR filename-namespace policy is stored in the space and also handed to the parser.
        if (name.equals("com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE")) {
            factory.getParser().setPolicy(name, value);
        }        
    }
    
    public boolean isPolicySet(String name) {
        // Unlike setPolicy, the XDR policy is answered by the parser alone, not by the space.
        if (name.equals("com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE")) {
            return factory.getParser().isPolicySet(name);
        }
        
        if (name.equals("com.tibco.xml.validation.SchemaMap.CHECK_ERRORS")) {
            name = "com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS";
        }
        
        return space.isPolicySet(name);
    }
        
    /**
     * Only the SOX schema path returns its stored string. Every other name returns isPolicySet as
     * the text "true" or "false", so CHECK_ERRORS reads back as that flag and not as the string it
     * was set to.
     */
    public String getPolicy(String name) {
        if (name.equals("com.tibco.xml.validation.SchemaMap.SOXSchemaPath")) {
            return space.getPolicy(name);
        }
        return isPolicySet(name)?"true":"false";
    }
    
    /**
     * Both sinks are replaced together, so factory parse errors and space-level schema errors
     * reach the same handler.
     */
    public void setErrorHandler(ErrorHandler _errorHandler) {
        factory.setErrorHandler(_errorHandler);
        space.setErrorHandler(new SchemaErrorHandler(_errorHandler));
    }

    public void setEntityResolver(EntityResolver _er) {
        factory.setEntityResolver(_er);
    }

    /**
     * Passes null and not systemId, exactly like the one-argument form; only addXDR forwards a
     * system id to the parser.
     */
    public void addSchema(String systemId, InputSource src) throws SchemaException {
        addAnySchema(null, src);
    }

    public void addSchema(InputSource src) throws SchemaException {
        addAnySchema(null, src);
    }
    
    public void addXDR(String systemId, InputSource src) throws SchemaException {
        addAnySchema(systemId, src);
    }

    public void addDTD(InputSource src) throws SchemaException {
        // The public id serves as the duplicate key: a DTD already present under that id is
        // refused before any parsing starts.
        String publicID = src.getPublicId();
        if (hasDTD(publicID))
            throw new SchemaException("dtd already present with publicID ["+publicID+"]");
        addAnySchema(null, src);
    }

    /**
     * Every add method funnels here. Any exception from parsing, checked or unchecked, is wrapped
     * in a SchemaException that keeps the original as its cause.
     */
    protected void addAnySchema(String systemId, InputSource src) throws SchemaException {
        try {
            factory.parse(src, space, systemId);
        } catch (Exception e) {
            throw new SchemaException("SchemaMap.add failed", e);
        }
    }

    public boolean hasDTD(String namespaceOrPublicID) {
        if (space.getDTD(namespaceOrPublicID) != null)
            return true;
        return false;
    }

    public boolean hasSchema(String namespace) {
        if (space.get(namespace) != null)
            return true;
        return false;
    }

    public void removeSchema(String namespace) {
        space.remove(namespace);
    }

    public void removeDTD(String namespaceOrPublicID) {
        space.removeDTD(namespaceOrPublicID);
    }

    public SmSchemaSpace getSchemaSpace() {
        return space;
    }


}
