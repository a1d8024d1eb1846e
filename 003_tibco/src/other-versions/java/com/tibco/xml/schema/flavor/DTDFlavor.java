/*
 * Builds the built-in type system of the DTD flavor. It creates one schema holding a mixed,
 * wildcard anyType, simple types derived from it, list types, value types, two predefined
 * attributes and an enumeration facet, and registers each type, attribute and facet with a flavor
 * that reports no namespace support. Everything runs in static initializers in textual order:
 * flavor and schema first, then the large static block, which creates every type through the
 * create helpers, attaches whiteSpace and minLength facets, and finally locks the schema. Parse or
 * schema errors there are only printed to standard error, and class initialization still
 * completes.
 */
package com.tibco.xml.schema.flavor;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsNmToken;
import com.tibco.xml.data.primitive.values.XsNonNegativeInteger;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFlavor;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.build.MutableTypeFacet;
import com.tibco.xml.schema.build.MutableWildcard;
import com.tibco.xml.schema.dtd.DTDSchema;
import com.tibco.xml.schema.impl.DefaultAttribute;
import com.tibco.xml.schema.impl.DefaultFlavor;
import com.tibco.xml.schema.impl.DefaultModelGroup;
import com.tibco.xml.schema.impl.DefaultParticle;
import com.tibco.xml.schema.impl.DefaultType;
import com.tibco.xml.schema.impl.DefaultTypeFacet;
import com.tibco.xml.schema.impl.DefaultWildcard;

/**
 * Holds built-in constants for DTD components.
 */
public class DTDFlavor extends DTDConstants {

    /**
     * The anonymous subclass overrides only supportsNamespaces, returning false, which matches the
     * null NAMESPACE and the unqualified names of DTDConstants.
     */
    private final static DefaultFlavor DTD_FLAVOR = new DefaultFlavor(null, "DTD", "1.0", ".dtd") {
        @Override
        public boolean supportsNamespaces() {
            return false;
        }
    };
    /**
     * The static block right after gives this schema its flavor before any helper runs, so every
     * type, attribute and facet is created against a schema that already has the flavor.
     */
    private final static MutableSchema DTD_SCHEMA = new DTDSchema();
    static {
        DTD_SCHEMA.setFlavor(DTD_FLAVOR);
    }

    public static final SmType ANY_TYPE;
    public static final SmType ANY_SIMPLE_TYPE;
    public static final SmType STRING;
    public static final SmType NMTOKEN;
    public static final SmType NMTOKENS;
    public static final SmType NAME;
    public static final SmType ID;
    public static final SmType IDREF;
    public static final SmType IDREFS;
    public static final SmType ENTITY;
    public static final SmType ENTITIES;
    public static final SmType NOTATION;
    public static final SmType INT;
    public static final SmType NUMBER;
    public static final SmType BOOLEAN;
    public static final SmType DATETIME;
    public static final SmType DATETIMETZ;
    public static final SmType DATE;
    public static final SmType TIME;
    public static final SmType TIMETZ;
    public static final SmType I1;
    public static final SmType I2;
    public static final SmType I4;
    public static final SmType I8;
    public static final SmType UI1;
    public static final SmType UI2;
    public static final SmType UI4;
    public static final SmType UI8;
    public static final SmType FLOAT;
    public static final SmType R4;
    public static final SmType R8;
    public static final SmType FIXED144;
    public static final SmType UUID;
    public static final SmType URI;
    public static final SmType BINHEX;
    public static final SmType BINBASE64;
    public static final SmType CHAR;

    /**
     * Hold the "e-dtype" and "a-dtype" attributes, which the flavor registers as predefined
     * attributes.
     */
    public static final SmAttribute ATTR_E_DTYPE;
    public static final SmAttribute ATTR_A_DTYPE;

    public static final SmTypeFacet ENUMERATION;

    /**
     * FLAVOR is the same object as DTD_FLAVOR, so the native types, facets and attributes
     * registered by the helpers are reachable through it.
     */
    public static final SmFlavor FLAVOR = DTD_FLAVOR;

    static {

        // Order matters here: each base must be assigned before its derived types, and
        // createDerivedType copies the base's value type at call time. For example, DATETIMETZ
        // gets "datetime" from DATETIME, I1 to UI8 get "integer" from INT, and R4 and R8 get
        // "float" from FLOAT.
        ANY_TYPE         = createAnyType();
        ANY_SIMPLE_TYPE  = createDerivedValueType(ANYSIMPLETYPE_NAME, ANY_TYPE, "string");
        STRING           = createDerivedType(STRING_NAME, ANY_SIMPLE_TYPE);
        NMTOKEN          = createDerivedValueType(NMTOKEN_NAME, ANY_SIMPLE_TYPE, "NMTOKEN");
        // List types take their member type as an argument, so NMTOKENS, IDREFS and ENTITIES must
        // follow NMTOKEN, IDREF and ENTITY.
        NMTOKENS         = createListType(NMTOKENS_NAME, NMTOKEN);
        NAME             = createDerivedValueType(NAME_NAME, ANY_SIMPLE_TYPE, "NMTOKEN");
        // ID and IDREF derive from NAME but carry the value type "ID" instead of NAME's "NMTOKEN".
        ID               = createDerivedValueType(ID_NAME, NAME, "ID");
        IDREF            = createDerivedValueType(IDREF_NAME, NAME, "ID");
        IDREFS           = createListType(IDREFS_NAME, IDREF);
        ENTITY           = createDerivedValueType(ENTITY_NAME, NAME, "NMTOKEN");
        ENTITIES         = createListType(ENTITIES_NAME, ENTITY);
        NOTATION         = createDerivedType(NOTATION_NAME, NAME);
        // Types built with createValueType, starting with INT and including TIMETZ, have no base
        // type; of the types from here on, only DATETIMETZ, the integer-size types, R4 and R8 get
        // one.
        INT              = createValueType(INT_NAME, "integer");
        NUMBER           = createValueType(NUMBER_NAME, "decimal");
        BOOLEAN          = createValueType(BOOLEAN_NAME, "boolean");
        DATETIME         = createValueType(DATETIME_NAME, "datetime");
        DATETIMETZ       = createDerivedType(DATETIMETZ_NAME, DATETIME);
        DATE             = createValueType(DATE_NAME, "date");
        TIME             = createValueType(TIME_NAME, "time");
        TIMETZ           = createValueType(TIMETZ_NAME, "time");
        I1               = createDerivedType(I1_NAME, INT);
        I2               = createDerivedType(I2_NAME, INT);
        I4               = createDerivedType(I4_NAME, INT);
        I8               = createDerivedType(I8_NAME, INT);
        UI1              = createDerivedType(UI1_NAME, INT);
        UI2              = createDerivedType(UI2_NAME, INT);
        UI4              = createDerivedType(UI4_NAME, INT);
        UI8              = createDerivedType(UI8_NAME, INT);
        FLOAT            = createValueType(FLOAT_NAME, "float");
        R4               = createDerivedType(R4_NAME, FLOAT);
        R8               = createDerivedType(R8_NAME, FLOAT);
        FIXED144         = createValueType(FIXED144_NAME, "fixed14.4");
        UUID             = createValueType(UUID_NAME, "uuid");
        URI              = createValueType(URI_NAME, "uri");
        // bin.hex and bin.base64 both map to the value type "binary", so they differ only by name.
        BINHEX           = createValueType(BINHEX_NAME, "binary");
        BINBASE64        = createValueType(BINBASE64_NAME, "binary");
        CHAR             = createValueType(CHAR_NAME, "char");

        ATTR_E_DTYPE     = createAttribute("e-dtype");
        ATTR_A_DTYPE     = createAttribute("a-dtype");

        // The facet name comes from SmTypeFacet.FACET_ENUM_NAME and, like the attributes, has no
        // namespace.
        ENUMERATION      = createFacet(SmTypeFacet.FACET_ENUM_NAME);

        try {

            // The one whiteSpace "preserve" facet object is shared by ANY_TYPE and
            // ANY_SIMPLE_TYPE, and "collapse" goes only on NMTOKEN. The casts to DefaultType
            // require the component factory to return DefaultType instances; otherwise a
            // ClassCastException aborts class initialization. ANY_TYPE's allowed derivation is set
            // to 3 below, after createAnyType set 2, so 3 is its final value.
            ExpandedName whiteSpace = ExpandedName.makeName("whiteSpace");
            MutableTypeFacet whiteSpacePreserve = new DefaultTypeFacet(whiteSpace, XsNmToken.compile("preserve"));
            whiteSpacePreserve.setSchema(DTD_SCHEMA);
            MutableTypeFacet whiteSpaceCollapse = new DefaultTypeFacet(whiteSpace, XsNmToken.compile("collapse"));
            whiteSpaceCollapse.setSchema(DTD_SCHEMA);

            ((DefaultType)ANY_TYPE).setAllowedDerivation(3);
            ((DefaultType)ANY_TYPE).addFacet(whiteSpacePreserve);
            ((DefaultType)ANY_SIMPLE_TYPE).addFacet(whiteSpacePreserve);

            ((DefaultType)NMTOKEN).addFacet(whiteSpaceCollapse);

            // IDREFS gets an unqualified minLength facet whose value is one.
            MutableTypeFacet idRefsMinLength = new DefaultTypeFacet(ExpandedName.makeName(SmTypeFacet.FACET_MINLENGTH_NAME), XsNonNegativeInteger.ONE);
            idRefsMinLength.setSchema(DTD_SCHEMA);
            ((DefaultType)IDREFS).addFacet(idRefsMinLength);

            // Locking comes last, once every type, attribute and facet is in place. If
            // XsNmToken.compile throws, the remaining facet additions and this lock are skipped.
            DTD_SCHEMA.lock(XSDL.schemaErrorHandler);

        } catch (XmlAtomicValueParseException e) {

            // Both errors are only printed, so the static fields keep the values already assigned
            // and the class still loads.
            System.err.println(e);

        } catch (SmException e) {

            System.err.println(e);
        }
    }

    /**
     * Every type is made by the schema's component factory, tied to DTD_SCHEMA, added as a schema
     * component, given allowed derivation 3 and registered as a native type of the flavor; the
     * other helpers build on this one.
     */
    private static MutableType createType(ExpandedName name) {

        MutableType type = DTD_SCHEMA.getComponentFactory().createType();

        type.setSchema(DTD_SCHEMA);
        type.setExpandedName(name);
        DTD_SCHEMA.addSchemaComponent(type);

        type.setAllowedDerivation(3);

        DTD_FLAVOR.addNativeType(type);
        return type;
    }

    private static MutableType createValueType(ExpandedName name, String valueType) {

        MutableType type = createType(name);

        type.setValueType(valueType);
        return type;
    }

    /**
     * The base's value type is read once, at creation, so a later change to the base's value type
     * is not reflected here.
     */
    private static MutableType createDerivedType(ExpandedName name, SmType baseType) {

        MutableType type = createType(name);

        type.setBaseType(baseType);
        type.setValueType(baseType.getValueType());
        return type;
    }

    /**
     * The type's own value type is set first and the base type afterwards, so the two can differ,
     * as with ID, which has the value type "ID" under NAME.
     */
    private static MutableType createDerivedValueType(ExpandedName name, SmType baseType, String valueType) {

        MutableType type = createValueType(name, valueType);

        type.setBaseType(baseType);
        return type;
    }

    /**
     * A list type gets one member type and the value type "list", but no base type.
     */
    private static MutableType createListType(ExpandedName name, SmType listType) {

        MutableType type = createType(name);

        type.addMemberType(listType);

        type.setValueType("list");
        return type;
    }

    /**
     * The content model is a group holding one particle whose wildcard may occur from zero up to
     * Integer.MAX_VALUE times, and mixed content lets text appear between the elements. The 2 set
     * here replaces createType's 3 until the static block sets 3 again.
     */
    private static MutableType createAnyType() {

        MutableType type = createType(ANYTYPE_NAME);

        MutableWildcard wildcard = new DefaultWildcard();
        wildcard.setSchema(DTD_SCHEMA);
        DefaultParticle particle = new DefaultParticle(0, Integer.MAX_VALUE, wildcard);
        particle.setSchema(DTD_SCHEMA);

        DefaultModelGroup modelGroup = new DefaultModelGroup();
        modelGroup.setSchema(DTD_SCHEMA);
        modelGroup.addParticle(particle);

        type.setContentModel(modelGroup);
        type.setMixedContent(true);
        type.setAllowedDerivation(2);
        return type;
    }

    /**
     * Facets are registered as native type facets of the flavor and tied to the schema, but they
     * are not added as schema components.
     */
    private static DefaultTypeFacet createFacet(String name) {
        DefaultTypeFacet facet = new DefaultTypeFacet(ExpandedName.makeName(name));
        facet.setSchema(DTD_SCHEMA);
        DTD_FLAVOR.addNativeTypeFacet(facet);
        return facet;
    }

    /**
     * Attributes are registered as predefined attributes of the flavor and tied to the schema,
     * but, like facets, they are not added as schema components.
     */
    private static DefaultAttribute createAttribute(String name) {
        DefaultAttribute attribute = new DefaultAttribute(ExpandedName.makeName(name));
        attribute.setSchema(DTD_SCHEMA);
        DTD_FLAVOR.addPredefinedAttribute(attribute);
        return attribute;
    }
}
