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
 * Static helpers over schema components. The number passed to getComponents and getComponent
 * selects the kind of component; the accessors below pair 0 with types, 1 with elements, 2 with
 * attributes, 3 with model groups, 5 with identity constraints and 6 with notations. Compositors
 * follow the comments further down: 0 sequence, 1 choice, anything else all.
 */
public class SmSupport {

	/**
	 * No instances; every member is static.
	 */
	private SmSupport()	{}

	/**
	 * Get all the elements in the schema.
	 */
	public static Iterator getElements(SmSchema schema)	{
		return schema.getComponents(1);
	}

	/**
	 * Retrieve an Element by name.
	 */
	public static SmElement getElement(SmSchema schema, String elementName)	{
		return (SmElement) schema.getComponent(1, elementName);
	}

	/**
	* Get all the attributes.
	*/
	public static Iterator getAttributes(SmSchema schema)	{
		return schema.getComponents(2);
	}

	/**
	 * Retrieve an attribute by name.
	 */
	public static SmAttribute getAttribute(SmSchema schema, String attrName)	{
		return (SmAttribute) schema.getComponent(2, attrName);
	}

	/**
	 * Get all the types.
	 *
	 */
	public static Iterator getTypes(SmSchema schema)	{
		return schema.getComponents(0);
	}

	/**
	 * Retrieve a type by name.
	 */
	public static SmType getType(SmSchema schema, String typeName)	{
		return (SmType) schema.getComponent(0, typeName);
	}

	/**
	 * Get all the notations.
	 */
	public static Iterator getNotations(SmSchema schema)	{
		return schema.getComponents(6);
	}

	/**
	 * Retrieve a notation by name.
	 */
	public static SmNotation getNotation(SmSchema schema, String localName)	{
		return (SmNotation) schema.getComponent(6, localName);
	}

	/**
	 * Get all the model groups.
	 */
	public static Iterator getModelGroups(SmSchema schema)	{
		return schema.getComponents(3);
	}

	/**
	 * Retrieve a model group by localName.
	 */
	public static SmModelGroup getModelGroup(SmSchema schema, String localName)	{
		return (SmModelGroup) schema.getComponent(3, localName);
	}

	/**
	 * Get all the identity constraints.
	 * @see SmIdentityConstraint
	 */
	public static Iterator getIdentityConstraints(SmSchema schema)	{
		return schema.getComponents(5);
	}

	/**
	 * Retrieve an IdentityConstraint by localName.
	 * @param schema
	 * @param localName
	 * @return SmIdentityConstraint
	 */
	public static SmIdentityConstraint getIdentityConstraint(SmSchema schema, String localName)	{
		return (SmIdentityConstraint) schema.getComponent(5, localName);
	}



	/**
	 * Get an approximation of the model compositor
	 * associated with this model.
	 */
	public static String getModelCompositorSymbol(int modelCompositorId)	{
		if (modelCompositorId == 2)
			return "&";
		else if (modelCompositorId == 1)
			return "|";
		else if (modelCompositorId == 0)
			return ",";
		else
			return null;
	}

	/**
	 * Compares references.
	 */
	public static boolean equalReferences(SmComponent a, SmComponent b)	{
		// Unlike the ExpandedName overload, any null argument throws IllegalArgumentException.
		if (a==null) {
			if (b!=null)
				throw new IllegalArgumentException("a is null");
			else
				throw new IllegalArgumentException("a and b are null");
		} else {
			if (b==null) {
				throw new IllegalArgumentException("b is null");
			} else {
				ExpandedName en1 = a.getExpandedName();
				ExpandedName en2 = b.getExpandedName();

				// Only names are compared: two components that both lack a name count as equal,
				// and so do distinct components with the same name.
				if ((en1 == null && en2 == null) ||
					(en1 != null && en1.equals(en2)))
					return true;
				else
					return false;
			}
		}
	}

	/**
	 * Compares references.  This version does handle potential
	 * null values.
	 */
	public static boolean equalReferences(ExpandedName en1, ExpandedName en2) {
		if (en1 != null)
			return en1.equals(en2);
		else if (en2 == null)
			return true;
		else
			return false;
	}

	/**
	 * @exclude
	 */
    public static boolean nameEquals(SmComponent aComponent, String ns, String lname)
    {
        if (equalStrings(aComponent.getName(), lname) &&
            equalStrings(aComponent.getNamespace(), ns))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

	/**
	 * Compares string values using the following rule:
	 * if (s1 == null)
	 *	  return (s2 == null)
	 * else
	 *	  return s1.equals(s2)
	 * @exclude
	 */
	public static boolean equalStrings(String s1, String s2) {
		if (s1 == null)
			return (s2 == null);
		return s1.equals(s2);
	}

	/**
	 * Compares names.
	 * @exclude
	 */
	public static boolean equalNames(ExpandedName en1, ExpandedName en2) {
		if (en1 == null)
			return (en2 == null);
		return en1.equals(en2);
	}

	/**
	 * Checks whether a component is global.
	 */
	public static boolean isGlobalComponent(SmSchema schema, SmComponent component) {
		ExpandedName en = component.getExpandedName();
		if (en == null)
			return false;
		// Global means the schema holds this very instance under its local name for its component
		// type; a local component with the same name is a different instance and fails.
		if (equalStrings(en.getNamespaceURI(), schema.getNamespace())) {
			return component == schema.getComponent(component.getComponentType(),
										  en.getLocalName());
		}
		return false;
	}

	/**
	 * Checks whether a component is global.
	 * @param component the component to check
	 * @return true if it is global.
	 */
	public static boolean isGlobalComponent(SmComponent component) {
		ExpandedName en = component.getExpandedName();
		if (en == null)
			return false;
		SmSchema schema = component.getSchema();
		if (schema == null)
			return false;
		if (equalStrings(en.getNamespaceURI(), schema.getNamespace())) {
			return component == schema.getComponent(component.getComponentType(),
										  en.getLocalName());
		}
		return false;
	}

	// ----------------------------------------------------------
	// Root determination
	// ----------------------------------------------------------

	/**
	 * Get all global elements that may be roots according to the following rules:
	 * <ol>
	 *	<li>There is only one containing schema</li>
	 *  <li>The global elements are never referenced (each global element in namespace must be
	 * 		checked for references).</li>
	 *  <li>Any abstract global elements are ignored.</li>
	 * </ol>
	 * @param schema
	 * @return Iterator of SmElement components.
	 * @see SmElement
	 * @deprecated use SmRootElement#getRootCandidates(SmSchema) from com.tibco.xml.schema.helpers
	 */
	@Deprecated
	public static Iterator getRootCandidates(SmSchema schema) {
		return SmRootElement.getRootCandidates(schema);
	}

	/**
	 * Determine which global element is the application desired root.
	 * @param schema
	 * @return SmElement
	 * @deprecated use SmRootElement#getBestRoot(SmSchema) from com.tibco.xml.schema.helpers
	 */
	@Deprecated
	public static SmElement getBestRoot(SmSchema schema) {
		return SmRootElement.getBestRoot(schema);
	}

	// ----------------------------------------------------------
	// SCHEMA TYPE UTILITIES
	// ----------------------------------------------------------

	/**
	 * Get the member type of a list, if this is a list type.
	 */
	public static SmType getListTypeMember(SmType type) {
		if (type.getValueType() != "list")
			return null;
		// The first type in the base chain that has member types supplies the result, which is its
		// first member.
		for (;;) {
			Iterator it = type.getMemberTypes();
			if (it.hasNext())
				return (SmType) it.next();
			type = type.getBaseType();
			if (type == null)
				break;
		}
		return null;
	}

	/**
	 * Dig out the native type.
	 * @param type
	 * @return the native type, or null if it is not one.
	 */
	public static SmType getNativeType(SmType type) {
		// The type itself counts if it is native; null input, or a chain without a native type,
		// gives null.
		while (type != null) {
			if (type.isNative())
				return type;
			type = type.getBaseType();
		}
		return null;
	}

	/**
	 * Determines whether a type is derived from another.
	 * This works by comparing SmType.getExpandedName()
	 * against SmType.getBaseType().getExpandedName() .
	 * @param type
	 * @param base
	 * @return true if the type is derived from the super type.
	 * If base is null then this method returns true. If
	 * type is null then this method returns false.
	 */
	public static boolean isDerived(SmType type, SmType base) {
		if (type == null)
			return false;
		else if (base == null)
			return true;
		// Base types are compared by expanded name, not identity, so a distinct instance with the
		// same name counts as the base.
		for (SmType t = type.getBaseType(); t != null; t = t.getBaseType()) {
			if (equalReferences(t, base))
				return true;
		}
		// anyType of the schema's own flavor is the base of every other type
		SmSchema schema = type.getSchema();
		// A type without a schema never takes the anyType shortcut below.
		String schema_ns = schema == null ? null : schema.getFlavor().getNamespace();
		if (equalReferences(base.getExpandedName() , XSDLConstants.ANYTYPE_NAME) &&
			"http://www.w3.org/2001/XMLSchema".equals(schema_ns)) {
				// anyType is not derived from itself.
				if (!equalReferences(type.getExpandedName(), XSDLConstants.ANYTYPE_NAME))
					return true;
		} else if (equalReferences(base.getExpandedName() , XSDL20001024Constants.ANYTYPE_NAME) &&
				   "http://www.w3.org/2000/10/XMLSchema".equals(schema_ns)) {
			if (!equalReferences(type.getExpandedName(), XSDL20001024Constants.ANYTYPE_NAME))
				return true;
		}

		return false;
	}

	/**
	 * Allows testing of type derivation also allowing the types to be the same.
	 * @param type
	 * @param base
	 * @return boolean
	 */
	public static boolean isEqualOrDerived(SmType type, SmType base) {
		// A null type counts as equal to an any base and to a null base. A null base with a
		// non-null type is already true through isDerived, so the equalReferences call below never
		// receives a null base.
		if (isDerived(type, base) ||
			(type == null && isXsdAnyType(base)) ||
			(base == null && isXsdAnyType(type)))
			return true;

		if (type != null && equalReferences(type, base))
			return true;
		return false;
	}

	/**
	 * Tests whether a type is one of the predefined "any" types, or null.
	 * @param st the type to check
	 * @return whether it was null or the xsd:anyType or xsdl:anytype
	 */
	public static boolean isXsdAnyType(SmType st) {
		if (st == null)
			return true;
		ExpandedName en = st.getExpandedName();
		if (en != null && (en.equals(XSDLConstants.ANYTYPE_NAME) ||
				 		   en.equals(XSDL20001024Constants.ANYTYPE_NAME)))
			return true;
		return false;
	}

	/**
	 * Determine whether the type is ID or based on ID.
	 * @param type
	 * @return true if the type is ID
	 */
	public static boolean typeIsID(SmType type) {
		SmType native_type = getNativeType(type);
		// The native name is compared ignoring case but must match whole, so IDREF is not taken as
		// ID.
		if (native_type != null && native_type.getName().compareToIgnoreCase("ID") == 0)
			return true;
		return false;
	}

	/**
	 * Determine whether the type is IDREF or based on IDREF.
	 * @param type
	 * @return true if the type is IDREF
	 */
	public static boolean typeIsIDREF(SmType type) {
		SmType native_type = getNativeType(type);
		if (native_type != null && native_type.getName().compareToIgnoreCase("IDREF") == 0)
			return true;
		return false;
	}

	/**
	 * Determines if a type is numeric or not
	 * @return if the type is numeric.
	 */
	public static boolean isNumeric(SmType type) {
		if (type == null) {
			throw new IllegalArgumentException("type is null");
		}
		// The nearest type in the chain with a listed name decides, and unlisted names keep
		// walking. Example: a type restricting INT is numeric, one restricting STRING is not, and
		// reaching anySimpleType or anyType gives false.
		for (SmType s = type; s != null; s = s.getBaseType()) {
			if (s.getExpandedName().equals(XSDL.BOOLEAN.getExpandedName()))
				return false;
			if (s.getExpandedName().equals(XSDL.STRING.getExpandedName()))
				return false;
			if (s.getExpandedName().equals(XSDL.DOUBLE.getExpandedName()))
				return true;
			if (s.getExpandedName().equals(XSDL.FLOAT.getExpandedName()))
				return true;
			if (s.getExpandedName().equals(XSDL.DECIMAL.getExpandedName()))
				return true;
			if (s.getExpandedName().equals(XSDL.INTEGER.getExpandedName()))
				return true;
			if (s.getExpandedName().equals(XSDL.LONG.getExpandedName()))
				return true;
			if (s.getExpandedName().equals(XSDL.INT.getExpandedName()))
				return true;
			if (s.getExpandedName().equals(XSDL.SHORT.getExpandedName()))
				return true;
			if (s.getExpandedName().equals(XSDL.BYTE.getExpandedName()))
				return true;
			if (s.getExpandedName().equals(XSDL.ANY_SIMPLE_TYPE.getExpandedName()))
				return false;
			if (s.getExpandedName().equals(XSDL.ANY_TYPE.getExpandedName()))
				return false;
		}
		return false;
	}


	/**
	 * Determine whether this type represents the any-content.
	 */
	public static boolean isAnyContent(SmType type) {
		// Identity comparison with the DTD flavor constants only; other any types are not matched.
		if (type == DTDFlavor.ANY_TYPE || type == DTDFlavor.ANY_SIMPLE_TYPE) {
			return true;
		} else {
			return false;
		}
	}


	// ---------------------------------------------------------------------
	// Content model determination
	// ---------------------------------------------------------------------

	/**
	 * Get a flag indicating whether the type represents a value
	 * rather than a complex structure with child elements.
	 * @return a flag indicating whether this represents a value.
	 */
	public static boolean isTextOnlyContent(SmType type) {
		// Any non-null value type counts, list and union included.
		if (type.getValueType() != null)
		{
			return true;
		}
		return false;
	}

	/**
	 * Get a flag indicating whether the type says
	 * there may be no element content.
	 * <p>
	 * Note that this should not be confused with
	 * whether it does or does not contain
	 * text; use {@link #isTextOnlyContent(SmType)}
	 * for that.
	 */
	public static boolean isEmptyContent(SmType type) {
		// Mixed types and types without a content model are never reported empty here.
		if (!type.isMixedContent() && type.getContentModel() != null) {
			if (!type.getContentModel().getParticles().hasNext())
				return true;
		}
		return false;
	}

	/**
	 * Get a flag indicating whether the type says
	 * there may be element content and no significant text.
	 */
	public static boolean isElementOnlyContent(SmType type) {
		if (type.getContentModel() != null && !type.isMixedContent()) {
			if (type.getContentModel().getParticles().hasNext())
				return true;
		}
		return false;
	}

	/**
	 * Get a flag indicating whether the context item
	 * represents a value rather than a complex structure with
	 * children.
	 * @return a flag indicating whether this represents a value.
	 */
	public static boolean isTextOnlyContent(SmDataComponent component) {
		if (component.getType() != null
			&& isTextOnlyContent(component.getType()))
			return true;
		return false;
	}

	/**
	 * Get a flag indicating whether the element does not have
	 * any content. This is equivalent to a type without mixed
	 * content and with an empty content model.
	 */
	public static boolean isEmptyContent(SmDataComponent component) {
		if (component.getType() != null
			&& isEmptyContent(component.getType()))
		{
			return true;
		}
		return false;
	}

	/**
	 * Test to see if the given type allows textual content.
	 * See {@link #isTextOnlyContent(SmType)} for more information.
	 * @return whether this type allows the item to contain text.
	 */
	public static boolean allowsText(SmType type) {
		if (type.isMixedContent() || isTextOnlyContent(type)) {
			return true;
		}
		return false;
	}

	/**
	 * Test to see if the given context item allows textual content.
	 * See {@link #isTextOnlyContent(SmDataComponent)} for
	 * more information.
	 * @return whether this type allows the item to contain text.
	 */
	public static boolean allowsText(SmDataComponent component) {
		if (component.getType() != null
			&& allowsText(component.getType()))
		{
			return true;
		}
		return false;
	}

	/**
	 * Determine whether the type is a simple type, i.e. has neither
	 * an attribute model nor a content model.
	 */
	public static boolean isSimpleType(SmType type)	{
		SmSchema schema = type.getSchema();
		if (schema != null) {
			// A type whose schema flavor is not named xsdl is never simple; a type with no schema
			// is judged by its models alone.
			if (!schema.getFlavor().getName().equals("xsdl")) {
				return false;
			}
		}
		if (type.getAttributeModel()==null && type.getContentModel()==null) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public static List getEnumerationValues(SmType type) {
		List result = new ArrayList();
		Iterator it = type.getFacets();
		while (it.hasNext()) {
			SmTypeFacet sf = (SmTypeFacet) it.next();
			if (sf.getName().equals(SmTypeFacet.FACET_ENUM_NAME))
				result.add(sf.getStringValue());
		}
		return result;
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public static void gatherEnumerationValues(SmType type, List list) {
		Iterator it = type.getFacets();
		while (it.hasNext()) {
			SmTypeFacet sf = (SmTypeFacet) it.next();
			if (sf.getName().equals(SmTypeFacet.FACET_ENUM_NAME))
				list.add(sf.getStringValue());
		}
	}

	/**
	 * Get the effective enumerations where the nearest
	 * set of enumerations is returned. If, for instance,
	 * the base type has enumeration facets *and* the derived
	 * type has them, only those from the derived type are
	 * returned.
	 * @exclude
	 */
	public static XmlTypedValue[] getEffectiveEnumerationTypedValues(SmType t) {
		// Two passes over the same facets: the first sizes the array exactly, the second fills it,
		// so getFacets must yield the same facets in the same order both times. The first type
		// along the base chain with any enumeration wins; none gives an empty array, never null.
		for (; t != null; t=t.getBaseType()) {
	  		int cnt = 0;
	  		Iterator f = t.getFacets();
	  		while (f.hasNext()) {
	  	  		SmTypeFacet facet = (SmTypeFacet) f.next();
	  	  		if (facet.getName().equals(SmTypeFacet.FACET_ENUM_NAME))
	  	    		cnt++;
			}
	  		if (cnt > 0) {
	      		XmlTypedValue[] vals = new XmlTypedValue[cnt];
	      		int i = 0;
	      		f = t.getFacets();
	      		while (f.hasNext()) {
	  	    		SmTypeFacet facet = (SmTypeFacet) f.next();
	    	  		if (facet.getName().equals(SmTypeFacet.FACET_ENUM_NAME))
	    	    		vals[i++] = facet.getTypedValue();
			    }
	      		return vals;
	    	}
		}
		return new XmlTypedValue[0];
	}

	/**
	 * Get the effective enumerations where the nearest
	 * set of enumerations is returned. If, for instance,
	 * the base type has enumeration facets *and* the derived
	 * type has them, only those from the derived type are
	 * returned.
	 */
	public static Iterator getEffectiveEnumerationFacets(SmType type)	{
		List fresults = new ArrayList();
		// The size check stops the walk at the first type that contributed an enumeration.
		for (SmType t = type; t!=null && fresults.size() == 0; t=t.getBaseType()) {
			Iterator it = t.getFacets();
			while (it.hasNext()) {
				SmTypeFacet sf = (SmTypeFacet) it.next();
				if (sf.getName().equals(SmTypeFacet.FACET_ENUM_NAME))
					fresults.add(sf);
			}
		}
		return fresults.iterator();
	}

	/**
	 * Get the effective enumeration values where the nearest
	 * set of enumeration values is returned. If, for instance,
	 * the base type has enumeration values *and* the derived
	 * type has them, only those from the derived type are
	 * returned.
	 * @deprecated
	 */
	@Deprecated
	public static List getEffectiveEnumerationValues(SmType type)	{
		List sresults = new ArrayList();
		for (SmType t = type; t!=null && sresults.size() == 0; t=t.getBaseType()) {
			Iterator it = t.getFacets();
			while (it.hasNext()) {
				SmTypeFacet sf = (SmTypeFacet) it.next();
				if (sf.getName().equals(SmTypeFacet.FACET_ENUM_NAME))
					sresults.add(sf.getStringValue());
			}
		}
		return sresults;
	}

	/**
	 * Get a map of effective facets for the given type.
	 * The map will be SmTypeFacet keyed by String facet type
	 * (generally the name constants of SmTypeFacet).
	 * @param type
	 * @return Map
	 */
	public static Map getEffectiveFacets(SmType type) {
		// Walking from the type toward its bases, and skipping names already present, makes the
		// nearest declaration of each facet win.
		Map map = new HashMap();
		while (type != null) {
			updateEffectiveFacets(type, map);
			type = type.getBaseType();
		}
		return map;
	}

	/**
	 * Only adds facets whose names are not in the map yet, so it must be fed the most derived type
	 * first.
	 */
	public static void updateEffectiveFacets(SmType type, Map map) {
		Iterator it = type.getFacets();
		while (it.hasNext()) {
			SmTypeFacet facet = (SmTypeFacet) it.next();
			// Pattern and enumeration facets never enter the map.
			String fname = facet.getName();

			// pattern is cumulative, as are enumerations
			if (fname.equals(SmTypeFacet.FACET_PATTERN_NAME) ||
				fname.equals(SmTypeFacet.FACET_ENUM_NAME))
				continue;

			if (hasExistingFacet(map, fname))
				continue;

			// An inclusive and an exclusive bound on the same side exclude each other, so a nearer
			// maxInclusive hides an inherited maxExclusive and the reverse.
			if (fname.equals(SmTypeFacet.FACET_MAXEX_NAME) &&
				hasExistingFacet(map, SmTypeFacet.FACET_MAXIN_NAME))
				continue;
			if (fname.equals(SmTypeFacet.FACET_MAXIN_NAME) &&
				hasExistingFacet(map, SmTypeFacet.FACET_MAXEX_NAME))
				continue;
			if (fname.equals(SmTypeFacet.FACET_MINEX_NAME) &&
				hasExistingFacet(map, SmTypeFacet.FACET_MININ_NAME))
				continue;
			if (fname.equals(SmTypeFacet.FACET_MININ_NAME) &&
				hasExistingFacet(map, SmTypeFacet.FACET_MINEX_NAME))
				continue;
			// A length already present hides minLength and maxLength from base types. The opposite
			// direction is not checked, so a length found after a maxLength is still added.
			if (fname.equals(SmTypeFacet.FACET_MAXLENGTH_NAME) &&
				hasExistingFacet(map, SmTypeFacet.FACET_LENGTH_NAME))
				continue;
			if (fname.equals(SmTypeFacet.FACET_MINLENGTH_NAME) &&
				hasExistingFacet(map, SmTypeFacet.FACET_LENGTH_NAME))
				continue;

			map.put(fname, facet);
		}
	}

	protected static boolean hasExistingFacet(Map map, String facet_name) {
		return map.containsKey(facet_name);
	}

	public static String getContentString(SmType type)	{
		if (type.getContentModel()!=null) {
			return getModelString(type.getContentModel());
		} else if (type.getName()!=null) {
			return type.getName();
		} else if (type.getBaseType()!=null) {
			return "*/" + getContentString(type.getBaseType());
		}else {
			return "";
		}
	}

	public static String getModelString(SmModelGroup model)	{
		String ksep = "";
		// The separator is ", " for a sequence and " | " or " & " otherwise. Example: a sequence
		// of a and optional b gives (a, b?); a choice of a and b gives (a | b). Wildcard terms
		// print as ANY.
		String ksep2 = "" + getModelCompositorSymbol(model.getCompositor()) + ' ';
		if (!ksep2.startsWith(",")) ksep = ksep + ' ';
		ksep = ksep + ksep2;

		StringBuffer ret = new StringBuffer();
		ret.append('(');
		for (Iterator it = model.getParticles();it.hasNext();) {
			SmParticle p = (SmParticle) it.next();
			if (p.getTerm() instanceof SmModelGroup) {
				ret.append(getModelString((SmModelGroup) p.getTerm()));
			} else if (p.getTerm() instanceof SmDataComponent) {
				ret.append(p.getTerm().getName());
			} else {
				ret.append("ANY");
			}
			ret.append(getParticleOccurrenceString(p));
			if (it.hasNext()) {
                ret.append(ksep);
            }
		}
		ret.append(')');
		return ret.toString();
	}

	public static String getParticleOccurrenceString(SmParticle p)	{
		int min = p.getMinOccurrence();
		// Integer.MAX_VALUE stands for unbounded. Example: 2 to unbounded gives {2,unbounded}, and
		// 0 to 0 gives {0,0}.
		int max = p.getMaxOccurrence();
		if (min==0 && max==1) {
			return "?";
		} else if (min==1&&max==1) {
			return "";
		} else if (min==0&&max==Integer.MAX_VALUE) {
			return "*";
		} else if (min==1&&max==Integer.MAX_VALUE) {
			return "+";
        } else {
			return "{" + min + ',' + (max==Integer.MAX_VALUE?"unbounded":Integer.toString(max)) + '}';
		}
	}

	/**
	 * @exclude
	 */
	public static List getModelContentList(SmModelGroup model) {
		List list = new ArrayList();
		extractModelContent(model, list);
		return list;
	}

	/**
	 * @exclude
	 */
	public static void extractModelContent(SmModelGroup model, List list) {
		ArrayList visited = new ArrayList();
		extractModelContent(model, list, visited);
	}

	/**
	 * @exclude
	 */
	public static void extractModelContent(SmModelGroup model, List list, List visited) {
        // Registering the group before visiting its particles stops the recursion when a group
        // reaches itself. Terms are compared with equals; wildcards are skipped, and data
        // components keep first-seen order without duplicates.
        visited.add(model);
		for (Iterator it = model.getParticles(); it.hasNext();) {
			SmParticleTerm term = ((SmParticle) it.next()).getTerm();
			if (term instanceof SmDataComponent && !list.contains(term)) {
                list.add(term);
            } else if (term instanceof SmModelGroup && !visited.contains(term)) {
                extractModelContent((SmModelGroup)term, list, visited);
            }
		}
	}

	/**
	 * Add the list of possible element children in immediate order of appearance to the given list.
	 * @return true if the given model group is optional in its context.
	 */
	public static boolean addPotentialFollowers(List list,
	                                            SmModelGroup model,
	                                            String theNamespace,
	                                            String theName) {

		// The flag named optional records whether the given name was matched inside this model, so
		// that whatever comes next in the enclosing model may follow it. A null name stands for
		// the position before the first child. The all compositor adds nothing and returns false.
		boolean optional = false;
		if (model == null)
			return false;
		if (model.getCompositor() == 1) { // choice
			// With no name yet, any branch of a choice may start, so the first terms of every
			// branch are offered.
			if (theName == null) {
				addFirstTerms(list, model);
			} else {
				// A choice stops at the first branch that matched the name, because the followers
				// then come from that branch.
				for (Iterator it = model.getParticles(); it.hasNext() && !optional;) {
					SmParticle p = (SmParticle) it.next();
					if (p.getTerm() instanceof SmModelGroup) {
						optional |= addPotentialFollowers(list, (SmModelGroup) p.getTerm(), theNamespace, theName);
					} else {
						optional |= matches(p.getTerm(), theNamespace, theName);
					}
				}
			}
		} else if (model.getCompositor() == 0) { // sequence
			// Starting true when no name is given makes the first particle's first terms count as
			// possible followers.
			optional = theName == null;
			for (Iterator it = model.getParticles(); it.hasNext();) {
				SmParticle p = (SmParticle) it.next();
				SmParticleTerm term = p.getTerm();
				// The previous particle matched, so this particle's first terms can come next.
				// Only the particle right after the match is offered; min occurrence is not
				// consulted.
				if (optional) {
					addFirstTerms(list, term);
				}
				if (term instanceof SmModelGroup) {
					// optional is overwritten for each particle, so the value returned reflects
					// only whether the last particle matched.
					optional = addPotentialFollowers(list, (SmModelGroup) term, theNamespace, theName);
				} else {
					optional = matches(term, theNamespace, theName);
				}
				// this weird increment allows for repeat counting
				if (optional && p.getMaxOccurrence() > 1) {
					addFirstTerms(list, term);
				}
			}
		} else { //COMPOSITOR_ALL
		}
		return optional;
	}

	/**
	 * Adds expanded-name strings, not components, so a followers list holds Strings. A sequence
	 * group offers the expanded name of its first particle's term without descending into it.
	 * Other groups offer the first terms of every particle. Wildcards add nothing.
	 */
	protected static void addFirstTerms(List followers, SmParticleTerm term) {
		if (term instanceof SmDataComponent) {
			// add matching elements
			followers.add(makeExpandedName(term));
		} else if (term instanceof SmModelGroup) {
			SmModelGroup mg = (SmModelGroup) term;
			Iterator it = mg.getParticles();
			if (mg.getCompositor() == 0) { // sequence
				if (it.hasNext()) {
					String ename = makeExpandedName(((SmParticle) it.next()).getTerm());
					if (ename != null) {
						followers.add(ename);
					}
				}
			} else {
				while (it.hasNext()) {
					addFirstTerms(followers, ((SmParticle) it.next()).getTerm());
				}
			}
		}
	}

	/**
	 * Does the element or attribute match the given particle term?
	 */
	public static boolean matches(SmDataComponent dc, SmParticleTerm term)	{
		if (dc==null) {
			return false;
		}
		// Tried in order: equality, substitution of dc for the term, equal expanded names, then
		// the wildcard's namespace test. A null dc never matches.
		if (term.equals(dc)) {
			return true;
		}
		if (term instanceof SmElement && dc instanceof SmElement &&
			substitutesFor((SmElement) dc, (SmElement) term))
		{
			return true;
		}
		if (term instanceof SmDataComponent) {
			return equalNames(dc.getExpandedName(), term.getExpandedName());
		}
		if (term instanceof SmWildcard) {
			return matches((SmWildcard) term, dc.getNamespace());
		}
		return false;
	}

	/**
	 * Tests if the given element is a substitute for the given element
	 * by traversing the substitution group. Returns true if sup is
	 * reached while following the substitution group chain from sub.
	 */
	public static boolean substitutesFor(SmElement sub, SmElement sup) {
		// The element counts as its own substitute; the walk follows getSubstitutionGroup until
		// null.
		SmElement e = sub;
		while (e != null) {
			if (e.equals(sup)) {
				return true;
			}
			e = e.getSubstitutionGroup();
		}
		return false;
	}


	/**
	 * Does the element or attribute match the given particle term?
	 */
	public static boolean matches(SmParticleTerm term, String theNamespace, String theName)	{
		// Namespace and local name must both be equal, null matching only null; any other term
		// kind, such as a model group, never matches.
		if (term instanceof SmDataComponent) {
			if (equalStrings(theNamespace, term.getNamespace()) &&
				equalStrings(theName, term.getName()))
				return true;
			else
				return false;
		} else if (term instanceof SmWildcard) {
			return matches((SmWildcard) term, theNamespace);
		} else {
			return false;
		}
	}

	/**
	 * Does the given namespace match the given wildcard?
	 */
	public static boolean matches(SmWildcard wc, String namespace)	{
		// first check positive matching
		Iterator it = wc.getAllowedNamespaces();
		// A non-empty allowed list decides alone, and the prohibited list is then not consulted.
		if (it.hasNext()) {
			do {
				if (equalStrings(namespace, (String) it.next()))
					return true;
			} while (it.hasNext());
			return false;
		}
		// now check negative matching
		it = wc.getProhibitedNamespaces();
		if (it.hasNext()) {
			// A null namespace never matches a wildcard that only prohibits. Example: with
			// prohibited {a}, b matches and a does not.
			if (namespace == null)
				return false;
			do {
				if (namespace.equals(it.next()))
					return false;
			} while (it.hasNext());
			return true;
		}
		// if nothing is restricted then anything matches
		return true;
	}



	/**
	 * Get the list of possible element children in immediate order of appearance.
	 */
	public static List getPotentialFollowers(SmModelGroup model,
												String theNamespace,
												String theName)
	{
		List followers = new ArrayList();
		addPotentialFollowers(followers, model, theNamespace, theName);
		return followers;
	}


// ----------------------------------------------------------
// WILDCARD UTILITIES
// ----------------------------------------------------------

	/**
	 * Is wc1 totally contained in wc2 in respect of namespaces?
	 */
	public static boolean isWildcardSubset(SmWildcard wc1, SmWildcard wc2)
	{
		// WC_MATCH_NONE is recognised by identity, not by its contents.
		if (isAny(wc1) || wc2 == WC_MATCH_NONE)
			return true;
		if (wc1 == WC_MATCH_NONE)
			return false;
		Iterator pns1 = wc1.getProhibitedNamespaces();
		Iterator an2 = wc2.getAllowedNamespaces();
		Iterator pn2 = wc2.getProhibitedNamespaces();
		// Only the first prohibited namespace of each wildcard is compared.
		if (pn2.hasNext()) {
			// ensure that 1 has the same exclusion
			if (pns1.hasNext())
				return equalStrings((String) pn2.next(), (String) pns1.next());
			else
				return false;       // thus 1 is exclusive of other items in 2
		} else {
			// Each allowed namespace of wc2 must match wc1; a wc2 with neither list yields false
			// here.
			if (an2.hasNext()) {
				do {
					if (!matches(wc1, (String) an2.next()))
						return false;
				} while (an2.hasNext());
				return true;
			} else
				return false;
		}
	}

	/**
	 * Is the specified wildcard the 'any wildcard'?
	 */
	public static boolean isAny(SmWildcard w) { // "any" wildcard
		// WC_MATCH_NONE is not any, since it allows one namespace.
		return !w.getAllowedNamespaces().hasNext() && !w.getProhibitedNamespaces().hasNext();
	}

	/**
	 * Constructs a new SmWildcard instance that represents the
	 * union of the two given SmWildcard instances.
	 * UPA and PDS violations are detected during this operation.
	 * The returned wildcard will have the given processContents value.
	 * If both wildcards are identical the processContents argument
	 * will be ignored.
	 * @return the created wildcard. May be a reference to one of wc1 or wc2 if
	 * the processContents are equal.
	 */
	public static SmWildcard wildcardUnion(SmWildcard wc1, SmWildcard wc2,
										   int processContents,
										   MutableSchema schema) {
		// WC_MATCH_NONE is the identity of union and is recognised by identity; an any wildcard
		// absorbs the other. The result may be the very instance passed in, so callers must not
		// modify it. Null is returned where the code marks a UPA violation.
		if (wc1 == WC_MATCH_NONE)
			return copyWildcardWithProcessContents(processContents, wc2, schema);
		if (wc2 == WC_MATCH_NONE)
			return copyWildcardWithProcessContents(processContents, wc1, schema);
		else if (isAny(wc1))
            return copyWildcardWithProcessContents(processContents, wc1, schema);
        else if (isAny(wc2))
			return copyWildcardWithProcessContents(processContents, wc2, schema);

		// Neither wildcard is any past this point, so each has at least one allowed or prohibited
		// namespace.
		Iterator an1 = wc1.getAllowedNamespaces();
		Iterator an2 = wc2.getAllowedNamespaces();
		Iterator pn1 = wc1.getProhibitedNamespaces();
		Iterator pn2 = wc2.getProhibitedNamespaces();

		if (an1.hasNext()) {
			if (an2.hasNext()) {
				// Both only allow: the result lists wc1's namespaces, then wc2's.
				MutableWildcard wc = schema.getComponentFactory().createWildcard();
				wc.setSchema(schema);
				wc.setProcessContents(processContents);
				do {
					wc.addAllowedNamespace((String) an1.next());
				} while (an1.hasNext());
				do {
					wc.addAllowedNamespace((String) an2.next());
				} while (an2.hasNext());
				return wc;
			} else {
				// wc2 allows nothing and is not any, so it prohibits at least one namespace and
				// pn2.next() is safe. Example: wc1 allows {a, c} and wc2 prohibits {a, b}; a is
				// covered by wc1, so the result prohibits only {b}.
				do {
					if (matches(wc1, (String) pn2.next())) {
						// namespace clash eg ~{ns1 other}|~{ns1 ns2} -> ~{ns2}
						MutableWildcard wc = schema.getComponentFactory().createWildcard();
						wc.setSchema(schema);
						wc.setProcessContents(processContents);
						Iterator pn2a = wc2.getProhibitedNamespaces();
						do {
							String ns2 = (String) pn2a.next();
							// what about 'other 'clash? -> UPA violation
							if (!matches(wc1, ns2))
								wc.addProhibitedNamespace(ns2);
						} while (pn2a.hasNext());
						return wc;
					}
				} while (pn2.hasNext());
				// no namespace clash -> Treat as any
				return copyWildcardWithProcessContents(processContents, wc2, schema);
			}
		} else {
			// wc1 allows nothing and is not any, so it has a prohibited namespace. Only the first
			// prohibited namespace of each side is compared. When wc2 only allows, the arguments
			// are swapped to reach the branch above, and that call cannot swap back because its
			// first wildcard then has an allowed list.
			String ns1 = (String) pn1.next();
			if (pn2.hasNext()) {
				if (equalStrings(ns1, (String) pn2.next()))
					// ns1==ns2==other
					return copyWildcardWithProcessContents(processContents,
					                     (wc1.getProcessContents() == processContents) ? wc1 : wc2, schema);
				// UPA violation
				return null;
			} else
				return wildcardUnion(wc2, wc1, processContents, schema);
		}
	}

    private static SmWildcard copyWildcardWithProcessContents(int processContents, SmWildcard wc, MutableSchema schema)
    {
        // Returns the argument itself when the value already agrees; otherwise a new wildcard
        // bound to schema carries both namespace lists.
        if (processContents == wc.getProcessContents())
        {
            return wc;
        }
        else
        {
            MutableWildcard result = schema.getComponentFactory().createWildcard();
            result.setSchema(schema);
            result.setProcessContents(processContents);
    		for (Iterator i = wc.getAllowedNamespaces(); i.hasNext();)
            {
    			result.addAllowedNamespace((String)i.next());
    		}
    		for (Iterator i = wc.getProhibitedNamespaces(); i.hasNext();)
            {
    			result.addProhibitedNamespace((String)i.next());
    		}
            return result;
        }
    }

    /**
	 * Constructs a new SmWildcard instance that represents the
	 * intersection of the two given SmWildcard instances.
	 * The returned wildcard will have the given processContents value.
	 * If both wildcards are identical the processContents argument
	 * will be ignored.
	 * @return the created wildcard. May be a reference to one of wc1 or wc2.
	 */
	public static SmWildcard wildcardIntersection(SmWildcard wc1, SmWildcard wc2,
										   int processContents,
										   MutableSchema schema) {
		// WC_MATCH_NONE absorbs and an any wildcard is the identity. The result may be an argument
		// itself. Null is returned where the code marks a UPA violation.
		if (wc1 == WC_MATCH_NONE || wc2 == WC_MATCH_NONE)
			return WC_MATCH_NONE;
		else if (isAny(wc1))
            return copyWildcardWithProcessContents(processContents, wc2, schema);
		else if (isAny(wc2))
            return copyWildcardWithProcessContents(processContents, wc1, schema);

		Iterator an1 = wc1.getAllowedNamespaces();
		Iterator an2 = wc2.getAllowedNamespaces();
		Iterator pn1 = wc1.getProhibitedNamespaces();
		Iterator pn2 = wc2.getProhibitedNamespaces();

		// wc1 allows: keep each of its namespaces that wc2 matches. Example: wc1 allows {a, b} and
		// wc2 prohibits {b}; the result allows {a}. No survivors gives WC_MATCH_NONE rather than
		// an empty wildcard, because a wildcard with empty lists counts as any.
		if (an1.hasNext()) {
			boolean got = false;
			MutableWildcard wc = null;
			do {
				String ns1 = (String) an1.next();
				if (matches(wc2, ns1)) {
					if (wc == null) {
						wc = schema.getComponentFactory().createWildcard();
						wc.setSchema(schema);
						wc.setProcessContents(processContents);
					}
					wc.addAllowedNamespace(ns1);
					got = true;
				}
			} while (an1.hasNext());
			if (got == true)
				return wc;
			return WC_MATCH_NONE;   // empty set
		} else if (pn2.hasNext()) {
			// wc1 is not any and allows nothing, so it prohibits at least one namespace. Only the
			// first prohibited entries of each side are compared.
			String ns1 = (String) pn1.next();
			if (equalStrings(ns1, (String) pn2.next()))
				// ns1==ns2==other
				return copyWildcardWithProcessContents(processContents,
						(wc1.getProcessContents() == processContents) ? wc1 : wc2, schema);
			// UPA violation
			return null;
		} else {
			// wc1 only prohibits, wc2 only allows: keep the allowed namespaces of wc2 that wc1 matches
			boolean got = false;
			MutableWildcard wc = null;
			do {
				String ns2 = (String) an2.next();
				if (matches(wc1, ns2)) {
					if (wc == null) {
						wc = schema.getComponentFactory().createWildcard();
						wc.setSchema(schema);
						wc.setProcessContents(processContents);
					}
					wc.addAllowedNamespace(ns2);
					got = true;
				}
			} while (an2.hasNext());
			if (got == true)
				return wc;
			return WC_MATCH_NONE; // empty set
		}
	}

	/**
	 * This can be used as the wildcard if an intersection turns out to be NULL.
	 * It only allows the "##nothing" namespace.
	 */
    public static final SmWildcard WC_MATCH_NONE = new DefaultWildcard();
    static{
        ((MutableWildcard)WC_MATCH_NONE).addAllowedNamespace("##nothing");
    	// This single shared instance is compared by identity throughout this class, so it must
    	// not be modified; an equal but distinct wildcard would not be treated as the empty set.
    	WC_MATCH_NONE.resolveAndCheck(null);
    }

	/**
	 * Establishes if two wildcards spawn an overlapping namespace.
	 * Overlap is possible except when both wildcards contain an identical
	 * prohibition (inclusive of ##other). Even in this case does not guarantee
	 * overlap.
	 * @return true if an overlap is possible (raises an UPA violation)
	 */
	public static boolean wildcardsIntersect(SmWildcard wc1, SmWildcard wc2)	{
		// Two WC_MATCH_NONE arguments report true; WC_MATCH_NONE against anything else reports
		// false.
		if (wc1 == WC_MATCH_NONE) {
			return (wc2 == WC_MATCH_NONE); // empty set
		}
		if (wc2 == WC_MATCH_NONE) {
			return false;   // empty set
		}

		Iterator an1 = wc1.getAllowedNamespaces();
		Iterator an2;
		Iterator pn2;
		if (an1.hasNext()) {
			an2 = wc2.getAllowedNamespaces();
			if (an2.hasNext()) {
				// Ensure we don't compare the same list twice
				HashSet an1set = collectToSet(an1);
				do {
					if (an1set.contains(an2.next())) {
						return true;
					}
				} while (an2.hasNext());
				return false;
			}
			else if ((pn2 = wc2.getProhibitedNamespaces()).hasNext())
			{
				// Ensure we don't compare the same list twice
				HashSet an1set = collectToSet(an1);
				// Remove the null namespace which never counts anyway
				an1set.remove(null);
				// Example: wc1 allows {a, b} and wc2 prohibits {a}; b is left, so they intersect.
				do {
					an1set.remove(pn2.next());
				} while (pn2.hasNext());
				// If there's anything left, then there's a clash
				return !an1set.isEmpty();
			}
			// Check wc2 allows everything
			return true;
		} else if (wc1.getProhibitedNamespaces().hasNext()) {
			// Any two prohibiting wildcards are taken to intersect, whatever they prohibit. When
			// wc2 only allows, the reversed call lands in the allowed branch and cannot swap back.
			if (wc2.getProhibitedNamespaces().hasNext()) {
				return true;    // both have something prohibited
			}
			// (~{any} ^ ~{x} x could be allowed)
			return wildcardsIntersect(wc2, wc1);	// reverse the check
		} else {
			return true;    // all allowed
		}
	}

	public static boolean isValidProcessContentRestriction(int restricted,
			final int base) {
		// Base 2 accepts every value, base 0 accepts all but 2, and any other base accepts only
		// itself. Example: 1 against base 0 is valid, 2 against base 0 is not.
		if (base == 2) {
			// Everything is legal against this base
			return true;
		} else if (base == 0) {
			// Anything but 2 is legal against this base
			if (restricted != 2) {
				return true;
			} else {
				return false;
			}
		} else
		// Otherwise only a match is legal
		if (restricted == base) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Converts an Iterator of values to a HashSet, so that "contains" can
	 * be used to repeat the iteration
	 */
	private static HashSet collectToSet(Iterator list)
	{
		// The iterator must have at least one element, because next() is called before hasNext();
		// both callers check hasNext() first.
		HashSet result = new HashSet();
		do
		{
			result.add(list.next());
		}while(list.hasNext());
		return result;
	}

	/**
	 * Construct an expanded-name String for a component from its
	 * namespace and local name.
	 */
	public static String makeExpandedName(SmComponent c) {
		return XMLStringUtilities.makeExpandedName(c.getNamespace(), c.getName());
	}

	public static List getInstanceUsers(SmSchema schema, SmComponent instance) {
		// Only global elements, attributes and types are scanned; local components are reached
		// only through the models of those globals.
		List list = new ArrayList();
		// search all global elements, attributes and types
		for (Iterator i = Iterators.combine(new Iterator[] {getElements(schema),
				getAttributes(schema), getTypes(schema)}); i.hasNext();) {
			SmComponent user = (SmComponent) i.next();
			if (isInstanceUserOf(user, instance)) {
				list.add(user);
			}
		}
		return list;
	}

	public static boolean isInstanceUserOf(SmComponent user, SmComponent instance) {
		boolean result = false;
		// A data component uses the instance when it is its type; a type uses it when its
		// attribute or content model does; a group uses it when a particle term equals it, with
		// nested groups searched recursively. An element inside a model is compared itself; its
		// type is not examined.
		if (user instanceof SmDataComponent) {
			SmType type = ((SmDataComponent) user).getType();
			result = instance.equals(type);
		} else if (user instanceof SmType) {
			SmType type = (SmType) user;
			result = (type.getAttributeModel() != null && isInstanceUserOf(type.getAttributeModel(), instance)) ||
					(type.getContentModel() != null && isInstanceUserOf(type.getContentModel(), instance));
		} else if (user instanceof SmModelGroup) {
			for (Iterator i = ((SmModelGroup) user).getParticles(); i.hasNext() && !result;) {
				SmParticleTerm t = ((SmParticle) i.next()).getTerm();
				if (t instanceof SmModelGroup) {
					result = isInstanceUserOf(t, instance);
				} else {
					result = instance.equals(t);
				}
			}
		}
		return result;
	}

	/**
	 * Get all elements within the schema/namespace.
	 */
	public static Iterator getAllElements(SmSchema schema) {
		return getAllElements((SmNamespace) schema);
	}

	/**
	 * Get all elements within the schema/namespace.
	 */
	public static Iterator getAllElements(SmNamespace namespace) {
		// The set removes duplicates; iteration order is that of a HashSet and is not defined.
		Set elements = new HashSet();
		for (Iterator i = namespace.getComponents(1); i.hasNext();) {
			addAllElements(namespace, (SmElement) i.next(), elements);
		}

		// Types are scanned as well, so that local elements of named types are found.
		for (Iterator i = namespace.getComponents(0); i.hasNext();) {
			addAllElements(namespace, (SmType) i.next(), elements);
		}
		return elements.iterator();
	}

	protected static void addAllElements(SmNamespace namespace, SmType t, Set elements) {
		SmModelGroup m = t.getContentModel();
		if (m != null) {
			List l = getModelContentList(m);
			for (Iterator i = l.iterator(); i.hasNext();) {
				// Every data component in a content model is cast to SmElement, and anything else
				// throws ClassCastException. Global elements are skipped, neither added nor
				// descended into; only the element loop of getAllElements adds them.
				SmElement e = (SmElement) i.next();
				if (!isGlobalComponent(e)) {
					addAllElements(namespace, e, elements);
				}
			}
		}
	}

	protected static void addAllElements(SmNamespace namespace, SmElement element,
			Set elements) {
		elements.add(element);

		SmType type = element.getType();
		if (type != null) {
			// Named types are left to the type loop, so only anonymous types are descended here.
			if (type.getName() == null) {
				// anonymous type - see what it has got!
				addAllElements(namespace, type, elements);
			}
		}
	}


	/**
	 * Static method for determining whether a schema space supports
	 * namespaces.  A schema space will either support namespaces (or the lack of them)
	 * based on the type of its primary, no-namespace context schema.  This is
	 * necessary because it is possible to create a DTD flavor schema in an
	 * XSD or XSDL schema space.  To determine the type of no-namespace
	 * context schema, check the 'getFlavor().getName()' of the schema
	 * @deprecated
	 * @param space probably an SmSchemaSpace returned from
	 * SmSchemaSpaceFactory
	 * @return whether namespaces are supported in the schema space.
	 */
	@Deprecated
	public static boolean namespacesSupported(SmSchemaSpace space) {
		SmSchema primaryCtx = space == null
						? null : space.get(null);
		// A null space, or one without a no-namespace schema, counts as supporting namespaces.
		if (primaryCtx == null)
			return true;
		return primaryCtx.getFlavor().supportsNamespaces();
	}


	/**
	 * Determine whether the attribute is predefined by the given schema flavor.
	 */
	public static boolean attributeIsPredefined(String attrNS, String attrName,
												SmFlavor flavor) {
		// A null flavor is handled like xsdl. There, only the two XSI namespaces can hold
		// predefined attributes, looked up as attribute components.
		if (flavor == null || flavor.getName() == "xsdl") {
			if ("http://www.w3.org/2001/XMLSchema-instance".equals(attrNS)) {
				return XSDL.XSI_SCHEMA.getComponent(2, attrName) != null;
			} else if ("http://www.w3.org/2000/10/XMLSchema-instance".equals(attrNS)) {
				return XSDL20001024.XSI_SCHEMA.getComponent(2, attrName) != null;
			} else {
				return false;
			}
		} else if (flavor == DTDFlavor.FLAVOR) {
			// The DTD flavor predefines only e-dtype and a-dtype, and only without a namespace.
			return NoNamespace.isNoNamespaceURI(attrNS) && ("e-dtype".equals(attrName) || "a-dtype".equals(attrName));
		} else {
			return false;
		}
	}

	/**
	 * Is this either a list type or a list of list.
	 * @param type
	 * @return true if the type is list, without
	 *    consideration of the members of the list.
	 */
	public static boolean isListDataType(SmType type) {
		for (; type != null; type=type.getBaseType()) {
			if ("list" == type.getValueType()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Is this a union type or derived from one.
	 * @param type
	 * @return true if the type is union, without
	 *    consideration of the members of the union.
	 */
	public static boolean isUnionDataType(SmType type) {
		for (; type != null; type=type.getBaseType()) {
			if ("union" == type.getValueType()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Copy policies from one space to another.
	 * @deprecated
	 */
	@Deprecated
	public static void copyPolicies(SmSchemaSpace source,
											SmSchemaSpace target) {
		// Both policies are always written, as false when unset in the source, so earlier values
		// in the target are replaced.
		if (source.isPolicySet("com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS"))
		{
			target.setPolicy("com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS", "true");
		}
		else
		{
			target.setPolicy("com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS", "false");
		}
		if (source.isPolicySet("com.tibco.xml.schema.SmSchemaSpace.AUTO_NAMESPACE"))
		{
				target.setPolicy("com.tibco.xml.schema.SmSchemaSpace.AUTO_NAMESPACE", "true");
		}
		else
		{
				target.setPolicy("com.tibco.xml.schema.SmSchemaSpace.AUTO_NAMESPACE", "false");
		}
	}

	/**
	 * Get a component from a context type.
	 * This should be an SmElement, SmAttribute or SmModelGroup.
	 * If it cannot find the given component, by an SmParticleTerm
	 * or SmAttributeTerm, then null is returned.
	 */
	public static SmDataComponent getComponentInContext(SmType type, String namespace, String localName) {
		// The visitor takes the local name before the namespace, the reverse of this method's
		// parameters.
		return SmTypeVisitor.getDataComponent(type, localName, namespace);
	}

	/**
	 * Get an element from a context type.
	 * @param type SmType
	 * @param namespace namespace of the element
	 * @param localName local name of the element
	 * @return SmElement
	 */
    public static SmElement getElementInContext(SmType type, String namespace, String localName)
    {
        return SmTypeVisitor.getElement(type, localName, namespace);
	} // getElementInContext

    /**
	 * Get a particle from a context type.
	 */
	public static SmParticle getParticleInContext(SmType type, String namespace, String localName)
    {
        return SmTypeVisitor.getParticle(type, localName, namespace);
    }

    /**
	 * Get an attribute from a context type.
	 * A leading '@' on the local name is ignored.
	 * @param type SmType
	 * @param namespace namespace of the attribute
	 * @param localName local name of the attribute
	 * @return SmAttribute
	 */
    public static SmAttribute getAttributeInContext(SmType type, String namespace, String localName)
    {
        // The visitor takes the local name first. An empty local name throws
        // StringIndexOutOfBoundsException from charAt.
        return SmTypeVisitor.getAttribute(type, localName.charAt(0) == '@'?localName.substring(1):localName, namespace);
    } // getAttributeInContext


	/**
	 * Get a data component from its location in the schema.
	 *
	 * Each provided schema can be addressed using a fully qualified local
	 * name path format similar to that in a Java type specification:
	 *
	 * <pre>
	 * {schema}name
	 * </pre>
	 *
	 * The namespace used to address a component in another has no special
	 * meaning, as the namespace on the schema itself is used to resolve
	 * the location of the schema.
	 *
	 * Then following the schema name, there are one or more names of
	 * components defined in the schema which are used to traverse the
	 * 'reference tree' of the schemas:
	 *
	 * <pre>
	 * &#47;elementname
	 * &#47;typename
	 * </pre>
	 *
	 * In practice, the typical path will look like the following:
	 * <pre>
	 * {namespace}rootelementname&#47;childelementname
	 * </pre>
	 *
	 * @param schema
	 * @param path
	 *
	 * @return The data component identified by the path.
	 * @throws SmException
	 */
	public static SmDataComponent getComponentByPath(SmSchema schema,
			String path) throws SmException {
		return SchemaPathVisitor.getComponentByPath(schema, path);
	}

	/** @exclude */
	public static boolean isDataComponentLocal(SmDataComponent c) {
		int cType = c.getComponentType();
		SmSchema schema = c.getSchema();
		Object global = (schema == null) ? null
				: schema.getComponent(cType, c.getName());
		// Local means not the very instance registered globally under its name; a component
		// without a schema is always local, and a local one sharing a global's name still counts
		// as local.
		return (global != c);
	}

	/**
	 * Convenience method for converting an Xpath into a String.
	 * @param prefixMap PrefixMap to use for namespaces in the xpath.
	 * @param xpath Xpath to convert.
	 */
	public static String xpath2Str(NamespaceResolver prefixMap, SmIdentityConstraint.Path xpath) {
		StringBuffer buf = new StringBuffer();
		if (xpath.isContextItem()) {
			return ".";
		}
		// Union branches are printed in turn and joined with |; a relocatable branch starts with
		// .//.
		do {
			if (xpath.isRelocatable()) {
				buf.append(".//");
			}
			boolean lastIsAttr = xpath.isAttribute();
			boolean doubleStarred = false;
			int size = xpath.size();
			int last = size - 1;
			for (int i = 0; i <= last; ++i) {
				if (i == last && lastIsAttr) {
					buf.append('@');
				}

				String ns = xpath.getStepNamespace(i);
				if (ns != null) {
					// A * namespace prints a bare * and suppresses the step name, so the step
					// reads as * whatever its name.
					if (ns.equals("*")) {
						buf.append('*');
						doubleStarred = true;
					}
					else if (prefixMap != null) {
						String prefix;
						try {
							// An empty prefix means the default namespace, so the name is written
							// unprefixed.
							if ((prefix = prefixMap.getPrefixForNamespaceURI(ns)).length() > 0) {
								buf.append(prefix).append(':');
							}
						} catch (NamespaceToPrefixResolver.NamespaceNotFoundException nfe) {
							// An unmapped namespace is reported on stderr and written in {uri}
							// form instead, so output continues.
							System.err.println("PrefixMap problem: " + nfe);
							buf.append('{').append(ns).append('}');
						}
					}
					else {
						// Without a prefix map, names are written as {uri}name. Example: steps b
						// in urn:a and c with no namespace, the last being an attribute, give
						// {urn:a}b/@c.
						buf.append('{').append(ns).append('}');
					}
				}

				String name = xpath.getStepName(i);
				if (!doubleStarred) {
					buf.append(name);
				}
				else {
					doubleStarred = false;
				}

				if (i != last) {
					buf.append('/');
				}
			}

			xpath = xpath.nextTerm();
			if (xpath != null) buf.append('|');
		} while (xpath != null);

		return buf.toString();
	}


	/**
	 * Extract the extended particles from a base.  This can be used when
	 * deriving a model from a base.  The resulting model will only
	 * have extra components derived.
	 * @param derivedModel is the model allowed to be derived extended from the
	 * model passed in.
	 * @param base is the base model to derive
	 * @return the extracted model group.
	 */
	public static SmModelGroup extractExtendedParticles(
												   SmModelGroup derivedModel,
	                                               SmModelGroup base) {
		return extractExtendedParticles(derivedModel, base, DefaultComponentFactory.getInstance());
	}

	/**
	 * Extract the extended particles from a base.  This can be used when deriving
	 * a model from a base.  The resulting model will only have extra components
	 * derived.
	 * @param derivedModel is the model allowed to be derived extended from the
	 * model passed in.
	 * @param base is the base model to derive
	 * @param cf component factory to use
	 * @return the extracted model group.
	 */
	public static SmModelGroup extractExtendedParticles(
												   SmModelGroup derivedModel,
	                                               SmModelGroup base,
	                                               MutableComponentFactory cf) {
		// A null derivedModel returns base itself, not a copy.
		if (derivedModel != null)
		{
			MutableModelGroup extension;
			// Attribute groups carry no compositor, so only model groups copy it from base.
			if (base.getComponentType() == 4) { // attribute group
				extension = cf.createAttributeGroup();
			} else {
				extension = cf.createModelGroup();
				extension.setCompositor(base.getCompositor());
			}
			Iterator it0 = derivedModel.getParticles();
			Iterator it = base.getParticles();
			// Same compositor: both lists are walked together, and base particles that are the
			// very instances at the same position in derivedModel are dropped; the first
			// difference and everything after it form the extension. Example: derivedModel (a, b)
			// and base (a, b, c) give (c). base must not run out before a difference, or next()
			// throws NoSuchElementException.
			if (derivedModel.getCompositor() == base.getCompositor()) {
				while (it0.hasNext()) {
					SmParticle p0 = (SmParticle) it0.next();
					SmParticle p = (SmParticle) it.next();
					if (p0 != p) {
						extension.addParticle(p);
						break;
					}
				}
			} else {
				// Different compositors: when derivedModel has any particle, exactly one leading
				// particle of base is dropped, so base must then have one.
				if (it0.hasNext()) {
					it.next();
				}
			}
			while (it.hasNext()) {
				// all of the rest of the particles are extensions
				extension.addParticle((SmParticle) it.next());
			}
			return extension;
		}
		return base;
	}

	/**
	 * Extract the restricting particles. This can be used when restricting
	 * a model from a base.  The resulting model will only have extra components
	 * derived
	 * @param restricted Group from which the derived model isderived
	 * @param restricting Group of attributes doing the restricting
	 * @return the extracted and constructed attribute group
	 */
	public static SmAttributeGroup extractRestrictingAttributes(
		SmAttributeGroup restricted,
		SmAttributeGroup restricting) {
		return extractRestrictingAttributes(
			restricted,
			restricting,
			DefaultComponentFactory.getInstance());
	}

	/**
	 * Extract the restricting particles. This can be used when restricting
	 * a model from a base.  The resulting model will only have extra components
	 * derived
	 * @param restricted Group from which the derived model isderived
	 * @param restricting Group of attributes doing the restricting
	 * @param cf component factory to use
	 */
	public static SmAttributeGroup extractRestrictingAttributes(
		SmAttributeGroup restricted,
		SmAttributeGroup restricting,
		MutableComponentFactory cf) {
		// A null restricted group returns restricting as is.
		if (restricted != null) {
			Iterator pit1 = restricted.getParticles();
			List prohibited_attrs = new ArrayList();
			// Common attributes not inherited
			List common_attrs = new ArrayList();

			while (pit1.hasNext()) {
				SmParticle foundAttr = null;
				SmParticle p1 = (SmParticle) pit1.next();
				SmParticleTerm term1 = p1.getTerm();
				boolean found = false;
				SmParticleTerm term2 = null;
				// Terms are matched by identity or by expanded name; the first match in
				// restricting is used.
				for (Iterator pit2 = restricting.getParticles();
					!found && pit2.hasNext();
					) {
					SmParticle p2 = (SmParticle) pit2.next();
					term2 = p2.getTerm();
					found = (term2 == term1 || equalReferences(term2, term1));
					if (found) {
						foundAttr = p2;
					}
				}
				// A restricted term absent from restricting becomes a prohibition, unless it is a
				// wildcard, which is just dropped.
				if (!found) {
					if (term1.getComponentType() != 7) { // not a wildcard
						/*
						 * Not a wildcard, so just register the prohibited
						 * attribute
						 */
						prohibited_attrs.add(term1);
					}
				} else {
					/* Check to see if the found attribute is the same */
					if (term2.getComponentType() == 2) { // attribute
						// An attribute equal in occurrences and type instance, with no foreign
						// attributes on the restricting side, is left out of the result.
						if (foundAttr.getMaxOccurrence() == p1.getMaxOccurrence()
							&& foundAttr.getMinOccurrence() == p1.getMinOccurrence()
							&& !term2.getMetaForeignAttributes().hasNext()
							&& ((SmAttribute) term2).getType() == ((SmAttribute) term1).getType()) {
							/* Identically the same attribute (speed enhancement) */
							common_attrs.add(foundAttr);
						}
					}
				}
			}

			// With no prohibitions and no identical attributes, restricting is returned unchanged;
			// otherwise a new group holds restricting minus the identical ones, followed by the
			// prohibitions.
			if (prohibited_attrs.size() > 0
				|| common_attrs.size() > 0) {
				/* We have actually found some difference, so merge if necessary */
				MutableAttributeGroup result = cf.createAttributeGroup();
				for (Iterator pit = restricting.getParticles();
					pit.hasNext();
					) {
					SmParticle p = (SmParticle) pit.next();
					if (-1 == common_attrs.indexOf(p)) {
						result.addParticle(p);
					}
				}
				for (int i = 0; i < prohibited_attrs.size(); i++) {
					SmParticleTerm term =
						(SmParticleTerm) prohibited_attrs.get(i);
					MutableParticle p = cf.createParticle();
					// Minimum and maximum of 0 mark the attribute as prohibited in the result.
					p.setMinOccurrence(0);
					p.setMaxOccurrence(0);
					p.setTerm(term);
					result.addParticle(p);
				}
				return result;
			} else {
				// Finally - ok
				return restricting;
			}
		} else {
			return restricting;
		}
	}

	public static SmMetaForeignAttribute getMetaForeignAttribute(
		SmComponent c,
		String namespace,
		String name) {
		Iterator it = c.getMetaForeignAttributes();
		while (it.hasNext()) {
			SmMetaForeignAttribute mfa = (SmMetaForeignAttribute) it.next();
			ExpandedName en = mfa.getExpandedName();
			if (en.getLocalName().equals(name)
				&& en.getNamespaceURI().equals(namespace))
				return mfa;
		}
		return null;
	}

	public static String getDerivationSubstitutionString(int derived, int allMask) {
		// A value equal to allMask prints all; this is checked before zero, so when both are zero
		// the result is all.
		if (allMask == derived) {
			return "all";
		} else if (derived == 0) {
			return "";
		} else {
			StringBuffer buf = new StringBuffer();
			// Each known bit is cleared once printed; what is left inside allMask is reported as a
			// number, and bits outside allMask are dropped. Example: derived 3 with allMask 0x1F
			// gives "extension restriction"; derived 0x20 with allMask 0x3F gives
			// "UNKNOWN_field_32".
			if ((derived & 1) != 0) {
				buf.append("extension ");
				derived &= ~1;
			}
			if ((derived & 2) != 0) {
				buf.append("restriction ");
				derived &= ~2;
			}
			if ((derived & 4) != 0) {
				buf.append("substitution ");
				derived &= ~4;
			}
			if ((derived & 0x10) != 0) {
				buf.append("list ");
				derived &= ~0x10;
			}
			if ((derived & 8) != 0) {
				buf.append("union");
				derived &= ~8;
			}

			if ((allMask & derived) != 0) {
				buf.append(" UNKNOWN_field_").append(allMask & derived);
			}
			return buf.toString().trim();
		}
	}


	/**
	 * Get the schemas imported by the given schema, as collected by a
	 * NamespaceCounter. Returns an empty iterator if the schema cannot
	 * be visited.
	 *
	 * @param s the schema to examine
	 */
	static ListIterator getImportedSchemas(SmSchema s) {
		NamespaceCounter nsc = new NamespaceCounter();
		try {
			s.accept(nsc);
		} catch (SmException sme) {
			// A failed visit yields an empty, unmodifiable iterator instead of propagating the
			// exception.
			return Collections.EMPTY_LIST.listIterator();
		}
		return nsc.getImportedSchemas();
	}


	/**
	 * Add a kleene occurrence to the string
	 * based on the min and max values
	 */
	public static void addKleene(int minOcc, int maxOcc, StringBuffer buf) {
		// Unlike getParticleOccurrenceString, unbounded with a minimum above 1 is written {n.*},
		// and a maximum of 1 with a minimum other than 0 writes nothing. Example: 2 to unbounded
		// gives {2.*}; 2 to 5 gives {2,5}.
		if (Integer.MAX_VALUE == maxOcc) {
			if (minOcc == 0) {
				buf.append('*');
			} else if (1 == minOcc) {
				buf.append('+');

			} else {
				buf.append('{');
				buf.append(minOcc);
				buf.append(".*}");
			}
		} else if (1 == maxOcc) {
			if (minOcc == 0) {
				buf.append('?');
			}
		} else {
			buf.append('{');
			buf.append(minOcc);
			buf.append(',');
			buf.append(maxOcc);
			buf.append('}');
		}
	}
}
