package com.tibco.xml.schema.xtype.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ExpandedNameList;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.ExpandedNameArrayList;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmGlobalComponentNotFoundException;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.schema.xtype.SmSequenceTypeFactory;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsFragmentedNamespace;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A helper class for static methods that have to do with SequenceTypes.
 * Type codes used here: 1 error, 2 void, 3 element, 4 attribute, 5 document, 6 text,
 * 7 namespace, 8 comment, 9 processing-instruction, 10 sequence, 11 choice,
 * 12 interleave, 13 repeats, 14 simple type, 15 paren, 16 none.
 */
public final class SmSequenceTypeSupport {

    /**
     * Finds valid values that start with the given namePrefix.
     * @return possible valid names, with (possibly) no internal duplicates.
     */
    public static ExpandedName[] getPossibleMatchingNamesStartingWith(SmSequenceType st, String namePrefix, boolean ignoreCase) {
        // When ignoreCase is set, the prefix is lowercased once here and each local name is
        // lowercased in collectMatchingNames, so both sides use the default-locale
        // String.toLowerCase. An empty prefix matches every named element and attribute.
        ExpandedNameList xns = new ExpandedNameArrayList();
        if (ignoreCase) {
            collectMatchingNames(st, namePrefix.toLowerCase(), ignoreCase, xns);
        }
        else {
            collectMatchingNames(st, namePrefix, ignoreCase, xns);
        }
        return xns.toArray();
    }

    /**
     * Walks the whole type, and only element (3) and attribute (4) terms add names. Text,
     * document, simple types and the rest add nothing. A name reached through two branches is
     * offered to xns once for each occurrence, and this method makes no duplicate check of its
     * own.
     */
    private static void collectMatchingNames(SmSequenceType st, String namePrefix, boolean ignoreCase, ExpandedNameList xns) {
        SmSequenceType cst;

        switch (st.getTypeCode()) {

            case 12: // interleave, sequence and choice have no names, but their contents should be searched.
            case 10:
            case 11:
                // Go through both branches
                cst = st.getFirstChildComponent();
                collectMatchingNames(cst, namePrefix, ignoreCase, xns);
                cst = st.getSecondChildComponent();
                collectMatchingNames(cst, namePrefix, ignoreCase, xns);
                break;

            case 15:
            case 13:
                // Strip occurs or parens
                collectMatchingNames(st.getFirstChildComponent(), namePrefix, ignoreCase, xns);
                break;

            case 3:
            case 4:
                ExpandedName xn = st.getName();
                // Unnamed terms stand for wildcards and are skipped.
                if (xn != null) {
                    String localName = ignoreCase ? xn.getLocalName().toLowerCase() : xn.getLocalName();
                    // The match is on the local name only, so the namespace is ignored. The added
                    // name keeps its original case. Attributes are added under a new name whose
                    // local part starts with "@", and their namespace is kept.
                    if (localName.startsWith(namePrefix)) {
                        // Found a match!
                        if (st.getTypeCode() == 4) {
                            // Need an '@', so add a new xn
                            xns.add(ExpandedName.makeName(xn.getNamespaceURI(), "@" + xn.getLocalName()));
                        } else {
                            xns.add(xn);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Gets the first component from the component provider; if nothing is found there, create a
     * ghost type.
     * @param xn ExpandedName of the desired element.
     * @param context the local context the type is used in
     * @param cp the component provider
     * @param declaredType  The (static) type that the element or attribute is asserted to have;
     * <code>null</code> maps to <code>any-simple-type</code> but the alternative is valid when
     * one does not wish to declare a type.
     * @return SmSequenceType for the given sequence type.
     */
    public static SmSequenceType getElementInContext(ExpandedName xn, SmSequenceType context, SmComponentProviderEx cp, SmType declaredType) {
        // Both arguments are checked before the context is consulted, so a null cp fails even when
        // the context could have answered. The exception message is the class name of the missing
        // argument.
        if (cp == null) {
            throw new NullPointerException(SmComponentProviderEx.class.getName());
        }
        if (xn == null) {
            throw new NullPointerException(ExpandedName.class.getName());
        }
        final SmSequenceType typeFromContext;
        if (context != null) {
            // A type found in the local context takes precedence over the global declaration.
            typeFromContext = context.getElementInContext(xn);
            if (typeFromContext != null) {
                return typeFromContext;
            }
        }
        {
            try {
                // Only a missing global declaration is turned into a ghost element of that name
                // and declaredType. Any other exception from cp propagates.
                return SmSequenceTypeFactory.create(cp.getElement(xn), declaredType);
            } catch (SmGlobalComponentNotFoundException e) {
                return SmSequenceTypeFactory.createElement(xn, declaredType, true);
            }
        }
    }

    /** @see #getElementInContext(ExpandedName, SmSequenceType, SmComponentProviderEx, SmType) */
    public static SmSequenceType getElementInContext(ExpandedName xn, SmSequenceType context, SmComponentProviderEx cp) {
        return getElementInContext(xn, context, cp, null);
    }

    /**
     * @return SmSequenceType for the given group.
     */
    public static SmSequenceType getGroup(ExpandedName xn, SmComponentProviderEx cp) throws SmGlobalComponentNotFoundException {
        if (cp == null) {
            throw new NullPointerException(SmComponentProviderEx.class.getName());
        }
        if (xn == null) {
            throw new NullPointerException(ExpandedName.class.getName());
        }
        {
            // Unlike elements, a missing group is not replaced by a ghost; the not-found exception
            // reaches the caller.
            return SmSequenceTypeFactory.create(cp.getGroup(xn));
        }
    }

    /**
     * @return <code>true</code> if this element name is ambiguous.
     *
     */
    public static boolean isAmbiguousElementInContext(SmComponentProviderEx cp, ExpandedName xn) throws SmGlobalComponentNotFoundException {
        // A missing element propagates as SmGlobalComponentNotFoundException.
        return isAmbiguousElementInContext(cp.getElement(xn));
    }

    /**
     * @param component The element component that was found from this component provider.
     * @return does this component provider contain other different definitions of this component?
     *
     */
    public static boolean isAmbiguousElementInContext(SmElement component) {
        // A null component, or a schema that is not a TnsFragmentedNamespace, is never reported as
        // ambiguous.
        if (component != null) {
            TnsFragment compFragment = null;
            SmSchema schema = component.getSchema();
            if (schema instanceof TnsFragmentedNamespace) {
                // See if this is ambiguous, by counting the fragments that
                // define such an element.
                int cfoundEls = 0;
                for (Iterator<TnsFragment> i = ((TnsFragmentedNamespace)schema).getFragments(); i.hasNext(); ) {
                    TnsFragment f = i.next();
                    // Every fragment is visited. The result is true only when two or more
                    // fragments return a component for this name.
                    if (f.getComponent(component.getName(), 1) != null) {
                        ++cfoundEls;
                    }
                }
                if (cfoundEls > 1) {
                    // Found ambiguous element
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Gets the first component from the component provider; if nothing is found there, create a
     * ghost type.
     * @param xn ExpandedName of the desired attribute.
     * @param context the local context the type is used in
     * @param cp the component provider
     * @return SchemaType for the attribute
     */
    public static SmSequenceType getAttributeInContext(ExpandedName xn, SmSequenceType context, SmComponentProviderEx cp) {
        return getAttributeInContext(xn, context, cp, null);
    }

    /**
     * @param declaredType  The (static) type that the element or attribute is asserted to have;
     * <code>null</code> maps to <code>any-simple-type</code> but the alternative is valid when
     * one does not wish to declare a type.
     */
    public static SmSequenceType getAttributeInContext(ExpandedName xn, SmSequenceType context, SmComponentProviderEx cp, SmType declaredType) {
        // Unlike the element variant there are no null checks here, so a null cp fails only when
        // the context yields nothing.
        final SmSequenceType typeFromContext;
        if (context != null) {
            typeFromContext = context.getAttributeInContext(xn);
            if (typeFromContext != null) {
                return typeFromContext;
            }
        }
        try {
            return SmSequenceTypeFactory.create(cp.getAttribute(xn), declaredType);
        } catch (SmGlobalComponentNotFoundException e) {
            // A missing global attribute becomes a ghost attribute instead of an exception.
            return SmSequenceTypeFactory.createAttribute(xn, declaredType);
        }
    }

    /**
     * The "child" component of an SmSequenceType that is a document is the root element.
     * @param context should be a DocumentType.
     * @return a SmSequenceType for the document's root element.
     */
    public static final SmSequenceType getDocumentRootElement(SmSequenceType context) {
        return context.childAxis();
    }

    /**
     * @return <code>true</code> if the typecode is for an XML node.
     */
    public static final boolean isNodeType(int typecode) {
        // Namespace nodes (7) are not counted as node types here. This also sends them to the
        // exception in getTermOccurrence.
        switch (typecode) {
        case 3:
        case 4:
        case 5:
        case 6:
        case 8:
        case 9:
            return true;
        default:
            return false;
        }
    }

    /**
     * Look beyond parentheses and repeats to see if we've really got a void type.
     * @return <code>true</code> if, regardless of how deeply it's nested, there's an VOID (ie. empty-sequence)
     * that is virtually a leaf.
     */
    public static final boolean isVoid(SmSequenceType st) {
        // Only repeats and parens are looked through, so a repeat of void is void whatever its
        // occurrence. A sequence of two voids is not reported as void.
        switch (st.getTypeCode()) {
        case 2:
            return true;

        case 13:
            return isVoid(st.getFirstChildComponent());

        case 15:
            return isVoid(st.getFirstChildComponent());
        }
        return false;
    }

    /**
     * Look beyond parentheses and repeats to see if we've really got a none type.
     */
    public static final boolean isNone(SmSequenceType st) {
        switch (st.getTypeCode()) {
        case 13:
            return isNone(st.getFirstChildComponent());

        case 15:
            return isNone(st.getFirstChildComponent());

        case 16:
            return true;
        }
        return false;
    }

    /**
     * Look beyond parentheses and repeats to see if we've really gotten to an error
     * @return <code>true</code> if an error type is found
     * somewhere within this SequenceType
     */
    public static final boolean isPreviousError(SmSequenceType st) {
        // Only repeats and parens are looked through. An error nested in a sequence, choice or
        // interleave yields false.
        switch (st.getTypeCode()) {
        case 1:
            return true;
        case 13:
            return isPreviousError(st.getFirstChildComponent());
        case 15:
            return isPreviousError(st.getFirstChildComponent());
        default:
            return false;
        }
    }
    /**
     * Does this sequence type contain an element anywhere, looking through parens, repeats,
     * sequences, choices and interleaves.
     * @return <code>true</code> if an element is found.
     *
     */
    public static final boolean containsAnyElements(SmSequenceType st) {
        // Attributes do not count, but unnamed wildcard elements do. For compound terms, one
        // branch with an element is enough.
        int typecode = st.getTypeCode();
        if (typecode == 3) {
            return true;
        }
        else if (typecode == 15) {
            return containsAnyElements(st.getFirstChildComponent());
        }
        else if (typecode == 13) {
            return containsAnyElements(st.getFirstChildComponent());
        }
        else if (typecode == 11) {
            if (containsAnyElements(st.getFirstChildComponent()) || containsAnyElements(st.getSecondChildComponent())) {
                return true;
            }
            return false;
        }
        else if (typecode == 10) {
            if (containsAnyElements(st.getFirstChildComponent()) || containsAnyElements(st.getSecondChildComponent())) {
                return true;
            }
            return false;
        }
        else if (typecode == 12) {
            if (containsAnyElements(st.getFirstChildComponent()) || containsAnyElements(st.getSecondChildComponent())) {
                return true;
            }
            return false;
        }
        else {
            return false;
        }
    }
    /**
     * Just checks that this sequence-type represents a document or element without a typed value.
     */
    public static final boolean isDocumentOrNoTypedValueElement(SmSequenceType st) {
        // Every branch of a compound term must qualify, so a choice between a document and text is
        // false. Attributes and text never qualify.
        int typecode = st.getTypeCode();
        if (typecode == 5) {
            return true;
        }
        else if (typecode == 3) {
            // st is already an element here, so the includeRepeats flag has no effect.
            return !hasTypedValue(st,false);
        }
        else if (typecode == 15) {
            return isDocumentOrNoTypedValueElement(st.getFirstChildComponent());
        }
        else if (typecode == 13) {
            return isDocumentOrNoTypedValueElement(st.getFirstChildComponent());
        }
        else if (typecode == 11) {
            if (isDocumentOrNoTypedValueElement(st.getFirstChildComponent()) && isDocumentOrNoTypedValueElement(st.getSecondChildComponent())) {
                return true;
            }
            return false;
        }
        else if (typecode == 10) {
            if (isDocumentOrNoTypedValueElement(st.getFirstChildComponent()) && isDocumentOrNoTypedValueElement(st.getSecondChildComponent())) {
                return true;
            }
            return false;
        }
        else if (typecode == 12) {
            if (isDocumentOrNoTypedValueElement(st.getFirstChildComponent()) && isDocumentOrNoTypedValueElement(st.getSecondChildComponent())) {
                return true;
            }
            return false;
        }
        else {
            return false;
        }
    }
    
    /**
     * Looks beyond repeats and parens.
     * @return <code>true</code> if the component st is a choice 
     */
    public static final boolean isChoice(SmSequenceType st) {
        // XXX What about a single-element choice :: all or none?
        int typecode = st.getTypeCode();
        if (typecode == 11) {
            return true;
        }
        else if (typecode == 13 || typecode == 15) {
            return isChoice(st.getFirstChildComponent());
        }
        else {
            return false;
        }
    }
    /**
     * Looks beyond repeats and parens.
     * @return <code>true</code> if the component st is a sequence 
     */
    public static final boolean isSequence(SmSequenceType st) {
        // XXX What about a single-element sequence :: all or none?
        int typecode = st.getTypeCode();
        if (typecode == 10) {
            return true;
        }
        else if (typecode == 13 || typecode == 15) {
            return isSequence(st.getFirstChildComponent());
        }
        else {
            return false;
        }
    }
    /**
     * Look beyond parens and repeats, and see if st is an element with no name.
     * This is how ANY (*:*) is modelled.
     *
     */
    public static final boolean isWildcardElement(SmSequenceType st) {
        // Only unnamed elements count; an unnamed attribute gives false.
        int typecode = st.getTypeCode();
        if (typecode == 15 || typecode == 13) {
            return isWildcardElement(st.getFirstChildComponent());
        }
        else if (typecode == 3 && st.getName() == null) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * This predicate determines if the sequence type represents some entity that is a leaf data component.
     * I.e. an element or attribute with simple content, modulo magic attributes.
     *
     * <code>true</code> if it is, <code>false</code> otherwise.
     * @param includeRepeats if <code>true</code>, then repeats are looked through
     * and it may still be considered to be a leaf component.
     *
     */
    public static final boolean isLeafDataComponent(SmSequenceType st, boolean includeRepeats) {
        // Parens are always looked through, but repeats only when includeRepeats is set.
        // Attributes in the xsi namespace are ignored, so an element carrying only those can still
        // be a leaf.
        int typecode = st.getTypeCode();
        if (typecode == 15) {
            return isLeafDataComponent(st.getFirstChildComponent(), includeRepeats);
        }
        else if (typecode == 13 && includeRepeats) {
            return isLeafDataComponent(st.getFirstChildComponent(), includeRepeats);
        }
        else if (typecode == 3 || typecode == 4) {
            // leaf component only if all attributes are "magic"
            if (!isVoid(stripMagicAttributes(st.attributeAxis()))) {
                return false;
            }
            // leaf component only if no/empty children
            final SmSequenceType childAxis = st.childAxis();
            // Text content qualifies, and so does empty content.
            if (isVoid(childAxis) || isText(childAxis))
            {
                return true;
            }
            return false;
        }
        else {
            return false;
        }
    }
    /**
     * @param includeRepeats if <code>true</code>, then repeats are looked through
     * and it may still be considered to have typed value.
     *
     */
    public static final boolean hasTypedValue(SmSequenceType st, boolean includeRepeats) {
        int typecode = st.getTypeCode();
        if (typecode == 15) {
            return hasTypedValue(st.getFirstChildComponent(), includeRepeats);
        }
        else if (typecode == 13 && includeRepeats) {
            return hasTypedValue(st.getFirstChildComponent(), includeRepeats);
        }
        else if (typecode == 3 || typecode == 4) {
            // The typed value is taken with true; a void typed value means there is none.
            return !isVoid(st.typedValue(true));
        }
        else {
            return false;
        }
    }

    /**
     * Determine whether st has children, i.e. is neither a leaf data component nor text.
     *
     * @param st the sequencetype
     * @return <code>false</code> if st is a leaf data component (modulo magic attributes) or text,
     * <code>true</code> otherwise.
     */
    public static final boolean hasChildren(SmSequenceType st) {
        // Repeats are looked through. Every other type code, including void, error, none and
        // simple types, returns true.
        if (isLeafDataComponent(st, true)) {
            return false;
        }
        else if (isText(st)) {
                return false;
            }
        else {
            // It's complex content
            return true;
        }
    }

    /**
     * Look beyond parens and repeats for a text node.
     */
    public static final boolean isText(SmSequenceType st) {
        int typecode = st.getTypeCode();
        if (typecode == 6) {
            return true;
        } else if (typecode == 13 || typecode == 15) {
            return isText(st.getFirstChildComponent());
        }
        return false;
    }

    // -------------------------------------------------------------------------
    // Various utility methods
    // -------------------------------------------------------------------------

    /**
     * @return how many times this sequence term has to occur (as a single/particle term)
     */
    public static SmCardinality getTermOccurrence(SmSequenceType st) {
        // A repeat reports its own occurrence without looking at its child. A paren passes on its
        // child's occurrence.
        int typeCode = st.getTypeCode();

        if ((typeCode == 10) ||
            (typeCode == 11) ||
            (typeCode == 12))
        {
            // XXX ambiguous. sequences shouldn't be repeated (implicit parens).
            return SmCardinality.EXACTLY_ONE;
        }
        else if (typeCode == 13) {
            return st.getOccurrence();
        }
        else if (typeCode == 15) {
            // Recur determine if particle is a complex term
            return getTermOccurrence(st.getFirstChildComponent());
        }
        else if (typeCode == 2) {
            return SmCardinality.NONE;
        }
        else if (isNodeType(typeCode) || typeCode == 14) {
            return SmCardinality.EXACTLY_ONE;
        }
        else if (typeCode == 1 || typeCode == 16) {
            // We don't know, so be conservative.
            return SmCardinality.NONE;
        }
        else {
            // Namespace (7) reaches this exception, because isNodeType excludes it.
            throw new RuntimeException("NYI tc " + typeCode);
        }
    }

    /**
     * Create a sequencetype optional by adding a "?".
     * @param sequenceType
     * @return <code>sequenceType?</code>
     */
    public static SmSequenceType createWithItemOptional(SmSequenceType sequenceType) {
      return createWithItemOptional(sequenceType, false);
    }
    /**
     * Create a sequencetype optional by adding a "?".
     * @param sequenceType
     * @param unknownCount if true, UNKNOWN_OPTIONAL is used instead of OPTIONAL.
     * @return <code>sequenceType?</code>
     */
    public static SmSequenceType createWithItemOptional(SmSequenceType sequenceType, boolean unknownCount) {
      // Error, void and none are returned unchanged. An existing repeat has its occurrence
      // combined with the optional cardinality rather than being wrapped in a second repeat.
      // Namespace (7) throws.
      int tc = sequenceType.getTypeCode();
      switch (tc) {
        case 1 :
        case 2 :
        case 16 :
          return sequenceType;
        case 3 :
        case 4 :
        case 5 :
        case 6 :
        case 8 :
        case 9 :
        case 10 :
        case 11 :
        case 12 :
        case 14 :
        case 15 :
          return SmSequenceTypeFactory.createRepeats(sequenceType.getContext(), sequenceType, unknownCount ? SmCardinality.UNKNOWN_OPTIONAL : SmCardinality.OPTIONAL);
        case 13 :
          return SmSequenceTypeFactory.createRepeats(sequenceType.getContext(), sequenceType.getFirstChildComponent(), sequenceType.getOccurrence().multiplyBy(unknownCount ? SmCardinality.UNKNOWN_OPTIONAL : SmCardinality.OPTIONAL));

        default:
          throw new RuntimeException("NYI tc " + tc);
      }
    }
    /**
     * Create a sequencetype that appears at least once by adding a "+" to it,
     * if it does not already appear one or more times.
     * @param sequenceType
     * @return <code>sequenceType+</code> if sequenceType did not include it
     * already; otherwise just sequenceType.
     */
    public static SmSequenceType createWithItemRequired(SmSequenceType sequenceType) {
      // A bare term already occurs exactly once, so it is returned as it is, and so are error,
      // void and none.
      int tc = sequenceType.getTypeCode();
      switch (tc) {
        case 1 :
        case 2 :
        case 3 :
        case 4 :
        case 5 :
        case 6 :
        case 8 :
        case 9 :
        case 10 :
        case 11 :
        case 12 :
        case 14 :
        case 15 :
        case 16 :
          return sequenceType;
        case 13 :
          SmCardinality occurs = sequenceType.getOccurrence();
          // A repeat that already needs at least one occurrence is kept. Otherwise its occurrence
          // is combined with AT_LEAST_ONE.
          if (occurs.getMinOccurs() >= 1) {
            return sequenceType;
          }
          else {
            final SmCardinality minimalOccurs = occurs.commonOccursWith(SmCardinality.AT_LEAST_ONE);
            return SmSequenceTypeFactory.createRepeats(sequenceType.getContext(), sequenceType.getFirstChildComponent(), minimalOccurs);
          }
          
        default:
          throw new RuntimeException("NYI tc " + tc);
      }
    }
    /** 
    * Test this nodeset for booleanness. 
    * It is implicitly boolean() if the underlying value is typed 
    * and the primitive type is boolean. 
    * 
    * @param nodeset 
    * @return true if this nodeset is already an implicit boolean value. 
    */ 
    public static boolean isNodeSetBoolean(SmSequenceType nodeset) { 
      // if this is already a node typed with "leaf" boolean 
      // then it is implicitly boolean(). 
      return isPrimitiveBoolean(nodeset.prime().typedValue(true)); 
    }
    /**
     * Test this sequence type, should it have a typed-value,
     * with an underlying declared built-in datatype,
     * to see if it derives from "xs:boolean".
     * @return true if the nodeset has a typedvalue of type xs:boolean.
     */
    public static boolean isPrimitiveBoolean(SmSequenceType nodeSequenceType) {
      return SmSupport.isEqualOrDerived(getUnderlyingSimpleType(nodeSequenceType), XSDL.BOOLEAN);
    }
    /**
     * Only elements count, looked through repeats and parens. An element with no override and no
     * SmElement particle term gets anyType from getActualElementType and therefore counts.
     */
    public static boolean isAny(SmSequenceType nodeSequenceType) {
      int typeCode = nodeSequenceType.getTypeCode();
      if ((typeCode == 13) || (typeCode == 15)) {
        return isAny(nodeSequenceType.getFirstChildComponent());
      }
      else if (typeCode != 3) {
        return false;
      }
      final SmType st = getActualElementType(nodeSequenceType);
      if (st == null) {
        return false;
      }
      return isAny(st);
    }

    /**
     * The comparison is by identity, so a type derived from anyType gives false.
     */
    public static boolean isAny(SmType type) {
      if (type == null) {
        return false;
      }
      else if (type == XSDL.ANY_TYPE) {
        return true;
      }
      return false;
    }

    public static boolean isBinary(SmSequenceType nodeSequenceType) {
      SmType st = getUnderlyingSimpleType(nodeSequenceType);
      if (!SmSupport.isEqualOrDerived(st,XSDL.BASE64_BINARY) &&
          !SmSupport.isEqualOrDerived(st,XSDL.HEX_BINARY)) {
        return false;
      }
      return true;
    }

    public static boolean isBase64Binary(SmSequenceType nodeSequenceType) {
      SmType st = getUnderlyingSimpleType(nodeSequenceType);
      return SmSupport.isEqualOrDerived(st, XSDL.BASE64_BINARY);
    }

    public static boolean isDateTime(SmSequenceType nodeSequenceType) {
      SmType st = getUnderlyingSimpleType(nodeSequenceType);
      return SmSupport.isEqualOrDerived(st, XSDL.DATETIME);
    }
    
    /**
     * Check if an ambient sequencetype is statically typed as a Date.
     * Note that here we can be sure if we are subtypes of xs:date.
     */
    public static boolean isDate(SmSequenceType nodeSequenceType) {
      SmType st = getUnderlyingSimpleType(nodeSequenceType);
      return SmSupport.isEqualOrDerived(st, XSDL.DATE);
    }

    public static boolean isHexBinary(SmSequenceType nodeSequenceType) {
      SmType st = getUnderlyingSimpleType(nodeSequenceType);
      return SmSupport.isEqualOrDerived(st, XSDL.HEX_BINARY);
    }

    public static boolean isString(SmSequenceType nodeSequenceType) {
      SmType underlying = getUnderlyingSimpleType(nodeSequenceType);
      if (underlying == null) {
        return false;
      }
      else {
        // This compares the value type name, not derivation from xs:string.
        return "string".equals(underlying.getValueType());
      }
    }

    public static boolean isNumber(SmSequenceType nodeSequenceType) {
      SmType underlying = getUnderlyingSimpleType(nodeSequenceType);
      if (underlying == null) {
        return false;
      }
      else {
        // xs:integer and its subtypes derive from xs:decimal, so they are numbers here too.
        if (SmSupport.isEqualOrDerived(underlying, XSDL.DECIMAL) ||
            SmSupport.isEqualOrDerived(underlying, XSDL.DOUBLE) ||
            SmSupport.isEqualOrDerived(underlying, XSDL.FLOAT)) {
          return true;
        }
        else {
          return false;
        }
      }
    }

    /**
     * Check if an ambient sequencetype is statically an Integer --
     * that is, derived from xs:integer.
     */
    public static boolean isIntegerNumber(SmSequenceType nodeSequenceType) {
      SmType underlying = getUnderlyingSimpleType(nodeSequenceType);
      if (underlying == null) {
        return false;
      }
      else {
        return SmSupport.isEqualOrDerived(underlying, XSDL.INTEGER);
      }
    }

    public static boolean isBoolean(SmSequenceType nodeSequenceType) {
      SmType underlying = getUnderlyingSimpleType(nodeSequenceType);
      if (underlying == null) {
        return false;
      }
      else {
        // Like isString, this compares the value type name, unlike isPrimitiveBoolean, which tests
        // derivation from xs:boolean.
        return underlying.getValueType().equals("boolean");
      }
    }

    /**
     * @return <code>true</code> if all the nodes in the type are boolean.
     */
    public static boolean isBooleanOrChoiceOfBooleans(SmSequenceType nodeSequenceType) {
      // Only choices and parens are descended here. A sequence of booleans is false, and both
      // branches of a choice must be boolean.
      if (isBoolean(nodeSequenceType)) {
        return true;
      }
      else if (nodeSequenceType.getTypeCode() == 11) {
        if (isBooleanOrChoiceOfBooleans(nodeSequenceType.getFirstChildComponent())
            && isBooleanOrChoiceOfBooleans(nodeSequenceType.getSecondChildComponent())) {

          return true;
        }
        else {
          return false;
        }
      }
      else if (nodeSequenceType.getTypeCode() == 15) {
        return isBooleanOrChoiceOfBooleans(nodeSequenceType.getFirstChildComponent());
      }
      else {
        return false;
      }
    }

    public static boolean isAnySimpleType(SmSequenceType nodeSequenceType) {
      SmType underlying = getUnderlyingSimpleType(nodeSequenceType);
      if (underlying == null) {
        return false;
      }
      else {
        return SmSupport.isEqualOrDerived(underlying, XSDL.ANY_SIMPLE_TYPE);
      }
    }

    /**
     * A nodeSequenceType is considered to be a node set if it consists only of
     * nodes (or is empty), and contains no atomic values.
     * @param nodeSequenceType 
     * @return true if this is definitely a node set (only).
     */
    public static boolean isNodeSet(SmSequenceType nodeSequenceType) {
      // Void counts as an empty node set. None, error and simple types do not count. Both branches
      // of a compound term must qualify, choices included. Namespace (7) throws.
      int typeCode = nodeSequenceType.getTypeCode();
      switch (typeCode) {
        case 2: return true;
        case 5: // treat as node
        case 3:
        case 4:
        case 6:
        case 8:
        case 9:
          return true;
        // These are always false.
        case 16:      // Empty, so always false.
        case 1:
        case 14: // Produces values and has no node types
          return false;
        case 13:
        case 15:
          return isNodeSet(nodeSequenceType.getFirstChildComponent());
        case 10:
        case 11:
        case 12:
          if (!isNodeSet(nodeSequenceType.getFirstChildComponent())) {
            return false;
          }
          return isNodeSet(nodeSequenceType.getSecondChildComponent());
        default: throw new RuntimeException("is node set" + "NYI: " + typeCode); 
      }
    }
    public static boolean isValueType(SmSequenceType nodeSequenceType) {
      // True only when a simple-type term is reached through parens and repeats.
      if ( getUnderlyingSimpleType(nodeSequenceType) != null ) {
          return true;
      }
      else {
         return false;
      }
    }

    /**
     * Produces the simple type of a SmSequenceType, looking through parens and repeats.
     * Only simple-type sequence types have one.
     * @param nst
     */
    private static SmType getUnderlyingSimpleType(SmSequenceType nst) {
      // Only simple-type terms (14) have one. An element with simple content gives null.
      final int typeCode = nst.getTypeCode();
      if (typeCode == 15) {
        return getUnderlyingSimpleType(nst.getFirstChildComponent());
      }
      else if (typeCode == 13) {
        return getUnderlyingSimpleType(nst.getFirstChildComponent());
      }

      else if (typeCode == 14) {
        return nst.getSimpleType();
      }
      return null;
    }

    /**
     * @return <code>true</code> if nst represents a named element or attribute.
     */
    public static boolean isConcreteDataComponentType(SmSequenceType nst) {
      // Unnamed wildcard elements and attributes are not concrete.
      final int typecode = nst.getTypeCode();
      switch (typecode) {
        case 13:
        case 15:
          return isConcreteDataComponentType(nst.getFirstChildComponent());
        case 3:
        case 4:
        {
          if (nst.getName() == null) {
            return false;
          }
          return true;
        }
        default:
          return false;
      }
    }

    /**
     * @return the branches of the given choice; parens and exactly-once repeats are looked through
     */
    public static SmSequenceType[] getAllChoices(SmSequenceType choice) {
      // Nested choices are flattened in left-to-right order; for example a | (b | c) gives [a, b,
      // c]. The top-level test does not look through parens, so a parenthesised choice comes back
      // as a single entry, as does any non-choice.
      if (choice.getTypeCode() == 11) {
        ArrayList choices = new ArrayList();
        collectChoiceBranches(choice, choices);
        SmSequenceType[] result = new SmSequenceType[choices.size()];
        result = (SmSequenceType[])choices.toArray(result);
        return result;
      } else {
        SmSequenceType[] result = new SmSequenceType[1];
        result[0] = choice;
        return result;
      }
    }

    /**
     * Branches that are neither choices, parens nor exactly-once repeats are added as they are, in
     * order.
     */
    private static void collectChoiceBranches(SmSequenceType choice, ArrayList choices) {
      SmSequenceType first = stripParensAndExactlyOnce(choice.getFirstChildComponent()), second = stripParensAndExactlyOnce(choice.getSecondChildComponent());
      if (first.getTypeCode() == 11) {
        collectChoiceBranches(first, choices);
      } else {
        choices.add(first);
      }
      if (second.getTypeCode() == 11) {
        collectChoiceBranches(second, choices);
      } else {
        choices.add(second);
      }
    }

    /**
     * @return as per getAllChoices.
     */
    public static SmSequenceType[] getAllSequences(SmSequenceType compiledSequence) {
      // Same shape as getAllChoices, with sequence (10) in place of choice.
      if (compiledSequence.getTypeCode() == 10) {
        ArrayList choices = new ArrayList();
        collectSequenceBranches(compiledSequence, choices);
        SmSequenceType[] result = new SmSequenceType[choices.size()];
        result = (SmSequenceType[])choices.toArray(result);
        return result;
      } else {
        SmSequenceType[] result = new SmSequenceType[1];
        result[0] = compiledSequence;
        return result;
      }
    }
    private static void collectSequenceBranches(SmSequenceType fullSequence, ArrayList sequenceBranches) {
      SmSequenceType first = stripParensAndExactlyOnce(fullSequence.getFirstChildComponent()), second = stripParensAndExactlyOnce(fullSequence.getSecondChildComponent());
      if (first.getTypeCode() == 10) {
        collectSequenceBranches(first, sequenceBranches);
      } else {
        sequenceBranches.add(first);
      }
      if (second.getTypeCode() == 10) {
        collectSequenceBranches(second, sequenceBranches);
      } else {
        sequenceBranches.add(second);
      }
    }
    /**
     * @return list of the branches of an interleave
     */
    public static SmSequenceType[] getAllInterleaves(SmSequenceType compiledInterleaves) {
      // Same shape as getAllChoices, with interleave (12) in place of choice.
      if (compiledInterleaves.getTypeCode() == 12) {
        ArrayList interleaves = new ArrayList();
        collectInterleaveBranches(compiledInterleaves, interleaves);
        SmSequenceType[] result = new SmSequenceType[interleaves.size()];
        result = (SmSequenceType[])interleaves.toArray(result);
        return result;
      } else {
        SmSequenceType[] result = new SmSequenceType[1];
        result[0] = compiledInterleaves;
        return result;
      }
    }

    private static void collectInterleaveBranches(SmSequenceType interleaves, ArrayList interleaveBranches) {
      SmSequenceType first = stripParensAndExactlyOnce(interleaves.getFirstChildComponent()), second = stripParensAndExactlyOnce(interleaves.getSecondChildComponent());
      if (first.getTypeCode() == 12) {
        collectInterleaveBranches(first, interleaveBranches);
      } else {
        interleaveBranches.add(first);
      }
      if (second.getTypeCode() == 12) {
        collectInterleaveBranches(second, interleaveBranches);
      } else {
        interleaveBranches.add(second);
      }
    }

    /** @return true if the type is a repeat occurring exactly once. */
    private static boolean isExactlyOnce(SmSequenceType st) {
      // Only a repeat whose minimum and maximum occurrence are both 1 qualifies.
      if (st.getTypeCode() == 13) {
        SmCardinality occurrence = st.getOccurrence();
        if (occurrence.getMaxOccurs() == 1 && occurrence.getMinOccurs() == 1) {
          return true;
        }
      }
      return false;
    }

    /** @return the type with any parens and exactly-once repeats looked through. */
    private static SmSequenceType stripParensAndExactlyOnce(SmSequenceType st) {
      while (st.getTypeCode() == 15 || isExactlyOnce(st)) {
        st = st.getFirstChildComponent();
      }
      return st;
    }

    public static SmType getSchemaType(SmSequenceType nst) {
      switch (nst.getTypeCode())
      {
        case 3:
        {
        	// The override type wins over the declaration. Unlike getActualElementType, a missing
        	// element declaration gives null rather than anyType.
        	SmType tot = nst.getElementOverrideType();
        	if (tot != null) {
        		return tot;
        	}
            SmParticleTerm pt = nst.getParticleTerm ();
            if (pt instanceof SmElement)
            {
                return ((SmElement) pt) .getType();
            }
            return null;
        }
        case 13:
        case 15:
        {
          return SmSequenceTypeSupport.getSchemaType (nst.getFirstChildComponent());
        }
      }
      return null;
    }

    public static SmType getPrimitiveSchemaType(SmSequenceType nst) {
      switch (nst.getTypeCode())
      {
        case 13:
        case 15:
        {
          return SmSequenceTypeSupport.getPrimitiveSchemaType(nst.getFirstChildComponent());
        }
        case 14:
        {
          SmType st = nst.getSimpleType();
          if (st != null) {
              return st;
          }
          // When no simple type is set, the particle term is taken as an element declaration.
          SmElement et = (SmElement)nst.getParticleTerm ();
          if (et != null)
          {
              return et.getType();
          }
          return null;
        }
      }
      return null;
    }

    /**
     * Decompose the given SequenceType into an array of its component terms.
     * I.e. a client can treat this sequence type as an array of SequenceTypes, and not have to handle
     * the recursive sequencetype nesting.
     * @return a list of base terms in the sequence type.
     */
    public static SmSequenceType[] extractTermSequence(SmSequenceType st) {
      // Sequences and parens are flattened and void terms are dropped. Repeats, choices and
      // interleaves stay whole. For example, (a, (b, ())) gives [a, b], and void alone gives an
      // empty array.
      java.util.ArrayList termList = new java.util.ArrayList();

      collectTerms(st, termList);

      SmSequenceType[] rc = new SmSequenceType[termList.size()];
      rc = (SmSequenceType[])termList.toArray(rc);

      return rc;
    }
    /**
     * Unravel the sequencetype so the terms are accessable.
     */
    private static void collectTerms(SmSequenceType st, java.util.ArrayList result) {
      int typeCode = st.getTypeCode();
      if (typeCode == 2) {
        return;
      } else if (typeCode == 10) {
        collectTerms(st.getFirstChildComponent(), result);
        collectTerms(st.getSecondChildComponent(), result);
      } else if (typeCode == 15) {
        // XXX have to handle paren with occurs+ as multiple instances...
          collectTerms(st.getFirstChildComponent(), result);
      } else {
        result.add(st);
      }
    }

    /**
     * @param st
     * @return type without unnamed any-element / any-attributes
     * such as those created by star:star.
     */
    public static SmSequenceType removeUnnamed(SmSequenceType st) {
      // Unnamed element and attribute terms become void and parens are dropped. Repeats and
      // compound terms are always rebuilt through the factory, even when nothing inside them
      // changed.
      switch (st.getTypeCode()) {
        case 3 :
        case 4 :
          if (st.getName() == null) {
            return SMDT.VOID;
          }
          else {
            return st;
          }
        case 15 :
          return removeUnnamed(st.getFirstChildComponent());
        case 13 :
          return SmSequenceTypeFactory.createRepeats(removeUnnamed(st.getFirstChildComponent()), st.getOccurrence());
        case 10 :
          return SmSequenceTypeFactory.createSequence(removeUnnamed(st.getFirstChildComponent()), removeUnnamed(st.getSecondChildComponent()));
        case 12 :
          return SmSequenceTypeFactory.createInterleave(removeUnnamed(st.getFirstChildComponent()), removeUnnamed(st.getSecondChildComponent()));
        case 11 :
          return SmSequenceTypeFactory.createChoice(removeUnnamed(st.getFirstChildComponent()), removeUnnamed(st.getSecondChildComponent()));
      }
      return st;
    }
    /**
     * @param ambientSt is CHOICE or not
     * @return left-most branch; the result of this procedure
     * when applied to choices one makes them ignore all but the
     * first branch.
     */
    public static SmSequenceType getFirstChoice(SmSequenceType ambientSt) {
      // Only the first child of each nested choice is followed, and parens are not looked through.
      if (ambientSt.getTypeCode() == 11) {
        return getFirstChoice(ambientSt.getFirstChildComponent());
      }
      else {
        return ambientSt;
      }
    }
    /**
     * @return the name of the element or attribute, looking through repeats and parens
     */
    public static ExpandedName getElementOrAttributeName(SmSequenceType firsts) {
      // Gives null for unnamed terms and for every type code other than element and attribute.
      switch (firsts.getTypeCode()) {
        case 3 :
        case 4 :
          return firsts.getName();
        case 13 :
        case 15 :
          return getElementOrAttributeName(firsts.getFirstChildComponent());
      }
      return null;
    }
    /**
     * Predicate for sequence type terms.
     * Parens and repeats are looked through.
     * @return <code>true</code> if the term is not a sequence
     */
    public static boolean isNonSequence(SmSequenceType term) {
    	int typeCode = term.getTypeCode();
    	if ((typeCode == 15) || (typeCode == 13)) {
        // strip any parens and repeats
        return isNonSequence(term.getFirstChildComponent());
      }
    	// Choices, interleaves, void and leaf terms all count as non-sequences.
    	return (typeCode != 10);
    }
    
    /**
     * @return the containing schema which contains the definition of the
     * passed in sequence type or any of its children.
     */
    public static SmSchema getContainingSchema(SmSequenceType st) {
    	switch (st.getTypeCode()) {
    	  // check the particle term of "real" non-virtual children
    		case 3:
			case 4: {
				SmParticleTerm pt = st.getParticleTerm();
				if (pt != null) {
					return pt.getSchema();
				}
				return null;
			}
			// Just get schema of sub item
			case 13 :
			case 15 : {
				return SmSequenceTypeSupport.getContainingSchema(st.getFirstChildComponent());
			}
			// A document takes the schema of its root element.
			case 5 : {
				return SmSequenceTypeSupport.getContainingSchema(st.childAxis());
			}
		}
		return null;
    }
    /**
     * Get some type of "display" name for this sequence type.
     * Many names are ambiguous in that they are a type name, an element name, an attribute name, etc...
     * @param st is the sequence type to get the display name.
     * @return a string that is <b>ONE</b> of the representative names of this ambient type.
     */
    public static String getDisplayName(SmSequenceType st) {
      if (st == null) {
        return "<null>";
      }
      int typeCode = st.getTypeCode();
      // Repeats and parens are shown without any marker, so a*, (a) and a all display as "a".
      if ((typeCode == 15) || (typeCode == 13)) 
      {
          return getDisplayName(st.getFirstChildComponent());
      }
      else if (typeCode == 1)
      {
          return "<error>";
      }
      else if (typeCode == 2)
      {
          return "(empty)";
      }
      else if (typeCode == 16)
      {
          return "(none)";
      }
      else if (typeCode == 3)
      {
          ExpandedName xn = st.getName();
          if (xn == null) {
              return "(any element)";
          }
          // Only the local name is shown, so names from different namespaces can display the same.
          // For example, a sequence of element a and attribute b displays as "a, @b".
          return xn.getLocalName();
      }
      else if (typeCode == 4)
      {
          ExpandedName xn = st.getName();
          if (xn == null) {
              return "(any attribute)";
          }
          return "@" + xn.getLocalName();
      }
      else if (typeCode == 6) {
          return "text()";
      }
      else if (typeCode == 7)
      {
          return "(namespace)";
      }
      else if (typeCode == 10)
      {
          return getDisplayName(st.getFirstChildComponent()) + ", " + getDisplayName(st.getSecondChildComponent());
      }
      else if (typeCode == 11)
      {
          return getDisplayName(st.getFirstChildComponent()) + " | " + getDisplayName(st.getSecondChildComponent());
      }
      else if (typeCode == 12)
      {
          return getDisplayName(st.getFirstChildComponent()) + " & " + getDisplayName(st.getSecondChildComponent());
      }
      else if (typeCode == 14)
      {
          SmType st1 = st.getSimpleType();
          String result = ((st1 == null? "<missing type>" : st1.getName()));
          return "(" + result + ")";
      }
      else if (typeCode == 5) 
      {
          return "document";
      }
      else if (typeCode == 8) {
          return "(comment)";
      }
      else if (typeCode == 9) {
          return "(processing-instruction)";
      }
      else {
          String tc = "" + typeCode;
          return "nameNYI: " + tc;
      }
    }
    /**
     * Creates a sequence consisting of the attributes followed by the children.
     */
    public static SmSequenceType createAttributeAndChildAndTypedValueSequence(SmSequenceType st) {
      // Only repeats are stripped here. A paren goes straight to its own axes.
      if (st.getTypeCode() == 13) {
        return createAttributeAndChildAndTypedValueSequence(st.getFirstChildComponent());
      }
      SmSequenceType as = st.attributeAxis();
      SmSequenceType cs = st.childAxis();
      // If both axes are void, the void child axis is the result.
      if (SmSequenceTypeSupport.isVoid(as)) {
        return cs;
      }
      else if (SmSequenceTypeSupport.isVoid(cs)) {
        return as;
      }
      else {
        return SmSequenceTypeFactory.createSequence(new SmSequenceType[]{as, cs});
      }
    }
    /**
     * Creates a sequence consisting of the attributes followed by the children,
     * excluding any xsi magic attributes.
     */
    public static SmSequenceType createAttributeAndChildAndTypedValueSequenceExcludeMagic(SmSequenceType st) {
      if (st.getTypeCode() == 13) {
        return createAttributeAndChildAndTypedValueSequenceExcludeMagic(st.getFirstChildComponent());
      }
      // Error types are returned as they are, before their axes are queried.
      if (SmSequenceTypeSupport.isPreviousError(st)) {
        return st;
      }
      SmSequenceType as = stripMagicAttributes(st.attributeAxis());
      SmSequenceType cs = st.childAxis();
      
      SmParticleTerm pt = st.getParticleTerm();
      if (pt instanceof SmElement) {
    	  SmElement  op = (SmElement)pt;
    	  XmlTypedValue dv = op.getDefaultTypedValue();
    	  // An element with a non-empty default value may appear empty and take the default, so
    	  // its child content becomes optional.
    	  if ((dv != null) && ! dv.isEmpty()) {
    		  // We have a default typed value
    		  if (!SmSequenceTypeSupport.isVoid(cs)) {
        	    // We need to make the child potentially optional ...
        	    // Add a question mark
        	    cs = SmSequenceTypeFactory.createRepeats(cs, SmCardinality.OPTIONAL);
    		  }
    	  }
    	  
      }
      // If both axes are void, the void child axis is returned.
      if (SmSequenceTypeSupport.isVoid(as)) {
        return cs;
      }
      else if (SmSequenceTypeSupport.isVoid(cs)) {
        return as;
      }
      else {
        return SmSequenceTypeFactory.createSequence(new SmSequenceType[]{as, cs});
      }
    }
    
    /**
     * Remove the magic attributes in the xsi namespace from the ambient type.
     */
    public static SmSequenceType stripMagicAttributes(SmSequenceType ambientType) {
      // Only interleaves and repeats are looked through, so an xsi attribute inside a sequence,
      // choice or paren is kept. When nothing is removed, the original object is returned so that
      // callers can compare by identity.
      if (ambientType.getTypeCode() == 4) {
        ExpandedName an = ambientType.getName();
        if (an != null) {
          if ("http://www.w3.org/2001/XMLSchema-instance".equals(an.getNamespaceURI())) {
            return SMDT.VOID;
          }
        }
      }
      if (ambientType.getTypeCode() == 12) {
        // get the resulting children possibly void
        SmSequenceType newFirst = stripMagicAttributes(ambientType.getFirstChildComponent());
        SmSequenceType newSecond = stripMagicAttributes(ambientType.getSecondChildComponent());
        // If either is void, reduce the interleave to just the other item.
        if ((newFirst == ambientType.getFirstChildComponent()) && (newSecond == ambientType.getSecondChildComponent())) {
          return ambientType; // no change; use original; do not create object
        }
        if (isVoid(newFirst)) {
          return newSecond;
        }
        if (isVoid(newSecond)) {
          return newFirst;
        }
        return SmSequenceTypeFactory.createInterleave(ambientType.getContext(), newFirst, newSecond);
      } else if (ambientType.getTypeCode() == 13) {
        SmSequenceType newFirst = stripMagicAttributes(ambientType.getFirstChildComponent());
        if (isVoid(newFirst)) {
          // A repeat that held only magic attributes collapses to void, and its occurrence is
          // dropped.
          return newFirst;
        }
        else if (newFirst == ambientType.getFirstChildComponent()) {
          return ambientType;
        }
        else {
          return SmSequenceTypeFactory.createRepeats(ambientType.getContext(), newFirst, ambientType.getOccurrence());
        }
      }
      else {
        return ambientType;
      }
    }

    public static SmSequenceType getElement(SmComponentProviderEx cp, ExpandedName en) throws SmGlobalComponentNotFoundException {
      return SmSequenceTypeFactory.create(cp.getElement(en));
    }
    
    /**
     * Gets the <i>actual element</i> type.
     * This is either the override type, or declared type of the underlying
     * element declaration or <code>anyType</code> if the context is not an element particle.
     */
    public static SmType getActualElementType(SmSequenceType st) {
    	// The override type wins. Without one, an SmElement particle term supplies its declared
    	// type, and anything else gives anyType rather than null.
    	SmType overrideType = st.getElementOverrideType();
    	if (overrideType != null) {
    		return overrideType;
    	}
    	else {
    	  SmParticleTerm cspt = st.getParticleTerm();
    	  if (cspt instanceof SmElement) {
    		  // not an override, so return type of element
    		  return ((SmElement)cspt).getType();
    	  }
    	  else {
    		  // not an element, so return anyType
    		  return XSDL.ANY_TYPE;
    	  }
    	}
    }
    
    /**
     * @return the underlying SequenceType that exists after parens
     * and occurances are stripped out
     */
    public static SmSequenceType stripOccursAndParens(SmSequenceType csType) {
      int tc = csType.getTypeCode();
      // Removes any mix of nested repeats and parens, so ((a)*)? gives a.
      if ((tc == 13) || (tc == 15)) {
        return stripOccursAndParens(csType.getFirstChildComponent());
      }
      return csType;
    }
    /**
     * @return the underlying SequenceType that exists after
     * occurances are stripped out
     */
    public static SmSequenceType stripOccurs(SmSequenceType csType) {
      int tc = csType.getTypeCode();
      // Only repeats are removed; the first paren stops the descent.
      if (tc == 13) {
        return stripOccurs(csType.getFirstChildComponent());
      }
      return csType;
    }
    /**
     * @return the underlying SequenceType that exists after leading parens
     * are stripped out.
     */
    public static SmSequenceType stripParens(SmSequenceType csType) {
      int tc = csType.getTypeCode();
      // Only parens are removed; the first repeat stops the descent.
      if (tc == 15) {
        return stripParens(csType.getFirstChildComponent());
      }
      return csType;
    }
  
    /**
     * Elements and attributes without a particle term are what gets removed below. If none in the
     * whole type has one, removeWildcardDuplicates would turn every such term into void, so the
     * type is returned unchanged instead.
     */
    public static SmSequenceType stripDuplicateWildcardMatchedTypes(SmSequenceType st) {
        // If there are no particle terms, there can't be any wildcard matched types...
        if(!hasParticleTerm(st)) return st;
        return removeWildcardDuplicates(st);
    }
  
    /**
     * Replaces element and attribute terms that have no particle term with void, then prunes
     * compound terms that become empty. Subtrees that did not change are returned as the same
     * object, which the identity checks one level up rely on.
     */
    private static SmSequenceType removeWildcardDuplicates(SmSequenceType st) {
        int typeCode = st.getTypeCode();
        switch (typeCode) {
        // Leaf nodes
        case 4:
        case 3:
            // Only acceptable if it has a Particle Term
            return st.getParticleTerm() != null ? st : SMDT.VOID;
        // branches
        case 11:
        case 12:
        case 10: {
            SmSequenceType firstSt, secondSt;
            firstSt = removeWildcardDuplicates(st.getFirstChildComponent());
            secondSt = removeWildcardDuplicates(st.getSecondChildComponent());
            // Drop branches that became void
            if(isVoid(firstSt)) return secondSt;
            // Voidness is checked before identity, so a branch that was already void in the input
            // is dropped too. If both results are void, the void second result is returned.
            if(isVoid(secondSt)) return firstSt;
            if(firstSt == st.getFirstChildComponent() &&
               secondSt == st.getSecondChildComponent())
                return st;
            if(typeCode == 10)
                return SmSequenceTypeFactory.createSequence(firstSt, secondSt);
            else if(typeCode == 11)
                return SmSequenceTypeFactory.createChoice(firstSt, secondSt);
            else 
                return SmSequenceTypeFactory.createInterleave(firstSt, secondSt);
        }
        case 13: {
            SmSequenceType childSt = removeWildcardDuplicates(st.getFirstChildComponent());
            // Here identity is checked before voidness, so a repeat or paren whose child was
            // already void is returned unchanged rather than collapsed.
            if(childSt == st.getFirstChildComponent()) return st;
            // A repeat of nothing collapses to void and its occurrence is lost.
            if(isVoid(childSt)) return childSt;
            
            return SmSequenceTypeFactory.createRepeats(st.getContext(), childSt, st.getOccurrence());
        }
        case 15: {
            SmSequenceType childSt = removeWildcardDuplicates(st.getFirstChildComponent());
            if(childSt == st.getFirstChildComponent()) return st;
            if(isVoid(childSt)) return childSt;
            
            return SmSequenceTypeFactory.createParen(childSt);
        }
        default:
            // We don't do anything w/ this type
            return st;
        }
    }
  
    /**
     * True if any element or attribute term, reached through compound terms, repeats and parens,
     * has a particle term. Every other type code counts as false.
     */
    private static boolean hasParticleTerm(SmSequenceType st) {
        switch (st.getTypeCode()) {
        // Leaf nodes
        case 4:
        case 3:
            // Only need to know if these have a particle term
            return st.getParticleTerm() != null;
        // branches
        case 11:
        case 12:
        case 10:
            return hasParticleTerm(st.getFirstChildComponent()) ||
                   hasParticleTerm(st.getSecondChildComponent());
        case 13:
        case 15:
            return hasParticleTerm(st.getFirstChildComponent());
        }
        return false;
    }
}
