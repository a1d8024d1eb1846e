package com.tibco.xml.adjuncts;

import java.io.Reader;

/**
 * A place to put static shortcuts to commonly used functionality from the
 * adjuncts package.
 */
public class AdjunctUtilities {
	/**
	 * An object factory method to create a SchemaAdjunct instance from a Reader instance.
	 * Associations are created without an association factory. Use the other version of createSchemaAdjunct
	 * to use your own association factory.
	 * @param in the reader to read the schema adjunct from
	 * @param metaSchemas arrays of MetaSchema instances, one per namespace that is the target of the associations
	 * @return the resulting SchemaAdjunct instance
	 */
	public static SchemaAdjunct createSchemaAdjunct(Reader in, MetaSchema[] metaSchemas) throws AdjunctException {
		// A null factory lets SchemaAdjunct choose SimpleAssociation or GeneralAssociation from
		// the meta schemas.
		return createSchemaAdjunct(in, metaSchemas, null);
	}

	/**
	 * An object factory method to create a SchemaAdjunct instance from a Reader instance.
	 * Associations are created without an association factory. Use the other version of createSchemaAdjunct
	 * to use your own association factory.
	 * @param in the reader to read the schema adjunct from
	 * @param metaSchema the MetaSchema to use
	 * @return the resulting SchemaAdjunct instance
	 */
	public static SchemaAdjunct createSchemaAdjunct(Reader in, MetaSchema metaSchema) throws AdjunctException {
		// No meta schema becomes an empty array. read() then builds meta schemas from the file's
		// xmlns declarations, all without simple metadata.
		if (metaSchema == null) {
			return createSchemaAdjunct(in, new MetaSchema[0]);
		}
		MetaSchema[] metaSchemas = {metaSchema};
		return createSchemaAdjunct(in, metaSchemas);
	}

	/**
	 * An object factory method to create a SchemaAdjunct instance from a Reader instance.
	 * @param in the reader to read the schema adjunct from
	 * @param metaSchemas arrays of MetaSchema instances, one per namespace that is the target of the associations
	 * @param associationFactory an instance of Association.Factory that is used to created Associations.
	 * Set to null for using SimpleAssociation or GeneralAssociation, depending on the meta schemas.
	 * @return the resulting SchemaAdjunct instance
	 */
	public static SchemaAdjunct createSchemaAdjunct(Reader in, MetaSchema[] metaSchemas, Association.Factory associationFactory) throws AdjunctException {		
		try {
			// The target namespace starts null and is set from the file's "target" attribute while
			// reading.
			SchemaAdjunct schemaAdjunct = new SchemaAdjunct(null, metaSchemas, associationFactory);
			schemaAdjunct.read(in);
			return schemaAdjunct;
		} catch (Throwable t) {
			throw new AdjunctException(t);
		}
	}

	/**
	 * An object factory method to create a MetaSchema.
	 * @param prefix the namespace prefix
	 * @param namespace the namespace
	 * @param simpleMetaData true only if associations will have simple meta data names.
	 * @return The new MetaSchema instance
	 */
	public static MetaSchema createMetaSchema(String prefix, String namespace, boolean simpleMetaData) {
		return new BasicMetaSchema(prefix, namespace, simpleMetaData);
	}
	
}
