/*
 * Static helpers that inspect and rebuild SmSequenceType trees by branching on the integer type
 * code listed in the class comment. Most methods recurse: cardinality (13) and group (15) wrappers
 * are looked through via their first child, while join, choice and concat (10, 11, 12) recurse
 * into both children. Small predicates such as isEmptySequence, isTextNode and findSimpleType are
 * reused by the content, typed-value and simple-type checks. The flatten and collect pairs turn
 * nested binary nodes into arrays, and the resolve methods look a name up in a context type before
 * falling back to a SmComponentProviderEx. The class has no fields, so nothing is shared between
 * calls; results are either the input itself or new types built by SequenceTypeFactory.
 */
package com.tibco.xml.schema.sequence2;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ExpandedNameList;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.helpers.ExpandedNameArrayList;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmGlobalComponentNotFoundException;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.sequence.SequenceTypeFactory;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsFragmentedNamespace;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Utility methods to deal with types used in the functions and operations.
 * <p>
 * Type codes: 1 error, 2 empty, 3 element, 4 attribute, 5 document, 6 text,
 * 7 namespace, 8 comment, 9 processing instruction, 10 join (","),
 * 11 choice ("|"), 12 concat ("&amp;"), 13 cardinality, 14 simple value,
 * 15 group, 16 none.
 */

public final class SequenceTypes {

	/**
	 * Returns the element and attribute names whose local name starts with the prefix.
	 * Attribute names are returned with a leading "@".
	 */
	public static ExpandedName[] matchingNames(
			SmSequenceType prefixType, 
			String prefix,
			boolean ignoreCase) {
		// The list collects results across the whole recursion. With ignoreCase the prefix is
		// lower-cased once here, and collectMatchingNames lower-cases each local name, so prefix
		// "Ord" becomes "ord" and matches the local name "OrderId".
		ExpandedNameArrayList matches = new ExpandedNameArrayList();
		if (ignoreCase) {
			collectMatchingNames(prefixType, prefix.toLowerCase(), ignoreCase, matches);
		} else {
			collectMatchingNames(prefixType, prefix, ignoreCase, matches);
		}
		// Names are added in depth-first order, the first child's names before the second child's.
		return matches.toArray();
	}

	/**
	 * Walks the type tree and adds the names of element (3) and attribute (4) nodes whose local
	 * name starts with prefix. When ignoreCase is true the prefix must already be lower case.
	 * Text, document, simple value and other leaf codes add nothing.
	 */
	private static void collectMatchingNames(
			SmSequenceType prefixType, 
			String prefix, 
			boolean ignoreCase, 
			ExpandedNameList matches) {
		int tc = prefixType.getTypeCode();
		// Join, choice and concat hold two operands and both are searched, so every alternative of
		// a choice offers its names.
		if (tc == 12
				|| tc == 10
				|| tc == 11) {
			collectMatchingNames(prefixType.getFirstChildComponent(), prefix, ignoreCase, matches);
			collectMatchingNames(prefixType.getSecondChildComponent(), prefix, ignoreCase, matches);
			return;
		}
		if (tc == 15
				|| tc == 13) {
			collectMatchingNames(prefixType.getFirstChildComponent(), prefix, ignoreCase, matches);
			return;
		}
		if (tc == 3
				|| tc == 4) {
			final ExpandedName name = prefixType.getName ( ) ;
			// A wildcard element or attribute has a null name and can never match.
			if (name != null) {
				// Only the comparison uses lower case; the name added below keeps its original
				// case.
				String nameStr = ignoreCase ? name.getLocalName().toLowerCase() : name.getLocalName();
				// An empty prefix matches every named node, since startsWith("") is always true.
				if (nameStr.startsWith(prefix)) {
					// An attribute ns:id matched by prefix "i" is added as "@id" in the same
					// namespace, so callers can tell attributes from elements.
					if (tc == 4) {
						// Add @ to attribute names.
						matches.add (
								ExpandedName.makeName (
									name.getNamespaceURI ( ) ,
									"@" + name.getLocalName ( )
								)
							) ;
					} else {
						matches.add (name) ;
					}
				}
			}
		}
	}

	/**
	 * Resolves an element reference in context. Context can be null.
	 *
	 * @throws NullPointerException if the name or metadata is null
	 */
	public static SmSequenceType resolveElementType(
			ExpandedName name,
			SmSequenceType context,
			SmComponentProviderEx metadata) {
		// Delegates with no declared type.
		return resolveElementType(name, context, metadata, null);
	}

	/**
	 * Resolves an element reference in context. Context can be null.
	 * 
	 * @throws NullPointerException if the metadata or name is null
	 */
	public static SmSequenceType resolveElementType(
			ExpandedName name,
			SmSequenceType context,
			SmComponentProviderEx metadata,
			SmType declaredType) {
		// These explicit checks raise NullPointerException, with the class name of the missing
		// argument as the message, before any lookup is tried.
		if ( metadata == null ) {
			throw new NullPointerException(SmComponentProviderEx.class.getName());
		}
		if ( name == null ) {
			throw new NullPointerException(ExpandedName.class.getName());
		}
		// Do this test first.
		if (context != null) {
			// A declaration found within the context is returned first, so it shadows a global
			// element with the same name.
			SmSequenceType contextType = context.getElementInContext(name);
			if (contextType != null) {
				return contextType;
			}
		}
		// The global lookup passes declaredType on to the factory. If no global element exists the
		// exception is caught and a named element type without a declaration is returned instead,
		// so an unknown name never fails here.
		try {
			return SequenceTypeFactory.componentType(metadata.getElement(name), declaredType);
		} catch (SmGlobalComponentNotFoundException e) {
			// Return an element particle without a decl.
			return SequenceTypeFactory.namedElementType(name, declaredType, true);
		}
	}

	/**
	 * Resolves a model group via an expanded name.
	 *
	 * @throws NullPointerException if the metadata or name is null
	 */
	public static SmSequenceType getGroupType(
			ExpandedName name,
			SmComponentProviderEx metadata
		)
		throws SmGlobalComponentNotFoundException {
			
		// Same argument checks, in the same order as resolveElementType.
		if ( metadata == null ) {
			throw new NullPointerException(SmComponentProviderEx.class.getName());
		}
		if ( name == null ) {
			throw new NullPointerException(ExpandedName.class.getName());
		}
		
		// Unlike the resolve methods there is no fallback: a missing group propagates
		// SmGlobalComponentNotFoundException to the caller.
		return SequenceTypeFactory.fromParticleTerm ( metadata.getGroup ( name ) ) ; 
	}
	
	/**
	 * Returns whether this element declaration is ambiguous - the element is declared
	 * in more than one fragment of its schema.
	 * @param provider the metadata provider.
	 * @param name the element global name, relative to the provider.
	 * @return whether there are multiple root elements by this name.
	 */
	public static boolean isAmbiguousElement(
			SmComponentProviderEx provider, 
			ExpandedName name) 
	throws SmGlobalComponentNotFoundException {
		// getElement throws when no global element has this name, and a null provider fails on
		// this call.
		return isDefinedInMultipleFragments (
			provider.getElement (name)
		);
	}

	/**
	 * Whether the Schema is fragmented, and the given element is defined in multiple source fragments.
	 * 
	 * @see TnsFragmentedNamespace
	 */
	public static boolean isDefinedInMultipleFragments(SmElement element) {
		// A null element yields false.
		if (element != null) {
			int declCount = 0;
			SmSchema schema = null;
			schema = element.getSchema();
			// A schema that is not a TnsFragmentedNamespace has a single source and yields false.
			if (schema instanceof TnsFragmentedNamespace) {
				TnsFragmentedNamespace fragmentedNs = (TnsFragmentedNamespace) schema;
				@SuppressWarnings("rawtypes")
				Iterator fit = fragmentedNs.getFragments ( ) ;
				// Every fragment is visited, with no early exit. Example: of three fragments, two
				// declare the name, so declCount is 2 and the result is true; with one declaring
				// fragment it is false.
				while ( fit.hasNext ( ) ) {
					TnsFragment fragment = (TnsFragment) fit.next ( ) ;
					// 1 selects element components.
					if (fragment.getComponent(
								element.getName ( ) ,
								1
							) != null
					) {
						declCount++ ;
					}
				}
				return declCount > 1;
			}
		}
		return false;
	}

	/**
	 * Resolves an attribute reference in context. Context can be null.
	 */
	public static SmSequenceType resolveAttributeType(
			ExpandedName name,
			SmSequenceType context,
			SmComponentProviderEx metadata) {
		// Delegates with no declared type.
		return resolveAttributeType(name, context, metadata, null);
	}

	/**
	 * Resolves an attribute reference in context. Context can be null.
	 */
	public static SmSequenceType resolveAttributeType(
			ExpandedName name, 
			SmSequenceType context, 
			SmComponentProviderEx metadata,
			SmType declaredType) {
		// There are no explicit null checks here. metadata is only used when the context gives no
		// match, so a matching context returns a result even when metadata is null.
		if (context != null) {
			SmSequenceType contextType = context.getAttributeInContext(name);
			if (contextType != null) {
				return contextType;
			}
		}
		// A missing global attribute falls back to a named attribute type without a declaration.
		try {
			return SequenceTypeFactory.componentType(metadata.getAttribute(name), declaredType);
		} catch (SmGlobalComponentNotFoundException e) {
			// Return an attribute particle without a decl.
			return SequenceTypeFactory.namedAttributeType(name, declaredType);
		}
	}

	public static final SmSequenceType childAxisType ( final SmSequenceType parent ) {
		return parent.childAxis ( );
	}

	/**
	 * True for element, attribute, document, text, comment and processing instruction. Namespace
	 * (7), the compound codes and simple value (14) are not node codes here.
	 */
	public static final boolean isNodeTypeCode ( final int code ) {
		return 
			code == 3 ||
			code == 4 ||
			code == 5 ||
			code == 6 ||
			code == 8 ||
			code == 9 ;
	}

	/**
	 * Only code 2 counts as empty. Cardinality and group are looked through, so a cardinality over
	 * empty is empty whatever its occurrence. A join of two empties has code 10 and yields false.
	 */
	public static final boolean isEmptySequence ( final SmSequenceType type ) {
		// Avoid resolving occurrence recursion.
		switch ( type.getTypeCode ( ) ) {
			case 2:
				return true ;
			case 13:
				return isEmptySequence ( type.getFirstChildComponent ( ) ) ;
			case 15:
				return isEmptySequence ( type.getFirstChildComponent ( ) ) ;
		}
		return false ;
	}

	/**
	 * Same unwrapping pattern as isEmptySequence, recognising only code 16.
	 */
	public static final boolean isNoneSequence ( final SmSequenceType type ) {
		// Avoid resolving occurrence recursion.
		switch ( type.getTypeCode ( ) ) {
			case 13:
				return isNoneSequence ( type.getFirstChildComponent ( ) ) ;
			case 15:
				return isNoneSequence ( type.getFirstChildComponent ( ) ) ;
			case 16:
				return true ;
		}
		return false ;
	}

	/**
	 * Same unwrapping pattern, recognising only the error code 1.
	 */
	public static final boolean isErrorSequence ( final SmSequenceType type ) {
		// Avoid resolving occurrence recursion.
		switch ( type.getTypeCode ( ) ) {
			case 1:
				return true ;
			case 13:
				return isErrorSequence ( type.getFirstChildComponent ( ) ) ;
			case 15:
				return isErrorSequence ( type.getFirstChildComponent ( ) ) ;
		}
		return false ;
	}

	/**
	 * True if an element node is reachable through wrappers and compound nodes. Attributes and
	 * text do not count, and a document's children are not searched because code 5 falls through
	 * to false.
	 */
	public static final boolean containsElement ( final SmSequenceType type ) {
		final int tc = type.getTypeCode ( ) ;
		if ( tc==3 ) {
			return true ;
		}
		if ( tc==15 ) {
			return containsElement ( type.getFirstChildComponent ( ) ) ;
		}
		if ( tc==13 ) {
			return containsElement ( type.getFirstChildComponent ( ) ) ;
		}		
		if ( tc==11 ) {
			return
				containsElement ( type.getFirstChildComponent ( ) ) ||
				containsElement ( type.getSecondChildComponent ( ) ) ;
		}
		if ( tc==10 ) {
			return
				containsElement ( type.getFirstChildComponent ( ) ) ||
				containsElement ( type.getSecondChildComponent ( ) ) ;
		}
		if ( tc==12 ) {
			return
				containsElement ( type.getFirstChildComponent ( ) ) ||
				containsElement ( type.getSecondChildComponent ( ) ) ;
		}
		return false ;
	}

	/**
	 * Document has no simple value, and an element has none when its typed value is empty.
	 * Compound nodes need every part to lack one. Example: choice(document, element with an int
	 * typed value) gives true && false, so false. Attributes, text and simple values fall through
	 * to false.
	 */
	public static final boolean hasNoSimpleValue ( final SmSequenceType type ) {
		final int tc = type.getTypeCode ( ) ;
		if ( tc==5 ) {
			return true ;
		}
		if ( tc==3 ) {
			// The type here is already an element, so the nsDefault flag passed as false has no
			// wrappers to affect; the typed value is checked directly.
			return hasNonEmptyTypedValue ( type , false ) == false  ;
		}
		if ( tc==15 ) {
			return hasNoSimpleValue ( type.getFirstChildComponent() ) ;
		}
		if ( tc==13 ) {
			return hasNoSimpleValue ( type.getFirstChildComponent() ) ;
		}		
		if ( tc==11 ) {
			return
				hasNoSimpleValue ( type.getFirstChildComponent ( ) ) &&
				hasNoSimpleValue ( type.getSecondChildComponent ( ) ) ;
		}
		if ( tc==10 ) {
			return
				hasNoSimpleValue ( type.getFirstChildComponent ( ) ) &&
				hasNoSimpleValue ( type.getSecondChildComponent ( ) ) ;
		}
		if ( tc==12 ) {
			return
				hasNoSimpleValue ( type.getFirstChildComponent ( ) ) &&
				hasNoSimpleValue ( type.getSecondChildComponent ( ) ) ;
		}
		return false ;
	}

	/**
	 * True for a choice, including one under any depth of cardinality and group wrappers.
	 */
	public static final boolean isChoice ( final SmSequenceType type ) {
		// Avoid resolving occurrence recursion.
		final int tc = type.getTypeCode ( ) ;
		if ( tc == 11 ) {
			return true ;
		}			
		if ( tc == 13 ) {
			return isChoice ( type.getFirstChildComponent ( ) ) ;
		}
		if ( tc == 15 ) {
			return isChoice ( type.getFirstChildComponent ( ) ) ;
		}
		return false ;
	}	

	/**
	 * True for a join (10), looking through cardinality and group wrappers.
	 */
	public static final boolean isSequence ( final SmSequenceType type ) {
		// Avoid resolving occurrence recursion.
		final int tc = type.getTypeCode ( ) ;
		if ( tc == 10 ) {
			return true ;
		}			
		if ( tc == 13 ) {
			return isSequence ( type.getFirstChildComponent ( ) ) ;
		}
		if ( tc == 15 ) {
			return isSequence ( type.getFirstChildComponent ( ) ) ;
		}
		return false ;
	}	

	/**
	 * An element wildcard is an element node with no name. An attribute wildcard does not count.
	 */
	public static final boolean isAnyElement(SmSequenceType type) {
		// Avoid resolving occurrence recursion.
		int tc = type.getTypeCode ( ) ;
		if (tc == 15 || tc == 13) {
			return isAnyElement(type.getFirstChildComponent());
		} 
		if (tc == 3) {
			if (type.getName() == null) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Groups are always unwrapped, but a cardinality is only unwrapped when includesOccurrence is
	 * true; otherwise it fails the element/attribute test below. Example: an optional element with
	 * includesOccurrence false gives false.
	 */
	public static final boolean isEmptyContent ( final SmSequenceType type , final boolean includesOccurrence ) {
		// Avoid resolving occurrence recursion.
		final int tc = type.getTypeCode ( ) ;
		if ( tc == 15 ) {
			return isEmptyContent ( type.getFirstChildComponent ( ) , includesOccurrence );
		}
		if ( tc == 13 && includesOccurrence ) {
			return isEmptyContent ( type.getFirstChildComponent ( ) , includesOccurrence );
		}
		if ( tc != 3 && tc != 4 ) {
			return false ;
		}
		// Attributes in the XML Schema instance namespace do not count as content.
		final SmSequenceType attrContent = removeXsiTypeAttributes ( type.attributeAxis ( ) ) ;
		// Any attribute left after removing the instance-namespace ones makes the content
		// non-empty.
		if ( isEmptySequence ( attrContent ) == false ) {
			return false ;
		}
		// Children that are empty, or text only, qualify. isTextNode looks through wrappers, so
		// repeated text also counts.
		final SmSequenceType childContent = type.childAxis ( ) ;
		if ( 
				SequenceTypes.isEmptySequence (  childContent ) || 
				SequenceTypes.isTextNode ( childContent ) 
		) {
			// Accept empty and simple.
			return true ;
		}
		return false ;
	}

	/**
	 * nsDefault plays the same role as includesOccurrence: it decides whether a cardinality
	 * wrapper is looked through. Only element and attribute nodes are checked, and they pass when
	 * typedValue(true) is not the empty sequence.
	 */
	public static final boolean hasNonEmptyTypedValue ( final SmSequenceType type , final boolean nsDefault) {
		final int tc = type.getTypeCode ( ) ;
		if ( tc == 15 ) {
			return hasNonEmptyTypedValue ( type.getFirstChildComponent ( ), nsDefault) ;
		}
		if ( 
			tc==13 &&
			nsDefault
		) {
			return hasNonEmptyTypedValue ( type.getFirstChildComponent ( ) , nsDefault) ;
		}
			
		if ( tc != 3 && tc != 4 ) {
			return false ;
		}
		if ( 
				isEmptySequence ( 
					type.typedValue ( true ) 
				)  == false
		) {
			return true ;
		}

		return false ;
	}
	
	/**
	 * True for anything that is neither empty content nor text. Error, none and compound types
	 * therefore all give true; for example a join of two elements has code 10, so isEmptyContent
	 * and isTextNode are both false.
	 */
	public static final boolean isNonEmptyContent ( final SmSequenceType type ) {
		if ( SequenceTypes.isEmptyContent (type, true ) == true ) {
			return false ;
		}
		if ( SequenceTypes.isTextNode ( type )  == true ) {
			return false ;
		}
		return true ;
	}

	/**
	 * True for text (6), looking through cardinality and group wrappers.
	 */
	public static final boolean isTextNode ( final SmSequenceType type ) {
		// Avoid resolving occurrence recursion.
		final int tc = type.getTypeCode ( ) ;
		if ( tc == 6 ) {
			return true ;
		}			
		if ( tc == 13 ) {
			return isTextNode ( type.getFirstChildComponent ( ) ) ;
		}
		if ( tc == 15 ) {
			return isTextNode ( type.getFirstChildComponent ( ) ) ;
		}
		return false ;
	}	
		
	/**
	 * Compound nodes report exactly one whatever their parts hold. A cardinality returns its own
	 * occurrence without looking at any nested cardinality. Groups are looked through. Codes not
	 * handled below, such as namespace (7), throw a RuntimeException.
	 */
	public static SmCardinality getCardinality ( final SmSequenceType type ) {
		// Avoid resolving occurrence recursion.
		final int tc = type.getTypeCode ( ) ;
		if ( 
			tc == 10 || 
			tc == 11 || 
			tc == 12
		) {
			return SmCardinality.EXACTLY_ONE ;
		}
		if ( tc == 13 ) {
			return type.getOccurrence ( ) ;
		}
		if ( tc == 15 ) {
			return getCardinality ( type.getFirstChildComponent ( ) ) ;
		}	
		// The empty sequence has no items.
		if ( tc == 2 ) {
			return SmCardinality.NONE ;
		}	
		if ( isNodeTypeCode ( tc ) 
				|| tc == 14) {
			return SmCardinality.EXACTLY_ONE ;
		}
		// Error and none also report NONE.
		if ( 
			tc == 1 || 
			tc == 16 
		) {
			return SmCardinality.NONE ;			
		}
		throw new RuntimeException ( "NYI tc "+tc ) ;
	}

	
	/**
	 * Delegates with allowDuplicates false.
	 */
	public static SmSequenceType makeOptional(SmSequenceType input) {
		return makeOptional(input, false);
	}

	/**
	 * Error, empty and none are returned unchanged. Other handled codes are wrapped in a
	 * cardinality of OPTIONAL, or UNKNOWN_OPTIONAL when allowDuplicates is set. A cardinality
	 * multiplies its existing occurrence instead of being wrapped again, so no cardinality is
	 * nested inside another. Namespace (7) and unknown codes throw.
	 */
	public static SmSequenceType makeOptional(SmSequenceType input, boolean allowDuplicates) {
		final int tc = input.getTypeCode() ;
		switch (tc) {
		case 16:
		case 2:				
		case 1:
			return input;
		case 4:
		case 11:
		case 8:
		case 12:
		case 5:
		case 3:
		case 15:
		case 10:
		case 9:
		case 6:
		case 14:
			final SmCardinality maxExpectedOcc;
			if (allowDuplicates) {
				maxExpectedOcc = SmCardinality.UNKNOWN_OPTIONAL;
			} else {
				maxExpectedOcc = SmCardinality.OPTIONAL;
			}
			return 
				SequenceTypeFactory.cardinalityType(
					input.getContext(), 
					input, 
					maxExpectedOcc
				) ;
		case 13:
			final SmCardinality maxExpectedOcc2;
			if (allowDuplicates) {
				maxExpectedOcc2 = SmCardinality.UNKNOWN_OPTIONAL;
			} else {
				maxExpectedOcc2 = SmCardinality.OPTIONAL;
			}
			final SmSequenceType inType = input.getFirstChildComponent() ;
			// The new occurrence comes from multiplyBy on the existing occurrence, and it wraps
			// the original inner item.
			final SmCardinality occ = input.getOccurrence().multiplyBy(maxExpectedOcc2) ;
			return 
				SequenceTypeFactory.cardinalityType(
					input.getContext() , 
					inType, 
					occ
				) ;
		default:
			throw new RuntimeException ( "NYI tc "+tc ) ;
		}
	}

	/**
	 * Only a cardinality can change; every other handled code, including empty, comes back
	 * unchanged. Example: an occurrence with minimum 2 is returned as is, while a minimum of 0 is
	 * combined with AT_LEAST_ONE and rewrapped around the same item.
	 */
	public static SmSequenceType makeAtLeastOne(SmSequenceType input) {
		final int tc = input.getTypeCode() ;
		switch (tc) {
		case 16:
		case 2:				
		case 1:
		case 4:
		case 11:
		case 8:
		case 12:
		case 5:
		case 3:
		case 9:
		case 6:
		case 14:
		case 15:
		case 10:
			return input;

		case 13:
			final SmCardinality input1 = input.getOccurrence();
			if (input1.getMinOccurs() >= 1) {
				return input;
			}
			final SmCardinality occ =
				input1.commonOccursWith(SmCardinality.AT_LEAST_ONE);
			return 
				SequenceTypeFactory.cardinalityType(
					input.getContext() , 
					input.getFirstChildComponent() , 
					occ
				);
		default:
			throw new RuntimeException ( "NYI tc "+tc ) ;
		}
	}

	/**
	 * The type is primed first, then its typed value is checked for a simple type equal to or
	 * derived from boolean.
	 */
	public static boolean isBooleanTyped(final SmSequenceType type) {
		final SmSequenceType primed = type.prime ( ) ;
		final SmSequenceType typedValue = primed.typedValue ( true ) ;	
		boolean result = isBooleanDerived ( typedValue ) ;
		return result ;
	}
	
	/**
	 * @return whether at some level we have a boolean type
	 */
	public static boolean isBooleanDerived(final SmSequenceType type) {
		// findSimpleType only yields a type for a simple value (14) under group or cardinality
		// wrappers, so a node type must be converted to its typed value first, as isBooleanTyped
		// does.
		return SmSupport.isEqualOrDerived ( findSimpleType ( type ) , XSDL.BOOLEAN);
	}

	/**
	 * Looks through group and cardinality to an element node. getTypeOrAnyType gives ANY_TYPE for
	 * an element with no override and no element declaration, so such elements give true.
	 */
	public static boolean hasAnyType(final SmSequenceType type) {
		final int typeCode = type.getTypeCode ( ) ;
		switch ( typeCode ) {
		case 15:
			return hasAnyType ( type.getFirstChildComponent ( ) ) ;
		case 3:
			final SmType t = SequenceTypes.getTypeOrAnyType ( type ) ;
			if ( t == null ) {
				return false ;
			}
			else {
				return SequenceTypes.isAnyType ( t ) ;
			}
		case 13:
			return hasAnyType ( type.getFirstChildComponent ( ) ) ;
		}
		return false ;
	}

	public static boolean isAnyType(final SmType type) {
		if ( type == null ) {
			return false ;
		}
		// An identity comparison, so a type derived from anyType does not match.
		return type == XSDL.ANY_TYPE ;
	}
	
	/**
	 * True when the simple type is equal to or derived from either base64Binary or hexBinary.
	 */
	public static boolean isBinaryType(SmSequenceType input) {
		SmType simple = findSimpleType(input);
		return 
				SmSupport.isEqualOrDerived(simple,XSDL.BASE64_BINARY)
				|| SmSupport.isEqualOrDerived(simple,XSDL.HEX_BINARY) ;
	}

	public static boolean isBase64Type(SmSequenceType input) {
		return SmSupport.isEqualOrDerived(findSimpleType(input),XSDL.BASE64_BINARY);
	}

	public static boolean isDateTimeType(SmSequenceType input) {
		return SmSupport.isEqualOrDerived(findSimpleType(input),XSDL.DATETIME);
	}

	public static boolean isDateType(SmSequenceType input) {
		return SmSupport.isEqualOrDerived(findSimpleType(input),XSDL.DATE);
	}

	public static boolean isHexBinaryType(SmSequenceType input) {
		return SmSupport.isEqualOrDerived(findSimpleType(input),XSDL.HEX_BINARY);
	}

	/**
	 * Compares the simple type's value type name with "string" rather than testing derivation.
	 */
	public static boolean isStringType(SmSequenceType input) {
		SmType simple = findSimpleType(input);
		if (simple == null) {
			return false;
		}
		return "string".equals(simple.getValueType());
	}

	/**
	 * True if derived from any one of decimal, double or float; a missing simple type gives false.
	 */
	public static boolean isDecimalOrFloatType(SmSequenceType input) {
		final SmType simple = findSimpleType(input);
		if (simple == null) {
			return false;
		}
		return (SmSupport.isEqualOrDerived(simple,XSDL.DECIMAL))
			|| (SmSupport.isEqualOrDerived(simple,XSDL.DOUBLE))
			|| (SmSupport.isEqualOrDerived(simple,XSDL.FLOAT));
	}
	
	public static boolean isIntegerType(SmSequenceType input) {
		SmType simple = findSimpleType(input);
		if (simple == null) {
			return false;
		}
		return (SmSupport.isEqualOrDerived(simple,XSDL.INTEGER));
	}

	/**
	 * Compares the value type name with "boolean"; a missing simple type gives false.
	 */
	public static boolean isBooleanValueType(SmSequenceType input) {
		SmType simple = findSimpleType(input);
		if (simple == null) {
			return false;
		}
		return (simple.getValueType().equals("boolean"));
	}
	
	/**
	 * Whether the type is a boolean value type, or a choice or group made only of such types.
	 */
	public static boolean isAllBoolean(SmSequenceType input) {
		if (isBooleanValueType(input)) {
			return true;			
		}
		if (input.getTypeCode() == 11) {
			return isAllBoolean(input.getFirstChildComponent()) &&
						 isAllBoolean(input.getSecondChildComponent());
		}
		if (input.getTypeCode() == 15) {
			return isAllBoolean(input.getFirstChildComponent()) ;
		}
		return false ;
	}

	/**
	 * A missing simple type gives false before the derivation test.
	 */
	public static boolean isAnySimpleType(SmSequenceType input) {
			final SmType simple = findSimpleType ( input ) ;
			if ( simple == null ) {
				return false ;
			}
			return SmSupport.isEqualOrDerived ( simple , XSDL.ANY_SIMPLE_TYPE);
	}


   /**
    * Empty counts as a node sequence; none, error and simple value do not. Compound nodes need
    * both children to be node sequences. Namespace (7) and unknown codes throw.
    */
   public static boolean isNodeSequence ( final SmSequenceType reqType ) {
      final int reqTc = reqType.getTypeCode ( ) ;
      switch ( reqTc ) {
         case 11:
         case 10:
         case 12:
            if ( isNodeSequence ( reqType.getFirstChildComponent ( ) ) == false ) {
               return false ;
            }
            return isNodeSequence ( reqType.getSecondChildComponent ( ) ) ;
         case 5:
         case 8:
         case 9:
         case 6:
         case 3:
         case 4:
         case 2:
            return true ;
         case 16:
         case 1: 
         case 14:
            return false ;
         case 13:
            return isNodeSequence ( reqType.getFirstChildComponent ( ) ) ;
         case 15:
            return isNodeSequence ( reqType.getFirstChildComponent ( ) ) ;
      }
      throw new RuntimeException ( "is node set"+"NYI: "+reqTc ) ;
   }
   
   
   /**
    * True when findSimpleType finds a simple value (14) under group or cardinality wrappers.
    */
   public static boolean hasSimpleType ( final SmSequenceType type ) {
      final SmType result = findSimpleType ( type ) ;
      if ( result != null ) {
         return true ;
      }
      else {
         return false ;
      }
   }


   /**
    * Only group and cardinality are unwrapped. Element, attribute and choice nodes give null,
    * since no typed value is consulted.
    */
   private static SmType findSimpleType(final SmSequenceType type) {
      final int typeCode = type.getTypeCode ( ) ;
      switch ( typeCode ) {
         case 15:
            return 
               findSimpleType( type.getFirstChildComponent ( ) ) ;
         case 13:
            return 
               findSimpleType ( type.getFirstChildComponent ( ) ) ;
         case 14:
            return type.getSimpleType();
      }
      return null;
   }
   
   
   /**
    * Element and attribute nodes pass when they have a name. Cardinality and group are looked
    * through, and every other code gives false.
    */
   public static boolean hasName ( final SmSequenceType type ) {
		final int typeCode = type.getTypeCode ( ) ;
		if ( 
				( typeCode == 3) ||
				( typeCode == 4 ) 
			) {
				if ( type.getName ( ) == null ) {
						return false ;
				}
		}
		else {
				if ( 
					( typeCode == 13 ) ||
					( typeCode == 15 ) 
				) {
						return hasName (	type.getFirstChildComponent ( ) ) ;			
				}
				else {
						return false ;
				}
		}
		
		return true ;
	}

	/**
	 * A non-choice comes back as a one-item array. A choice is flattened in order, nested choices
	 * are inlined, and groups and exactly-once cardinalities are unwrapped. Example: choice(a,
	 * choice(b, c)) gives [a, b, c].
	 */
	public static SmSequenceType[] flattenChoices ( final SmSequenceType type ) {
		if ( type.getTypeCode ( ) == 11 ) {
			ArrayList list = new ArrayList ( ) ;
			collectChoices ( type , list ) ;
			return (SmSequenceType[]) list.toArray ( new SmSequenceType[ list.size ( ) ] ) ;
		}
		return new SmSequenceType[] {type} ;
	}

	/**
	 * Each side is either a nested choice, recursed into, or a wrapper to unwrap, or a leaf added
	 * as it is. An unwrapped wrapper's content is passed to this method, which reads its two
	 * children.
	 */
	private static void collectChoices(
		final SmSequenceType type, 
		final ArrayList list ) {
		final SmSequenceType first = type.getFirstChildComponent ( ) ;
		final SmSequenceType second = type.getSecondChildComponent ( ) ;
		
		// The first operand is handled before the second, so the list keeps the left-to-right
		// order of the choice.
		if ( first.getTypeCode ( ) == 11 ) {
			collectChoices ( first , list ) ;
		}
		else {
//			Unwrap groups and exactly-once cardinalities.
			if ( 
				first.getTypeCode ( ) == 15 ||
				SequenceTypes.isExactlyOnce ( first ) == true
			) {
				collectChoices ( first.getFirstChildComponent ( ) , list ) ;
			}
			else {
				list.add ( first ) ;
			}
		}
		if ( second.getTypeCode ( ) == 11 ) {
			collectChoices ( second , list ) ;
		}
		else {
//			Unwrap groups and exactly-once cardinalities.
			if ( 
				second.getTypeCode ( ) == 15 ||
				SequenceTypes.isExactlyOnce ( second ) == true
			) {
				collectChoices ( second.getFirstChildComponent ( ) , list ) ;
			}
			else {
				list.add ( second ) ;
			}
		}
	}

	/**
	 * Same flattening as flattenChoices, applied to joins (10): a non-join is returned alone, and
	 * nested joins are inlined in order.
	 */
	public static SmSequenceType[] flattenSequence ( final SmSequenceType type ) {
		if ( type.getTypeCode ( ) == 10 ) {
			ArrayList list = new ArrayList ( ) ;
			collectSequence ( type , list ) ;
			return (SmSequenceType[]) list.toArray ( new SmSequenceType[ list.size ( ) ] ) ;
		}
		return new SmSequenceType[] {type} ;
	}

	private static void collectSequence(
		final SmSequenceType type , 
		final ArrayList list  ) {
		final SmSequenceType first = type.getFirstChildComponent ( ) ;
		final SmSequenceType second = type.getSecondChildComponent ( ) ;
		
		// The first operand is collected before the second, preserving sequence order.
		if ( first.getTypeCode ( ) == 10 ) {
			collectSequence ( first , list ) ;
		}
		else {
//			Unwrap groups and exactly-once cardinalities.
			if ( 
				first.getTypeCode ( ) == 15 ||
				SequenceTypes.isExactlyOnce ( first ) == true
			) {
				collectSequence ( first.getFirstChildComponent ( ) , list ) ;
			}
			else {
				list.add ( first ) ;
			}
		}
		if ( second.getTypeCode ( ) == 10 ) {
			collectSequence ( second , list ) ;
		}
		else {
//			Unwrap groups and exactly-once cardinalities.
			if ( 
				second.getTypeCode ( ) == 15 ||
				SequenceTypes.isExactlyOnce ( second ) == true
			) {
				collectSequence ( second.getFirstChildComponent ( ) , list ) ;
			}
			else {
				list.add ( second ) ;
			}
		}
	}

	/**
	 * Same flattening as flattenChoices, applied to concat (12).
	 */
	public static SmSequenceType[] flattenIntersection ( final SmSequenceType type ) {
		if ( type.getTypeCode ( ) == 12 ) {
			ArrayList list = new ArrayList ( ) ;
			collectIntersection ( type , list ) ;
			return (SmSequenceType[]) list.toArray ( new SmSequenceType[ list.size ( ) ] ) ;
		}
		return new SmSequenceType[] {type} ;
	}

	private static void collectIntersection(
		final SmSequenceType type , 
		final ArrayList list  ) {
		final SmSequenceType first = type.getFirstChildComponent ( ) ;
		final SmSequenceType second = type.getSecondChildComponent ( ) ;
		
		// The first operand is collected before the second, preserving the order of the operands.
		if ( first.getTypeCode ( ) == 12 ) {
			collectIntersection ( first , list ) ;
		}
		else {
//			Unwrap groups and exactly-once cardinalities.
			if ( 
				first.getTypeCode ( ) == 15 ||
				SequenceTypes.isExactlyOnce ( first ) == true
			) {
				collectIntersection ( first.getFirstChildComponent ( ) , list ) ;
			}
			else {
				list.add ( first ) ;
			}
		}
		if ( second.getTypeCode ( ) == 12 ) {
			collectIntersection ( second , list ) ;
		}
		else {
//			Unwrap groups and exactly-once cardinalities.
			if ( 
				second.getTypeCode ( ) == 15 ||
				SequenceTypes.isExactlyOnce ( second ) == true
			) {
				collectIntersection ( second.getFirstChildComponent ( ) , list ) ;
			}
			else {
				list.add ( second ) ;
			}
		}
	}

	/**
	 * True only for a cardinality whose minimum and maximum are both 1; every other code gives
	 * false.
	 */
	private static boolean isExactlyOnce(final SmSequenceType type) {
		if ( type.getTypeCode ( ) ==  13 ) {
			final SmCardinality occurrence = type.getOccurrence ( ) ;
			if ( ( occurrence.getMaxOccurs ( ) == 1 ) &&
			     ( occurrence.getMinOccurs ( ) == 1 ) ) {
				return true ;
			}
		}
		return false ;
	}


	/**
	 * This is the type as declared in the schema, or the element's override type.
	 */
	public static SmType getDeclaredType(
			final SmSequenceType in) {
		// For an element, the override type wins, then the type of an element declaration.
		// Attribute (4) and other codes give null.
		switch ( in.getTypeCode ( ) ) {
			case 3:
				SmType declaredType = in.getElementOverrideType();
				if (declaredType != null) {
					return declaredType;
				}
				final SmParticleTerm pt = in.getParticleTerm();
				if (pt instanceof SmElement) {
					return ((SmElement) pt).getType();
				}
				return null;
			case 13:
				return SequenceTypes.getDeclaredType ( in.getFirstChildComponent ( ) );
			case 15:
				return SequenceTypes.getDeclaredType ( in.getFirstChildComponent ( ) );
		}
		return null ;
	}
	
	/**
	 * Returns the simple type, or else the type of the element declaration.
	 */
	public static SmType getSimpleOrElementType(
			final SmSequenceType in) {
		// Handles simple value (14) under cardinality or group. Without a simple type it falls
		// back to the particle term cast to SmElement. Element nodes (3) themselves give null.
		switch ( in.getTypeCode ( ) ) {
		case 13:
			return SequenceTypes.getSimpleOrElementType(in.getFirstChildComponent());
		case 14:
			SmType declaredType = in.getSimpleType();
			if (declaredType != null) {
				return declaredType;
			}
			final SmElement e = (SmElement) in.getParticleTerm();
			if (e != null) {
				return e.getType();
			}
			return null;
		case 15:
			return SequenceTypes.getSimpleOrElementType(in.getFirstChildComponent());
		}
		return null ;
	}
	
	/**
	 * Splits a compound sequence type into its components.
	 * 
	 * @param type The compound sequence type that needs to be split
	 * @return An array of sequence types representing the split type.
	 */
	public static SmSequenceType[] splitSequenceParts( final SmSequenceType type ) {
		// Joins and groups are flattened in order, empty parts are dropped, and cardinality and
		// choice are kept whole. Example: join(a, join(empty, group(b))) gives [a, b]; an empty
		// input gives a zero-length array.
		ArrayList types = new ArrayList();
		collectSequenceParts( type, types );
		return (SmSequenceType[]) types.toArray(new SmSequenceType[types.size()]);
	}
	
	private static void collectSequenceParts(SmSequenceType type, ArrayList types) {
		int tc = type.getTypeCode();
		if (tc == 2) {
			return;
		}
		
		else if (tc == 10) {
			collectSequenceParts(type.getFirstChildComponent(), types );
			collectSequenceParts(type.getSecondChildComponent(), types );
		}
		else if (tc == 15) {
			collectSequenceParts( type.getFirstChildComponent(), types );
		}
		else {
			types.add(type);
		}
	}
	
	/**
	 * Normalize the sequence type so that things like occurrence and grouping
	 * is the same.
	 * @param type The type to get normalized
	 * @return A normalized version of the input sequence type.
	 */
	public static SmSequenceType normalizeType(SmSequenceType type) {
		// Rebuilds the tree so wildcards become anyItemType and groups disappear, keeping every
		// occurrence. Example: group(join(a, cardinality(*))) becomes join(a,
		// cardinality(anyItemType)).
		int tc = type.getTypeCode();
		
		switch (tc) {
			case 3:
			case 4:
				// Not a wildcard
				if (type.getName() != null) {
					return type;
				}
				else {
					// A wildcard element or attribute collapses to anyItemType.
					return StandardSequenceTypes.anyItemType;
				}
			case 10:
				return SequenceTypeFactory.joinTypes(normalizeType(type.getFirstChildComponent()), 
					normalizeType(type.getSecondChildComponent()) );
			case 11:
				return SequenceTypeFactory.choiceType(normalizeType(type.getFirstChildComponent()), 
						normalizeType(type.getSecondChildComponent()) );
			case 12:
				return SequenceTypeFactory.concatType(normalizeType(type.getFirstChildComponent()), 
						normalizeType(type.getSecondChildComponent()) );
			case 13:
				return SequenceTypeFactory.occurrenceType(normalizeType(type.getFirstChildComponent()), type.getOccurrence());
			case 15:
				// The group wrapper is dropped and only its normalized content is kept.
				return normalizeType(type.getFirstChildComponent());
			// Leaf codes such as text, simple value and document are returned unchanged.
			default: return type;
		
		}
		
		
	}

	/**
	 * The atomic item type behind the type: cardinalities and groups are unwrapped, a choice
	 * gives its first alternative and a node its typed value. A type without any is returned as
	 * it is.
	 */
	public static SmSequenceType simpleTypeOf ( final SmSequenceType type ) {
		// A choice contributes only its first alternative, and cardinality and group are
		// unwrapped.
		switch ( type.getTypeCode ( ) ) {
			case 11:
			case 13:
			case 15:
				return simpleTypeOf ( type.getFirstChildComponent ( ) ) ;
			case 14:
				return type ;
		}
		// If typedValue returns the same instance the recursion stops with that type; otherwise
		// the value is unwrapped in turn. Recursion therefore ends at a simple value or at a fixed
		// point.
		final SmSequenceType value = type.typedValue ( true ) ;
		return value == type ? type : simpleTypeOf ( value ) ;
	}

	/**
	 * Returns the first alternative of a choice, or the type itself.
	 */
	public static SmSequenceType firstChoice ( final SmSequenceType type ) {
		// Nested choices on the left side are followed down; a choice under a group or cardinality
		// is not unwrapped.
		if ( type.getTypeCode ( ) == 11 ) {
			return firstChoice ( type.getFirstChildComponent ( ) ) ;
		}
		return type ;
	}

	/**
	 * Returns the name of an element or attribute, unwrapping cardinality and group.
	 */
	public static ExpandedName getNodeName ( final SmSequenceType type ) {
		// Cardinality and group are looked through; any other code, including a wildcard's null
		// name, gives null.
		final int tc = type.getTypeCode ( ) ;
		if ( tc == 3 || tc == 4 ) {
			return type.getName ( ) ;
		}
		if ( tc == 13 || tc == 15 ) {
			return getNodeName ( type.getFirstChildComponent ( ) ) ;
		}
		return null ;
	}

	/**
	 * True for anything that is not a join once group and cardinality wrappers are removed,
	 * including empty and choice.
	 */
	public static boolean isNotSequence ( final SmSequenceType type ) {
		final int tc = type.getTypeCode ( ) ;
		if ( tc == 15 || tc == 13 ) {
			return isNotSequence ( type.getFirstChildComponent ( ) ) ;
		}
		if ( tc == 10 ) {
			return false ;
		}
		return true ;
	}

	/**
	 * Returns the schema of the declaration behind the type, or null.
	 */
	public static SmSchema getSchema ( final SmSequenceType type ) {
		// A document gives the schema behind its child axis. Join and choice give null, as do
		// nodes without a particle term.
		switch ( type.getTypeCode ( ) ) {
		case 3:
		case 4:
			final SmComponent particleTerm = type.getParticleTerm ( ) ;
			if ( particleTerm != null ) {
				return particleTerm.getSchema ( ) ;
			}
			return null ;
		case 5:
			return getSchema ( type.childAxis ( ) ) ;
		case 13:
		case 15:
			return getSchema ( type.getFirstChildComponent ( ) ) ;
		}
		return null ;
	}

	/**
	 * Returns a short readable form of the type.
	 */
	public static String toDisplayString ( final SmSequenceType type ) {
		// Occurrence is not shown and operators get no parentheses. Example: join(a, choice(@b,
		// text)) displays as "a, @b | text()", and a repeated element a displays as "a".
		if ( type == null ) {
			return "<null>" ;
		}
		final int tc = type.getTypeCode ( ) ;
		if ( tc == 15 || tc == 13 ) {
			return toDisplayString ( type.getFirstChildComponent ( ) ) ;
		}
		if ( tc == 1 ) {
			return "<error>" ;
		}
		if ( tc == 2 ) {
			return "(empty)" ;
		}
		if ( tc == 16 ) {
			return "(none)" ;
		}
		if ( tc == 3 ) {
			final ExpandedName name = type.getName ( ) ;
			if ( name == null ) {
				return "(any element)" ;
			}
			return name.getLocalName ( ) ;
		}
		if ( tc == 4 ) {
			final ExpandedName name = type.getName ( ) ;
			if ( name == null ) {
				return "(any attribute)" ;
			}
			return "@" + name.getLocalName ( ) ;
		}
		if ( tc == 6 ) {
			return "text()" ;
		}
		if ( tc == 7 ) {
			return "(namespace)" ;
		}
		if ( tc == 10 ) {
			return toDisplayString ( type.getFirstChildComponent ( ) ) + ", "
				+ toDisplayString ( type.getSecondChildComponent ( ) ) ;
		}
		if ( tc == 11 ) {
			return toDisplayString ( type.getFirstChildComponent ( ) ) + " | "
				+ toDisplayString ( type.getSecondChildComponent ( ) ) ;
		}
		if ( tc == 12 ) {
			return toDisplayString ( type.getFirstChildComponent ( ) ) + " & "
				+ toDisplayString ( type.getSecondChildComponent ( ) ) ;
		}
		if ( tc == 14 ) {
			final SmComponent simpleType = type.getSimpleType ( ) ;
			final String typeName = simpleType == null ? "<missing type>" : simpleType.getName ( ) ;
			return "(" + typeName + ")" ;
		}
		if ( tc == 5 ) {
			return "document" ;
		}
		if ( tc == 8 ) {
			return "(comment)" ;
		}
		if ( tc == 9 ) {
			return "(processing-instruction)" ;
		}
		// Any code not handled above, such as 16 under a compound node, is already caught earlier;
		// remaining codes print the number.
		return "nameNYI: " + tc ;
	}

	/**
	 * The attribute axis of the type followed by its child axis, as one sequence. An empty axis is
	 * replaced by its default: any number of attributes, or any number of child nodes.
	 */
	public static SmSequenceType combineAxesWithDefaults ( final SmSequenceType type ) {
		// Each empty axis gets its default before joining. Example: an element with no attributes
		// yields join(repeatingAttribute, its child axis).
		SmSequenceType attributes = type.attributeAxis ( ) ;
		if ( isEmptySequence ( attributes ) ) {
			attributes = StandardSequenceTypes.repeatingAttribute ;
		}
		SmSequenceType children = type.childAxis ( ) ;
		if ( isEmptySequence ( children ) ) {
			children = StandardSequenceTypes.repeatingChildNode ;
		}
		return SequenceTypeFactory.joinTypes ( attributes, children ) ;
	}

	/**
	 * Returns the attribute and child content of the type.
	 */
	public static SmSequenceType getContent ( final SmSequenceType type ) {
		// Only cardinality is stripped here; a group is queried directly for its axes.
		if ( type.getTypeCode ( ) == 13 ) {
			return getContent ( type.getFirstChildComponent ( ) ) ;
		}
		final SmSequenceType attrContent = type.attributeAxis ( ) ;
		final SmSequenceType childContent = type.childAxis ( ) ;
		if ( isEmptySequence ( attrContent ) ) {
			return childContent ;
		}
		if ( isEmptySequence ( childContent ) ) {
			return attrContent ;
		}
		// Both axes are non-empty, so they are combined, attributes first.
		return SequenceTypeFactory.combineTypes ( new SmSequenceType[] {attrContent, childContent} ) ;
	}

	/**
	 * Returns the attribute and child content of the type, without XML Schema instance
	 * attributes and with optional children when the element has a default value.
	 */
	public static SmSequenceType getInstanceContent ( final SmSequenceType type ) {
		// After unwrapping cardinality, an error type is returned unchanged instead of having its
		// axes read.
		if ( type.getTypeCode ( ) == 13 ) {
			return getInstanceContent ( type.getFirstChildComponent ( ) ) ;
		}
		if ( isErrorSequence ( type ) ) {
			return type ;
		}
		final SmSequenceType attrContent = removeXsiTypeAttributes ( type.attributeAxis ( ) ) ;
		SmSequenceType childContent = type.childAxis ( ) ;
		// Only a particle term that is an element declaration can carry a default value.
		if ( type.getParticleTerm ( ) instanceof SmElement ) {
			final XmlSequence defaultValue = ( (SmElement) type.getParticleTerm ( ) ).getDefaultTypedValue ( ) ;
			// An element with a default value may be left empty.
			if ( defaultValue != null && !defaultValue.isEmpty ( ) && !isEmptySequence ( childContent ) ) {
				childContent = SequenceTypeFactory.occurrenceType ( childContent, SmCardinality.OPTIONAL ) ;
			}
		}
		if ( isEmptySequence ( attrContent ) ) {
			return childContent ;
		}
		if ( isEmptySequence ( childContent ) ) {
			return attrContent ;
		}
		return SequenceTypeFactory.combineTypes ( new SmSequenceType[] {attrContent, childContent} ) ;
	}

	/**
	 * Removes attributes in the XML Schema instance namespace.
	 */
	public static SmSequenceType removeXsiTypeAttributes ( final SmSequenceType type ) {
		// An attribute in the instance namespace is replaced by anyItemType. Only concat (12) and
		// cardinality (13) are descended into; joins and choices are returned unchanged.
		if ( type.getTypeCode ( ) == 4 ) {
			final ExpandedName name = type.getName ( ) ;
			if ( name != null && "http://www.w3.org/2001/XMLSchema-instance".equals ( name.getNamespaceURI ( ) ) ) {
				return StandardSequenceTypes.anyItemType ;
			}
		}
		if ( type.getTypeCode ( ) == 12 ) {
			final SmSequenceType first = removeXsiTypeAttributes ( type.getFirstChildComponent ( ) ) ;
			final SmSequenceType second = removeXsiTypeAttributes ( type.getSecondChildComponent ( ) ) ;
			// Identity checks keep the original instance when neither side changed, which callers
			// can rely on to detect no-op calls.
			if ( first == type.getFirstChildComponent ( ) && second == type.getSecondChildComponent ( ) ) {
				return type ;
			}
			// When one side becomes empty, the other side is returned alone instead of a concat
			// with an empty operand.
			if ( isEmptySequence ( first ) ) {
				return second ;
			}
			if ( isEmptySequence ( second ) ) {
				return first ;
			}
			return SequenceTypeFactory.concatTypeInContext ( type.getContext ( ) , first , second ) ;
		}
		if ( type.getTypeCode ( ) == 13 ) {
			final SmSequenceType item = removeXsiTypeAttributes ( type.getFirstChildComponent ( ) ) ;
			// An emptied item drops its cardinality wrapper along with it.
			if ( isEmptySequence ( item ) ) {
				return item ;
			}
			if ( item == type.getFirstChildComponent ( ) ) {
				return type ;
			}
			return SequenceTypeFactory.cardinalityType ( type.getContext ( ) , item , type.getOccurrence ( ) ) ;
		}
		return type ;
	}
	

	/**
	 * Resolves an element via an expanded name.
	 */
	public static SmSequenceType getElementType(			
			final SmComponentProviderEx meta ,
			final ExpandedName name
		) throws SmGlobalComponentNotFoundException {
			
		// getElement throws SmGlobalComponentNotFoundException for an unknown name; the exception
		// is not caught here.
		final SmParticleTerm pt = meta.getElement ( name ) ;

		return SequenceTypeFactory.fromParticleTerm ( pt ) ;
	}



	/**
	 * The override type wins, then the type of an element declaration, and otherwise ANY_TYPE is
	 * returned, so an element without a declaration is treated as anyType.
	 */
	public static SmType getTypeOrAnyType ( final SmSequenceType type ) {
		final SmType elementOverrideType = type.getElementOverrideType ( ) ;
		if (elementOverrideType != null) {
			return elementOverrideType ;
		}
		final SmParticleTerm pt = type.getParticleTerm();
		if (pt instanceof SmElement) {
			return ((SmElement) pt).getType ( ) ;
		}
		return XSDL.ANY_TYPE ;
	}



	/**
	 * Strips the group and occurrence wrappers.
	 */
	public static SmSequenceType stripWrappers(final SmSequenceType content) {
		// Strips repeatedly. Example: group(cardinality(group(a))) gives a.
		final int tc = content.getTypeCode ( ) ;
		if ( 
			tc == 15 ||
			tc == 13
		) {
			return stripWrappers ( content.getFirstChildComponent ( ) ) ;
		}
		return content ;
	}



	/**
	 * Strips the occurrence wrappers.
	 */
	public static SmSequenceType stripOccurrence(final SmSequenceType content) {
		final int tc = content.getTypeCode ( ) ;
		// Only cardinality is removed; a group in between stops the stripping.
		if ( tc == 13) {
			return SequenceTypes.stripOccurrence ( content.getFirstChildComponent ( ) ) ;
		}
		return content ;
	}
	
	/**
	 * Strips the group wrappers.
	 */
	public static SmSequenceType stripGroup(final SmSequenceType content) {
		// Only groups are removed; a cardinality in between stops the stripping.
		if ( content.getTypeCode ( ) == 15 ) {
			return SequenceTypes.stripGroup ( content.getFirstChildComponent ( ) );
		}
		return content ;
	}
	
	/**
	 * Returns a simpler form of a type so that the typechecker has less work to do.
	 * @param sourceType the source type.
	 * @return an equivalent simpler type.
	 */
	public static SmSequenceType simplifyType ( final SmSequenceType sourceType ) {
		// Simplification runs only when hasUnresolvedParticle is true; otherwise the input is
		// returned as is.
		if ( hasUnresolvedParticle ( sourceType ) == false ) {
			return sourceType ;
		}
		return simplifyNode ( sourceType ) ;	
	}



	/**
	 * Rebuilds the tree bottom up. An element or attribute without a particle term becomes
	 * anyItemType, and compound nodes drop an empty side. Unchanged subtrees keep their original
	 * instances, so an untouched tree comes back identical.
	 */
	private static SmSequenceType simplifyNode( final SmSequenceType type ) {
		int code = type.getTypeCode ( ) ;
		switch ( code ) {
		case 3: 
		case 4:
			final SmParticleTerm particle = type.getParticleTerm() ;
			if (particle != null) {
				return type ;
			}
			else {
				return StandardSequenceTypes.anyItemType ;
			}
		case 10:
		case 11:
		case 12:
			final SmSequenceType firstSimpled = simplifyNode ( type.getFirstChildComponent ( ) ) ;
			final SmSequenceType secondSimpled = simplifyNode ( type.getSecondChildComponent ( ) ) ;
			// An empty side is dropped for all three compound codes, leaving only the other side.
			if ( SequenceTypes.isEmptySequence ( firstSimpled ) ) {
				return secondSimpled ;
			}
			if ( SequenceTypes.isEmptySequence ( secondSimpled ) ) {
				return firstSimpled;
			}
			if (
					( firstSimpled == type.getFirstChildComponent ( ) ) &&
					( secondSimpled == type.getSecondChildComponent ( ) )
			) {
				// Nothing changed.
				return type ;
			}
			// The rebuilt node uses the factory method matching the original code: join, choice or
			// concat.
			if ( code == 10 ) {
				return 
					SequenceTypeFactory.joinTypes ( 
						firstSimpled, 
						secondSimpled
					);
			}
			else if ( code == 11 ) {
				return 
					SequenceTypeFactory.choiceType ( 
						firstSimpled, 
						secondSimpled
					);

			}
			else { // ConcatType
				return 
					SequenceTypeFactory.concatType ( 
						firstSimpled, 
						secondSimpled
					);
			}
		case 13:
			final SmSequenceType itemSimpled = simplifyNode ( type.getFirstChildComponent ( ) ) ;
			if ( itemSimpled == type.getFirstChildComponent ( ) ) {
				// Nothing changed.
				return type ;
			}
			// An emptied item drops its cardinality wrapper.
			if ( SequenceTypes.isEmptySequence ( itemSimpled ) ) {
				return itemSimpled ;
			}
			else {
				return 
					SequenceTypeFactory.cardinalityType ( 
						type.getContext ( ) , 
						itemSimpled, 
						type.getOccurrence ( )
					) ;
			}			
		case 15:
			final SmSequenceType gItemSimpled = simplifyNode ( type.getFirstChildComponent ( ) ) ;
			if ( gItemSimpled == type.getFirstChildComponent ( ) ) {
				// Nothing changed.
				return type ;
			}
			if ( SequenceTypes.isEmptySequence ( gItemSimpled ) ) {
				return gItemSimpled ;
			}
			else {
				// A changed group is rebuilt with SequenceTypeFactory.documentType around the
				// simplified item.
				return SequenceTypeFactory.documentType (
					gItemSimpled
				) ;
			}			
		}
		return type ;
	}




	/**
	 * True when any element or attribute node reachable through wrappers and compound nodes has a
	 * non-null particle term; other leaves give false.
	 */
	private static boolean hasUnresolvedParticle(final SmSequenceType sourceType) {
		final int tc = sourceType.getTypeCode ( ) ;
		switch ( tc ) {
		case 3:
		case 4:
			return sourceType.getParticleTerm ( ) != null ;
		case 11:
		case 12:
		case 10:
			return 
				hasUnresolvedParticle ( sourceType.getFirstChildComponent ( ) ) ||
				hasUnresolvedParticle ( sourceType.getSecondChildComponent ( ) ) ;
		case 13:
			return hasUnresolvedParticle ( sourceType.getFirstChildComponent ( ) ) ;
		case 15:
			return hasUnresolvedParticle ( sourceType.getFirstChildComponent ( ) ) ;
		}
		return false ;
	}
	
}
