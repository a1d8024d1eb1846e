/*
 * Builds, once at class load, a fixed schema of built-in SOX datatypes and one facet, and exposes
 * them as constants. The static block calls the create helpers in a set order. Each type passes
 * through createNativeType, which adds it to the shared soxSchema and registers it in the shared
 * soxFlavor, so every constant is reachable from either. FLAVOR is published and the schema is
 * locked only after all parts exist.
 */
package com.tibco.xml.schema.flavor;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFlavor;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.impl.DefaultFlavor;
import com.tibco.xml.schema.impl.DefaultModelGroup;
import com.tibco.xml.schema.impl.DefaultParticle;
import com.tibco.xml.schema.impl.DefaultSchema;
import com.tibco.xml.schema.impl.DefaultTypeFacet;
import com.tibco.xml.schema.impl.DefaultWildcard;

public class SOX extends SOXConstants {

	/**
	 * Shared by every create helper and exposed as FLAVOR. Static initializers run in textual
	 * order, so declaring it above the static block means it is set before the block uses it.
	 */
	private static DefaultFlavor soxFlavor = new DefaultFlavor("urn:x-commerceone:document:com:commerceone:schema.sox", "sox", "2.0", "sox");
	
	static private final MutableSchema soxSchema = new DefaultSchema();

	public static final SmType ANY_TYPE;
	public static final SmType BOOLEAN;
	public static final SmType STRING;
	public static final SmType URI;
	public static final SmType NUMBER;
	public static final SmType FLOAT;
	public static final SmType DOUBLE;
	public static final SmType INT;
	public static final SmType LONG;
	public static final SmType BYTE;
	public static final SmType ID;
	public static final SmType IDREF;
	public static final SmType IDREFS;
	public static final SmType NMTOKEN;
	public static final SmType NMTOKENS;
	public static final SmType DATE;
	public static final SmType TIME;
	public static final SmType DATETIME;
	public static final SmTypeFacet MAX_LENGTH;
	public static final SmFlavor FLAVOR;

	/**
	 * Every type is created here, through the schema's own component factory, and linked to
	 * soxSchema before being added to it and to the flavor. The check for a local name starting
	 * with "any" is case-sensitive, so "anyX" makes the type abstract but "AnyX" does not.
	 */
	private static MutableType createNativeType(ExpandedName name) {
		MutableType type = soxSchema.getComponentFactory().createType();
		type.setSchema(soxSchema);
		type.setExpandedName(name);
		soxSchema.addSchemaComponent(type);
		if (name.getLocalName().startsWith("any")) {
			type.setAbstract(true);
		}
		soxFlavor.addNativeType(type);
		return type;
	}
	private static MutableType createValueType(ExpandedName name, String valueType) {
		MutableType type = createNativeType(name);
		type.setValueType(valueType);
		return type;
	}
	/**
	 * The member type must already exist, which is why IDREF and NMTOKEN are created before IDREFS
	 * and NMTOKENS.
	 */
	private static MutableType createListType(ExpandedName name, SmType memberType) {
		MutableType listType = createNativeType(name);
		listType.addMemberType(memberType);
		listType.setValueType("list");
		return listType;
	}

	/**
	 * The content model is one group holding a wildcard particle with bounds 0 and
	 * Integer.MAX_VALUE, and mixed content is switched on so character data may sit alongside it.
	 */
	private static MutableType createAnyType() {
		MutableType type = createNativeType(ANYTYPE_NAME);
		DefaultWildcard wildcard = new DefaultWildcard();
		wildcard.setSchema(soxSchema);
		DefaultParticle particle = new DefaultParticle(0, Integer.MAX_VALUE, wildcard);
		particle.setSchema(soxSchema);
		DefaultModelGroup group = new DefaultModelGroup();
		group.setSchema(soxSchema);
		group.addParticle(particle);
		type.setContentModel(group);
		type.setMixedContent(true);
		return type;
	}

	/**
	 * The facet is registered with the flavor but, unlike types, is never added to the schema's
	 * component list.
	 */
	private static DefaultTypeFacet createFacet(String facetName) {
		DefaultTypeFacet facet = new DefaultTypeFacet(ExpandedName.makeName("urn:x-commerceone:document:com:commerceone:schema.sox", facetName));
		soxFlavor.addNativeTypeFacet(facet);
		facet.setSchema(soxSchema);
		return facet;
	}

	static {
		soxSchema.setFlavor(soxFlavor);
		soxSchema.setNamespace("urn:x-commerceone:document:com:commerceone:schema.sox");
		ANY_TYPE = createAnyType();
		// Boolean datatypes
		BOOLEAN = createValueType(BOOLEAN_NAME, "boolean");
		// String datatypes
		STRING = createValueType(STRING_NAME, "string");
		URI = createValueType(URI_NAME, "uri");
		// Number datatypes
		NUMBER = createValueType(NUMBER_NAME, "decimal");
		// Distinct names can share one value type string: FLOAT and DOUBLE both get "float", and
		// INT, LONG and BYTE all get "integer".
		FLOAT = createValueType(FLOAT_NAME, "float");
		DOUBLE = createValueType(DOUBLE_NAME, "float");
		INT = createValueType(INT_NAME, "integer");
		LONG = createValueType(LONG_NAME, "integer");
		BYTE = createValueType(BYTE_NAME, "integer");
		// Meta datatypes
		ID = createValueType(ID_NAME, "ID");
		IDREF = createValueType(IDREF_NAME, "ID");
		IDREFS = createListType(IDREFS_NAME, IDREF);
		NMTOKEN = createValueType(NMTOKEN_NAME, "NMTOKEN");
		NMTOKENS = createListType(NMTOKENS_NAME, NMTOKEN);
		// Date/time datatypes
		DATE = createValueType(DATE_NAME, "date");
		TIME = createValueType(TIME_NAME, "time.tz");
		DATETIME = createValueType(DATETIME_NAME, "datetime");
		// Facets
		MAX_LENGTH = createFacet("maxLength");

		FLAVOR = soxFlavor;
		try {
			// Locking is the final step. An SmException is only printed to standard error, so
			// class initialization still finishes and every constant keeps its value.
			soxSchema.lock(XSDL.schemaErrorHandler);
		} catch (SmException e) {
			System.err.println(e);
		}
	}

}
