package com.tibco.xml.validation.impl;

import com.tibco.util.ExpirationChecker;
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

/**
 * An <code>SchemaMap</code> is used to collect schemas for use during
 * validation. Once some schemas are loaded into the
 * <code>SchemaMap</code>, it can be used to validate various documents multiple times.
 */
public class SchemaMapImpl implements SchemaMap {
    /**
     * Loaded at class initialization. If the bundle is missing, the class fails to initialize.
     */
    static final ResourceBundle messages =
        ResourceBundle.getBundle("com.tibco.xml.rsc.ValidationErrors"); //$NON-NLS-1$
    
    /**
     * Read once at class load. Only the exact lowercase value "true" turns it on.
     */
    private final static boolean parseDebug =
        "true".equals( //$NON-NLS-1$
    		System.getProperty("com.tibco.xml.schema.parse.SchemaParser.Debug")); //$NON-NLS-1$

    protected SmSchemaSpace space;
    protected SmFactory factory;

    // ------------------------------------------------------------------------
    // Configuration of Parser
    // ------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     * <p>
     * Special values for <code>name</code> are:
     * <ul>
     * <li> <code>com.tibco.xml.validation.SchemaMap.CHECK_ERRORS</code>
     * <li> <code>com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE</code>
     * </ul>
     *
     * @param name the name of the policy
     * @param value the value of the policy
     */
    public void setPolicy(String name, String value) {
        // Every policy is stored in the space, including the XDR one.
        if (name.equals("com.tibco.xml.validation.SchemaMap.CHECK_ERRORS")) { //$NON-NLS-1$
            // the schema space knows this policy under its own name
            name = "com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS"; //$NON-NLS-1$
        }
        space.setPolicy(name, value);
        // Compared after the rename above. The XDR policy is also pushed to the parser, because
        // isPolicySet reads it back from there.
        if (name.equals("com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE")) { //$NON-NLS-1$
            factory.getParser().setPolicy("com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE", value); //$NON-NLS-1$
        }
    }
    /**
     * {@inheritDoc}
     * <p>
     * Special values for <code>name</code> are:
     * <ul>
     * <li> <code>com.tibco.xml.validation.SchemaMap.CHECK_ERRORS</code>
     * <li> <code>com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE</code>
     * </ul>
     *
     * @param name the name of the policy
     * @return boolean value of the policy
     */
    public boolean isPolicySet(String name) {
        // The XDR policy is answered by the parser, not the space. A value set directly on the
        // space is not seen here.
        if (name.equals("com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE")) { //$NON-NLS-1$
            return factory.getParser().isPolicySet("com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE"); //$NON-NLS-1$
        }
        if (name.equals("com.tibco.xml.validation.SchemaMap.CHECK_ERRORS")) { //$NON-NLS-1$
            // the schema space knows this policy under its own name
            name = "com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS"; //$NON-NLS-1$
        }
        return space.isPolicySet(name);
    }
    
    /**
     * Get the value of a policy setting
     * @see #setPolicy
     * @param name the name of the policy
     * @return value
     */
    public String getPolicy(String name) {
        // SOXSchemaPath is the only policy returned as its raw string. Every other name collapses
        // to "true" or "false".
        if (name.equals("com.tibco.xml.validation.SchemaMap.SOXSchemaPath")) { //$NON-NLS-1$
            return space.getPolicy("com.tibco.xml.validation.SchemaMap.SOXSchemaPath"); //$NON-NLS-1$
        }
        return isPolicySet(name)?"true":"false"; //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    /**
     * Set the ErrorHandler to be used to report errors
     *
     * @param handler the ErrorHandler
     */
    public void setErrorHandler(ErrorHandler handler) {
        // The factory gets the plain SAX handler and the space gets it wrapped. With null, the
        // wrapper turns every schema error or warning into an SmException.
        factory.setErrorHandler(handler);
        space.setErrorHandler(new SchemaErrorHandler(handler));
    }

    public void setEntityResolver(EntityResolver resolver) {
        factory.setEntityResolver(resolver);
    }

    // ------------------------------------------------------------------------
    // Adding/Removing Schemas
    // ------------------------------------------------------------------------

    /**
     * Add a schema to this <code>SchemaMap</code>
     *
     * @param targetNamespace not used
     * @param source the schema to be added
     * @throws SchemaException if there were any errors
     */
    public void addSchema(String targetNamespace, InputSource source)
        throws SchemaException
    {
        // The namespace argument is ignored. Only addXDR passes one to the parser.
        addAnySchema(null, source);
    }

    /**
     * Add a schema to this <code>SchemaMap</code>
     *
     * @param source the schema to be added
     * @throws SchemaException if there were any errors
     */
    public void addSchema(InputSource source) throws SchemaException {
        addAnySchema(null, source);
    }
    
    /**
     * Add an XDR schema to this <code>SchemaMap</code>
     *
     * @param targetNamespace the target namespace for the schema being added
     * @param source the schema to be added
     * @throws SchemaException if there were any errors
     * @see #addSchema(String, InputSource)
     */
    public void addXDR(String targetNamespace, InputSource source)
        throws SchemaException
    {
        addAnySchema(targetNamespace, source);
    }
    
    public void addDTD(InputSource source)
        throws SchemaException
    {
        // check if we already have a schema with this public ID
        String publicId  = source.getPublicId();
        // Duplicates are rejected by public ID before any parsing. A null public ID is passed to
        // the lookup unchanged.
        if(hasDTD(publicId)) {
            throw new SchemaException(
                "dtd already present with publicID [" + publicId + "]"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        addAnySchema(null, source);
    }


    // ------------------------------------------------------------------------
    // Implementations of Methods inherited from SchemaMap
    // ------------------------------------------------------------------------
    
    protected void addAnySchema(String targetNamespace, InputSource source)
    throws SchemaException
    {
    	// Any exception from parsing, checked or runtime, becomes a SchemaException with the
    	// original as its cause.
    	try {
            factory.parse(source, space, targetNamespace);
        } catch (Exception e) {
            throw new SchemaException("SchemaMap.add failed", e); //$NON-NLS-1$
        }
    }
    
    /**
     * A null result from the space means no DTD is held for that ID.
     */
    public boolean hasDTD(String publicID) {
        return space.getDTD(publicID)!=null;
    }

    /**
     * Return whether this <code>SchemaMap</code> has a schema for the
     * targetNamespace
     *
     * @param targetNamespace schema namespace
     * @return true if a schema for targetNamespace was added
     */
    public boolean hasSchema(String targetNamespace) {
        return space.get(targetNamespace)!=null;
    }

    /**
     * Remove a schema from this <code>SchemaMap</code>
     *
     * @param targetNamespace targetNamespace of the schema to be removed
     */
    public void removeSchema(String targetNamespace) {
        space.remove(targetNamespace);
    }

    /**
     * Remove a dtd from this <code>SchemaMap</code>
     *
     * @param publicID public ID of the dtd to be removed
     */
    public void removeDTD(String publicID) {
        space.removeDTD(publicID);
    }
    
    /**
     * Return the SmSchemaSpace used to parse schemas
     */
    public SmSchemaSpace getSchemaSpace() {
        return space;
    }
    
    public SchemaMapImpl() {
        this(new DefaultSchemaSpace());
    }
    
    public SchemaMapImpl(SmSchemaSpace space)
    {        
        // On expiry only a message is printed, and factory and space stay null.
        if (ExpirationChecker.isExpired()) {
            System.err.println(messages.getString("26")); //$NON-NLS-1$
            return;
        }
        
        // Factory and space must be assigned before setErrorHandler and setPolicy, which use both.
        factory = SmFactory.newInstance();
        factory.setParser(new SchemaParser()); 
        this.space = space;
        // Starts with no SAX handler, so schema problems surface as SmException until one is set.
        setErrorHandler(null);
        
        // CHECK_ERRORS defaults to "true" and SOXSchemaPath to an empty string, unless the system
        // properties give other values.
        setPolicy("com.tibco.xml.validation.SchemaMap.CHECK_ERRORS", //$NON-NLS-1$
                System.getProperty("com.tibco.xml.validation.SchemaMap.CHECK_ERRORS","true")); //$NON-NLS-1$ //$NON-NLS-2$
        setPolicy("com.tibco.xml.validation.SchemaMap.SOXSchemaPath", //$NON-NLS-1$
                System.getProperty("com.tibco.xml.validation.SchemaMap.SOXSchemaPath","")); //$NON-NLS-1$ //$NON-NLS-2$
    }       
}
