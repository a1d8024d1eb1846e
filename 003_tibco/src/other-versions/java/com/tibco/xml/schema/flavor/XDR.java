/*
 * Builds one in-memory schema that holds the built-in datatypes of the xdr flavor, inside a single
 * static initializer, and publishes each type and three facets as constants. Every type goes
 * through newType, which creates it, names it, adds it to the schema and registers it as a native
 * type of the flavor. The other factory methods then set a base type, a value type or a list
 * member. A base type must be created before any type built on it. Once everything is added the
 * schema is locked.
 */
package com.tibco.xml.schema.flavor;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFlavor;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.build.MutableWildcard;
import com.tibco.xml.schema.impl.DefaultFlavor;
import com.tibco.xml.schema.impl.DefaultModelGroup;
import com.tibco.xml.schema.impl.DefaultParticle;
import com.tibco.xml.schema.impl.DefaultSchema;
import com.tibco.xml.schema.impl.DefaultTypeFacet;
import com.tibco.xml.schema.impl.DefaultWildcard;

public class XDR extends XDRConstants {

	/**
	 * Static fields initialize in textual order, so this flavor exists before the static block
	 * registers types and facets into it. FLAVOR later exposes this same instance.
	 */
	private static DefaultFlavor xdrFlavor = new DefaultFlavor(NAMESPACE, "xdr", "1.0", "xdr");
	private static final MutableSchema xdrSchema;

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

	/**
	 * Assigned before the static block runs, so it never sees a null flavor.
	 */
	public static final SmFlavor FLAVOR = xdrFlavor;

	static {
		xdrSchema = new DefaultSchema();
		xdrSchema.setFlavor(xdrFlavor);
		xdrSchema.setNamespace(NAMESPACE);

		// Created first because ANY_SIMPLE_TYPE uses it as a base, and most simple types below use
		// ANY_SIMPLE_TYPE as their base.
		ANY_TYPE = newAnyType();
		ANY_SIMPLE_TYPE = newRestrictedType(ANY_SIMPLE_NAME, ANY_TYPE, "string");
		// Copies the value type "string" from ANY_SIMPLE_TYPE. IDREF and NOTATION get "string" the
		// same way.
		STRING = newDerivedType(STRING_NAME, ANY_SIMPLE_TYPE);
		NMTOKEN = newRestrictedType(NMTOKEN_NAME, ANY_SIMPLE_TYPE, "NMTOKEN");
		// A list's member type must already exist, so NMTOKEN, IDREF and ENTITY each come just
		// before their list.
		NMTOKENS = newListType(NMTOKENS_NAME, NMTOKEN);
		ID = newRestrictedType(ID_NAME, ANY_SIMPLE_TYPE, "ID");
		IDREF = newDerivedType(IDREF_NAME, ANY_SIMPLE_TYPE);
		IDREFS = newListType(IDREFS_NAME, IDREF);
		ENTITY = newRestrictedType(ENTITY_NAME, ANY_SIMPLE_TYPE, "NMTOKEN");
		ENTITIES = newListType(ENTITIES_NAME, ENTITY);
		NOTATION = newDerivedType(NOTATION_NAME, ANY_SIMPLE_TYPE);
		BINHEX = newRestrictedType(BINHEX_NAME, ANY_SIMPLE_TYPE, "binary");
		BINBASE64 = newRestrictedType(BINBASE64_NAME, ANY_SIMPLE_TYPE, "binary");
		BOOLEAN = newValueType(BOOLEAN_NAME, "boolean");
		CHAR = newValueType(CHAR_NAME, "char");
		DATE = newValueType(DATE_NAME, "date");
		DATETIME = newValueType(DATETIME_NAME, "datetime");
		DATETIMETZ = newValueType(DATETIMETZ_NAME, "datetimetz");
		FLOAT = newValueType(FLOAT_NAME, "float");
		INT = newValueType(INT_NAME, "integer");
		NUMBER = newValueType(NUMBER_NAME, "decimal");
		FIXED144 = newValueType(FIXED144_NAME, "fixed14.4");
		TIME = newValueType(TIME_NAME, "time");
		TIMETZ = newValueType(TIMETZ_NAME, "time.tz");
        // These must follow INT and FLOAT: I1 to I8 and UI1 to UI8 copy "integer" from INT, and R4
        // and R8 copy "float" from FLOAT.
        I1 = newDerivedType(I1_NAME, INT);
        I2 = newDerivedType(I2_NAME, INT);
        I4 = newDerivedType(I4_NAME, INT);
        I8 = newDerivedType(I8_NAME, INT);
        R4 = newDerivedType(R4_NAME, FLOAT);
        R8 = newDerivedType(R8_NAME, FLOAT);
        UI1 = newDerivedType(UI1_NAME, INT);
        UI2 = newDerivedType(UI2_NAME, INT);
        UI4 = newDerivedType(UI4_NAME, INT);
        UI8 = newDerivedType(UI8_NAME, INT);
        URI = newValueType(URI_NAME, "uri");
        UUID = newValueType(UUID_NAME, "uuid");
		// Calls XDR's own makeDataTypeName, which returns a facet named in NAMESPACE and
		// registered with the flavor, not an ExpandedName.
		ENUMERATION = makeDataTypeName(SmTypeFacet.FACET_ENUM_NAME);
		MIN_LENGTH = makeDataTypeName("minLength");
		MAX_LENGTH = makeDataTypeName("maxLength");

		// Locking comes after every component is added. An SmException is only printed, so class
		// initialization still completes and all constants stay assigned.
		try {
            xdrSchema.lock(XSDL.schemaErrorHandler);
		} catch (SmException e) {
			System.err.println(e);
		}
	}

	/**
	 * Names starting with "any", or equal to "notation", become abstract. So anyType,
	 * anySimpleType and notation are abstract, and string is not.
	 */
	private static MutableType newType(ExpandedName qName) {
		MutableType type = xdrSchema.getComponentFactory().createType();
		type.setSchema(xdrSchema);
		type.setExpandedName(qName);
		xdrSchema.addSchemaComponent(type);
		if (qName.getLocalName().startsWith("any") || qName.getLocalName().equals("notation")) {
			type.setAbstract(true);
		}
		xdrFlavor.addNativeType(type);
		return type;
	}

	private static MutableType newValueType(ExpandedName qName, String valueTypeName) {
		MutableType type = newType(qName);
		type.setValueType(valueTypeName);
		return type;
	}

	/**
	 * The value type is copied once, at creation, so later changes to the base's value type do not
	 * reach this type.
	 */
	private static MutableType newDerivedType(ExpandedName qName, SmType baseType) {
		MutableType type = newType(qName);
		type.setBaseType(baseType);
		type.setValueType(baseType.getValueType());
		return type;
	}

	/**
	 * Sets the given value type instead of taking it from the base type.
	 */
	private static MutableType newRestrictedType(ExpandedName qName, SmType baseType, String valueTypeName) {
		// For example, NMTOKEN gets "NMTOKEN" although its base ANY_SIMPLE_TYPE holds "string",
		// and ENTITY reuses "NMTOKEN".
		MutableType type = newValueType(qName, valueTypeName);
		type.setBaseType(baseType);
		return type;
	}

	/**
	 * No base type is set here; the type is defined only by its member type and the value type
	 * "list".
	 */
	private static MutableType newListType(ExpandedName qName, SmType memberType) {
		MutableType type = newType(qName);
		type.addMemberType(memberType);
		type.setValueType("list");
		return type;
	}

	/**
	 * The content model is one group with a single wildcard particle allowed from 0 to
	 * Integer.MAX_VALUE times. Together with mixed content, this accepts any elements and text.
	 * Each new component is tied to xdrSchema.
	 */
	private static MutableType newAnyType() {
		MutableType type = newType(ANYTYPE_NAME);
		MutableWildcard any = new DefaultWildcard();
		any.setSchema(xdrSchema);
		DefaultParticle anyParticle = new DefaultParticle(0, Integer.MAX_VALUE, any);
		anyParticle.setSchema(xdrSchema);
		DefaultModelGroup group = new DefaultModelGroup();
		group.setSchema(xdrSchema);
		group.addParticle(anyParticle);
		type.setContentModel(group);
		type.setMixedContent(true);
		return type;
	}

	/**
	 * The facet is registered with the flavor before its schema is set, and is named in NAMESPACE,
	 * unlike the types.
	 */
	private static DefaultTypeFacet makeDataTypeName(String name) {
		DefaultTypeFacet facet = new DefaultTypeFacet(ExpandedName.makeName(NAMESPACE, name));
		xdrFlavor.addNativeTypeFacet(facet);
		facet.setSchema(xdrSchema);
		return facet;
	}
}
