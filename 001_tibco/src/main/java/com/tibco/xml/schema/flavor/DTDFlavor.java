/*
 * Builds the DTD flavor's native type system once, at class initialization, inside a single shared
 * DtdSchema. Static fields initialize in textual order: the flavor is created first, then the
 * schema, then a static block attaches the flavor to the schema, and only after that are the types
 * made, each one after any base or member type it needs. Every type passes through createType,
 * which adds it to SCHEMA and registers it as a native type of the flavor. A final static block
 * adds whitespace and minimum-length facets, then locks the schema.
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
import com.tibco.xml.schema.dtd.DtdSchema;
import com.tibco.xml.schema.impl.DefaultAttribute;
import com.tibco.xml.schema.impl.DefaultFlavor;
import com.tibco.xml.schema.impl.DefaultModelGroup;
import com.tibco.xml.schema.impl.DefaultParticle;
import com.tibco.xml.schema.impl.DefaultType;
import com.tibco.xml.schema.impl.DefaultTypeFacet;
import com.tibco.xml.schema.impl.DefaultWildcard;

/**
 * DTDFlavor containing DTD types.
*/
public class DTDFlavor extends DTDConstants {

  /**
   * Anonymous subclass whose only change is to report that namespaces are unsupported.
   */
  private static final DefaultFlavor DTD_FLAVOR = new DefaultFlavor(null, "DTD", "1.0", ".dtd") {
    public boolean supportsNamespaces () {
      return false;
    }
  };

  /**
   * The one schema that every type, facet and attribute below is bound to and registered in.
   */
  private static final MutableSchema SCHEMA = new DtdSchema();
  
  static {
    // Has to run before the type fields below, because static initializers run in textual order
    // and the types need the schema to already carry its flavor.
    SCHEMA.setFlavor(DTD_FLAVOR);
  }

  /**
   * Created first because ANY_SIMPLE_TYPE, on the next line, takes it as its base.
   */
  public static final SmType   ANY_TYPE               = createAnyType();
  /**
   * A restricted type gets its own value type string and also a base; STRING, by contrast, copies
   * "string" from this type.
   */
  public static final SmType   ANY_SIMPLE_TYPE        = createRestrictedType(ANYSIMPLETYPE_NAME, ANY_TYPE,        "string");
  public static final SmType   STRING                 = createDerivedType(STRING_NAME, ANY_SIMPLE_TYPE);
  public static final SmType   NMTOKEN                = createRestrictedType(NMTOKEN_NAME, ANY_SIMPLE_TYPE,          "NMTOKEN");
  /**
   * List types get a member type and the value type "list" but no base type.
   */
  public static final SmType   NMTOKENS               = createListType(NMTOKENS_NAME, NMTOKEN);
  public static final SmType   NAME                   = createRestrictedType(NAME_NAME,              ANY_SIMPLE_TYPE,          "NMTOKEN");
  /**
   * ID and IDREF both restrict NAME and both get the value type "ID".
   */
  public static final SmType   ID                     = createRestrictedType(ID_NAME,          NAME, "ID");
  public static final SmType   IDREF                  = createRestrictedType(IDREF_NAME,       NAME, "ID");
  public static final SmType   IDREFS                 = createListType(IDREFS_NAME, IDREF);
  public static final SmType   ENTITY                 = createRestrictedType(ENTITY_NAME,      NAME, "NMTOKEN");
  public static final SmType   ENTITIES               = createListType(ENTITIES_NAME, ENTITY);
  /**
   * A derived type copies its base's value type, so NOTATION gets "NMTOKEN" from NAME.
   */
  public static final SmType   NOTATION               = createDerivedType(NOTATION_NAME, NAME);  

  /**
   * Simple types have a value type but no base type.
   */
  public static final SmType   INT                    = createSimpleType(INT_NAME, "integer");
  public static final SmType   NUMBER                 = createSimpleType(NUMBER_NAME, "decimal");
  public static final SmType   BOOLEAN                = createSimpleType(BOOLEAN_NAME, "boolean");
  public static final SmType   DATETIME               = createSimpleType(DATETIME_NAME, "datetime");
  /**
   * DATETIMETZ copies "datetime" from DATETIME, whereas TIMETZ on a later line is a separate
   * simple type that reuses "time".
   */
  public static final SmType   DATETIMETZ             = createDerivedType(DATETIMETZ_NAME, DATETIME);
  public static final SmType   DATE                   = createSimpleType(DATE_NAME, "date");
  public static final SmType   TIME                   = createSimpleType(TIME_NAME, "time");
  public static final SmType   TIMETZ                 = createSimpleType(TIMETZ_NAME, "time");

  /**
   * Each sized integer copies "integer" from INT; no range facets are set for them here.
   */
  public static final SmType   I1                     = createDerivedType(I1_NAME, INT);
  public static final SmType   I2                     = createDerivedType(I2_NAME, INT);
  public static final SmType   I4                     = createDerivedType(I4_NAME, INT);
  public static final SmType   I8                     = createDerivedType(I8_NAME, INT);
  public static final SmType   UI1                    = createDerivedType(UI1_NAME, INT);
  public static final SmType   UI2                    = createDerivedType(UI2_NAME, INT);
  public static final SmType   UI4                    = createDerivedType(UI4_NAME, INT);
  public static final SmType   UI8                    = createDerivedType(UI8_NAME, INT);

  /**
   * R4 and R8 copy "float" from FLOAT; FIXED144 is a separate simple type.
   */
  public static final SmType   FLOAT                  = createSimpleType(FLOAT_NAME, "float");
  public static final SmType   R4                     = createDerivedType(R4_NAME, FLOAT);
  public static final SmType   R8                     = createDerivedType(R8_NAME, FLOAT);
  public static final SmType   FIXED144               = createSimpleType(FIXED144_NAME, "fixed14.4");

  public static final SmType   UUID                   = createSimpleType(UUID_NAME, "uuid");
  public static final SmType   URI                    = createSimpleType(URI_NAME, "uri");
  public static final SmType   BINHEX                 = createSimpleType(BINHEX_NAME, "binary");
  public static final SmType   BINBASE64              = createSimpleType(BINBASE64_NAME, "binary");
  public static final SmType   CHAR                   = createSimpleType(CHAR_NAME, "char");
  
  /**
   * Two attributes registered on the flavor as predefined attributes.
   */
  public static final SmAttribute ATTR_E_DTYPE = createAttribute("e-dtype");
  public static final SmAttribute ATTR_A_DTYPE = createAttribute("a-dtype");

    /**
     * The enumeration facet is registered on the flavor as a native type facet, named by
     * SmTypeFacet.FACET_ENUM_NAME.
     */
    public static final SmTypeFacet ENUMERATION  = DTDFlavor.createFacet(SmTypeFacet.FACET_ENUM_NAME);
    
    /**
     * The public handle to the flavor; the field holding the flavor object itself is private.
     */
    public static final SmFlavor FLAVOR = DTD_FLAVOR;

    /**
     * Shared by all of the type builders: creates the type through the schema's factory, names it,
     * adds it to SCHEMA, sets allowed derivation to 3 and registers it as a native type of the
     * flavor.
     */
    private static MutableType createType(ExpandedName name) {
        MutableType type = SCHEMA.getComponentFactory().createType();
        type.setSchema(SCHEMA);
        type.setExpandedName(name);
        SCHEMA.addSchemaComponent(type);
        type.setAllowedDerivation(3);
        DTD_FLAVOR.addNativeType(type);
        return type;
    }

    private static MutableType createSimpleType(ExpandedName name, String valueType) {
    	MutableType derivedType = createType(name);
    	derivedType.setValueType(valueType);
    	return derivedType;
    }

    /**
     * The base's value type is read once, here, so baseType must already be initialized; a null
     * base would throw NullPointerException at getValueType.
     */
    private static MutableType createDerivedType(ExpandedName name, SmType baseType) {
    	MutableType derivedType = createType(name);
    	derivedType.setBaseType(baseType);
    	derivedType.setValueType(baseType.getValueType());
    	return derivedType;
    }

    /**
     * The value type passed in is kept as given, and the base's own value type is never consulted.
     */
    private static MutableType createRestrictedType(ExpandedName name, SmType baseType, String valueType) {
    	MutableType derivedType = createSimpleType(name, valueType);
    	//restriction 
    	derivedType.setBaseType(baseType);
    	return derivedType;
    }

    /**
     * Adds the item type as a member rather than as a base.
     */
    private static MutableType createListType(ExpandedName name, SmType memberItemType) {
    	MutableType derivedType = createType(name);
    	derivedType.addMemberType(memberItemType);
    	derivedType.setValueType("list");
    	return derivedType;
    }

	  /**
	   * anyType's content is one model group holding one wildcard particle, and it allows mixed
	   * content.
	   */
	  private static MutableType createAnyType() {
      MutableType elementType = createType(ANYTYPE_NAME);
      DefaultWildcard anyWildcard = new DefaultWildcard();
      anyWildcard.setSchema(SCHEMA);

	    // Occurrence from 0 to Integer.MAX_VALUE, so any number of wildcard-matched children,
	    // including none.
	    DefaultParticle wildcardParticle = new DefaultParticle(0, Integer.MAX_VALUE, anyWildcard);
      wildcardParticle.setSchema(SCHEMA);

      DefaultModelGroup modelGroup = new DefaultModelGroup();
      modelGroup.setSchema(SCHEMA);
      modelGroup.addParticle(wildcardParticle);
      elementType.setContentModel(modelGroup);
      elementType.setMixedContent(true);
      // Set to 2 here, but the closing static block resets ANY_TYPE to 3.
      elementType.setAllowedDerivation(2);
	    return elementType;
	  }

    /**
     * Facets made here are registered on the flavor; the whitespace facets in the closing static
     * block are bound to the schema but not registered on the flavor.
     */
    private static DefaultTypeFacet createFacet(String name) {
        DefaultTypeFacet facet = new DefaultTypeFacet(ExpandedName.makeName(name));
        facet.setSchema(SCHEMA);
        DTD_FLAVOR.addNativeTypeFacet(facet);
        return facet;
    }

    /**
     * Binds the attribute to the schema and adds it to the flavor's predefined attributes.
     */
    private static DefaultAttribute createAttribute(String name) {
        DefaultAttribute attribute = new DefaultAttribute(ExpandedName.makeName(name));
        attribute.setSchema(SCHEMA);
        DTD_FLAVOR.addPredefinedAttribute(attribute);
        return attribute;
    }

    static {
        // Must come last, because it casts and changes type fields that have to be initialized
        // already. If compile or lock throws, the exception is printed to stderr and class
        // initialization still completes, leaving any remaining facet or lock steps undone.
        try {
            // Assign whitespace values to types.
            ExpandedName WHITESPACE_NAME = ExpandedName.makeName("whiteSpace");
            // XsNmToken.compile can throw XmlAtomicValueParseException; that is the first catch
            // below.
            DefaultTypeFacet preserveFacet = new DefaultTypeFacet(WHITESPACE_NAME, XsNmToken.compile("preserve"));
            preserveFacet.setSchema(SCHEMA);
            DefaultTypeFacet collapseFacet = new DefaultTypeFacet(WHITESPACE_NAME, XsNmToken.compile("collapse"));
            collapseFacet.setSchema(SCHEMA);

            ((DefaultType)ANY_TYPE).setAllowedDerivation(3);
            ((DefaultType)ANY_TYPE).addFacet(preserveFacet);
            ((DefaultType)ANY_SIMPLE_TYPE).addFacet(preserveFacet);
            ((DefaultType)NMTOKEN).addFacet(collapseFacet);

            // minLength 1 on IDREFS, so an IDREFS list has to hold at least one item.
            DefaultTypeFacet idrefMinlength = new DefaultTypeFacet(ExpandedName.makeName(SmTypeFacet.FACET_MINLENGTH_NAME), XsNonNegativeInteger.ONE);
            idrefMinlength.setSchema(SCHEMA);
            ((DefaultType)IDREFS).addFacet(idrefMinlength);
            
            // Check the schema.
            SCHEMA.lock(XSDL.schemaErrorHandler);
        } catch (XmlAtomicValueParseException e) {
            // Report but ignore.
            System.err.println(e);
        } catch (SmException e) {
            // Report but ignore.
            System.err.println(e);
        }
    }

}
