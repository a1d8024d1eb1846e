/*
 * Builds the built-in SOX type system: one schema in the SOX namespace whose types are all created
 * as native types of the SOX flavor, plus a maxLength facet, and then locks it. Static
 * initializers run in textual order, so the schema gets its flavor and namespace first, the type
 * and facet fields are created next, and the last static block locks the schema once every
 * component is in. A failed lock is only printed to standard error, and the class still loads.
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

public class SOX extends SOXConstants {

    /**
     * Unlike the DTD flavor, this one is built with the SOX namespace as its first argument.
     */
    private static DefaultFlavor SOX_FLAVOR = new DefaultFlavor(SOXConstants.NAMESPACE, "sox", "2.0", "sox");

    private static final MutableSchema SOX_SCHEMA = new DefaultSchema();
    static {
        SOX_SCHEMA.setFlavor(SOX_FLAVOR);
        SOX_SCHEMA.setNamespace(NAMESPACE);
    }

    /**
     * anyType comes first; every other type has no base type and maps straight to a value type.
     * DOUBLE shares "float" with FLOAT; INT, LONG and BYTE share "integer"; ID and IDREF share
     * "ID".
     */
    public static final SmType ANY_TYPE = createAnyType();
    public static final SmType BOOLEAN  = createValueType(BOOLEAN_NAME, "boolean");
    public static final SmType STRING   = createValueType(STRING_NAME, "string");
    public static final SmType URI      = createValueType(URI_NAME, "uri");
    public static final SmType NUMBER   = createValueType(NUMBER_NAME, "decimal");
    public static final SmType FLOAT    = createValueType(FLOAT_NAME, "float");
    public static final SmType DOUBLE   = createValueType(DOUBLE_NAME, "float");
    public static final SmType INT      = createValueType(INT_NAME, "integer");
    public static final SmType LONG     = createValueType(LONG_NAME, "integer");
    public static final SmType BYTE     = createValueType(BYTE_NAME, "integer");
    public static final SmType ID       = createValueType(ID_NAME, "ID");
    public static final SmType IDREF    = createValueType(IDREF_NAME, "ID");
    /**
     * Each list type needs its member type already assigned, so IDREFS must follow IDREF and
     * NMTOKENS must follow NMTOKEN.
     */
    public static final SmType IDREFS   = createListType(IDREFS_NAME, IDREF);
    public static final SmType NMTOKEN  = createValueType(NMTOKEN_NAME, "NMTOKEN");
    public static final SmType NMTOKENS = createListType(NMTOKENS_NAME, NMTOKEN);

    public static final SmType DATE     = createValueType(DATE_NAME, "date");
    /**
     * TIME maps to "time.tz", while DATE and DATETIME use the plain value type names.
     */
    public static final SmType TIME     = createValueType(TIME_NAME, "time.tz");
    public static final SmType DATETIME = createValueType(DATETIME_NAME, "datetime");

    /**
     * The facet is created before the locking block below, so it is registered before the schema
     * is locked.
     */
    public static final SmTypeFacet MAX_LENGTH = createFacet("maxLength");

    public static final SmFlavor FLAVOR = SOX_FLAVOR;

    static {
        try {
            // This block comes after every type and facet field, so the lock sees all of them;
            // moving it above those fields would lock the schema before they are added.
            SOX_SCHEMA.lock(XSDL.schemaErrorHandler);
        } catch (SmException e) {
            System.err.println(e);
        }
    }

    private static MutableType createType(ExpandedName name) {

        MutableType type = SOX_SCHEMA.getComponentFactory().createType();

        type.setSchema(SOX_SCHEMA);
        type.setExpandedName(name);
        SOX_SCHEMA.addSchemaComponent(type);

        // Make any*'s abstract
        if (name.getLocalName().startsWith("any")) {
            // Of the names created here, only "anyType" starts with "any", so it is the only
            // abstract type; any later name with that prefix would become abstract as well.
            type.setAbstract(true);
        }

        SOX_FLAVOR.addNativeType(type);
        return type;
    }

    private static MutableType createValueType(ExpandedName name, String valueType) {

        MutableType type = createType(name);

        type.setValueType(valueType);
        return type;
    }

    private static MutableType createListType(ExpandedName name, SmType listType) {

        MutableType type = createType(name);

        type.addMemberType(listType);

        type.setValueType("list");
        return type;
    }

    /**
     * Builds the same wildcard content model as the DTD anyType: zero up to Integer.MAX_VALUE
     * wildcard occurrences with mixed content. Unlike the DTD version, it does not change the
     * allowed derivation.
     */
    private static MutableType createAnyType() {

        MutableType type = createType(ANYTYPE_NAME);

        MutableWildcard wildcard = new DefaultWildcard();
        wildcard.setSchema(SOX_SCHEMA);
        DefaultParticle particle = new DefaultParticle(0, Integer.MAX_VALUE, wildcard);
        particle.setSchema(SOX_SCHEMA);

        DefaultModelGroup modelGroup = new DefaultModelGroup();
        modelGroup.setSchema(SOX_SCHEMA);

        modelGroup.addParticle(particle);

        type.setContentModel(modelGroup);
        type.setMixedContent(true);
        return type;
    }

    /**
     * The facet name is qualified by the SOX namespace, unlike the unqualified DTD facet. The
     * facet is registered as a native facet and tied to the schema but is not added as a schema
     * component.
     */
    private static DefaultTypeFacet createFacet(String name) {
        DefaultTypeFacet facet = new DefaultTypeFacet(ExpandedName.makeName(SOXConstants.NAMESPACE, name));
        SOX_FLAVOR.addNativeTypeFacet(facet);
        facet.setSchema(SOX_SCHEMA);
        return facet;
    }
}
