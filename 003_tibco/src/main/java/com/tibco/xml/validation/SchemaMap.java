package com.tibco.xml.validation;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;

/**
 * A map of schemas for easy schema location by namespaces, DTD
 * public or system ids.
 * 
 */
public interface SchemaMap {

	/**
	 * Policy string to denote to check errors.  When true, schema should be checked for error
	 * that may complicate parsing.
	 */
	public static final String CHECK_ERRORS_POLICY = "com.tibco.xml.validation.SchemaMap.CHECK_ERRORS";

	/**
	 * String constant for specifying a SOX  file to be used to validate the schema themselves.
	 */
	public static final String SOX_SCHEMA_PATH = "com.tibco.xml.validation.SchemaMap.SOXSchemaPath";
	/**
	 * Set a policy with the given name and value.
	 * @param name
	 * @param value
	 */
	public void setPolicy(String name, String value);

	/**
	 * True if the policy of the given name exists (whether or not it's true/false)
	 * @param name
	 * @return true if the policy exists
	 */
	public boolean isPolicySet(String name);

	/**
	 * Get a policy with the given name.
	 * @param name
	 * @return null if the policy could not be found.
	 */
	public String getPolicy(String name);

	/**
	 * Set the error handler.
	 * @param handler the error handler
	 */
	public void setErrorHandler(ErrorHandler handler);

	/**
	 * Set the entity resolver for the given schemas.
	 * @param entityResolver the entity resolver
	 */
	public void setEntityResolver(EntityResolver entityResolver);

	/**
	 * Add a schema whose target namespace is not given in the schema
	 * document.  To specify a target namespace where none is statically
	 * defined in the schema document, use this method.
	 * @param namespace
	 * @param schema
	 * @throws SchemaException
	 */
	public void addSchema(String namespace,
						  InputSource schema)
		throws SchemaException;

	/**
	 * Add a schema as an {@link InputSource} object.
	 * @param schema
	 * @throws SchemaException
	 */
	public void addSchema(InputSource schema)
		throws SchemaException;

	/**
	 * Adds a DTD read from the given source; a failure to load it is reported as SchemaException.
	 * Afterwards DTDs are found by public ID through hasDTD and removeDTD, whereas schemas are
	 * found by namespace through hasSchema and removeSchema. The XMLValidator policy
	 * USE_DTD_PUBLIC_ID_POLICY also refers to locating DTDs by public ID.
	 */
	public void addDTD(InputSource in)
		throws SchemaException;

	/**
	 * Add an XDR schema for the given namespace.
	 * @param namespace
	 * @param schema
	 * @throws SchemaException
	 */
	public void addXDR(String namespace,
						  InputSource schema)
		throws SchemaException;

	/**
	 * Is DTD loaded with the given public ID.
	 *
	 * @param publicID
	 * @return true if DTD loaded with the given public ID.
	 */
	public boolean hasDTD(String publicID);

	/**
	 * Does this map contain a schema with the given namespace.
	 * @param namespace
	 * @return true if this map contains a schema with the given namespace.
	 */
	public boolean hasSchema(String namespace);

	/**
	 * Remove schema from this map.
	 * @param namespace
	 */
	public void removeSchema(String namespace);

	/**
	 * Remove DTD from cache.
	 * @param publicID
	 */
	public void removeDTD(String publicID);

}
