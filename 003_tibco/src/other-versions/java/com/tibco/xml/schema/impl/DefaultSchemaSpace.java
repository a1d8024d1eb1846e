/*
 * Keeps a registry of schemas keyed by target namespace, DTDs keyed by public identifier, and a
 * preferred prefix per namespace, all in Hashtables, so a null namespace or identifier is stored
 * under the NULL_NAMESPACE key. Lookups try this space's own maps and then each added child space
 * in list order; schema lookups ask the native provider before either. The CHECK_ERRORS policy
 * decides whether adding a schema or DTD first runs its error check with the registered handler. A
 * duplicate key is rejected before that check.
 */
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

/**
 * The base implementation of the SchemaSpace.
 */
public class DefaultSchemaSpace implements SmSchemaSpace, SchemaModelHandler, SchemaModelProvider {
    /**
     * Field initializers run before this body, so m_policies already exists even though it is
     * declared below.
     */
    public DefaultSchemaSpace() {
        /* initiate the live policies */
        String poli = System.getProperty("com.tibco.xml.schema.SmSchemaSpace."
                + "CHECK_ERRORS");

        // A missing property defaults CHECK_ERRORS to true and AUTO_NAMESPACE to false. A property
        // that is set is stored as given, so a value of TRUE counts as unset, because isPolicySet
        // matches only the exact string true.
        m_policies.put("com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS", (poli == null) ? "true" : poli);
        poli = System.getProperty("com.tibco.xml.schema.SmSchemaSpace."
                + "AUTO_NAMESPACE");

        m_policies.put("com.tibco.xml.schema.SmSchemaSpace.AUTO_NAMESPACE", (poli == null) ? "false" : poli);

        /* initiate the SOX schema path policy */

        setPolicy("com.tibco.xml.validation.SOXSchemaPath",
                System.getProperty("com.tibco.xml.validation.SOXSchemaPath", ""));
    }

    /**
     * Hashtables reject null keys and values, which is why null namespaces, identifiers and
     * prefixes are replaced before any put.
     */
    protected Map  m_policies = new Hashtable();
    protected Map  m_schemaMap = new Hashtable();
    protected Map    m_prefixMap = new Hashtable();
    protected List  m_schemaSpaceList = new ArrayList();

    protected Map m_dtdMap = new Hashtable();

    protected SmSchemaError.Handler m_errorHandler;
    protected SchemaModelProvider m_native = new NativeSchemaProvider();

    static private final String XML_NAMESPACE_URI = "http://www.w3.org/XML/1998/namespace";
    static private final String XML_PREFIX = "xml";
    /**
     * Shared sentinel key: null namespaces use it in m_schemaMap and m_prefixMap, and null public
     * identifiers use it in m_dtdMap.
     */
    protected static final String NULL_NAMESPACE = "\\null";

    /** @see com.tibco.xml.schema.SmSchemaSpace#setPolicy(java.lang.String, java.lang.String) */
    public void setPolicy(String name, String value) {
        m_policies.put(name, value);
    }

    /** @see com.tibco.xml.schema.SmSchemaSpace#isPolicySet(String) */
    public boolean isPolicySet(String name) {
        return "true".equals(m_policies.get(name));
    }

    /** @see com.tibco.xml.schema.SmSchemaSpace#getPolicy(java.lang.String) */
    public String getPolicy(String name) {
        return (String)m_policies.get(name);
    }

    /** @see com.tibco.xml.schema.SmSchemaSpace#setErrorHandler(com.tibco.xml.schema.SmSchemaError.Handler) */
    public void setErrorHandler(SmSchemaError.Handler errorHandler) {
        m_errorHandler = errorHandler;
    }

    /** @see com.tibco.xml.schema.SmSchemaSpace#getErrorHandler() */
    public SmSchemaError.Handler getErrorHandler() {
        return m_errorHandler;
    }

    /** @see com.tibco.xml.schema.SmSchemaSpace#add(com.tibco.xml.schema.SmSchema, java.lang.String) */
    public void add(final SmSchema schema, final String prefix)
        throws SmException
    {
        String ns = schema.getNamespace();

        if (ns == null) {
            ns = NULL_NAMESPACE;
        }

        // A duplicate is rejected before any error check runs.
        if (m_schemaMap.get(ns) != null) {
            throw new SmException("schema already exists with namespace = "
                    + ns);
        }

        if (isPolicySet("com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS")) {
            if (m_errorHandler == null) {
                throw new SmException("SmSchemaError.Handler is null");
            }

            // The check runs before the schema is stored, so a check that throws leaves the space
            // unchanged; with the policy on, a handler must already have been set via
            // setErrorHandler.
            schema.checkErrors(m_errorHandler);
        }

        m_schemaMap.put(ns, schema);

        String p = prefix;

        if (p == null) {
            p = "";
        }

        // A null prefix is stored as empty, so getPreferredPrefix returns an empty string for this
        // namespace and does not go on to search child spaces.
        m_prefixMap.put(ns, p);
    }

    /** @see com.tibco.xml.schema.SmSchemaSpace#add(com.tibco.xml.schema.SmSchema) */
    public void add(SmSchema schema) throws SmException {
        add(schema, null);
    }

    /** @see com.tibco.xml.schema.SmSchemaSpace#addXDR(com.tibco.xml.schema.SmSchema, java.lang.String) */
    public void addXDR(SmSchema schema, String namespace)
        throws SmException
    {
        // Keyed by the given namespace rather than the schema's own, and no prefix is recorded.
        String ns = namespace;

        if (ns == null) {
            ns = NULL_NAMESPACE;
        }

        if (m_schemaMap.get(ns) != null) {
            throw new SmException("schema already exists with namespace = "
                    + ns);
        }

        if (isPolicySet("com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS")) {
            if (m_errorHandler == null) {
                throw new SmException("SmSchemaError.Handler is null");
            }

            schema.checkErrors(m_errorHandler);
        }

        m_schemaMap.put(ns, schema);
    }

    public void addDTD(SmSchema dtd, String publicId) throws SmException {
        // DTDs live in their own map, so a public identifier never collides with a schema
        // namespace.
        String id = publicId;

        if (id == null) {
            id = NULL_NAMESPACE;
        }

        if (m_dtdMap.get(id) != null) {
            throw new SmException("DTD already exists with public identifier = " + id);
        }

        if (isPolicySet("com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS")) {
            if (m_errorHandler == null) {
                throw new SmException("SmSchemaError.Handler is null");
            }

            dtd.checkErrors(m_errorHandler);
        }

        m_dtdMap.put(id, dtd);
    }


    /** @see com.tibco.xml.schema.SmSchemaSpace#remove(com.tibco.xml.schema.SmSchema) */
    public SmSchema remove(SmSchema schema) {
        return remove(schema.getNamespace());
    }

    /** @see com.tibco.xml.schema.SmSchemaSpace#remove(java.lang.String) */
    public SmSchema remove(String namespace) {
        String ns = namespace;

        if (ns == null) {
            ns = NULL_NAMESPACE;
        }

        // Only m_schemaMap changes: the prefix stored by add stays in m_prefixMap, and child
        // spaces are not searched.
        return (SmSchema)m_schemaMap.remove(ns);
    }


    /** @see com.tibco.xml.schema.SmSchemaSpace#removeDTD(java.lang.String) */
    public SmSchema removeDTD(final String publicId) {
        String id = publicId;

        if (id == null) {
            id = NULL_NAMESPACE;
        }

        return (SmSchema)m_dtdMap.remove(id);
    }

    /** @see com.tibco.xml.schema.SmSchemaSpace#add(com.tibco.xml.schema.SmSchemaSpace) */
    public void add(SmSchemaSpace schemaSpace) {
        // Child spaces are searched in the order added, and the list accepts the same space more
        // than once.
        m_schemaSpaceList.add(schemaSpace);
    }

    /** @see com.tibco.xml.schema.SmSchemaSpace#remove(com.tibco.xml.schema.SmSchemaSpace) */
    public boolean remove(SmSchemaSpace schemaSpace) {
        return m_schemaSpaceList.remove(schemaSpace);
    }

    /** @see com.tibco.xml.schema.SmSchemaSpace#get(java.lang.String) */
    public SmSchema get(String namespace) {
        String ns = namespace;

        if (ns == null) {
            ns = NULL_NAMESPACE;
        }

        // The native provider is asked first, so a namespace it knows shadows any schema
        // registered here.
        SmSchema schema = m_native.getSchema(ns);

        if (schema != null) {
            return schema;
        }

        SmSchema s = (SmSchema)m_schemaMap.get(ns);

        if (s == null) {
            // The first child that returns non-null ends the loop, and a child that is this same
            // space is skipped.
            for (Iterator i = m_schemaSpaceList.iterator();
                i.hasNext() && s == null; /* no increment */) {
                SmSchemaSpace ss = (SmSchemaSpace)i.next();
                if (ss == this) { /* guard against infinite recursion */
                    continue;
                }
                s = ss.get(ns);
            }
        }

        return s;
    }

    /** @see com.tibco.xml.schema.SmSchemaSpace#getDTD(java.lang.String) */
    public SmSchema getDTD(final String publicId) {
        String id = publicId;

        if (id == null) {
            id = NULL_NAMESPACE;
        }

        SmSchema s = (SmSchema) m_dtdMap.get(id);

        if (s == null) {
            for (Iterator i = m_schemaSpaceList.iterator(); i.hasNext() && s == null; ) {
                SmSchemaSpace ss = (SmSchemaSpace) i.next();
                if (ss == this) { /* guard against infinite recursion */
                    continue;
                }
                s = ss.getDTD(id);
            }
        }

        return s;
    }

    /** @see com.tibco.xml.schema.SmSchemaSpace#getPreferredPrefix(String) */
    public String getPreferredPrefix(String namespace) {
        String ns = namespace;

        if (ns == null) {
            ns = NULL_NAMESPACE;
        }
        // The XML namespace always maps to xml, whether or not it is registered.
        if (ns.equals(XML_NAMESPACE_URI)) {
            return XML_PREFIX;
        }

        String prefix = (String)m_prefixMap.get(ns);

        if (prefix == null) {
            for (Iterator i = m_schemaSpaceList.iterator();
                i.hasNext() && prefix == null; /* no increment */) {
                SmSchemaSpace ss = (SmSchemaSpace)i.next();
                if (ss == this) {
                    continue;
                }
                prefix = ss.getPreferredPrefix(ns);
            }
        }

        return prefix;
    }

    /** @see com.tibco.xml.schema.SmSchemaSpace#schemaIterator() */
    public Iterator schemaIterator() {
        return m_schemaMap.values().iterator();
    }

    /** @see com.tibco.xml.schema.SmSchemaSpace#schemaSpaceIterator() */
    public Iterator schemaSpaceIterator() {
        return m_schemaSpaceList.iterator();
    }

    /** @see com.tibco.xml.schema.SmSchemaSpace#dtdIterator() */
    public Iterator dtdIterator() {
        // Unlike schemaIterator, this returns the keys (public identifiers, with NULL_NAMESPACE
        // standing for null) rather than the DTDs.
        return m_dtdMap.keySet().iterator();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.channel.SchemaModelHandler#getSchema(java.lang.String)
     */
    public SmSchema getSchema(String ns) {
        return get(ns);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.channel.SchemaModelHandler#putSchema(java.lang.String, com.tibco.xml.schema.SmSchema)
     */
    public void putSchema(String ns, SmSchema schema) {
        try {
            // No prefix is given here, so an empty prefix is stored. The map
            // key comes from schema.getNamespace().
            add(schema);
        } catch (SmException e) {
            // Only the message of the culprit, or of the SmException itself when there is no
            // culprit, is kept; the exception object is not attached as the cause.
            Exception culprit = e.getCulprit();
            if (null == culprit) {
                culprit = e;
            }
            throw new RuntimeException(culprit.getMessage());
        }
    }

}
