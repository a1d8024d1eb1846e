/*
 * Builds, at class load, the fixed schema of built-in XDR datatypes and three facets, and exposes
 * them as constants. The types form a small hierarchy under ANY_TYPE and ANY_SIMPLE_TYPE. Every
 * helper goes through createNativeType, which adds the type to the shared xdrSchema and registers
 * it in xdrFlavor. The derived, restricted and list helpers then attach a base or member type. A
 * derived type copies its base's value type when it is created, so the static block must build
 * each base before any type that rests on it. The schema is locked last.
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

public class XDR extends XDRConstants {

	/**
	 * Built with the schema namespace NAMESPACE, while type names come from DATA_NAMESPACE.
	 * Declaring it above the static block means it is set before the block runs.
	 */
	private static DefaultFlavor xdrFlavor = new DefaultFlavor(NAMESPACE, "xdr", "1.0", "xdr");
	
	static private final MutableSchema xdrSchema = new DefaultSchema();

	public static final SmType ANY_TYPE;
	public static final SmType ANY_SIMPLE_TYPE;
	public static final SmType STRING;
	public static final SmType NMTOKEN;
	public static final SmType NMTOKENS;
	public static final SmType ID;
	public static final SmType IDREF;
	public static final SmType IDREFS;
	public static final SmType ENTITY;
	public static final SmType ENTITIES;
	public static final SmType NOTATION;
	public static final SmType BINHEX;
	public static final SmType BINBASE64;
	public static final SmType BOOLEAN;
	public static final SmType CHAR;
	public static final SmType DATE;
	public static final SmType DATETIME;
	public static final SmType DATETIMETZ;
	public static final SmType FLOAT;
	public static final SmType INT;
	public static final SmType NUMBER;
	public static final SmType FIXED144;
	public static final SmType TIME;
	public static final SmType TIMETZ;
	public static final SmType I1;
	public static final SmType I2;
	public static final SmType I4;
	public static final SmType I8;
	public static final SmType R4;
	public static final SmType R8;
	public static final SmType UI1;
	public static final SmType UI2;
	public static final SmType UI4;
	public static final SmType UI8;
	public static final SmType URI;
	public static final SmType UUID;
	public static final SmTypeFacet ENUMERATION;
	public static final SmTypeFacet MIN_LENGTH;
	public static final SmTypeFacet MAX_LENGTH;
	public static final SmFlavor FLAVOR;

	/**
	 * The type is abstract when its local name starts with "any" or is exactly "notation". With
	 * the names in XDRConstants, only ANY_TYPE, ANY_SIMPLE_TYPE and NOTATION become abstract.
	 */
	private static MutableType createNativeType(ExpandedName name) {
		MutableType type = xdrSchema.getComponentFactory().createType();
		type.setSchema(xdrSchema);
		type.setExpandedName(name);
		xdrSchema.addSchemaComponent(type);
		if (name.getLocalName().startsWith("any")
		     || name.getLocalName().equals("notation")) {
			type.setAbstract(true);
		}
		xdrFlavor.addNativeType(type);
		return type;
	}
	private static MutableType createValueType(ExpandedName name, String valueType) {
		MutableType type = createNativeType(name);
		type.setValueType(valueType);
		return type;
	}
	/**
	 * Copies the base's value type once, at creation. For example, I1 built on INT gets "integer",
	 * and STRING built on ANY_SIMPLE_TYPE gets "string". A value type set on the base afterwards
	 * would never reach the derived type.
	 */
	private static MutableType createDerivedType(ExpandedName name, SmType baseType) {
		MutableType derivedType = createNativeType(name);
		derivedType.setBaseType(baseType);
		derivedType.setValueType(baseType.getValueType());
		return derivedType;
	}
	/**
	 * Keeps the base link like createDerivedType, but supplies its own value type. For example, ID
	 * has base ANY_SIMPLE_TYPE yet value type "ID".
	 */
	private static MutableType createRestrictedType(ExpandedName name, SmType baseType, String valueType) {
		MutableType restrictedType = createValueType(name, valueType);
		restrictedType.setBaseType(baseType);
		return restrictedType;
	}
	/**
	 * The member must already exist; NMTOKENS, IDREFS and ENTITIES each follow their member in the
	 * static block.
	 */
	private static MutableType createListType(ExpandedName name, SmType memberType) {
		MutableType listType = createNativeType(name);
		listType.addMemberType(memberType);
		listType.setValueType("list");
		return listType;
	}

	/**
	 * The content model is one group with a single wildcard particle bounded by 0 and
	 * Integer.MAX_VALUE, marked mixed so character data is allowed. Each new part is tied to
	 * xdrSchema.
	 */
	private static MutableType createAnyType() {
		MutableType type = createNativeType(ANYTYPE_NAME);
		DefaultWildcard wildcard = new DefaultWildcard();
		wildcard.setSchema(xdrSchema);
		DefaultParticle particle = new DefaultParticle(0, Integer.MAX_VALUE, wildcard);
		particle.setSchema(xdrSchema);
		DefaultModelGroup group = new DefaultModelGroup();
		group.setSchema(xdrSchema);
		group.addParticle(particle);
		type.setContentModel(group);
		type.setMixedContent(true);
		return type;
	}
	
	/**
	 * Facet names go in NAMESPACE, not DATA_NAMESPACE. Facets are registered with the flavor but
	 * are not added as schema components.
	 */
	private static DefaultTypeFacet createFacet(String facetName) {
		DefaultTypeFacet facet = new DefaultTypeFacet(ExpandedName.makeName(NAMESPACE, facetName));
		xdrFlavor.addNativeTypeFacet(facet);
		facet.setSchema(xdrSchema);
		return facet;
	}

	static {
		xdrSchema.setFlavor(xdrFlavor);
		xdrSchema.setNamespace(NAMESPACE);
		// Abstract types
		ANY_TYPE = createAnyType();
		// Sets "string" as the value type that STRING, IDREF and NOTATION later copy through
		// createDerivedType.
		ANY_SIMPLE_TYPE = createRestrictedType(ANY_SIMPLE_NAME, ANY_TYPE, "string");
		// String datatypes
		STRING = createDerivedType(STRING_NAME, ANY_SIMPLE_TYPE);
		NMTOKEN = createRestrictedType(NMTOKEN_NAME, ANY_SIMPLE_TYPE, "NMTOKEN");
		NMTOKENS = createListType(NMTOKENS_NAME, NMTOKEN);
		// "Meta" datatypes
		ID = createRestrictedType(ID_NAME, ANY_SIMPLE_TYPE, "ID");
		IDREF = createDerivedType(IDREF_NAME, ANY_SIMPLE_TYPE);
		IDREFS = createListType(IDREFS_NAME, IDREF);
		ENTITY = createRestrictedType(ENTITY_NAME, ANY_SIMPLE_TYPE, "NMTOKEN");
		ENTITIES = createListType(ENTITIES_NAME, ENTITY);
		// NOTATION ends up abstract, because of its local name, and with the value type "string"
		// inherited from ANY_SIMPLE_TYPE.
		NOTATION = createDerivedType(NOTATION_NAME, ANY_SIMPLE_TYPE);
		// Binary datatypes
		BINHEX = createRestrictedType(BINHEX_NAME, ANY_SIMPLE_TYPE, "binary");
		BINBASE64 = createRestrictedType(BINBASE64_NAME, ANY_SIMPLE_TYPE, "binary");
		// Value (concrete) datatypes
		BOOLEAN = createValueType(BOOLEAN_NAME, "boolean");
		CHAR = createValueType(CHAR_NAME, "char");
		DATE = createValueType(DATE_NAME, "date");
		DATETIME = createValueType(DATETIME_NAME, "datetime");
		DATETIMETZ = createValueType(DATETIMETZ_NAME, "datetimetz");
		FLOAT = createValueType(FLOAT_NAME, "float");
		INT = createValueType(INT_NAME, "integer");
		NUMBER = createValueType(NUMBER_NAME, "decimal");
		FIXED144 = createValueType(FIXED144_NAME, "fixed14.4");
		TIME = createValueType(TIME_NAME, "time");
		TIMETZ = createValueType(TIMETZ_NAME, "time.tz");
		// Derived datatypes of int
		I1 = createDerivedType(I1_NAME, INT);
		I2 = createDerivedType(I2_NAME, INT);
		I4 = createDerivedType(I4_NAME, INT);
		I8 = createDerivedType(I8_NAME, INT);
		// Derived datatypes of float
		R4 = createDerivedType(R4_NAME, FLOAT);
		R8 = createDerivedType(R8_NAME, FLOAT);
		// Derived unsigned datatypes of int
		UI1 = createDerivedType(UI1_NAME, INT);
		UI2 = createDerivedType(UI2_NAME, INT);
		UI4 = createDerivedType(UI4_NAME, INT);
		UI8 = createDerivedType(UI8_NAME, INT);
		// Other types
		URI = createValueType(URI_NAME, "uri");
		UUID = createValueType(UUID_NAME, "uuid");
		// Facets
		ENUMERATION = createFacet(SmTypeFacet.FACET_ENUM_NAME);
		MIN_LENGTH = createFacet("minLength");
		MAX_LENGTH = createFacet("maxLength");

		FLAVOR = xdrFlavor;
		try {
			// Locking comes after every type and facet is added, and after FLAVOR is set. An
			// SmException is only printed to standard error, so class initialization still
			// completes.
			xdrSchema.lock(XSDL.schemaErrorHandler);
		} catch (SmException e) {
			System.err.println(e);
		}
	}

}
