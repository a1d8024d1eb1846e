package com.tibco.xml.schema.impl;

import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.SmSchemaSpace;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.validation.kernel.NativeSchemaProvider;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DefaultSchemaSpace implements SmSchemaSpace, SchemaModelHandler, SchemaModelProvider {
    
    private static final String XML_PREFIX        = "xml";                   //$NON-NLS-1$
    private static final String XML_NAMESPACE_URI = "http://www.w3.org/XML/1998/namespace"; // $NON-NLS-1$

    /**
     * Initializes the policies based on the system properties
     * "com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS",
     * "com.tibco.xml.schema.SmSchemaSpace.AUTO_NAMESPACE" and
     * "com.tibco.xml.validation.SOXSchemaPath".
     */
    public DefaultSchemaSpace() {
    	// Defaults: CHECK_ERRORS is on unless the property says otherwise, AUTO_NAMESPACE is off,
    	// and the SOX schema path is "".
    	String error = System.getProperty("com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS"); // $NON-NLS-1$
    	m_policies.put("com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS", error == null ? "true" : error);         										//$NON-NLS-1$
    	
    	String auto = System.getProperty("com.tibco.xml.schema.SmSchemaSpace.AUTO_NAMESPACE"); // $NON-NLS-1$
    	m_policies.put("com.tibco.xml.schema.SmSchemaSpace.AUTO_NAMESPACE", auto == null ? "false" : auto);         										   //$NON-NLS-1$
        
        String soxSchemaPath = System.getProperty("com.tibco.xml.validation.SOXSchemaPath");
        soxSchemaPath = soxSchemaPath == null ? "" : soxSchemaPath;
        
        setPolicy("com.tibco.xml.validation.SOXSchemaPath", soxSchemaPath);
        
    }
    
    /** Policy values by key. */
    protected Map m_policies = new Hashtable();
    
    /**
     * Schemas by namespace name. Schemas without a namespace are stored under
     * NULL_NAMESPACE, since the hashtable does not support null keys, so only
     * one such schema can be added to a schema space.
     */
    protected Map m_schemaMap = new Hashtable();
    
    /** Map that associates the preferred prefix with namespace name. */
    protected Map m_prefixMap = new Hashtable();

    /**
     * This list holds all the SchemaSpaces that are associated with this
     * SchemaSpace; they are searched when a lookup in this space fails.
     */
    protected List m_schemaSpaceList = new ArrayList();

    /** Map (actually Hashtable) that holds DTD's */
    protected Map m_dtdMap = new Hashtable();

    /** Instance of a schema error handler. */
    protected SmSchemaError.Handler m_errorHandler;

    /** Instance of a native schema provider */
    protected SchemaModelProvider m_native = new NativeSchemaProvider();

    /**
     * Generic namespace name that represents a schema whose targetNamespace is
     * absent.
     */
    protected static final String NULL_NAMESPACE = "\\null"; //$NON-NLS-1$
                                             
    /**
     * set the property value.
     * {@inheritDoc}
     * 
     */
    public void setPolicy(String key, String value) {
        m_policies.put(key, value);
    }

    /**
     * for the property to be set needs to be explicitly set to "true".
     * {@inheritDoc}
     * 
     */
    public boolean isPolicySet(String key) {
        // Only the exact, case-sensitive value "true" counts: "TRUE", "yes" or a missing key are
        // all unset.
        return "true".equals(m_policies.get(key)); //$NON-NLS-1$
    }

    /**
     * 
     * {@inheritDoc}
     * 
     */
	public String getPolicy(String key) {
        return (String) m_policies.get(key); 
    }
    
    /**
     * {@inheritDoc}
     * 
     */
    public void setErrorHandler(SmSchemaError.Handler errorHandler) {
        m_errorHandler = errorHandler;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public SmSchemaError.Handler getErrorHandler() {
        return m_errorHandler;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void add(SmSchema schema, String preferredPrefix) throws SmException {

        String nsname = schema.getNamespace();
        if (nsname == null)
            nsname = NULL_NAMESPACE;

        /* Check in the schemamap */
        if (m_schemaMap.get(nsname) != null)
            throw new SmException("schema already exists with namespace = " + nsname);

        /* Check for errors */
        if (isPolicySet("com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS") ) {
            // With CHECK_ERRORS on, an error handler must be set before adding.
            if (m_errorHandler == null) {
                throw new SmException("SmSchemaError.Handler is null");
            }
            schema.checkErrors(m_errorHandler);
        }

        m_schemaMap.put(nsname, schema);

        // An empty prefix is recorded even when none is given, so getPreferredPrefix returns ""
        // for this namespace instead of searching linked spaces.
        if (preferredPrefix == null) {
            preferredPrefix = "";
        }
        m_prefixMap.put(nsname, preferredPrefix);
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void add(SmSchema schema) throws SmException {
        add(schema, null);
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void addXDR(SmSchema schema, String xdrNsName) throws SmException {

        // An XDR schema is keyed by the given name, not by its own namespace, and no preferred
        // prefix is recorded for it.
        String nsname = xdrNsName;
        if (nsname == null)
            nsname = NULL_NAMESPACE;

        /* Check in the schemamap */
        if (m_schemaMap.get(nsname) != null)
            throw new SmException("schema already exists with namespace = " + nsname);

        /* Check for errors */
        if (isPolicySet("com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS")) {
            if (m_errorHandler == null) {
                throw new SmException("SmSchemaError.Handler is null");
            }
            schema.checkErrors(m_errorHandler);
        }

        m_schemaMap.put(nsname, schema);
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void addDTD(SmSchema schema, String publicId) throws SmException {

        // DTDs live in their own map keyed by public identifier, so they never collide with
        // schemas of the same string.
        if (publicId == null)
            publicId = NULL_NAMESPACE;

        /* Check in the DTD map */
        if (m_dtdMap.get(publicId) != null)
            throw new SmException("DTD already exists with public identifier = " + publicId);

        /* Check for errors */
        if (isPolicySet("com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS")) {
            if (m_errorHandler == null) {
                throw new SmException("SmSchemaError.Handler is null");
            }
            schema.checkErrors(m_errorHandler);
        }

        m_dtdMap.put(publicId, schema);
    }

    /**
     * {@inheritDoc}
     * 
     */
    public SmSchema remove(SmSchema schema) {
        // This removes whatever schema is stored under this schema's namespace.
        return remove(schema.getNamespace());
    }
    
    /**
     * {@inheritDoc}
     * 
     */
    public SmSchema remove(String namespace) {
        if (namespace == null)
            namespace = (String) NULL_NAMESPACE;
        return (SmSchema) m_schemaMap.remove(namespace);
    }

    /**
     * {@inheritDoc}
     * 
     */
    public SmSchema removeDTD(String publicId) {
        if (publicId == null)
            publicId = NULL_NAMESPACE;
        return (SmSchema) m_dtdMap.remove(publicId);
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void add(SmSchemaSpace schemaSpace) {
        m_schemaSpaceList.add(schemaSpace);
    }

    /**
     * {@inheritDoc}
     * 
     */
    public boolean remove(SmSchemaSpace schemaSpace) {
        return m_schemaSpaceList.remove(schemaSpace);
    }

    /**
     * {@inheritDoc}
     * 
     */
    public SmSchema get(String namespace) {
        if (namespace == null)
            namespace = (String) NULL_NAMESPACE;

        // First searches the native schemas
        SmSchema result = m_native.getSchema(namespace);
        if (result != null)
            return result;

        result = (SmSchema) m_schemaMap.get(namespace);
        if (result != null)
            return result;

        /* Do a depth first search for the namespace through the schemaspace lists */
        for (Iterator i = m_schemaSpaceList.iterator(); i.hasNext() && result == null;) {
            SmSchemaSpace ss = (SmSchemaSpace) i.next();
            if (ss == (SmSchemaSpace) this) {
                /* This is to handle a recursive search */
                continue;
            }
            result = ss.get(namespace);
        }
        return result;
    }

    /** {@inheritDoc} */
    public SmSchema getDTD(String publicId) {
        if (publicId == null)
            publicId = (String) NULL_NAMESPACE;

        SmSchema result = (SmSchema) m_dtdMap.get(publicId);
        if (result != null)
            return result;

        /* Do a depth first search for the publicId through the schemaspace lists */
        for (Iterator i = m_schemaSpaceList.iterator(); i.hasNext() && result == null;) {
            SmSchemaSpace ss = (SmSchemaSpace) i.next();
            if (ss == (SmSchemaSpace) this) {
                /* This is to handle a recursive search */
                continue;
            }
            result = ss.getDTD(publicId);
        }
        return result;
    }

    /** {@inheritDoc} */
    public String getPreferredPrefix(String namespace) {

        if (namespace == null)
            namespace = NULL_NAMESPACE;

        // Special case for the XML namespace, which is always bound to "xml".
        if (namespace.equals(XML_NAMESPACE_URI))
            return XML_PREFIX;

        String defaultPrefix = (String) m_prefixMap.get(namespace);
        if (defaultPrefix != null)
            return defaultPrefix;

        /* Do a depth first search for the default prefix through the schemaspace lists */
        for (Iterator i = m_schemaSpaceList.iterator(); i.hasNext() && defaultPrefix == null;) {
            SmSchemaSpace ss = (SmSchemaSpace) i.next();
            if (ss == (SmSchemaSpace) this) {
                /* This is to handle a recursive search */
                continue;
            }
            defaultPrefix = ss.getPreferredPrefix(namespace);
        }
        return defaultPrefix;
    }
    
    /** {@inheritDoc} */
    public Iterator schemaIterator() {
        return m_schemaMap.values().iterator();
    }

    /** {@inheritDoc} */
    public Iterator schemaSpaceIterator() {
        return m_schemaSpaceList.iterator();
    }

    /** {@inheritDoc} */
    public Iterator dtdIterator() {
        // Returns public identifiers (the keys), not the DTD schemas themselves.
        return m_dtdMap.keySet().iterator();
    }

    public SmSchema getSchema(String nsURI) {
        return get(nsURI);
    }

    public void putSchema(String prefix, SmSchema schema) {
        try {
            add(schema, prefix);
        } catch (SmException e) {
            // The RuntimeException carries only the message of the culprit, or of the SmException
            // itself when it has no culprit.
            Exception ce = e.getCulprit();
            if (ce == null) {
                ce = e;
            }
            throw new RuntimeException(ce.getMessage());
        }
    }
    
}
