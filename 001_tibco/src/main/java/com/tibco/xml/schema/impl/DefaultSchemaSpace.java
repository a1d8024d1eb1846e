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
 * This is a default implementation of the SchemaSpace interface
 * <p> 
 */
public class DefaultSchemaSpace implements SmSchemaSpace,
		SchemaModelProvider, SchemaModelHandler {
	protected Map m_policies;
	protected Map m_schemaMap;
	protected Map m_prefixMap;
	protected List m_schemaSpaceList;
	protected Map m_dtdMap;
	
	//The instance of SmSchemaError.Handler used to call back errors
    protected SmSchemaError.Handler m_errorHandler;
    
	//The instance of SchemaModelProvider used as the native schema provider
    protected SchemaModelProvider m_native;
    
    static private final String XML_PREFIX = "xml";
    static private final String XML_NAMESPACE_URI = "http://www.w3.org/XML/1998/namespace";

	/**
	 * Stands for the null namespace or public identifier, because the Hashtable maps reject null
	 * keys.
	 */
	protected static final String NULL_NAMESPACE = "\\null";

	/**
	 * Sets a kernel policy. All policy names are case sensistive.
	 * It is recommended to use String constants prepended with the constructs 'SmSchemaSpace'.
	 *
	 * @param policyName - policy name
	 * @param policyValue - policy value
	 */
	public void setPolicy(String policyName, String policyValue) {
		// The maps are Hashtables, so a null name or value throws NullPointerException.
		m_policies.put(policyName, policyValue);
	}

	/**
	 * Tests if a kernel policy is set on.
	 *
	 * @param policyName policy name
	 * @return boolean <code>true</code> if the policy is set on, otherwise <code>false</code>
	 */
	public boolean isPolicySet(String policyName) {
		String value = (String) m_policies.get(policyName);
		// Only the exact, case-sensitive value "true" counts as set; "TRUE" does not.
		return  value != null && value.equals("true");
	}

	/**
	 * Gets a kernel policy.
	 * If the policy is not set, it will return null.
	 *
	 * @param policyName policy name
	 * @return String the value of the policy. null if the policy is not set
	 */
	public String getPolicy(String policyName) {
		return (String) m_policies.get(policyName);
	}

	/**
	 * Sets a new SmSchemaError.Handler on the SchemaSpace.
	 *
	 * @param errorHandler
	 */
	public void setErrorHandler(SmSchemaError.Handler errorHandler) {
		m_errorHandler = errorHandler;
	}

	/**
	 * Returns the SmSchemaError.Handler associated with this
	 * SchemaSpace.
	 *
	 * @return SchemaErrorHandler
	 */
	public SmSchemaError.Handler getErrorHandler() {
		return m_errorHandler;
	}

	/**
	 * Add a new schema to the memory structure, keyed by its namespace.
	 *
	 * @param schema
	 * @param prefix preferred prefix for the schema's namespace
	 * @throws SmException
	 */
	public void add(SmSchema schema, String prefix) throws SmException {
		String namespace = schema.getNamespace();
		if (namespace == null)
			namespace = NULL_NAMESPACE;
		SmSchema sc = (SmSchema) m_schemaMap.get(namespace);
		// Duplicates are detected only in this space's own map, not in the native provider or
		// chained spaces.
		if (sc != null)
			throw new SmException(
		              "schema already exists with namespace = "+namespace);
		// CHECK_ERRORS defaults to "true", so unless the policy is changed an error handler must
		// be set before adding; a failed check leaves the maps untouched.
		if (isPolicySet("com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS")) {
			SmSchemaError.Handler errorHandler = m_errorHandler;
			if (errorHandler == null) {
				throw new SmException("SmSchemaError.Handler is null");
			}
			schema.checkErrors(errorHandler);
		}
		m_schemaMap.put(namespace, schema);
		if (prefix == null) {
			// A null prefix would be rejected by the Hashtable, so it is stored as "".
			prefix = "";
		}
		m_prefixMap.put(namespace, prefix);
	}

	/**
	 * Add a new schema to the memory structure.
	 *
	 * @param schema
	 * @throws SmException
	 */
	public void add(SmSchema schema) throws SmException {
		add(schema, null);
	}

	/**
	 * Add a new schema, defined in XDR, to the memory structure.
	 *
	 * @param schema
	 * @throws SmException
	 */
	public void addXDR(SmSchema schema, String namespace) throws SmException {
		if (namespace == null)
			namespace = NULL_NAMESPACE;
		SmSchema sc = (SmSchema) m_schemaMap.get(namespace);
		if (sc != null)
			throw new SmException(
              "schema already exists with namespace = "+namespace);
		if (isPolicySet("com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS")) {
			SmSchemaError.Handler errorHandler = m_errorHandler;
			if (errorHandler == null) {
				throw new SmException("SmSchemaError.Handler is null");
			}
			schema.checkErrors(errorHandler);
		}
		// No prefix is recorded, so getPreferredPrefix for this namespace falls through to the
		// chained spaces.
		m_schemaMap.put(namespace, schema);
	}

	/**
	 * Add a new DTD to the memory structure, keyed by its public identifier.
	 *
	 * @param dtdSchema - the DTD schema to register.
	 * @param publicID - the public identifier of the DTD.
	 * @throws SmException
	 */
	public void addDTD(SmSchema dtdSchema, String publicID) throws SmException {
		if (publicID == null)
			publicID = NULL_NAMESPACE;
		SmSchema sc = (SmSchema) m_dtdMap.get(publicID);
		if (sc != null)
			throw new SmException(
			"DTD already exists with public identifier = "+publicID);

		if (isPolicySet("com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS")) {
			SmSchemaError.Handler errorHandler = m_errorHandler;
			if (errorHandler == null) {
				throw new SmException("SmSchemaError.Handler is null");
			}
			dtdSchema.checkErrors(errorHandler);
		}
		m_dtdMap.put(publicID, dtdSchema);
	}

	/**
	 * Remove a schema from the cache
	 *
	 * @param schema
	 * @return SmSchema
	 */
	public SmSchema remove(SmSchema schema) {
		// Removes whatever schema is registered under this schema's namespace.
		return remove(schema.getNamespace());
	}

	/**
	 * Remove the schema with the specified namespace from the cache
	 *
	 * @param namespace
	 * @return SmSchema
	 */
	public SmSchema remove(String namespace) {
		if (namespace == null)
			namespace = NULL_NAMESPACE;
		return (SmSchema) m_schemaMap.remove(namespace);
	}

	/**
	 * Remove the DTD with the specified public identifier from the cache.
	 *
	 * @return SmSchema
	 */
	public SmSchema removeDTD(String publicID) {
		if (publicID == null)
			publicID = NULL_NAMESPACE;
		return (SmSchema) m_dtdMap.remove(publicID);
	}

	 /**
	  * Adds a SmSchemaSpace instance to this SmSchemaSpace instance.
	  * @param loader <pre>SmSchemaSpace</pre> instance to add.
	  */
	public void add(SmSchemaSpace loader) {
		m_schemaSpaceList.add(loader);
	}

	 /**
	  * Removes a SmSchemaSpace instance from this SmSchemaSpace instance.
	  * @param loader <pre>SmSchemaSpace</pre> instance to remove.
	  * @return   <pre>true</pre> if removed successfully, else false
	  */
	public boolean remove(SmSchemaSpace loader) {
		return m_schemaSpaceList.remove(loader);
	}

	/**
	 * Get the schema with the specified namespace, returns <code>null</code> if
	 * the schema is not found.
         *
	 * @param namespace
	 * @return SmSchema
	 */
	public SmSchema get(String namespace) {
		if (namespace == null)
			namespace = NULL_NAMESPACE;
		// A native schema takes precedence over one added to this space under the same namespace.
		SmSchema schema = m_native.getSchema(namespace);
		if (schema != null)
			return schema;
		schema = (SmSchema) m_schemaMap.get(namespace);
		if (schema != null)
			return schema;
		Iterator i = m_schemaSpaceList.iterator();
		while (schema == null && i.hasNext()) {
			SmSchemaSpace loader = (SmSchemaSpace) i.next();
			// Skips this space if it was added to its own chain.
			if (loader == this)
				continue;
			schema = loader.get(namespace);
		}
		return schema;
	}

	/**
	 * Get the DTD with the specified public identifier, returns <code>null</code> if
	 * the DTD is not found.
         *
	 * @param publicID
	 * @return SmSchema
	 */
	public SmSchema getDTD(String publicID) {
		if (publicID == null)
			publicID = NULL_NAMESPACE;
		SmSchema schema = (SmSchema) m_dtdMap.get(publicID);
		if (schema != null)
			return schema;
		Iterator i = m_schemaSpaceList.iterator();
		while (schema == null && i.hasNext()) {
			SmSchemaSpace loader = (SmSchemaSpace) i.next();
			if (loader == this)
				continue;
			schema = loader.getDTD(publicID);
		}
		return schema;
	}


	/**
	 * Get the preferred prefix for the given namespace.
	* Returns <code>null</code> if there's no suitable prefix currently.
	 *
	 * @param namespace
	 * @return String
	 */
	public String getPreferredPrefix(String namespace) {
		if (namespace == null)
			namespace = NULL_NAMESPACE;
		// The XML namespace always maps to "xml", whatever was registered.
		if (namespace.equals(XML_NAMESPACE_URI)) {
			return XML_PREFIX;
		}
		String prefix = (String) m_prefixMap.get(namespace);
		if (prefix != null)
			return prefix;
		Iterator i = m_schemaSpaceList.iterator();
		while (prefix == null && i.hasNext()) {
			SmSchemaSpace loader = (SmSchemaSpace) i.next();
			if (loader == this)
				continue;
			prefix = loader.getPreferredPrefix(namespace);
		}
		return prefix;
	}

	/**
	 * Returns an iterator over all of the schemas in this space.
	 *
	 * @return Iterator
	 */
	public Iterator schemaIterator() {
		// Covers only this space's own schemas, not native or chained ones.
		return m_schemaMap.values().iterator();
	}

	/**
	 * Returns an iterator over all of the SchemaSpaces in this space.
	 *
	 * @return Iterator
	 */
	public Iterator schemaSpaceIterator() {
		return m_schemaSpaceList.iterator();
	}

	/**
	 * Returns an iterator over all of the DTD keys in this space. This
	 * does not return the DTDs from any chained spaces.
	 *
	 * @return Iterator
	 */
	public Iterator dtdIterator() {
		return m_dtdMap.keySet().iterator();
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.schema.channel.SchemaModelProvider#getSchema(java.lang.String)
	 */
	public SmSchema getSchema(String namespace) {
		return get(namespace);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.schema.channel.SchemaModelHandler#putSchema(java.lang.String, com.tibco.xml.schema.SmSchema)
	 */
	public void putSchema(String publicId, SmSchema schema) {
		try {
			// No prefix is given here, so an empty prefix is stored.
			add(schema);
		} catch (SmException e) {
			Throwable t = e.getCulprit();
			if (t == null) {
				t = e;
			}
			// Only the culprit's message is kept; its type and stack trace are lost.
			throw new RuntimeException(t.getMessage());
		}
	}


	private final void initialize() {
		m_policies = new Hashtable();
		m_schemaMap = new Hashtable();
		m_prefixMap = new Hashtable();
		m_schemaSpaceList = new ArrayList();
		m_dtdMap = new Hashtable();

		m_native = new NativeSchemaProvider();

		// System properties override the defaults: CHECK_ERRORS "true", AUTO_NAMESPACE "false",
		// SOXSchemaPath "".
		String arg = System.getProperty("com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS");
		m_policies.put("com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS", arg != null ? arg : "true");
		arg = System.getProperty("com.tibco.xml.schema.SmSchemaSpace.AUTO_NAMESPACE");
		m_policies.put("com.tibco.xml.schema.SmSchemaSpace.AUTO_NAMESPACE", arg != null ? arg : "false");
		setPolicy("com.tibco.xml.validation.SOXSchemaPath", System.getProperty("com.tibco.xml.validation.SOXSchemaPath", ""));
	}

	/**
	 * Default Constructor
	 */
	public DefaultSchemaSpace() {
		initialize();
	}
}
