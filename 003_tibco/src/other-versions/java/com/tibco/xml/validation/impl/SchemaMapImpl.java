/*
 * Implements SchemaMap on a schema space plus a parser factory: schema, XDR and DTD sources are
 * parsed by the factory into the shared space, which then answers lookups and removals. Policy
 * names are translated between SchemaMap and schema-space names, and the XDR filename policy is
 * also routed to the parser. The constructor installs a null error handler and seeds two policies
 * from system properties, so until setErrorHandler supplies a real handler, schema errors raise
 * SmException. Every add path funnels through addAnySchema, which wraps any failure in
 * SchemaException.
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

public class SchemaMapImpl implements SchemaMap
{
    /**
     * Loaded when the class initializes; a missing bundle makes class initialization fail.
     */
    static final ResourceBundle messages = ResourceBundle.getBundle("com.tibco.xml.rsc.ValidationErrors");
    private static final boolean debugParsing = "true".equals(System.getProperty("com.tibco.xml.schema.parse.SchemaParser.Debug"));


    protected SmSchemaSpace space;
    protected SmFactory factory;

    public SchemaMapImpl()
    {
        this(new DefaultSchemaSpace());
    }

    public SchemaMapImpl(SmSchemaSpace schemaSpace)
    {
        // Each map gets its own factory and parser; only the space can be shared through the
        // second constructor.
        factory = SmFactory.newInstance();
            factory.setParser(new SchemaParser());
        space = schemaSpace;
        // Wraps even a null handler, so the space always holds a SchemaErrorHandler and the
        // factory starts with none.
        setErrorHandler(null);
        // System properties give the initial values, with error checking defaulting to "true";
        // both go through setPolicy so renaming applies.
        setPolicy("com.tibco.xml.validation.SchemaMap.CHECK_ERRORS", System.getProperty("com.tibco.xml.validation.SchemaMap.CHECK_ERRORS","true"));
        setPolicy("com.tibco.xml.validation.SchemaMap.SOXSchemaPath", System.getProperty("com.tibco.xml.validation.SchemaMap.SOXSchemaPath",""));
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.SchemaMap#setPolicy(java.lang.String, java.lang.String)
     */
    public void setPolicy(String name, String value)
    {
        // The SchemaMap name is stored under the schema-space name, so isPolicySet with either
        // name reaches the same setting.
        if(name.equals("com.tibco.xml.validation.SchemaMap.CHECK_ERRORS")) name = "com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS";
        space.setPolicy(name, value);
        // This policy is stored in the space and also forwarded to the parser.
        if(name.equals("com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE")) factory.getParser().setPolicy(name, value);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.SchemaMap#isPolicySet(java.lang.String)
     */
    public boolean isPolicySet(String name)
    {
        // Answered by the parser, not the space, so the parser's state decides this policy.
        if(name.equals("com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE")) return factory.getParser().isPolicySet(name);
        if(name.equals("com.tibco.xml.validation.SchemaMap.CHECK_ERRORS")) name = "com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS";
        return space.isPolicySet(name);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.SchemaMap#getPolicy(java.lang.String)
     */
    public String getPolicy(String name)
    {
        // The SOX path is the only policy returned as its stored value; it is read under its
        // SchemaMap name, the same name setPolicy stored it under.
        if(name.equals("com.tibco.xml.validation.SchemaMap.SOXSchemaPath")) return space.getPolicy("com.tibco.xml.validation.SchemaMap.SOXSchemaPath");
        // Every other policy collapses to "true" or "false" by whether it is set, so stored values
        // are not returned.
        return isPolicySet(name) ? "true" : "false";
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.SchemaMap#setErrorHandler(org.xml.sax.ErrorHandler)
     */
    public void setErrorHandler(ErrorHandler handler)
    {
        // The factory receives the raw handler while the space receives the adapter, so parse
        // errors and schema errors reach the same handler by different paths.
        factory.setErrorHandler(handler);
        space.setErrorHandler(new SchemaErrorHandler(handler));
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.SchemaMap#setEntityResolver(org.xml.sax.EntityResolver)
     */
    public void setEntityResolver(EntityResolver schemaResolver)
    {
        factory.setEntityResolver(schemaResolver);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.SchemaMap#addSchema(java.lang.String, org.xml.sax.InputSource)
     */
    public void addSchema(String namespaceURI, InputSource source) throws SchemaException
    {
        // namespaceURI is not used; this behaves exactly like addSchema(InputSource).
        addAnySchema(null, source);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.SchemaMap#addSchema(org.xml.sax.InputSource)
     */
    public void addSchema(InputSource source) throws SchemaException
    {
        addAnySchema(null, source);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.SchemaMap#addXDR(java.lang.String, org.xml.sax.InputSource)
     */
    public void addXDR(String filenameNamespace, InputSource source) throws SchemaException
    {
        // Only this path passes a filename namespace to the parser.
        addAnySchema(filenameNamespace, source);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.SchemaMap#addDTD(org.xml.sax.InputSource)
     */
    public void addDTD(InputSource source) throws SchemaException
    {
        String publicID = source.getPublicId();
        // Rejects a second DTD with the same public ID before parsing; the other add methods make
        // no such check.
        if(hasDTD(publicID)) throw new SchemaException("dtd already present with publicID [" + publicID + "]");
        addAnySchema(null, source);
    }

    protected void addAnySchema(String filenameNamespace, InputSource source) throws SchemaException
    {
        try
        {
            // Parsed components go into the shared space, where hasSchema, hasDTD and the remove
            // methods find them.
            factory.parse(source, space, filenameNamespace);
        } catch(Exception x)
        {
            // Any exception, checked or runtime, becomes SchemaException with the original as
            // cause.
            throw new SchemaException("SchemaMap.add failed", x);
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.SchemaMap#hasDTD(java.lang.String)
     */
    public boolean hasDTD(String publicID)
    {
        // True when the space returns a DTD for this public ID.
        if(space.getDTD(publicID) != null) return true;
        return false;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.SchemaMap#hasSchema(java.lang.String)
     */
    public boolean hasSchema(String target)
    {
        // True when the space holds a schema for this target.
        if(space.get(target) != null) return true;
        return false;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.SchemaMap#removeSchema(java.lang.String)
     */
    public void removeSchema(String namespaceURI)
    {
        space.remove(namespaceURI);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.SchemaMap#removeDTD(java.lang.String)
     */
    public void removeDTD(String publicID)
    {
        space.removeDTD(publicID);
    }

    public SmSchemaSpace getSchemaSpace()
    {
        return space;
    }
}
