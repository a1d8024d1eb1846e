package com.tibco.xml.schema;

import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.build.MutableAttributeGroup;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableParticle;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableWildcard;
import com.tibco.xml.schema.flavor.DTDFlavor;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.flavor.XSDL20001024;
import com.tibco.xml.schema.flavor.XSDL20001024Constants;
import com.tibco.xml.schema.flavor.XSDLConstants;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.helpers.SchemaPathVisitor;
import com.tibco.xml.schema.helpers.SmRootElement;
import com.tibco.xml.schema.helpers.SmTypeVisitor;
import com.tibco.xml.schema.impl.DefaultComponentFactory;
import com.tibco.xml.schema.impl.DefaultWildcard;
import com.tibco.xml.util.NamespaceCounter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * Provides some often used operations on schemas.
 */
public class SmSupport {

    /**
     * A wildcard that matches nothing; namely, {##nothing}.
     */
    public static final SmWildcard WC_MATCH_NONE = new DefaultWildcard();

    static {
        ((MutableWildcard) WC_MATCH_NONE).addAllowedNamespace("##nothing");
        // The namespace is added before resolveAndCheck, so resolution sees it. Other methods
        // detect this wildcard by identity, so a separately built wildcard with the same namespace
        // is not treated as matching nothing.
        WC_MATCH_NONE.resolveAndCheck(null);
    }

    /**
     * Iterate through the elements of the schema.
     * @return an iterator over {@link SmElement}s.
     */
    public static Iterator getElements(SmSchema schema) {
        // The kind numbers passed to getComponents agree with the casts in the matching getters
        // below; a change to one must be made to both.
        return schema.getComponents(1);
    }

    /**
     * Gets an element with the specified name.
     */
    public static SmElement getElement(SmSchema schema, String name) {
        return (SmElement) schema.getComponent(1, name);
    }

    /**
     * Iterate through the attributes of the schema.
     * @return an iterator over {@link com.tibco.xml.schema.SmAttribute}s.
     */
    public static Iterator getAttributes(SmSchema schema) {
        return schema.getComponents(2);
    }

    /**
     * Gets an attribute with the specified name.
     */
    public static SmAttribute getAttribute(SmSchema schema, String name) {
        return (SmAttribute) schema.getComponent(2, name);
    }

    /**
     * Iterate through the data types of the schema.
     * @return an iterator over {@link com.tibco.xml.schema.SmType}s.
     */
    public static Iterator getTypes(SmSchema schema) {
        return schema.getComponents(0);
    }

    /**
     * Gets a type with the specified name.
     */
    public static SmType getType(SmSchema schema, String name) {
        return (SmType) schema.getComponent(0, name);
    }

    /**
     * Iterate through the notations of the schema.
     * @return an iterator over {@link SmNotation}s.
     */
    public static Iterator getNotations(SmSchema schema) {
        return schema.getComponents(6);
    }

    /**
     * Gets an notation with the specified name.
     */
    public static SmNotation getNotation(SmSchema schema, String name) {
        return (SmNotation) schema.getComponent(6, name);
    }

    /**
     * Iterate through the model groups of the schema.
     * @return an iterator over {@link SmModelGroup}s.
     */
    public static Iterator getModelGroups(SmSchema schema) {
        return schema.getComponents(3);
    }

    /**
     * Gets a named model group with the specified name.
     */
    public static SmModelGroup getModelGroup(SmSchema schema, String name) {
        return (SmModelGroup) schema.getComponent(3, name);
    }

    /**
     * Gets an <code>Iterator</code> over the identity constraints.
     */
    public static Iterator getIdentityConstraints(SmSchema schema) {
        return schema.getComponents(5);
    }

    /**
     * Gets the identity constraint with the specified name.
     */
    public static SmIdentityConstraint getIdentityConstraint(SmSchema schema, String name) {
        return (SmIdentityConstraint) schema.getComponent(5, name);
    }

    /**
     * A convenience method to help turn a {@link SmModelGroup}'s compositor value into a string;
     * <code>null</code> is returned if the compositor value is unknown.
     */
    public static String getModelCompositorSymbol(int compositor) {
        // Compositor 0 is written as ",", 1 as "|" and 2 as "&". Any other value gives null.
        return (compositor == 2)
                ? "&"
                : (compositor == 1)
                  ? "|"
                  : (compositor == 0) ? "," : null;
    }

    /**
     * Tests two schema components for equal references.
     * @param a the first item. This cannot be <code>null</code>.
     * @param b the second item. This cannot be <code>null</code>.
     * @throws IllegalArgumentException if either component is <code>null</code>.
     */
    public static boolean equalReferences(SmComponent a, SmComponent b) {
        if (a != null) {
            if (b != null) {
                ExpandedName expName1 = a.getExpandedName();
                ExpandedName expName2 = b.getExpandedName();
                // Two anonymous components, both names null, count as equal references. A named
                // component and an anonymous one never do.
                return ((expName1 == null) && (expName2 == null)) || ((expName1 != null) && expName1.equals(expName2));
            } else {
                throw new IllegalArgumentException("b is null");
            }
        } else if (b != null) {
            throw new IllegalArgumentException("a is null");
        } else {
            throw new IllegalArgumentException("a and b are null");
        }
    }

    /**
     * Tests two expanded names for equal references.
     * Two <code>null</code> names are equal.
     */
    public static boolean equalReferences(ExpandedName a, ExpandedName b) {
        if (a != null) {
            return a.equals(b);
        }
        return b == null;
    }

    /**
     * Tests for the specified component name.
     */
    public static boolean nameEquals(SmComponent a, String namespaceURI, String localName) {
        return equalStrings(a.getName(), localName)
                && equalStrings(a.getNamespace(), namespaceURI);
    }

    /**
     * @return <code>true</code> if the two strings are both <code>null</code> or
     * if a equals b.
     */
    public static boolean equalStrings(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Tests two expanded names for equality. This handles <code>null</code>,
     * which is needed for the anonymous name.
     * True if they are both <code>null</code> or the result of calling {@link ExpandedName#equals} yields true.
     */
    public static boolean equalNames(ExpandedName name1, ExpandedName name2) {
        return name1 == null
                ? name2 == null
                : name1.equals(name2);
    }

    /**
     * Tests whether the specified component is a global component.
     */
    public static boolean isGlobalComponent(SmSchema schema, SmComponent component) {
        ExpandedName expName = component.getExpandedName();
        if (expName == null) {
            return false;
        } else {
            // A component is global only when the schema's own lookup by kind and local name
            // returns this very instance, and its namespace equals the schema's. A local
            // declaration with the same name is a different object and yields false.
            return equalStrings(expName.getNamespaceURI(), schema.getNamespace())
                    && (component
                        == schema.getComponent(
                                component.getComponentType(),
                                expName.getLocalName()));
        }
    }

    /**
     * Tests whether the specified component is a global component.
     * The schema of the component must be set.
     */
    public static boolean isGlobalComponent(SmComponent component) {
        ExpandedName expName = component.getExpandedName();
        if (expName == null) {
            return false;
        } else {
            SmNamespace namespace = component.getSchema();
            // Without an owning schema the component cannot be global.
            if (namespace == null) {
                return false;
            }
            return equalStrings(expName.getNamespaceURI(), namespace.getNamespace())
                    && (component
                        == namespace.getComponent(
                                component.getComponentType(),
                                expName.getLocalName()));
        }
    }

    /**
     * Get the root element candidates for the specified schema.
     * @return an iterator over {@link SmElement}s.
     */
    public static Iterator getRootCandidates(SmSchema schema) {
        return SmRootElement.getRootCandidates(schema);
    }

    /**
     * Get the best root element for the specified schema.
     * @return a {@link SmElement} or <code>null</code>.
     */
    public static SmElement getBestRoot(SmSchema schema) {
        return SmRootElement.getBestRoot(schema);
    }

    /**
     * Gets the first member type of the list type, searching
     * the type and then its base types.
     * @param listType the data type to be checked.
     * @return a member type or <code>null</code> if
     * type is not "list" or no member type is found.
     */
    public static SmType getListTypeMember(SmType listType) {
        if (listType.getValueType() == "list") {
            for (SmType typeToCheck = listType;
                 typeToCheck != null;
                 typeToCheck = typeToCheck.getBaseType()) {
                // The body returns on the first member, so only the first member type of the
                // nearest level that has members is returned.
                for (Iterator i = typeToCheck.getMemberTypes(); i.hasNext();) {
                    return (SmType) i.next();
                }
            }
        }
        return null;
    }


    /**
     * This method will walk up from the specified type's base
     * until it finds a native type. Note that the specified type will be
     * returned if it is native. <code>null</code> is returned if we walk off the top
     * of the inheritance chain without finding a native type.
     */
    public static SmType getNativeType(SmType type) {
        // Returns the first type on the chain whose isNative is true, possibly the argument
        // itself.
        while ((type != null) && !type.isNative()) {
            type = type.getBaseType();
        }
        return type;
    }

    /**
     * Tests whether types are equal or the first type is derived from the second.
     * A <code>null</code> type is treated as anyType.
     */
    public static boolean isEqualOrDerived(SmType type1, SmType type2) {
        // null stands for anyType on either side, so (null, null) is true. A non-null type against
        // null is true through isDerived.
        return isDerived(type1, type2)
                || ((type1 == null) && isXsdAnyType(type2))
                || ((type2 == null) && isXsdAnyType(type1))
                || ((type1 != null) && equalReferences(type1, type2));
    }


    /**
     * Tests whether the specified type is derived from the base type.
     */
    public static boolean isDerived(SmType type, SmType baseType) {
        if (type == null) {
            return false;
        } else if (baseType == null) {
            // A null base is treated as anyType, which every non-null type derives from.
            return true;
        }
        // Starts at the base, so a type is not derived from itself; equality is left to
        // isEqualOrDerived.
        for (SmType derivedFrom = type.getBaseType();
               derivedFrom != null;
               derivedFrom = derivedFrom.getBaseType()) {
            if (equalReferences(derivedFrom, baseType)) {
                return true;
            }
        }

        //  every type of an XSDL schema derives from anyType
        SmSchema schema = type.getSchema();
        // Without a schema the flavor namespace is null, and neither implicit anyType rule
        // applies.
        String namespaceURI = (schema == null)
                ? null
                : schema.getFlavor().getNamespace();

        // In a schema of either XSDL flavor, every type except anyType itself derives from that
        // flavor's anyType, even when its base chain stops short. Each flavor namespace pairs only
        // with its own anyType name.
        if (equalReferences(baseType.getExpandedName(), XSDLConstants.ANYTYPE_NAME)
                && "http://www.w3.org/2001/XMLSchema".equals(namespaceURI)
                && !equalReferences(type.getExpandedName(), XSDLConstants.ANYTYPE_NAME)) {
            return true;
        }
        if (equalReferences(baseType.getExpandedName(), XSDL20001024Constants.ANYTYPE_NAME)
                && "http://www.w3.org/2000/10/XMLSchema".equals(namespaceURI)
                && !equalReferences(type.getExpandedName(), XSDL20001024Constants.ANYTYPE_NAME)) {
            return true;
        }
        return false;
    }

    /**
     * Is the type XSDL anyType?
     * null means xsd:anyType.
     */
    public static boolean isXsdAnyType(SmType type) {
        // null counts as anyType. A name from either XSDL anyType constant matches.
        return (type == null)
                || ((type != null)
                        && (type.getExpandedName() != null)
                        && (equalNames(type.getExpandedName(), XSDLConstants.ANYTYPE_NAME)
                                || equalNames(type.getExpandedName(), XSDL20001024Constants.ANYTYPE_NAME))
                );
    }



    /**
     * Is the native type of the specified type ID?
     */
    public static boolean typeIsID(SmType type) {
        // Uses the local name of the first native type on the chain, ignoring case. A null type,
        // or a chain without a native type, gives false.
        SmComponent facet = getNativeType(type);
        return (facet != null)
                && (facet.getName().compareToIgnoreCase("ID") == 0);
    }

    /**
     * Is the native type of the specified type IDREF?
     */
    public static boolean typeIsIDREF(SmType type) {
        SmComponent facet = getNativeType(type);
        return (facet != null)
                && (facet.getName().compareToIgnoreCase("IDREF") == 0);
    }

    /**
     * Is the specified type numeric?
     * @param type the type to be checked.
     * @return <code>true</code> if the specified type is numeric.
     */
    public static boolean isNumeric(SmType type) {
        SmType currentType = type;

        if (currentType == null) {
            throw new IllegalArgumentException("type is null");
        }

        // Walks from the type toward its bases, and the first recognised built-in name decides.
        // Boolean and string end the walk with false, and the listed numeric names with true.
        // Reaching anySimpleType or anyType without a numeric ancestor gives false.
        while (currentType != null) {
            if (currentType.getExpandedName() == null) {
                currentType = currentType.getBaseType();
                continue;
            }
            if (currentType.getExpandedName().equals(XSDL.BOOLEAN.getExpandedName())) {
                return false;
            }
            if (currentType.getExpandedName().equals(XSDL.STRING.getExpandedName())) {
                return false;
            }
            if (currentType.getExpandedName().equals(XSDL.DOUBLE.getExpandedName())) {
                return true;
            }
            if (currentType.getExpandedName().equals(XSDL.FLOAT.getExpandedName())) {
                return true;
            }
            if (currentType.getExpandedName().equals(XSDL.DECIMAL.getExpandedName())) {
                return true;
            }
            if (currentType.getExpandedName().equals(XSDL.INTEGER.getExpandedName())) {
                return true;
            }
            if (currentType.getExpandedName().equals(XSDL.LONG.getExpandedName())) {
                return true;
            }
            if (currentType.getExpandedName().equals(XSDL.INT.getExpandedName())) {
                return true;
            }
            if (currentType.getExpandedName().equals(XSDL.SHORT.getExpandedName())) {
                return true;
            }
            if (currentType.getExpandedName().equals(XSDL.BYTE.getExpandedName())) {
                return true;
            }

            //  check the two base types
            if (currentType.getExpandedName().equals(XSDL.ANY_SIMPLE_TYPE.getExpandedName())) {
                return false;
            }
            if (currentType.getExpandedName().equals(XSDL.ANY_TYPE.getExpandedName())) {
                return false;
            }
            currentType = currentType.getBaseType();
        }

        return false;
    }

    /**
     * Is the specified type ANY content only.
     * XSDL's anyType and anySimpleType are NOT
     * considered to be ANY, only the DTD flavor's ones are.
     */
    public static boolean isAnyContent(SmType type) {
        // Identity against the DTD flavor's constants, so XSDL's anyType gives false.
        return (type == DTDFlavor.ANY_TYPE)
                || (type == DTDFlavor.ANY_SIMPLE_TYPE);
    }

    /**
     * Is this text only content?
     */
    public static boolean isTextOnlyContent(SmType type) {
        // Any non-null value type counts as text only.
        return type.getValueType() != null;
    }

    /**
     * Is this empty only content?
     */
    public static boolean isEmptyContent(SmType type) {
        // A missing content model does not count as empty content. Only a non-mixed model with no
        // particles does.
        return !type.isMixedContent()
                && (type.getContentModel() != null)
                && !type.getContentModel().getParticles().hasNext();
    }

    /**
     * Is this only element content, meaning just elements?
     */
    public static boolean isElementOnlyContent(SmType type) {
        return (type.getContentModel() != null)
                && !type.isMixedContent()
                && type.getContentModel().getParticles().hasNext();
    }

    /**
     * Is this element only text content?
     */
    public static boolean isTextOnlyContent(SmDataComponent dcModelOfType) {
        return (dcModelOfType.getType() != null)
                && isTextOnlyContent(dcModelOfType.getType());
    }

    /**
     * Is this empty only content?
     */
    public static boolean isEmptyContent(SmDataComponent dcModelOfType) {
        return (dcModelOfType.getType() != null)
                && isEmptyContent(dcModelOfType.getType());
    }

    /**
     * Does this type allow mixed or text content?
     */
    public static boolean allowsText(SmType type) {
        return type.isMixedContent() || isTextOnlyContent(type);
    }

    /**
     * Does this type allow mixed or text content?
     */
    public static boolean allowsText(SmDataComponent element) {
        return (element.getType() != null) && allowsText(element.getType());
    }

    /**
     * Tests whether the specified type is a simple type.
     * Types of schemas of other flavors than XSDL are never simple.
     * Note that a simple type cannot have content.
     */
    public static boolean isSimpleType(SmType type) {
        SmSchema schema = type.getSchema();
        // A type with no schema is judged as XSDL. Simple here means neither an attribute model
        // nor a content model.
        if ((schema != null) && (!schema.getFlavor().getName().equals("xsdl"))) {
            return false;
        }
        return (type.getAttributeModel() == null) && (type.getContentModel() == null);
    }

    /**
     * Gets all the values of all the facets of the specified type whose
     * name is <q>enum</q>. The base types of the specified type
     * are not queried.
     * @param type the type to check that has facets.
     * @return a {@link java.util.List} of {@link String}.
     */
    public static List getEnumerationValues(SmType type) {
        List list = new ArrayList();
        for (Iterator i = type.getFacets(); i.hasNext();) {
            SmTypeFacet facet = (SmTypeFacet) i.next();
            if (facet.getName().equals(SmTypeFacet.FACET_ENUM_NAME)) {
                list.add(facet.getStringValue());
            }
        }
        return list;
    }

    /**
     * Gets all the values of all the facets of the specified type whose
     * name is <q>enum</q> stored into <var>list</var>. The base types of the specified type
     * are not queried.
     * @param type the type to check that has facets.
     * @param list a {@link java.util.List} into which <code>String</code> values are put.
     */
    public static void gatherEnumerationValues(SmType type, List list) {
        for (Iterator i = type.getFacets(); i.hasNext();) {
            SmTypeFacet facet = (SmTypeFacet) i.next();
            if (facet.getName().equals(SmTypeFacet.FACET_ENUM_NAME)) {
                list.add(facet.getStringValue());
            }
        }
    }

    /**
     * Gets the effective set of typed enumeration values of the given type,
     * by walking backwards through its base types until a level is found
     * that specifies the enumeration facet. Only those enumeration values
     * of that level are returned and no values from derived or base 
     * levels are considered.
     * @param type the type whose enum values need to be found.
     * @return the effective typed enum values. Never <code>null</code>.
     */
    public static XmlTypedValue[] getEffectiveEnumerationTypedValues(SmType type) {
        while (type != null) {
            // Two passes over the facets. The first counts enumeration facets so the array can be
            // sized exactly, and the second fills it, so getFacets must yield the same facets both
            // times.
            int count = 0;
            for (Iterator i = type.getFacets(); i.hasNext();) {
                SmTypeFacet facet = (SmTypeFacet) i.next();
                if (facet.getName().equals(SmTypeFacet.FACET_ENUM_NAME)) {
                    count++;
                }
            }
            // The nearest level that has any enumeration wins, and its bases are ignored. Example:
            // a type without enumerations over a base with three gives the base's three values.
            if (count > 0) {
                XmlTypedValue[] xtv = new XmlTypedValue[count];
                int n = 0;
                for (Iterator i = type.getFacets(); i.hasNext();) {
                    SmTypeFacet facet = (SmTypeFacet) i.next();
                    if (facet.getName().equals(SmTypeFacet.FACET_ENUM_NAME)) {
                        xtv[n++] = facet.getTypedValue();
                    }
                }
                return xtv;
            }
            type = type.getBaseType();
        }
        // No level with enumerations, including a null type, gives an empty array rather than
        // null.
        return new XmlTypedValue[0];
    }
    
    
    /**
     * Gets the effective set of <b>enumeration</b> facets of a data type by walking
     * backwards along its base types until a level (including 
     * the data type) is found that actually specifies any <b>enumeration</b> values
     * and returning only those. Thus a data type with its own <b>enumeration</b>
     * facets never gets any from its base types.
     * @param type the data type whose <b>enumeration</b> facets need to be found.
     * @return the effective <b>enumeration</b> facets (an iterator over {@link 
     * com.tibco.xml.schema.SmTypeFacet}s, never <code>null</code>).
     */
    public static Iterator getEffectiveEnumerationFacets(SmType type) {
        List list = new ArrayList();
        // The size check stops the walk at the first level that contributed anything.
        while ((type != null) && (list.size() == 0)) {
            for (Iterator i = type.getFacets(); i.hasNext();) {
                SmComponent facet = (SmTypeFacet) i.next();
                if (facet.getName().equals(SmTypeFacet.FACET_ENUM_NAME)) {
                    list.add(facet);
                }
            }
            type = type.getBaseType();
        }
        return list.iterator();
    }

    /**
     * Gets the effective set of <b>enumeration</b> values of a data type by walking
     * backwards along its base types until a level (including 
     * that data type) is found that actually specifies any <b>enumeration</b> 
     * values and returning only those. Thus a data type with its own
     * <b>enumeration</b> values never gets any from its base types.
     * @param type the type whose enum values need to be found.
     * @return the effective enum values, a {@link java.util.List}, 
     * never <code>null</code>.
     */
    public static List getEffectiveEnumerationValues(SmType type) {
        List list = new ArrayList();
        while ((type != null) && (list.size() == 0)) {
            for (Iterator i = type.getFacets(); i.hasNext();) {
                SmTypeFacet facet = (SmTypeFacet) i.next();
                if (facet.getName().equals(SmTypeFacet.FACET_ENUM_NAME)) {
                    list.add(facet.getStringValue());
                }
            }
            type = type.getBaseType();
        }
        return list;
    }

    /**
     * Gets the effective set of facets of a data type by walking
     * backwards along its base types. Specific facets of a data type
     * override those of the same kind, if any, among its base types.
     * Pattern and <b>enumeration</b> facets are not included; see
     * {@link #getEffectiveEnumerationFacets(SmType)} for the latter.
     * @param type the type whose facets need to be found.
     * @return the effective facets, a {@link java.util.Map}, keyed by the
     * facet's name as a {@link String}, never <code>null</code>.
     */
    public static Map getEffectiveFacets(SmType type) {
        Map map = new HashMap();

        // Walks from the type toward its bases, so the most derived facet of each name wins.
        while (type != null) {
            updateEffectiveFacets(type, map);
            type = type.getBaseType();
        }
        return map;
    }

    /**
     * Updates the map of effective facets with the facets of the given type.
     * @param type the base type to update from.
     * @param map the map of effective facets.
     */
    public static void updateEffectiveFacets (SmType type, Map map) {
        for (Iterator i = type.getFacets(); i.hasNext();) {
            SmComponent facet = (SmTypeFacet) i.next();
            String name = facet.getName();
            if (!name.equals(SmTypeFacet.FACET_PATTERN_NAME)
                && !name.equals(SmTypeFacet.FACET_ENUM_NAME)) {
                //add facet if it doesn't already exist
                if (!hasExistingFacet(map, name)
                    //don't add maxExclusive or maxInclusive if the other exists
                    && !(name.equals(SmTypeFacet.FACET_MAXEX_NAME)
                        && hasExistingFacet(map, SmTypeFacet.FACET_MAXIN_NAME))
                    && !(name.equals(SmTypeFacet.FACET_MAXIN_NAME)
                        && hasExistingFacet(map, SmTypeFacet.FACET_MAXEX_NAME))
                    //don't add minExclusive or minInclusive if the other exists already
                    && !(name.equals(SmTypeFacet.FACET_MINEX_NAME)
                        && hasExistingFacet(map, SmTypeFacet.FACET_MININ_NAME))
                    && !(name.equals(SmTypeFacet.FACET_MININ_NAME)
                        && hasExistingFacet(map, SmTypeFacet.FACET_MINEX_NAME))
                    //don't add maxLength if length already exists
                    && !(name.equals(SmTypeFacet.FACET_MAXLENGTH_NAME)
                        && hasExistingFacet(map, SmTypeFacet.FACET_LENGTH_NAME))
                    //don't add minLength if length already exists
                    && !(name.equals(SmTypeFacet.FACET_MINLENGTH_NAME)
                    && hasExistingFacet(map, SmTypeFacet.FACET_LENGTH_NAME))) {
                    // Facets of the most derived level are seen first and are never replaced.
                    // Example: a derived maxInclusive of 10 over a base maxExclusive of 20 keeps
                    // only maxInclusive 10. A length seen first keeps later maxLength and
                    // minLength out, but a maxLength seen first does not keep a later length out.
                    map.put(facet.getName(), facet);
                }
            }
        }
    }

    /**
     * Only the presence of the name as a key matters.
     */
    protected static boolean hasExistingFacet (Map map, String name) {
        return map.containsKey(name);
    }
    /**
     * Does nothing.
     */
    private SmSupport() {}


    /**
     * Gets a string that represents the content model of a type.
     * <ul>
     * <li> If the content model is defined, the result is surrounded
     * with brackets.
     * <li> If the content model is not defined, but the name is defined,
     * the result will be the name.
     * <li> If the base type is defined, the result will be <code>*&#47;</code>
     * followed by the base type.
     * </ul>
     */
    public static String getContentString(SmType type) {
        if (type.getContentModel() != null) {
            return getModelString(type.getContentModel());
        } else if (type.getName() != null) {
            return type.getName();
        } else if (type.getBaseType() != null) {
            return new StringBuffer("*/")
                    .append(getContentString(type.getBaseType())).toString();
        }
        // No content model, no name and no base give the empty string.
        return "";
    }

    /**
     * Gets a string that implies the structure of the content of a {@link SmModelGroup}.
     */
    public static String getModelString(SmModelGroup mygModel) {
        String openAppendString =
                new StringBuffer()
                        .append(SmSupport.getModelCompositorSymbol(mygModel.getCompositor()))
                        .append(" ")
                        .toString();

        // Sequence separators stay ", ", while other symbols get a leading space and read " | " or
        // " & ". Example: a choice of a and optional b gives "(a | b?)", and the same as a
        // sequence gives "(a, b?)".
        if (!openAppendString.startsWith(","))
            openAppendString = (new StringBuffer(" ")).append(openAppendString).toString();
        StringBuffer sb = new StringBuffer();
        sb.append('(');
        Iterator i = mygModel.getParticles();
        while (i.hasNext()) {
            SmParticle p = (SmParticle) i.next();
            if (p.getTerm() instanceof SmModelGroup) {
                sb.append(getModelString((SmModelGroup) p.getTerm()));
            } else if (p.getTerm() instanceof SmDataComponent) {
                // Wildcards and any other non-group, non-data term are written as ANY.
                sb.append(p.getTerm().getName());
            } else
                sb.append("ANY");
            sb.append(getParticleOccurrenceString(p));
            if (i.hasNext())
                sb.append(openAppendString);
        }
        sb.append(')');
        return sb.toString();
    }

    /**
     * Produces a string summarizing the occurrence number of a particle.
     */
    public static String getParticleOccurrenceString(SmParticle particle) {
        int min = particle.getMinOccurrence();
        int max = particle.getMaxOccurrence();
        // Integer.MAX_VALUE stands for unbounded. Example: min 2 with max unbounded gives
        // "{2,unbounded}", and min 0 with max 5 gives "{0,5}".
        if (min == 0 && max == 1) {
            return "?";
        } else if (min == 1 && max == 1) {
            return "";
        } else if (min == 0 && max == Integer.MAX_VALUE) {
            return "*";
        } else if (min == 1 && max == Integer.MAX_VALUE) {
            return "+";
        } else {
            return new StringBuffer()
                    .append("{")
                    .append(min)
                    .append(",")
                    .append(
                            (max == Integer.MAX_VALUE)
                            ? "unbounded"
                            : Integer.toString(max))
                    .append("}")
                    .toString();
        }
    }

    /**
     * Does a simple flatten of the model group and returns a list of
     * children leaf nodes.
     */
    public static List getModelContentList(SmModelGroup model) {
        ArrayList contentList = new ArrayList();
        extractModelContent(model, contentList);
        return contentList;
    }


    /**
     * Does a simple flatten of the model group into a list.
     * @param model the model group to flatten.
     * @param contentList results put into this list.
     */
    public static void extractModelContent(SmModelGroup model, List contentList) {
        extractModelContent(model, contentList, new ArrayList());
    }

    public static void extractModelContent(SmModelGroup model, List contentList, List visitedModelGroups) {
        //  avoid recursion of same model group
        visitedModelGroups.add(model);

        for (Iterator i = model.getParticles(); i.hasNext();) {
            SmParticle p = (SmParticle) i.next();
            SmParticleTerm ddc = p.getTerm();
            // Data components are deduplicated with contains, which uses equals, and wildcards are
            // skipped. The shared visited list keeps a group that is referenced twice, or from
            // inside itself, from being flattened again.
            if ((ddc instanceof SmDataComponent) && !contentList.contains(ddc)) {
                contentList.add(ddc);
            } else if (ddc instanceof SmModelGroup && !visitedModelGroups.contains(ddc)) {
                extractModelContent((SmModelGroup) ddc, contentList, visitedModelGroups);
            }
        }
    }

    /**
     * Adds the possible first placeholders to the specified list of a model group.
     * @param list to have the expanded names added to it.
     * @param model the model group of interest.
     * @param namespaceURI the namespace of the predecessor.
     * @param localName the local name of the predecessor. If this is <code>null</code>,
     * {@link #addFirstTerms} is used for a choice.
     * @return <code>true</code> if the predecessor matches the end of <q>model</q>. If
     * predecessor is null, this becomes <code>true</code> for a sequence.
     */
    public static boolean addPotentialFollowers(List list, SmModelGroup model,
            String namespaceURI, String localName) {
        if (model == null) {
            return false;
        }

        boolean found = false;
        // Compositor 1 is handled as a choice, 0 as a sequence and 2 as all, matching the symbols
        // in getModelCompositorSymbol.
        if (model.getCompositor() == 1) {
            //  Choice, so include all items of group.
            if (localName == null) {
                addFirstTerms(list, model);
            } else {
                //  find matches for this component
                for (Iterator i = model.getParticles(); i.hasNext() && !found;) {
                    SmParticleTerm term = ((SmParticle) i.next()).getTerm();
                    if (term instanceof SmModelGroup) {
                        found = addPotentialFollowers(list, (SmModelGroup) term,
                                namespaceURI, localName);
                    } else {
                        found = matches(term, namespaceURI, localName);
                    }
                }
            }
        } else if (model.getCompositor() == 0) {
            //  examine items in order, including repeated items

            //  if the predecessor is null, setting found==true has the effect
            //  of accepting the first item.
            found = (localName == null);

            //  loop over items in the sequence
            for (Iterator i = model.getParticles(); i.hasNext();) {
                // found is recomputed for every item, so only the item right after the predecessor
                // is added; an optional item is not skipped to reach the one after it. Example: in
                // (a, b, c), predecessor a adds b only. Predecessor c adds nothing and returns
                // true, so an enclosing sequence adds its own next item.
                SmParticle particle = (SmParticle) i.next();
                SmParticleTerm term = particle.getTerm();

                //  if we have already found the predecessor, this item can follow
                //  so we claim it
                if (found) {
                    addFirstTerms(list, term);
                }

                //  this item will be claimed if it matches the predecessor
                if (term instanceof SmModelGroup) {
                    //  recurse into nested model group
                    found = addPotentialFollowers(list, (SmModelGroup) term,
                            namespaceURI, localName);
                } else {
                    //  leaf
                    found = matches(term, namespaceURI, localName);
                }

                //  if last term matched and is repeatable, it can be repeated!
                if (found && (particle.getMaxOccurrence() > 1)) {
                    // Example: (a*, b) with predecessor a adds a here and b on the next iteration.
                    addFirstTerms(list, term);
                }
            }
        } else if (model.getCompositor() == 2) {
            //  Could be anything. Can't predict.
        }
        // For all, nothing is added and false is returned.
        return found;
    }

    /**
     * Gets the base terms of the specified particle term and
     * adds them to the specified list.
     * Will recurse through any model groups in the
     * term by adding only the allowed first terms under
     * group particle.
     */
    protected static void addFirstTerms(List list, SmParticleTerm term) {
        // Wildcard terms add nothing.
        if (term instanceof SmDataComponent) {
            list.add(makeExpandedName(term));
        } else if (term instanceof SmModelGroup) {
            //  model group
            SmModelGroup model = (SmModelGroup) term;
            Iterator i = model.getParticles();
            // Any compositor other than 0, all included, contributes every member.
            if (model.getCompositor() != 0) {
                //  choice or all, include all items
                while (i.hasNext()) {
                    addFirstTerms(list, ((SmParticle) i.next()).getTerm());
                }
            } else {
                //  sequence, include only first item of sequence
                if (i.hasNext()) {
                    // For a sequence only the first particle is taken, and its expanded name is
                    // added without descending into it. A null name is skipped.
                    SmParticleTerm next = ((SmParticle) i.next()).getTerm();
                    String name = makeExpandedName(next);
                    if (name != null) {
                        list.add(name);
                    }
                }
            }
        }
    }

    /**
     * Tests whether the specified component matches the specified term, where
     * the component is an XML element or attribute and the term is an element,
     * attribute or wildcard.
     */
    public static boolean matches(SmDataComponent instance, SmParticleTerm term) {
        if (instance == null) {
            return false;
        }
        // Checks go from narrowest to broadest: same object, substitution group, equal name, then
        // wildcard namespace. term must not be null.
        if (term.equals(instance)) {
            return true;
        }
        if (term instanceof SmElement
            && instance instanceof SmElement
            && substitutesFor((SmElement) instance, (SmElement) term)) {
            return true;
        }
        if (term instanceof SmDataComponent) {
            // Names match
            return equalNames(instance.getExpandedName(), term.getExpandedName());
      }
      else
      if (term instanceof SmWildcard) {
         // Namespaces match
         return matches((SmWildcard)term, instance.getNamespace());
      }
      return false;
    }

    public static boolean substitutesFor(SmElement subElem, SmElement headElem) {        
          // The element itself counts, so an element substitutes for itself. The walk follows
          // getSubstitutionGroup until it reaches null.
          while (subElem != null) {
          if (subElem.equals(headElem)) {
              return true;
          } 
          subElem = subElem.getSubstitutionGroup();
      } 
      return false;
    }


    public static boolean matches(SmParticleTerm particleTerm, String namespaceURI, String localName) {
      if (particleTerm instanceof SmDataComponent) {
         // Namespace and local name must both match, and null equals only null.
         return equalStrings(namespaceURI, particleTerm.getNamespace())
            && equalStrings(localName, particleTerm.getName());
      } else if (particleTerm instanceof SmWildcard) {
         return matches((SmWildcard)particleTerm, namespaceURI);
      }
      else
         return false;
   }

   public static boolean matches(SmWildcard wc, String namespaceURI) {
      Iterator i = wc.getAllowedNamespaces();
      // Allowed namespaces take precedence: when any are listed, prohibitions are not consulted.
      // With neither list, the wildcard matches every namespace, null included.
      if (i.hasNext()) {
         do {
            if (equalStrings(namespaceURI, (String) i.next()))
               return true;
         } while (i.hasNext());
         return false;
      } else if ((i = wc.getProhibitedNamespaces()).hasNext()) {
        if (namespaceURI == null) return false; //  otherwise namespaceURI.equals would NPE
         do {
            if (namespaceURI.equals(i.next()))
               return false;
         } while (i.hasNext());
         return true;
      } else
         return true;
   }


    /**
     * Gets a list of expanded names for all the first terms in the
     * model group that may follow the specified predecessor. This
     * does a simple search on the specified model group through
     * its particle terms.
     * @param model the model group to search through.
     * @param namespaceURI the namespace of the predecessor.
     * @param localName the local name of the predecessor.
     *            If this is <code>null</code>, all the first terms
     *            are collated.
     */
    public static List getPotentialFollowers(SmModelGroup model, String namespaceURI, String localName) {
        ArrayList expNameList = new ArrayList();
        addPotentialFollowers(expNameList, model, namespaceURI, localName);
        return expNameList;
    }


    /**
     * Determines whether the first wildcard, <var>wc</var>, is a subset of
     * the second one, <var>baseWC</var>. <q>any</q> is considered
     * a subset of all other ones, and every wildcard is a subset of
     * {@link #WC_MATCH_NONE}.
     */
    public static boolean isWildcardSubset(SmWildcard wc, SmWildcard baseWC) {
      // WC_MATCH_NONE is detected by identity only. Given these two checks, WC_MATCH_NONE as wc is
      // a subset only of WC_MATCH_NONE itself.
      if (isAny(wc) || (baseWC == WC_MATCH_NONE))
         return true;
      if (wc == WC_MATCH_NONE)
         return false;

      Iterator prohibits = wc.getProhibitedNamespaces();
      Iterator allows = baseWC.getAllowedNamespaces();
      Iterator baseProhibit = baseWC.getProhibitedNamespaces();

      // Only the first prohibited namespace of each wildcard is compared. A prohibiting base
      // accepts only a prohibiting wc whose first prohibition is the same string. An allowing wc
      // is never reported as a subset of a prohibiting base.
      if (baseProhibit.hasNext()) {
         // if wc has this base prohibits too, then it is ok
         if (prohibits.hasNext())
            return equalStrings((String) baseProhibit.next(), (String) prohibits.next());
         else
            return false;
      }
      // basewc allows
      if (allows.hasNext()) {
         do {
            // Each namespace the base allows is tested against wc, and one miss gives false.
            // Example: base {a, b} with wc {a, b, c} gives true, while wc {a} gives false.
            if (!matches(wc, (String) allows.next())) {
               return false;
            }
         } while (allows.hasNext());
         return true;
      }
      else
         return false;
   }

   public static boolean isAny(SmWildcard wildcard) {
      return !wildcard.getAllowedNamespaces().hasNext() &&
         !wildcard.getProhibitedNamespaces().hasNext();
   }


   /**
    * Derives a wildcard that matches the union of <var>wc1</var> and <var>wc2</var>.
    * @param wc1 the first wildcard.
    * @param wc2 the second wildcard.
    * @param processContents the process contents of the result.
    * @param schema the schema in which new wildcards are created.
    * @return the union, or <code>null</code> if it cannot be expressed.
    */
    public static SmWildcard wildcardUnion(
            SmWildcard wc1, SmWildcard wc2, int processContents,
            MutableSchema schema) {
        // WC_MATCH_NONE is recognised by identity only, and a union with it yields the other
        // operand. A different wildcard allowing the same namespace goes through the general rules
        // below.
        if (wc1 == WC_MATCH_NONE) {
            return copyWildcard(processContents, wc2, schema);
        }
        if (wc2 == WC_MATCH_NONE) {
            return copyWildcard(processContents, wc1, schema);
        }

        // An any wildcard absorbs the other operand, so the union matches everything.
        if (isAny(wc1)) {
            return copyWildcard(processContents, wc1, schema);
        }
        if (isAny(wc2)) {
            return copyWildcard(processContents, wc2, schema);
        }

        Iterator allow1 = wc1.getAllowedNamespaces();
        Iterator allow2 = wc2.getAllowedNamespaces();

        Iterator prohibit1 = wc1.getProhibitedNamespaces();
        Iterator prohibit2 = wc2.getProhibitedNamespaces();

        if (allow1.hasNext()) {
            if (allow2.hasNext()) {
                // Both sides only allow, so the union allows every namespace listed by either, and
                // no duplicates are removed here. Example: {a, b} ∪ {b, c} adds a, b, b, c.
                MutableWildcard newWC = schema.getComponentFactory().createWildcard();
                newWC.setSchema(schema);
                newWC.setProcessContents(processContents);

                do {
                    newWC.addAllowedNamespace((String) allow1.next());
                } while (allow1.hasNext());
                do {
                    newWC.addAllowedNamespace((String) allow2.next());
                } while (allow2.hasNext());
   
                return newWC;
            } else {
                // if a prohibited namespace is allowed by wc1, it is no longer prohibited
                do {
                    // wc2 has no allowed namespaces and is not any, so it holds at least one
                    // prohibition before the first read.
                    if (matches(wc1, (String) prohibit2.next())) {
                        MutableWildcard newWC = schema.getComponentFactory().createWildcard();
                        newWC.setSchema(schema);
                        newWC.setProcessContents(processContents);
                        // keep only the prohibitions not allowed by wc1
                        for (Iterator i = wc2.getProhibitedNamespaces(); i.hasNext();) {
                            String ns = (String) i.next();
                            if (!matches(wc1, ns)) {
                                newWC.addProhibitedNamespace(ns);
                            }
                        }
                        return newWC;
                    }
                } while (prohibit2.hasNext());

                // No prohibition of wc2 is allowed by wc1. Every namespace wc1 allows is then
                // already matched by wc2, so the union is wc2.
                return copyWildcard(processContents, wc2, schema);
            }
        } else {
            // wc1 neither allows nor is any, so it has at least one prohibition. Only the first
            // prohibition of each side is compared, and differing ones give null.
            String prohibit = (String) prohibit1.next();
            // A prohibiting wc1 with an allowing wc2 is handled by swapping the operands, which
            // lands in the allowed branch above. The swap cannot repeat, because the new first
            // operand allows.
            if (prohibit2.hasNext()) {
                if (equalStrings(prohibit, (String) prohibit2.next())) {
                    // Both sides prohibit the same namespace. The one whose processContents
                    // already equals the requested value is preferred, so copyWildcard can return
                    // it unchanged.
                    SmWildcard c = wc1.getProcessContents() == processContents ? wc1 : wc2;
                    return copyWildcard(processContents, c, schema);
                } else
                    return null;
            } else {
                // union with a wc that is not prohibited
                return wildcardUnion(wc2, wc1, processContents, schema);
            }
        }
    }


    private static SmWildcard copyWildcard (int processContents,
            SmWildcard domainWc, MutableSchema schema) {
         // When processContents already matches, the input instance itself is returned. A union or
         // intersection result may therefore be one of its inputs, and modifying it would modify
         // that input.
         if (processContents == domainWc.getProcessContents()) {
            return domainWc;
         }

         MutableWildcard newWC = schema.getComponentFactory().createWildcard();
         newWC.setSchema(schema);
         newWC.setProcessContents(processContents);
         for (Iterator i = domainWc.getAllowedNamespaces(); i.hasNext();) {
             newWC.addAllowedNamespace((String) i.next());
         }
         for (Iterator i = domainWc.getProhibitedNamespaces(); i.hasNext();) {
             newWC.addProhibitedNamespace((String) i.next());
         }

         return newWC;
    }

    /**
     * Derives a new wildcard that matches both <var>wc1</var> and <var>wc2</var>.
     * 
     * @param wc1 the first wildcard.
     * @param wc2 the second wildcard.
     * @param processContents the process contents of the result.
     * @param schema the schema in which new wildcards are created.
     * @return the new wildcard, {@link #WC_MATCH_NONE} if nothing matches both,
     * or <code>null</code> if the intersection cannot be expressed.
     */
    public static SmWildcard wildcardIntersection(
            SmWildcard wc1, SmWildcard wc2, int processContents,
            MutableSchema schema) {
        // Intersecting with WC_MATCH_NONE yields WC_MATCH_NONE itself, which is the instance the
        // other wildcard methods test for by identity.
        if ((wc1 == WC_MATCH_NONE) || (wc2 == WC_MATCH_NONE)) {
            return WC_MATCH_NONE;
        }

        // An any wildcard leaves the other operand as it is, apart from processContents.
        if (isAny(wc1)) {
            return copyWildcard(processContents, wc2, schema);
        }
        if (isAny(wc2)) {
            return copyWildcard(processContents, wc1, schema);
        }

        Iterator allow1 = wc1.getAllowedNamespaces();
        Iterator allow2 = wc2.getAllowedNamespaces();
        Iterator prohibit1 = wc1.getProhibitedNamespaces();
        Iterator prohibit2 = wc2.getProhibitedNamespaces();

        if (allow1.hasNext()) {
            boolean found = false;
            MutableWildcard newWC = null;
            // Keeps the namespaces wc1 allows that wc2 also matches. Example: {a, b} ∩ not(a)
            // gives {b}, and {a} ∩ {c} gives WC_MATCH_NONE.
            do {
                String b = (String) allow1.next();
                if (matches(wc2, b)) {
                    // b is allowed by both
                    if (newWC == null) {
                        newWC = schema.getComponentFactory().createWildcard();
                        newWC.setSchema(schema);
                        newWC.setProcessContents(processContents);
                    }
                    newWC.addAllowedNamespace(b);
                    found = true;
                }
            } while (allow1.hasNext());
            if (found) {
                return newWC;
            }
            return WC_MATCH_NONE;
        } else if (prohibit2.hasNext()) {
            // Reached only when wc1 prohibits, since it neither allows nor is any, so prohibit1
            // has an element. Only the first prohibition of each side is compared, and differing
            // prohibitions give null.
            String prohibit = (String) prohibit1.next();
            if (equalStrings(prohibit, (String) prohibit2.next())) {
                SmWildcard c = wc1.getProcessContents() == processContents ? wc1 : wc2;
                return copyWildcard(processContents, c, schema);
            }
            return null;
        } else {
            // intersection with a wc that is not prohibited
            MutableWildcard newWC = null;
            boolean found = false;
            // Here wc1 prohibits and wc2 allows, so wc2's allowed list is filtered through wc1.
            // Example: not(a) ∩ {a, b} gives {b}.
            do {
                String b = (String) allow2.next();
                if (matches(wc1, b)) {
                    // b is allowed by both
                    if (newWC == null) {
                        newWC = schema.getComponentFactory().createWildcard();
                        newWC.setSchema(schema);
                        newWC.setProcessContents(processContents);
                    }
                    newWC.addAllowedNamespace(b);
                    found = true;
                }
            } while (allow2.hasNext());
            if (found)
                return newWC;
            return WC_MATCH_NONE;
        }
   }


   /**
    * Tests whether two wildcards could both match some namespace.
    * ##targetNamespace and ##local are not treated specially.
    * @param wcp the first wildcard.
    * @param wc2 the second wildcard.
    * @return <code>true</code> if one or more namespaces could be matched by both
    * <var>wcp</var> and <var>wc2</var>.
    */
    static public boolean wildcardsIntersect(SmWildcard wcp, SmWildcard wc2) {
       // WC_MATCH_NONE is reported as intersecting only with itself. Against any other wildcard
       // the answer is false.
       if (wcp == WC_MATCH_NONE)
          return (wc2 == WC_MATCH_NONE);
       if (wc2 == WC_MATCH_NONE)
          return false;

       Iterator allow1 = wcp.getAllowedNamespaces();
       Iterator allow2 = wc2.getAllowedNamespaces();
       
       // Starts true so that an any wildcard on either side reports an intersection without
       // further checks.
       boolean isIntersect = true;
 
       if( allow1.hasNext() ) {
           if( allow2.hasNext() ) {
               HashSet set1 = toHashSet( allow1 );

               // With two allow lists, they intersect only if they share a string.
               isIntersect = false;
               // see if any of the allowed2 entries are allowed into set 1
               do {
                   String ns = (String) allow2.next();
                   if( set1.contains( ns ) ) {
                       isIntersect = true;
                       break;
                   }
               } while( allow2.hasNext() );
           } else {
              Iterator prohibitIter2 = wc2.getProhibitedNamespaces();
              if( prohibitIter2.hasNext() ) {
                  // see whether any of the allowed1 entries are not prohibited by wc2
                  HashSet set1 = toHashSet( allow1 );
                  // The absent namespace (null) is dropped first, because matches never lets null
                  // through a prohibiting wildcard. Example: wcp {a, null} and wc2 not(a) leave an
                  // empty set, so the result is false.
                  set1.remove(null);
      
                  do {
                      String ns = (String) prohibitIter2.next();
                      set1.remove( ns );
                  } while( prohibitIter2.hasNext() );
                  
                  //If, after the prohibits are removed, there are no allowed1 entries, 
                  //then they do not intersect. Otherwise they do.
                  isIntersect = !set1.isEmpty();
              }
           }         
       } else {
          if (wcp.getProhibitedNamespaces().hasNext()) {
              // Two prohibiting wildcards are taken to intersect, whatever namespaces they
              // prohibit.
              if (wc2.getProhibitedNamespaces().hasNext()) {
                  // if they are both prohibited, then they can match most things
                  return true;
              }
              // A prohibiting wcp against an allowing or any wc2 is answered by swapping the
              // operands, which reaches the branches above.
              return wildcardsIntersect(wc2, wcp);
          }
          // this wc allows any namespace
       }
       return isIntersect;
   }


/**
 * Checks if a processContents value is a valid restriction of a base one.
 * @param derived the derived processContents value.
 * @param base the base processContents value.
 */
    static public boolean isValidProcessContentRestriction(int derived, int base) {
    // Base 2 accepts any derived value, base 0 accepts any value except 2, and every other base
    // needs an equal value. Example: (0, 2) is false and (1, 2) is true.
    if (base == 2)
        return true;
    else if (base == 0)
        return derived != 2;
    return derived == base;
    }

    /**
     * Turns an iterator into a HashSet.
     */
    private static HashSet toHashSet( Iterator i ) {
        HashSet list = new HashSet();
        // A do-while is used, so the iterator must have at least one element. Both callers check
        // hasNext first.
        do {
            list.add( i.next() );
        } while( i.hasNext() );

        return list;
    }


    /**
     * Gets an expanded name from a component without checking.
     */
    public static String makeExpandedName(SmComponent component) {
        return XMLStringUtilities.makeExpandedName(component.getNamespace(), component.getName());
    }

    /**
     * Find components (types, attributes or elements) that
     * contain an instance of the argument
     * type, either as their own type or nested somewhere inside them.
     * This will potentially be a slow routine.
     * @return the resultant list of these components.
     */
    public static List getInstanceUsers(SmSchema schema, SmComponent type) {
        List foundInstanceUsers = new ArrayList();
        // Only global elements, attributes and types are scanned. Each is tested recursively, so
        // the cost grows with the size of every attribute and content model.
        Iterator thingsToLookThrough = Iterators.combine(
            new Iterator[] {
                getElements(schema),
                getAttributes(schema),
                getTypes(schema),
            });

        // Go through all the stuff and keep the things that have an instance who uses the given type.
        while (thingsToLookThrough.hasNext()) {
            SmComponent nextPossibleInstanceUser = (SmComponent) thingsToLookThrough.next();
            if (isInstanceUserOf(nextPossibleInstanceUser, type)) {
                foundInstanceUsers.add(nextPossibleInstanceUser);
            }
        }

        return foundInstanceUsers;
    }

    public static boolean isInstanceUserOf(SmComponent potentialInstanceUser, SmComponent type) {
        //No, it was not found, not even embedded within itself.
        boolean foundInstance = false;
        // An element or attribute counts only when its own type equals the argument. The content
        // of that type is not searched here.
        if (potentialInstanceUser instanceof SmDataComponent) {
            //Elements and attributes
            foundInstance = (type.equals(((SmDataComponent) potentialInstanceUser).getType()));
        } else if (potentialInstanceUser instanceof SmType) {
            SmType type2 = (SmType) potentialInstanceUser;
            foundInstance = (type2.getAttributeModel() != null && isInstanceUserOf(type2.getAttributeModel(), type)  ||  type2.getContentModel() != null && isInstanceUserOf(type2.getContentModel(), type)); //There is an attr or content group, and they use the type to query.
        } else if (potentialInstanceUser instanceof SmModelGroup) {
            // Could be a model group or an attribute group
            Iterator formallyInside = ((SmModelGroup) potentialInstanceUser).getParticles();    //AG particles are Attributes
            while (formallyInside.hasNext()  &&  !foundInstance) {
                SmParticleTerm droppedInside = ((SmParticle) formallyInside.next()).getTerm();
                if (droppedInside instanceof SmModelGroup) {
                    //Could be a nested model group or attribute group
                    foundInstance = isInstanceUserOf(droppedInside, type);
                } else { //Should be leaf data component or wildcard
                    // Leaf terms are compared with the argument itself, so passing an element or
                    // attribute finds the groups that contain it. The loop stops at the first hit.
                    foundInstance = type.equals(droppedInside);
                }
            }
        }

        return foundInstance;
    }

    /**
     * Collects every reachable element, including local ones:
     * the global elements and the elements of the content models
     * of global types, descending into anonymous types.
     */
    public static Iterator getAllElements(SmSchema  schema) {
        return getAllElements( (SmNamespace) schema );
    }

    public static Iterator getAllElements(SmNamespace schema) {
        Set allElements = new HashSet();

        // A set holds the result, so an element reached through several paths appears once, in no
        // defined order.
        Iterator someVisitedElements = schema.getComponents(1);
        while (someVisitedElements.hasNext()) {
            addAllElements(schema, (SmElement) someVisitedElements.next(), allElements);
        }

        Iterator someVisitedTypes = schema.getComponents(0);
        while (someVisitedTypes.hasNext()) {
            addAllElements(schema, (SmType) someVisitedTypes.next(), allElements);
        }
        return allElements.iterator();
    }

    protected static void addAllElements(SmNamespace thisNamespace, SmType typeSomeElementUses, Set allElements) {
        SmModelGroup contentTree = typeSomeElementUses.getContentModel();

        if (contentTree != null) {
            List childElementsAndDataTypes = SmSupport.getModelContentList(contentTree);
            Iterator childAndDataTypes = childElementsAndDataTypes.iterator();

            while (childAndDataTypes.hasNext()) {
                SmElement descendentElement = (SmElement) childAndDataTypes.next();
                // Global elements are left out here; only local ones are followed further.
                if (!isGlobalComponent(descendentElement)) { //Only look at locals
                    addAllElements(thisNamespace, descendentElement, allElements);
                }
            }
        }
    }

    protected static void addAllElements(SmNamespace thisNamespace, SmElement declarationElement, Set allElements) {
        allElements.add(declarationElement);
        SmType type = declarationElement.getType();

        // Only anonymous types are followed. Named types of this schema are visited by the type
        // loop in getAllElements.
        if (type != null  &&  type.getName() == null) {  //Local types have no name
            addAllElements(thisNamespace, type, allElements);
        }
    }

    /**
     * Tests if a schema space supports namespaces or not.
     * <code>true</code> means that namespaces are supported.
     * Decided by the flavor of the no-namespace schema, if any.
     */
    public static boolean namespacesSupported(SmSchemaSpace ss) {
        // The flavor of the no-namespace schema decides. With no space, or no such schema,
        // namespaces are taken as supported.
        SmSchema schema = ss == null ? null : ss.get(null);
        if (schema == null) return true;
        return schema.getFlavor().supportsNamespaces();
    }

    public static boolean attributeIsPredefined(String attIsFromThisNS,
                                                String localName, SmFlavor f) {
        if (f == null || f.getName() == "xsdl") {
            // Each XSI namespace is checked against its own XSI schema, using the same kind 2
            // lookup as getAttribute.
            if ("http://www.w3.org/2001/XMLSchema-instance".equals(attIsFromThisNS))
                return XSDL.XSI_SCHEMA.getComponent(2,
                                                    localName) != null;
            else if ("http://www.w3.org/2000/10/XMLSchema-instance".equals(attIsFromThisNS))
                return XSDL20001024.XSI_SCHEMA.getComponent(2,
                                     localName) != null;
        }
        else if (f == DTDFlavor.FLAVOR) {
            // For the DTD flavor, only e-dtype and a-dtype in no namespace are predefined. Other
            // flavors give false.
            return NoNamespace.isNoNamespaceURI(attIsFromThisNS) &&
            ("e-dtype".equals(localName) ||
             "a-dtype".equals(localName));
        }
        return false;
    }

    /**
     * Tests if the specified type or any of its base types has a
     * value of <code>list</code> for its value type.
     * @param type the type to be checked for lists. If null, <code>false</code>
     * is returned.
     * @return <code>true</code> if the type or any of its bases
     * has a value of <code>list</code> for its value type.
     */
    public static boolean isListDataType(SmType type) {
        while (type != null) {
            // identity test on strings
            if ("list" == type.getValueType()) {
                return true;
            }
            type = type.getBaseType();
        }
        return false;
    }


    /**
     * Does the specified type, or its bases, have a valueType of "union"?
     * @param type the type to be checked for unions. If null, <code>false</code>
     * is returned.
     * @return <code>true</code> if the type or any of its bases
     * has a value of <code>union</code> for its value type.
     */
    public static boolean isUnionDataType(SmType type) {
        while (type != null) {
            // identity test on strings
            if ("union" == type.getValueType()) {
                return true;
            }
            type = type.getBaseType();
        }
        return false;
    }

    /**
    * Copy the policies from one space to another.
    */
    public static void copyPolicies(SmSchemaSpace source, SmSchemaSpace target) {
        // Both policies are always written, as "true" or "false", so any earlier value in the
        // target is overwritten.
        if (source.isPolicySet("com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS")) {
            target.setPolicy("com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS", "true");
        } else {
            target.setPolicy("com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS", "false");
        }

        if (source.isPolicySet("com.tibco.xml.schema.SmSchemaSpace.AUTO_NAMESPACE")) {
            target.setPolicy("com.tibco.xml.schema.SmSchemaSpace.AUTO_NAMESPACE", "true");
        } else {
            target.setPolicy("com.tibco.xml.schema.SmSchemaSpace.AUTO_NAMESPACE", "false");
        }
    }

    /**
     * Get the given element or attribute relative to the parent type.
     */
    public static SmDataComponent getComponentInContext(
        SmType parentDataType, String namespace, String localName) {
        return SmTypeVisitor.getDataComponent(parentDataType, localName, namespace);
    }

    /**
     * Get the given element relative to the parent type.
     */
    public static SmElement getElementInContext(
        SmType parentDataType, String namespace, String localName) {
        return SmTypeVisitor.getElement(parentDataType, localName, namespace);
    }

    /**
     * Get the particle of the given element relative to the parent type.
     */
    public static SmParticle getParticleInContext(
        SmType parentDataType, String namespace, String localName) {
        return SmTypeVisitor.getParticle(parentDataType, localName, namespace);
    }

    /**
     * Get the given attribute relative to the parent type.
     * A leading <code>@</code> in the local name is ignored.
     */
    public static SmAttribute getAttributeInContext(
        SmType parentDataType, String namespace, String localName) {
        // localName needs at least one character, since charAt(0) throws on an empty string.
        // Example: "@id" and "id" find the same attribute.
        return SmTypeVisitor.getAttribute(
                parentDataType,
                '@' == localName.charAt(0) ? localName.substring(1) 
                                           : localName,
                namespace);
    }

    /**
     * Gets an element or attribute by using {@link SchemaPathVisitor}.
     */
    public static SmDataComponent getComponentByPath(SmSchema schema, String path)
    throws SmException {
        return SchemaPathVisitor.getComponentByPath(schema, path);
    }

    /**
     * @return true if the given data component is not the global declaration of its name.
     */
    public static boolean isDataComponentLocal(SmDataComponent dc) {
        int compValue = dc.getComponentType();
        SmNamespace schema = dc.getSchema();
        SmComponent maybeTheGlobalDeclaration = (schema == null)
            ? null
            : schema.getComponent(compValue,
                                  dc.getName());
        // Compared by identity. Without a schema the component is always reported as local.
        return (maybeTheGlobalDeclaration != dc);
    }

    static public String xpath2Str(NamespaceResolver nsCtx,
                                 SmIdentityConstraint.Path xpath) {
      StringBuffer buffer = new StringBuffer();
      do {
         // Relocatable paths get a ".//" prefix, and alternatives from nextTerm are joined with
         // '|'. Example: a relocatable path with steps a and attribute b, without namespaces,
         // gives ".//a/@b".
         if( xpath.isRelocatable() )
            buffer.append(".//");
         boolean isAttribute = xpath.isAttribute();
         boolean lastIsStar = false;
         int end = xpath.size()-1;
         for (int i = 0; i <= end; i++)
         {
            // The '@' is written before any prefix, so an attribute step reads "@p:name".
            if (i == end && isAttribute)
               buffer.append('@');
            String namespaceName = xpath.getStepNamespace(i);
            if (namespaceName != null)
            {
               // A "*" namespace writes '*' for the whole step, and that step's local name is not
               // written.
               if (namespaceName.equals("*"))
               {
                    buffer.append('*');
                    lastIsStar = true;
               }
               else if (nsCtx != null) {
                  try {
                     String prefix = nsCtx.getPrefixForNamespaceURI(namespaceName);
                     // An empty prefix writes the bare local name.
                     if (prefix.length() > 0)
                        buffer.append(prefix).append(':');
                  } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                     System.err.println("PrefixMap problem: "+e);
                     // An unresolved namespace falls back to the {namespace}local form, the same
                     // form used when no resolver is given.
                     buffer.append('{').append(namespaceName).append('}');
                  }
               }
               else
                  buffer.append('{').append(namespaceName).append('}');
            }
            String localName = xpath.getStepName(i);
            if (!lastIsStar)
                buffer.append(localName);
            else
                lastIsStar = false;
            if (i != end)
               buffer.append('/');
         }
         xpath = xpath.nextTerm();
         if (xpath != null) buffer.append('|');
      } while (xpath != null);
      return buffer.toString();
   }

    /**
     * Extracts the particles of <var>derivedGroup</var> that extend <var>ancestorGroup</var>.
     * This produces a newly allocated model group or attribute group,
     * except if <var>ancestorGroup</var> is <code>null</code>, in which case
     * <var>derivedGroup</var> is returned.
     */
    public static SmModelGroup extractExtendedParticles(SmModelGroup ancestorGroup,
                                                               SmModelGroup derivedGroup) {
        // Uses the default component factory for any group it creates.
        return extractExtendedParticles( ancestorGroup, derivedGroup, DefaultComponentFactory.getInstance() );
    }

    public static SmModelGroup extractExtendedParticles(SmModelGroup ancestorGroup,
            SmModelGroup derivedGroup, MutableComponentFactory factory ) {

        if (ancestorGroup != null) {
            MutableModelGroup extensionParticles;
            // Kind 4 is answered with an attribute group. Any other kind gets a model group that
            // copies the derived compositor, so the result has the same shape as the derived
            // group.
            if (derivedGroup.getComponentType() == 4) {
                extensionParticles = factory.createAttributeGroup();
            } else {
                extensionParticles = factory.createModelGroup();
                extensionParticles.setCompositor(derivedGroup.getCompositor());
            }
            Iterator base  = ancestorGroup.getParticles();
            Iterator deriv = derivedGroup.getParticles();

            // Particles shared with the base are recognised by identity, not equality, so the
            // derived group must start with the very same particle objects as the base, in the
            // same order. deriv.next() is called once per base particle, so the derived group must
            // hold at least as many particles as the base up to the first difference.
            if( ancestorGroup.getCompositor() == derivedGroup.getCompositor() ) {
                // skip the particles shared with the base; the first differing one is kept
                while( base.hasNext() ) {
                    SmParticle baseParticle = (SmParticle) base.next();
                    SmParticle extentParticle = (SmParticle) deriv.next();

                    // The first particle that differs from the base is where the extension starts.
                    // It is kept, and the comparison stops there, so later base particles are not
                    // examined.
                    if( baseParticle != extentParticle ) {
                        extensionParticles.addParticle(extentParticle);         // a replaced particle
                        break;
                    }
                }
            } else {
                // different compositors: skip over the particle holding the base particles
                if( base.hasNext() )
                    deriv.next();
            }

            // Everything after the replaced or skipped position is extension content. Example:
            // base (a, b) and derived (a, b, c, d), with a and b the same objects, give (c, d).
            while( deriv.hasNext() ) {
                extensionParticles.addParticle((SmParticle) deriv.next());        // a new particle
            }
            return extensionParticles;
        } else {
            return derivedGroup;        // no ancestors
        }
    }

    /**
     * Extracts the particles of the restricting attribute group that
     * restrict the attributes of the ancestor. Attributes restated without
     * change are dropped, and ancestor attributes missing from the restriction
     * are added as prohibited. If nothing changes, the restricting group is returned.
     */
    public static SmAttributeGroup extractRestrictingAttributes(SmAttributeGroup ancestorAttributeGroup,
                                                                SmAttributeGroup restrictingAttributeGroup) {
        return extractRestrictingAttributes( ancestorAttributeGroup, restrictingAttributeGroup,
                DefaultComponentFactory.getInstance() );
    }

    public static SmAttributeGroup extractRestrictingAttributes(SmAttributeGroup ancestorAttributeGroup,
                                                                SmAttributeGroup restrictingAttributeGroup,
                                                                MutableComponentFactory factory) {
        // O(n^2) matching of the ancestor particles against the restricting ones.
        // The particles to change are collected first and the group is rebuilt at the end.
        if (ancestorAttributeGroup != null) {
            Iterator baseParticles = ancestorAttributeGroup.getParticles();
            List removeProhibited = new ArrayList();
            List removeUnchanged = new ArrayList();
            while (baseParticles.hasNext()) {
                SmParticle rightParticle = null;
                SmParticle leftParticle = (SmParticle) baseParticles.next();
                SmParticleTerm leftTerm = leftParticle.getTerm();

                Iterator restrictionParticles = restrictingAttributeGroup.getParticles();
                boolean baseHasMatch = false;
                SmParticleTerm rightTerm = null;
                while (!baseHasMatch && restrictionParticles.hasNext()) {
                    rightParticle = (SmParticle) restrictionParticles.next();
                    rightTerm = rightParticle.getTerm();
                    // A restricting particle matches an ancestor particle when it holds the same
                    // term object or a term with an equal expanded name. The scan stops at the
                    // first match.
                    baseHasMatch = (rightTerm == leftTerm) || equalReferences(rightTerm, leftTerm);
                }
                if( !baseHasMatch ) {
                    // ancestor attributes missing from the restriction become prohibited; wildcards do not
                    if (leftTerm.getComponentType() != 7) {
                        removeProhibited.add( leftTerm );
                    }
                    continue;
                }

                // an attribute restated without change does not restrict
                if( rightTerm.getComponentType() == 2 &&
                    rightParticle.getMaxOccurrence() == leftParticle.getMaxOccurrence() &&
                    rightParticle.getMinOccurrence() == leftParticle.getMinOccurrence() &&
                    !rightTerm.getMetaForeignAttributes().hasNext() &&
                    ((SmAttribute) rightTerm).getType() == ((SmAttribute) leftTerm).getType() ) {
                        // The type is compared by identity, so a restated attribute whose type is
                        // equal but a distinct object is kept in the result.
                        removeUnchanged.add( rightParticle );
                }
            }

            // The group is rebuilt only when something changed. Otherwise the restricting group
            // itself is returned, not a copy.
            if( removeProhibited.size() > 0 || removeUnchanged.size() > 0 ) {
                MutableAttributeGroup result = factory.createAttributeGroup();
                Iterator i = restrictingAttributeGroup.getParticles();
                while( i.hasNext() ) {
                    SmParticle restrictingParticle = (SmParticle) i.next();
                    // indexOf compares with equals, so a particle is dropped when it equals one
                    // recorded as unchanged.
                    int index = removeUnchanged.indexOf( restrictingParticle );
                    if( index != -1 ) {
                        continue;
                    }
                    result.addParticle( restrictingParticle );
                }

                // Prohibited particles go after the kept restricting ones. Example: ancestor {a,
                // b} and restriction {a}, with a unchanged, give a group holding only b, with min
                // 0 and max 0.
                for( int k=0; k<removeProhibited.size(); k++ ) {
                    SmParticleTerm aAttrib = (SmParticleTerm) removeProhibited.get( k );

                    // add a prohibited particle (max==0)
                    MutableParticle prohibitedParticle = factory.createParticle();
                    // Min and max both 0 is what marks the attribute as prohibited in the result.
                    prohibitedParticle.setMinOccurrence(0);
                    prohibitedParticle.setMaxOccurrence(0);
                    prohibitedParticle.setTerm(aAttrib);
                    result.addParticle(prohibitedParticle);
                }
                return result;
            }
        }
        return restrictingAttributeGroup;
    }

    /**
     * Finds a meta foreign attribute on this component.
     * @param component the component the attribute is on.
     * @param namespace the namespace of the attribute.
     * @param localName the local name of the attribute.
     * @return <code>null</code> or the foreign attribute.
     */
    public static SmMetaForeignAttribute getMetaForeignAttribute(
            SmComponent component, String namespace, String localName) {
        for (Iterator i = component.getMetaForeignAttributes(); i.hasNext();) {
            SmMetaForeignAttribute attr = (SmMetaForeignAttribute) i.next();
            ExpandedName attrType = attr.getExpandedName();
            // Both name parts are compared with equals, and the first matching attribute is
            // returned.
            if (attrType.getLocalName().equals(localName)
                    && attrType.getNamespaceURI().equals(namespace)) {
                return attr;
            }
        }            
        return null;
    }
    
    
    public static String getDerivationSubstitutionString (int derivation, int aggregate) {
        // Equality with aggregate is tested before any bit, so derivation 0 with aggregate 0 gives
        // "all".
        if (aggregate == derivation)
            return "all";
        else if (derivation == 0)
            return "";
        else {
            StringBuffer b = new StringBuffer();
            // Each known bit appends a word and is then cleared. Example: 3 gives "extension
            // restriction", and 0x14 gives "substitution list".
            if ((derivation & 1) != 0) {
            	b.append("extension ");
                derivation = derivation & (~1);
            }
            if ((derivation & 2) != 0) {
            	b.append("restriction ");
                derivation = derivation & (~2);
            }
            if ((derivation & 4) != 0) {
                b.append("substitution ");
                derivation = derivation & (~4);
            }
            if ((derivation & 0x10) != 0) {
            	b.append("list ");
                derivation = derivation & (~0x10);
            }
            if ((derivation & 8) != 0) {
            	b.append("union");
                derivation = derivation & (~8);
            }
            // report any bits that were not handled
            if ((aggregate & derivation) != 0)
                b.append(" UNKNOWN_field_"+(aggregate & derivation));

            // Bits still set that also belong to aggregate are reported as UNKNOWN_field_n, and
            // bits outside aggregate are dropped. Example: derivation 0x21 with aggregate 0x3F
            // gives "extension  UNKNOWN_field_32", with two spaces inside.
            return b.toString().trim();
        }
    }
    
    
    static ListIterator getImportedSchemas(SmSchema schema) {
        NamespaceCounter counter = new NamespaceCounter();
        try {
            schema.accept(counter);
        } catch( SmException e ) {
            // A visitor failure yields an empty iterator instead of an exception.
            return Collections.EMPTY_LIST.listIterator();
        }
        return counter.getImportedSchemas();
    }
    
    
    public static void addKleene( int min, int max, StringBuffer sb ) {
        // Example: (0, unbounded) gives "*", (1, unbounded) "+", (3, unbounded) "{3.*}", (0, 1)
        // "?", (2, 5) "{2,5}". With max 1 and a min other than 0, nothing is appended.
        if( Integer.MAX_VALUE == max ) {
            if( min == 0 ) {
                sb.append('*');
            } else if( 1 ==  min ) {
                sb.append('+');
            } else {
                sb.append('{');
                sb.append(min);
                sb.append(".*}");
            }
        } else if( 1 == max ) {
            if( min == 0 )
                sb.append('?');
        } else {
            sb.append('{');
            sb.append( min );
            sb.append(',');
            sb.append( max );
            sb.append('}');
        }
    }

    
}
