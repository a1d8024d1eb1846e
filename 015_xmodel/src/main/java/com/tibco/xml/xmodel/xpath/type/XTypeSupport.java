package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.DefaultNamespaceResolver;
import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.IAttribute;
import com.tibco.xml.xmodel.schema.IElement;
import com.tibco.xml.xmodel.schema.IParticleTerm;
import com.tibco.xml.xmodel.schema.IQNameResolver;
import com.tibco.xml.xmodel.schema.IType;
import com.tibco.xml.xmodel.schema.IWildcard;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.schema.NativeType;
import com.tibco.xml.xmodel.xpath.ExprContext;

import java.util.ArrayList;

/**
 * Static helpers that classify and reshape XType trees by type code. The codes used here are 1
 * error, 2 empty, 3 element, 4 attribute, 5 document, 6 text, 7 namespace, 8 comment, 9 processing
 * instruction, 10 sequence, 11 choice, 12 interleave, 13 occurrence, 14 atomic and 15 paren. Most
 * checks first strip parens and occurrences, so "(a)*" is judged as "a".
 */
public final class XTypeSupport {

    /**
     * Compared as a suffix of a runtime class name in isComplexTypeWithSimpleContent, so it must
     * match the class name exactly.
     */
    private static final String ESIMPLE_TYPE_PROXY_NAME = "ESimpleTypeProxy";

    /**
     * Checks whether the part of the subtype matched against the sequence is
     * assignable to the primed sequence.
     * 
     * @param subtype the subtype.
     * @param sequence the sequence.
     * @return true if a copy is possible.
     */
    public static boolean isCopyOfPossible(XType subtype, XType sequence) {
        // A null remainder means the subtype does not match the sequence at all, so no copy is
        // possible.
        XTypeRemainder result = subtype.getRemainingAfterType(sequence, false);
        if (result != null) {
            // Both sides are primed before comparing, so the assignability test sees the primed
            // forms of the matched part and the sequence.
            sequence = sequence.prime();
            return XTypeComparator.compareAssignability(result.getMatched().prime(), sequence);
        }
        return false;
    }
    
    /** 
     * Strip all the occurrences and parens from a type. 
     */
    public static XType stripRepeatsAndParens(XType type) {
        int typeCode = type.getTypeCode();
        // Loops rather than stripping one level, so nested wrappers such as a paren inside an
        // occurrence inside a paren are all removed; the occurrence is discarded.
        while (typeCode == 15 // paren
                || typeCode == 13) { // occurrence
            type = type.getFirstChildComponent();
            typeCode = type.getTypeCode();
        }
        return type;
    }
    
    public static int getProcessContents(XType type) {
        type = stripRepeatsAndParens(type);
        IParticleTerm particle = type.getParticleTerm();
        if (particle instanceof IWildcard) {
            return ((IWildcard) particle).getProcessContents();
        }
        // 0 is returned for any term that is not a wildcard.
        return 0;
    }
    
    /** 
     * Show the minimum level type name for a type.
     */
    public static String getPrimitiveTypeName(XType type) {
        // The two duration types are checked before stripping and reported by their own string
        // instead of a native type name.
        if (type.equalsAtomicType(SimpleXTypes.DAY_TIME_DURATION) || //
            type.equalsAtomicType(SimpleXTypes.YEAR_MONTH_DURATION)) { 
            return type.toStringNoPrefixes();
        }
        type = stripRepeatsAndParens(type);
        // Order of preference: native type name of an atomic type, then the local part of the type
        // name, then the unprefixed string form.
        if (type.getTypeCode() == 14) { // atomic
            IType itype = type.getActualType();
            if (itype != null) {
                String nativeTypeName = itype.getNativeTypeName();
                if (nativeTypeName != null) {
                    return nativeTypeName;
                }
            }
        }
        MyExpandedName mostSpecificName = type.getName();
        if (mostSpecificName != null) {
            return mostSpecificName.getLocalName();
        }
        return type.toStringNoPrefixes();
    }
    
    
    /**
     * Returns the error message of the particle term of the type, or for an element
     * the error message of its actual type.
     */
    public static String getFirstSchemaComponentErrorMessage( XType atype ) {
        
     
        // The particle term's own message wins; the element's actual type is asked only when the
        // term has none. The type is not stripped first, so a wrapped element gets null.
        if (atype.getParticleTerm() != null){
            //element or attribute
            String errMsg = atype.getParticleTerm().getErrorMessage();
            if (errMsg != null) {
                return errMsg;
            }
        }
        
        
        if (atype.getTypeCode() == 3){ // element
            return atype.getActualType().getErrorMessage();
        }
        return null;
    }
    
    /**
     * 
     * @param xtype
     * @param base
     * @return true if both are atomic and xtype is equal to or derived from base
     */
    public static boolean isEqualOrDerivedAtomic(XType xtype, XType base) {
        IType subSimpleType = getAtomicType(xtype);
        if (subSimpleType == null) {
            return false;
        }
        IType superSimpleType = getAtomicType(base);
        if (superSimpleType == null) {
            return false;
        }
        return subSimpleType.isEqualOrDerivedFromNative(superSimpleType);
    }

    /**
     * True when the type is a boolean, or a (possibly parenthesized) choice whose
     * leaves are all booleans.
     */
    public static boolean isBooleanOrChoiceOfBooleans(XType xtype) {
        // An atomic boolean is found through parens and occurrences, but a choice wrapped in an
        // occurrence is not unwrapped and gives false.
        if (isEqualOrDerivedAtomic(xtype, SimpleXTypes.BOOLEAN)) {
            return true;
        }
        int typeCode = xtype.getTypeCode();
        if (typeCode == 11) { // choice
            if (!isBooleanOrChoiceOfBooleans(xtype.getFirstChildComponent()) || !isBooleanOrChoiceOfBooleans(xtype.getSecondChildComponent())) {
                return false;
            }
            return true;
        }
        else if (typeCode == 15) { // paren
            return isBooleanOrChoiceOfBooleans(xtype.getFirstChildComponent());
        }
        return false;
    }

    /**
     * Return the target prefix for the schema type.
     * 
     * @param type
     * @return a prefix or null.
     */
    public static String getTargetPrefix(XType type) {
        if ( type == null ) return null;
        
        IParticleTerm term = stripRepeatsAndParens(type).getParticleTerm();
        
        if ( term instanceof IElement ) {
            return ( (IElement) term ).getTargetPrefix();
        }
        if ( term instanceof IAttribute ) {
            return ( (IAttribute) term ).getTargetPrefix();
        }
            
        return null;
    }

    /**
     * Get a xtype for an element based on its name in the IQNameResolver.
     * 
     * @param name
     * @param context
     * @return xtype for the element known to the schema or unresolved if
     *         the schema is not known.
     */
    public static XType getElementInOutputContext(MyExpandedName name, ExprContext context) {
        return resolveElement(name, context.getQNameResolver(), false);
    }

    public static XType getElementInInputContext(MyExpandedName name, ExprContext context) {
        return resolveElement(name, context.getQNameResolver(), true);
    }

    /**
     * @param name
     * @param resolver
     * @param fromInput
     * @return a resolved or unresolved element
     */
    private static XType resolveElement(MyExpandedName name, IQNameResolver resolver, boolean fromInput) {
        IElement elem = resolver.getElement(name, fromInput);

        if ( elem != null ) {
            return XTypeFactory.createElement(elem, null);
        }
        else {
            return XTypeFactory.createElement(name, null);
        }
    }

    /**
     * Get a xtype for an attribute based on its name in the IQNameResolver.
     * 
     * @param name the attribute name.
     * @param context the context.
     * @return attribute xtype for the attribute known to the schema or unresolved if
     *         the schema is not known.
     */
    public static XType getAttributeInOutputContext(MyExpandedName name, ExprContext context) {
        IAttribute att = context.getQNameResolver().getAttribute(name, false);
        if ( att != null ) {
            return XTypeFactory.createAttribute(null, att);
        }
        else {
            return XTypeFactory.createAttribute(name);
        }
    }

    /**
     * Is the type code a node type (element, attribute, document, text,
     * comment or processing instruction).
     */
    public static final boolean isNodeType(int type) {
        // Element, attribute, document, text, comment and processing instruction; namespace (7) is
        // not counted.
        switch (type) {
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
     * @param sig the sequence to check.
     * @return true if is an empty sequence.
     */
    public static final boolean isEmptySet(XType sig) {
        sig = stripRepeatsAndParens(sig);
        if (sig.getTypeCode() == 2) {
            return true;
        }
        else {
            return false;
        }
    }

    public static final boolean isPreviousError(XType sig) {
        sig = stripRepeatsAndParens(sig);
        if (sig.getTypeCode() == 1) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * @param sig
     * @return true if the type is an element with a typed value, or a group
     * made only of such elements.
     */
    public static final boolean isTypedValueElement(XType sig) {
        sig = stripRepeatsAndParens(sig);
        // A document is never a typed value element, while any type not listed below, such as
        // atomic, text, empty or error, counts as true.
        if (sig.getTypeCode() == 5) { // document
            return false;
        }
        else if (sig.getTypeCode() == 3) { // element
            return hasTypedValue(sig);
        }
        else if (sig.getTypeCode() == 11) { // choice
          // Choice, sequence and interleave all require both sides to qualify.
          if (isTypedValueElement(sig.getFirstChildComponent()) &&
              isTypedValueElement(sig.getSecondChildComponent())) {
            return true;
          }
          return false;
        }
        else if (sig.getTypeCode() == 10) { // sequence
          if (isTypedValueElement(sig.getFirstChildComponent()) &&
              isTypedValueElement(sig.getSecondChildComponent())) {
            return true;
          }
          return false;
        }
        else if (sig.getTypeCode() == 12) { // interleave
          if (isTypedValueElement(sig.getFirstChildComponent()) &&
              isTypedValueElement(sig.getSecondChildComponent())) {
            return true;
          }
          return false;
        }
        return true;
    }

    /**
     * @param sig
     * @return
     *
     * Checks to see if a type is a choice group
     */
    public static final boolean isChoice(XType sig) {
        sig = stripRepeatsAndParens(sig);

        if (sig.getTypeCode() == 11) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param sig
     * @return
     *
     * Checks to see if a type is a choice group of all attributes
     */
    public static final boolean isChoiceOfAttribute(XType sig) {
        if (!isChoice(sig)) {
            return false;
        }
        XType stripped = stripRepeatsAndParens(sig);
        XType[] choices = getAllChoices(stripped);
        // getAllChoices always returns at least one entry for a choice, so this is reached only
        // with a non-empty array, and every flattened branch must be an attribute.
        if (choices.length>0) {
          for (XType choice : choices) {
            if (!isAttribute(choice)) {
              return false;
            }
          }
          return true;
        } else {
          return false;
        }
    }

    /**
     * @param sig
     * @return
     *
     * Checks to see if a type is a sequence group
     */
    public static final boolean isSequence(XType sig) {
        sig = stripRepeatsAndParens(sig);

        if (sig.getTypeCode() == 10) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param sig
     * @return
     *  
     * Checks to see if a type is a wildcard element
     */
    public static boolean isWildcardElement( XType sig) {
      if (sig==null) return false;
      sig = stripRepeatsAndParens(sig);
      if (sig.getTypeCode() == 3) {
        // An element without a name is treated as a wildcard element.
        if (sig.getName()==null) {
          return true;
        } else {
          return false;
        }
      } else {
        return false;
      }
    }

    /**
     * @param sig
     * @return
     *
     * Checks to see if a type is a complex type
     */
    public static final boolean isComplex(XType sig) {
        if (sig == null) {
          return false;
        }
        XType stripped = stripRepeatsAndParens(sig);
        if (stripped.getTypeCode() != 3) {
            return false;
        } else {
          // a wildcard is not treated as a complex type
          if (stripped.isWildcard()) {
            return false;
          }
          // check for an anyType element
          if (isAny(stripped)) {
            return false;
          }
          return (stripped.getActualType().isComplex());
        }
    }

    /**
     * @param sig
     * @return
     *
     * Checks to see if a type is a complex type that only has simple content
     */
    public static final boolean isComplexTypeWithSimpleContent(XType sig) {
        if (sig==null) return false;
        XType stripped = stripRepeatsAndParens(sig);
        if (stripped.getTypeCode() != 3) {
            return false;
        } else {
          // a wildcard is not treated as a complex type
          if (stripped.isWildcard()) {
            return false;
          }
          // check for an anyType element
          if (isAny(stripped)) {
            return false;
          }
          // Simple content is decided by the runtime class name of the actual type:
          // getClass().toString() gives "class " plus the qualified name, so the match is on the
          // name ending with ESIMPLE_TYPE_PROXY_NAME. Renaming that class silently turns this
          // method to false for every element.
          if (stripped.getActualType().getClass().toString().endsWith(ESIMPLE_TYPE_PROXY_NAME)) {
            return true;
          } else {
            return false;
          }
        }
    }

    /**
     * 
     * check to see an element is just a typedValue

     */
    public static final boolean isLeafDataComponent(XType sig) {
        XType stripped = stripRepeatsAndParens(sig);
        
        int tc = stripped.getTypeCode();
        if ( tc != 3 && 
             tc != 4 ){
            return false;
        }
        // xsi attributes are ignored, so an element whose only attributes are xsi ones can still
        // be a leaf.
        if (!isEmptySet(stripXsiAttributes(stripped.attributeAxis()))) {
            return false;
        }
        XType childAxis = stripped.childAxis();
        // A leaf has no children or only text.
        if (isEmptySet(childAxis) ||
            isText(childAxis)) {
            return true;
        }
        return false;
    }


    public static final boolean hasTypedValue(XType sig) {
        if (sig == null) {
          return false;
        }
        sig = stripRepeatsAndParens( sig );
        
        int typecode = sig.getTypeCode();
        if (typecode == 3 || 
            typecode == 4) {
            XType typedValue = sig.typedValue();
        
            // An element or attribute whose typed value is the empty type has no typed value.
            if (isEmptySet(typedValue)) {
                return false;
            } else {
              return true;
            }
        } else {
            return false;
        }
    }

    
    public static final boolean hasChildren( XType sig) {
        // True for everything that is neither a leaf nor text, including empty, atomic and error
        // types.
        return !isLeafDataComponent(sig) && !isText(sig);
    }

    /**
     * @param sig
     * @return true if the type is a text node type.
     */
    public static final boolean isText(XType sig) {
        if (sig==null) return false;
        sig = stripRepeatsAndParens(sig);
        if (sig.getTypeCode() == 6) {
            return true;
        }
        return false;
    }


    /**
     * Makes the type optional. An existing occurrence is multiplied by the
     * optional occurrence.
     */
    public static XType createWithItemOptional(XType sig) {
        return createWithItemOptional(sig, false);
    }

    public static XType createWithItemOptional(XType sig, boolean resolved) {
        switch(sig.getTypeCode()) {
            // Error, empty and code -1 are returned unchanged; namespace (7) is not listed and
            // reaches the exception below.
            case -1:
            case 1:
            case 2: {
                return sig;
            }
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 14:
            case 15:
                // resolved selects UNKNOWN_OPTIONAL instead of OPTIONAL; every other case wraps
                // the type whole.
                return new RepeatsXType(sig.getContext(), sig, resolved ? XOccurrence.UNKNOWN_OPTIONAL  : XOccurrence.OPTIONAL);
            case 13: {
                //redo in terms of children
                XOccurrence newFactor = sig.getOccurrence().multiplyBy(resolved ? XOccurrence.UNKNOWN_OPTIONAL  : XOccurrence.OPTIONAL);
                return new RepeatsXType(sig.getContext(), sig.getFirstChildComponent(), newFactor); 
            }
            default: {
                throw new RuntimeException("NYI tc " + sig.getTypeCode());
            }
        }
    }
    
    /**
     * Makes a repeated type required: an occurrence with a lower bound below one
     * is combined with the at-least-one occurrence.
     * 
     * @param seq
     * @return the required type
     */
    public static XType createWithItemRequired(XType seq) {
        switch(seq.getTypeCode()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 14:
            case 15: {
                return seq;
            }
            case 13: {
                XOccurrence currentFactor = seq.getOccurrence();
                // An occurrence whose minimum is already one or more is returned as the same
                // instance.
                if (currentFactor.getMinOccurs() >= 1) {
                    return seq;
                }
                // Any other code, including -1 and namespace (7), throws below; only occurrences
                // are ever changed.
                XOccurrence newFactor = currentFactor.commonOccursWith(XOccurrence.AT_LEAST_ONE);

                return new RepeatsXType(seq.getContext(), 
                        seq.getFirstChildComponent(), newFactor); 
            }
            default: {
                throw new RuntimeException("NYI tc " + seq.getTypeCode());
            }
        }
    }

    public static boolean isPrimitiveBoolean(XType sig) {
        IType simpleType = getAtomicType(sig);
        if (simpleType != null) {
            return simpleType.isBoolean();
        } else {
            return false;
        }
    }

    /**
     * Those elements whose actual type is anyType.
     *
     * @return
     */
    public static boolean isAny( XType sig) {
        if (sig==null) return false;
        XType stripped = stripRepeatsAndParens(sig);
        if (stripped.getTypeCode() != 3) {
            return false;
        } else {      
            return stripped.getActualType().isAnyType();
        }
    }


    public static boolean isNumeric(final XType xtype) {       
        IType simpleType = getAtomicType(xtype);
        if (simpleType != null) {
            return simpleType.isNumeric();
        } else {
            return false;
        }   
    }

    /**
     * 
     * @param xtype
     * @return true if the atomic type is anyAtomicType
     */
    public static boolean isAnyAtomicType(XType xtype) {
      IType it = getAtomicType(xtype);
      if (it != null) {
        return it.isAnyAtomicType();
      }
      else {
        return false;
      }
    }

    /**
     * Only an atomic type (14) left after stripping yields an IType; every other code gives null,
     * which the callers above turn into false.
     */
    private static IType getAtomicType(XType xtype) {
      xtype = stripRepeatsAndParens(xtype);
      if (xtype.getTypeCode() == 14) {
          return xtype.getActualType();
      } else {
          return null;
      }
    }

    /**
     * 
     * @param sig
     * @return true if the type only consists of nodes or is empty.
     */
    public static boolean isNodeSet(XType sig) {
        sig = stripRepeatsAndParens(sig);
        switch (sig.getTypeCode()) {
            // The empty type counts as a node set, so an empty result passes node-set checks.
            case 2: {
            return true;
            }
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 9: {
                return true;
            }
            // Error and atomic types are not node sets; groups need both sides to be, and any
            // other code, such as namespace, throws.
            case 1:
            case 14:
                return false;
            case 10:
            case 11:
            case 12:
                XType sigIf = sig.getFirstChildComponent();
                if (!isNodeSet(sigIf)) {
                    return false;
                }
                else {
                    return isNodeSet(sig.getSecondChildComponent());
                }
            default: {
                throw new RuntimeException("is node set" + 
                        "NYI: " + sig.getTypeCode());
            }
        }
    }

    public static boolean isValueType(XType it) {
        if (getAtomicType(it) != null) {
            return true;
        } else {
            return false;
        }
    }

    
    // This is just to return true for any element that has a name even it is not resolved
    public static boolean isConcreteDataComponentType(XType xtype) {
        // Named elements and attributes qualify whether or not their schema was resolved.
        xtype = stripRepeatsAndParens(xtype);
        int typeCode = xtype.getTypeCode();
        if (typeCode != 3 &&  
                typeCode != 4) {
            return false;
        } else if (xtype.getName() == null) {
          return false;
        } else {
          return true;
        }
    }


    /**
     * @param xtype
     * @return true if the stripped type is an attribute
     */
    public static boolean isAttribute(XType xtype) {
        xtype = stripRepeatsAndParens(xtype);
        if (xtype.getTypeCode() != 4) {
            return false;
        }
        return true;
    }

    /**
     * @param choice
     * @return the flattened branches of a choice group
     */
    public static XType[] getAllChoices(XType choice) {
        // A non-choice is returned as a single-entry array.
        int typeCode = choice.getTypeCode();
        if (typeCode == 11) {
            ArrayList<XType> collector = new ArrayList<XType>();
            collectChoices( choice, collector);
            return collector.toArray(new XType[collector.size()]);
        } else {
            return new XType[] { choice };
        }
    }

    private static void collectChoices(XType choice, ArrayList<XType> collector) {
        // Needed because unwrapping a paren or exactly-once occurrence below can hand a type that
        // is not a choice to this method; it is added as a branch instead of being read for two children.
        if (choice.getTypeCode() != 11) {
            collector.add(choice);
            return;
        }
        XType first = choice.getFirstChildComponent();
        XType second = choice.getSecondChildComponent();
        if (first.getTypeCode() == 11) {
            collectChoices(first, collector);
        } else if (first.getTypeCode() == 15 
                   || isExactlyOne(first)) {
            collectChoices(first.getFirstChildComponent(), collector);                
        } else {
            collector.add(first);
        }
        if (second.getTypeCode() == 11) {
            collectChoices(second, collector);
        } else if (second.getTypeCode() == 15 
                || isExactlyOne(second)) {
            collectChoices(second.getFirstChildComponent(), collector);                
        } else {
            collector.add(second);
        }
    }

    /** 
     * Flattens nested sequence and interleave groups into their parts.
     * 
     * @param seq
     * @return the parts
     */
    public static XType[] getAllSequences(XType seq) {
        int typeCode = seq.getTypeCode();
        if (typeCode == 10
            || typeCode == 12) {
            ArrayList<XType> collector = new ArrayList<XType>();
            collectSequenceParts( seq, collector);
            return collector.toArray(new XType[collector.size()]);
        } else {
            return new XType[] { seq };
        }
    }
    
    private static void collectSequenceParts(XType seq, ArrayList<XType> collector) {
        // As in collectChoices, unwrapping a paren or exactly-once occurrence can hand a type that
        // is not a group to this method; it is added as a part instead of being read for two children.
        if (seq.getTypeCode() != 10 && seq.getTypeCode() != 12) {
            collector.add(seq);
            return;
        }
        XType first = seq.getFirstChildComponent();
        XType second = seq.getSecondChildComponent();
        // Sequences and interleaves are flattened together, so a sequence containing an interleave
        // yields the parts of both in one array.
        if (first.getTypeCode() == 10
            || first.getTypeCode() == 12) {
            collectSequenceParts(first, collector);
        } 
        else if (first.getTypeCode() == 15 
                   || isExactlyOne(first)) { 
            collectSequenceParts(first.getFirstChildComponent(), collector);                
        } else {
            collector.add(first);
        }
        if (second.getTypeCode() == 10
            || second.getTypeCode() == 12) {
            collectSequenceParts(second, collector);
        } else if (second.getTypeCode() == 15 
                   || isExactlyOne(second)) { 
            collectSequenceParts(second.getFirstChildComponent(), collector);                
        } else {
            collector.add(second);
        }
    }
    
    /**
     * @param choice
     * @return the flattened parts of an interleave group
     */
    public static XType[] getAllInterleaves(XType choice) {
        int typeCode = choice.getTypeCode();
        if (typeCode == 12) {
            ArrayList<XType> collector = new ArrayList<XType>();
            collectInterleaveParts( choice, collector);
            return collector.toArray(new XType[collector.size()]);
        } else {
            return new XType[] { choice };
        }
    }

    private static void collectInterleaveParts(XType choice, ArrayList<XType> collector) {
        // As in collectChoices, unwrapping a paren or exactly-once occurrence can hand a type that
        // is not an interleave to this method; it is added as a part instead of being read for two children.
        if (choice.getTypeCode() != 12) {
            collector.add(choice);
            return;
        }
        XType first = choice.getFirstChildComponent();
        XType second = choice.getSecondChildComponent();
        if (first.getTypeCode() == 12) {
            collectInterleaveParts(first, collector);
        } else if (first.getTypeCode() == 15 
                   || isExactlyOne(first)) {
            collectInterleaveParts(first.getFirstChildComponent(), collector);                
        } else {
            collector.add(first);
        }
        if (second.getTypeCode() == 12) {
            collectInterleaveParts(second, collector);
        } else if (second.getTypeCode() == 15 
                || isExactlyOne(second)) {
            collectInterleaveParts(second.getFirstChildComponent(), collector);                
        } else {
            collector.add(second);
        }
    }
    
    private static boolean isExactlyOne (XType type) {
        if (type.getTypeCode() == 13) {
            XOccurrence factor = type.getOccurrence();
            // Only an occurrence with minimum and maximum both 1 counts; "?" or "+" wrappers are
            // kept by the collectors.
            return factor.getMaxOccurs() == 1 && factor.getMinOccurs()==1;
        } else {
            return false;
        }
    }

    public static XType removeUnnamed(XType type) {
      // Only parens are stripped here; occurrences are kept by rebuilding them around the cleaned
      // child.
      type = stripParens(type);
      switch (type.getTypeCode()) {
        case 3:
        case 4: {
          MyExpandedName name = type.getName();
          if (name == null) {
            // An unnamed element or attribute is replaced by the empty type, and the enclosing
            // groups are rebuilt through the factory even when nothing changed.
            return SimpleXTypes.EMPTY;
          } else {
            return type;
          }
        }
        case 10: {
          XType left = removeUnnamed(type.getFirstChildComponent());
          XType right = removeUnnamed(type.getSecondChildComponent());
          
          return XTypeFactory.createSequence(left, right);
        }
        case 11: {
          XType left = removeUnnamed(type.getFirstChildComponent());
          XType right = removeUnnamed(type.getSecondChildComponent());
          
          return XTypeFactory.createChoice(left, right);
        }
        case 12: {
          XType left = removeUnnamed(type.getFirstChildComponent());
          XType right = removeUnnamed(type.getSecondChildComponent());
          
          return XTypeFactory.createInterleave(left, right);
        }
        case 13: {
  
          XType item = removeUnnamed(type.getFirstChildComponent());
          return XTypeFactory.createRepeats(item, type.getOccurrence());

        }
      }
      return type;
      
    }
    
    
    public static MyExpandedName getElementOrAttributeName(XType type) {
        XType stripped = stripRepeatsAndParens(type);
        int tc = stripped.getTypeCode();
        if (tc == 3 || tc == 4) {
            return stripped.getName();
        } else {
            return null;
        }
    }

    public static String getSimpleTypeString(XType type) {

      if (type.isWildcard()) {
        return null;
      }
      // Checked in this order: wildcard gives null, a list type gives "List" and a choice gives
      // null before the typed value is read.
      if (isListType(type)) {
        return "List";
      }
      if (XTypeSupport.isChoice(type)) {
        return null;
      }
      XType typedValue = type.typedValue();
      int tc = typedValue.getTypeCode();
      // An occurrence in the typed value is unwrapped and formatted by its child.
      if (tc == 13) {
            return getSimpleTypeString(typedValue.getFirstChildComponent());
        } else if (tc == 14) {
          String displayString = typedValue.formatAsSequenceType(new DefaultNamespaceResolver() {
            /**
             * Get an XSD prefix 
             */
            public String getPrefixForNamespaceURI(String uri) {
              // The XML Schema namespace is shown with the prefix "xsd"; any other namespace URI
              // is used as its own prefix.
              if ("http://www.w3.org/2001/XMLSchema".equals(uri)) {
                return "xsd";
              }
              else {
                return uri;
              }
            }
          });
          return displayString;
        } else {
            return  null;
        }
    }    

    /**
     * Like <code>getSimpleTypeString(XType type)</code>, but with a specific INamespaceResolver.
     * @param type the XType to resolve prefixes for
     * @param nsr the resolver
     * @return a String with prefixes resolved
     */
    public static String getSimpleTypeString(XType type, INamespaceResolver nsr) {

      if (type.isWildcard()) {
        return null;
      }
      if (isListType(type)) {
        return "List";
      }
      if (XTypeSupport.isChoice(type)) {
        return null;
      }
      XType typedValue = type.typedValue();
      int tc = typedValue.getTypeCode();
      if (tc == 13) {
            return getSimpleTypeString(typedValue.getFirstChildComponent(), nsr);
        }
      else if (tc == 14) {
        String displayString;
        // With a resolver, "xsd" is added only when the resolver has no prefix for the XML Schema
        // namespace; without one this falls back to the same fixed mapping as the one-argument
        // form.
        if (nsr != null) {
          XsdPrefixResolver xsdNSR = new XsdPrefixResolver(nsr);
          displayString = typedValue.formatAsSequenceType(xsdNSR);
        }
        else {
          displayString = typedValue.formatAsSequenceType(new DefaultNamespaceResolver() {
            /**
             * Get an XSD prefix 
             */
            public String getPrefixForNamespaceURI(String uri) {
              if ("http://www.w3.org/2001/XMLSchema".equals(uri)) {
                return "xsd";
              }
              else {
                return uri;
              }
            }
          });
        };
        return displayString;
      }
      else  {
        return  null;
      }
    }

    /**
     * Add an xsd prefix
     */
    static class XsdPrefixResolver implements INamespaceResolver {

      final INamespaceResolver delegate;
      
      public XsdPrefixResolver(INamespaceResolver nsr) {
        delegate = nsr;
      }
      
      /* (non-Javadoc)
       * @see com.tibco.xml.xmodel.INamespaceResolver#getOrAddPrefixForNamespaceURI(java.lang.String)
       */
      public String getOrAddPrefixForNamespaceURI(String arg0) {
        return delegate.getOrAddPrefixForNamespaceURI(arg0);
      }

      /* (non-Javadoc)
       * @see com.tibco.xml.xmodel.INamespaceResolver#getOrAddPrefixForNamespaceURI(java.lang.String, java.lang.String)
       */
      public String getOrAddPrefixForNamespaceURI(String arg0, String arg1) {
        return delegate.getOrAddPrefixForNamespaceURI(arg0, arg1);
      }

      /* (non-Javadoc)
       * @see com.tibco.xml.xmodel.INamespaceResolver#getPrefixForNamespaceURI(java.lang.String)
       */
      public String getPrefixForNamespaceURI(String arg0) {
        String answer = delegate.getPrefixForNamespaceURI(arg0);
        // The delegate's prefix is always preferred; "xsd" is supplied only when it returns null
        // for the XML Schema namespace.
        if (answer == null && "http://www.w3.org/2001/XMLSchema".equals(arg0)) {
          answer = "xsd";
        }
        return answer;
      }

      /* (non-Javadoc)
       * @see com.tibco.xml.xmodel.INamespaceResolver#getNamespaceURIForPrefix(java.lang.String)
       */
      public String getNamespaceURIForPrefix(String arg0) {
        return delegate.getNamespaceURIForPrefix(arg0);
      }
    }
    
    public static boolean isListType(XType type) {
        if (type==null) return false;
        IType simpleType = getElementOrAttributeType(type);
        if (simpleType==null) {
          return false;
        } else {
          return simpleType.isListType();
        }
    }

    public static boolean isAnySimpleType(XType type) {
        if (type==null) return false;
        IType simpleType = getElementOrAttributeType(type);
        if (simpleType==null) {
          return false;
        } else {
          return simpleType.isAnySimpleType();
        }
    }

    private static IType getElementOrAttributeType(XType sig) {
        // Only occurrences are stripped, so a parenthesized element or attribute yields null and
        // the list and simple type checks above return false.
        sig = stripRepeats(sig);
        int typeCode = sig.getTypeCode();
        if ( typeCode == 3
            || typeCode == 4) {
            return    sig.getActualType();
        } else {
            return null;
        }
    }

    public static boolean isEqualOrDerivedFromAnySimpleType(XType type) {
        if (type==null) return false;
        IType simpleType = getElementOrAttributeType(type);
        if (simpleType==null) {
          return false;
        } else {
          return simpleType.isEqualOrDerivedFromNative(NativeType.NativeAnySimpleType);
        }
    }

    
    
    /**
     * Returns a string suitable for presenting an item type in a UI.
     * <p>
     */
    public static String getDisplayName(XType xtype) {
    if (xtype == null) {
      return "<null>";
    }
      // Parens are dropped without showing them; a top-level occurrence is shown without its
      // suffix.
      xtype = stripParens(xtype);
        int typeCode = xtype.getTypeCode();
        if (typeCode == 3) { // element
            MyExpandedName name = xtype.getName();
            if (name == null) {
              return parenthesize(Messages.AnyElement_label);
            } else {
              return name.getLocalName();
            }
        }
        if (typeCode == 4) { // attribute
          MyExpandedName name = xtype.getName();
          if (name == null) {
            return parenthesize(Messages.AnyAttribute_label);
          } else {
            return "@" + name.getLocalName();
          }
        } else if (typeCode == 13) { // occurrence
            XType child = xtype.getFirstChildComponent();
            int typeCode2 = child.getTypeCode();
            String left = getDisplayName(child);
            
            // A group under an occurrence is parenthesized so its separators stay grouped when
            // shown.
            boolean parenGroup = typeCode2 == 10
            || typeCode2 == 12
            || typeCode2 == 11;
            // Occurrence is not shown, so we are left with a simple list of direct children
              return parenGroup? parenthesize(left) : left;
        } else if (typeCode == 1) {
          return "<error>";
       } else if (typeCode == 2) {
         return "(empty)";
       } else if (typeCode == 6) {
           return "text()";
         } else if (typeCode == 7) {
           return "(namespace)";
         }  else if (typeCode == 10) { // sequence
            // Children carry their occurrence suffix; element a and attribute b with no suffix
            // show as "a, @b".
            return describeWithOccurrence(xtype.getFirstChildComponent()) + ", "
                    + describeWithOccurrence(xtype.getSecondChildComponent());
        } else if (typeCode == 11) { // choice
            return describeWithOccurrence(xtype.getFirstChildComponent()) + " | "
                    + describeWithOccurrence(xtype.getSecondChildComponent());
        } else if (typeCode == 12) { // interleave
            return describeWithOccurrence(xtype.getFirstChildComponent()) + " & "
                    + describeWithOccurrence(xtype.getSecondChildComponent());
        } else if (typeCode == 14) { // atomic
          IType atomicType = xtype.getActualType();
          return parenthesize(atomicType == null ? "<missing type>" : atomicType.getLocalName());
        } else if (typeCode == 5) {
            return "document";
        } else if (typeCode == 8) {
            return "(comment)";
        } else if (typeCode == 9) {
            return "(processing-instruction)";
        }
        return "nameNYI: " + typeCode;
    }

    private static String parenthesize(String string) {
      return new StringBuffer().append('(').append(string).append(')').toString();
    }

    private static String describeWithOccurrence(XType seqItem) {
        return getDisplayName(seqItem) + getOccurrenceSuffix(seqItem);
    }

    /**
     * Returns the occurrence string of the type, or an empty string.
     * @param type
     * @return
     */
    private static String getOccurrenceSuffix(XType type) {
        XOccurrence occurrence = type.getOccurrence();
        // A type without an occurrence contributes no suffix.
        if (occurrence == null) {
            return "";
        }
        return occurrence.toString();
    }
    
    /**
     * Create a new type that combines the attributes and the non-attributes.
     * @param type
     * @return a new type that combines the attributes and the non-attributes.
     */
    public static XType createContent(XType type) {
        // Only occurrences are removed; attributes come first and an empty side is left out
        // instead of joined as an empty part.
        type = stripRepeats(type);

        XType attributes = type.attributeAxis();
        XType nonAttributes = type.childAxis();
        if (isEmptySet(attributes)) return nonAttributes;

        if (isEmptySet(nonAttributes)) return attributes;

        return XTypeFactory.createSequence(new XType[] { attributes, nonAttributes });
    }

    /**
     * Create a new type that combines the attributes without the xsi attributes and the non-attributes.
     * @param type
     * @return
     */
    public static XType createContentExcludeXsi(XType type) {
      type = stripRepeats(type);
      // An error type is returned as is, and an anyType element gets the fixed any-child content
      // instead of its axes.
      if (isPreviousError(type)) {
        return type;
      }
      if (isAny(type)) {
        return SimpleXTypes.ANY_TYPE_CHILD_CONTENT;
      }

      XType children = type.childAxis();
      IParticleTerm particleTerm = type.getParticleTerm();
      
      // optionalise the children to allow for an element default value
      if (particleTerm instanceof IElement &&
          !isEmptySet(children)) {
        IElement elem = (IElement) particleTerm;
        if (elem.hasDefaultValue()) {
          children = XTypeFactory.createRepeats(children, XOccurrence.OPTIONAL);
        }
      }
      
      XType attributes = stripXsiAttributes(type.attributeAxis());
      if (isEmptySet(attributes)) return children;

      if (isEmptySet(children)) return attributes;

      // Attributes always come before the children in the combined sequence.
      return XTypeFactory.createSequence(new XType[] { attributes, children });
      }
  
    /**
     * Remove xsi attributes, which appear at the top level in attribute interleaves
     * @param type - assumed to be an attribute axis
     */
    public static XType stripXsiAttributes(XType type)  {
        // The shared constant is recognised by identity, not by structure; an equal but separately
        // built type falls through to the checks below.
        if (type == SimpleXTypes.XSI_ATTRIBUTES_NOT_NILLABLE) {
            return SimpleXTypes.EMPTY;
        }
        if (type.getTypeCode() == 4) {
            MyExpandedName name = type.getName();
            if (name != null && "http://www.w3.org/2001/XMLSchema-instance".equals(name.getNamespaceURI())) {
                return SimpleXTypes.EMPTY;
            }
        }
        if (type.getTypeCode() == 12) {
            XType type1 = stripXsiAttributes(type.getFirstChildComponent());
            XType type2 = stripXsiAttributes(type.getSecondChildComponent());
            // Both halves are compared by identity, so an interleave with no xsi attribute in it
            // is returned as the same instance and callers can detect "nothing changed" with ==.
            if (type1 == type.getFirstChildComponent() && type2 == type.getSecondChildComponent()) {
                return type;
            }
            if (isEmptySet(type1)) {
                return type2;
            }
            if (isEmptySet(type2)) {
                return type1;
            }
            return XTypeFactory.createInterleave(type.getContext(), type1, type2);
        }
        if (type.getTypeCode() == 13) {
            XType type1 = stripXsiAttributes(type.getFirstChildComponent());
            // An occurrence over nothing collapses to the empty type itself rather than a repeated
            // empty type.
            if (isEmptySet(type1)) {
                return type1;
            }
            if (type1 == type.getFirstChildComponent()) {
                return type;
            }
            return XTypeFactory.createRepeats(type.getContext(), type1, type.getOccurrence());
        }
        // Only interleaves and occurrences are searched, so an xsi attribute nested inside a
        // sequence or a choice is left in place.
        return type;
    }

    /** 
     * Strip the occurrence.
     */
    public static XType stripRepeats(XType type) {
        int typeCode = type.getTypeCode();
    
        // Recurses through nested occurrences but leaves parens in place.
        if (typeCode == 13) {
            return stripRepeats(type.getFirstChildComponent());
        }
        return type;
    }

    /**
     * @param type
     * @return the type without enclosing parens
     */
    public static XType stripParens(XType type) {
      int typeCode = type.getTypeCode();
      // Removes parens only; occurrences stay.
      while (typeCode == 15) {
          type = type.getFirstChildComponent();
          typeCode = type.getTypeCode();
      }
        return type;
    }

    /** 
     * Strip the occurrences and the parens.
     */
    public static XType stripOccursAndParens(XType type) {
      // Same result as stripRepeatsAndParens, done by recursion instead of a loop.
      int typeCode = type.getTypeCode();
      if (typeCode == 15 ||
          typeCode == 13) {
          return stripOccursAndParens(type.getFirstChildComponent());
      }
       return type;
    }
    
    /** 
     * Removes the elements and attributes without a particle term, if the type
     * contains any element or attribute with a particle term.
     */
    public static XType stripDuplicateWildcardMatchedTypes(XType type) {
        // Without any matched particle the type is returned as is, so a type made only of
        // unmatched items is never pruned down to empty.
        if (!containsParticle(type)) return type;
        type  = pruneUnmatched(type);
        return type;
    }
    
    /**
     * Removes all elements and attributes that have no particle term.
     * @param type the xtype to prune
     * @return the pruned type
     */
    private static XType pruneUnmatched(XType type) {
        XType result;
        int typeCode = type.getTypeCode();
        switch (typeCode) {
            case 13: {
                result = pruneUnmatched(type.getFirstChildComponent());
                // Reuses the original occurrence node when its child came back unchanged, and
                // returns empty rather than a repeated empty type.
                if (result == type.getFirstChildComponent()) {
                    return type;
                }
                if (isEmptySet(result)) {
                    return result;
                }
                return XTypeFactory.createRepeats(type.getContext(), result, type.getOccurrence());
            }
            case 4:
            case 3:
                if (type.getParticleTerm()!= null) {
                    return type;
                } else {
                    return SimpleXTypes.EMPTY;
                }
            case 11:
            case 10:
            case 12: {
                XType left = pruneUnmatched(type.getFirstChildComponent());
                XType right = pruneUnmatched(type.getSecondChildComponent());
                // An emptied side drops the whole group and leaves the other side, even for a
                // choice; the identity check below then reuses the original node when neither side
                // changed.
                if (isEmptySet(left)) {
                    return right;
                }
                if (isEmptySet(right)) {
                    return left;
                }
                if (left == type.getFirstChildComponent() && right == type.getSecondChildComponent()) {
                    return type;
                }
                if (typeCode == 10) {
                    return XTypeFactory.createSequence(left, right);
                } else if (typeCode ==  11) {
                    return XTypeFactory.createChoice(left, right);
                } else {
                    return XTypeFactory.createInterleave(left, right);
                }
            }
            case 15: {
                result = pruneUnmatched(type.getFirstChildComponent());
                if (result == type.getFirstChildComponent()) {
                    return type;
                }
                if (isEmptySet(result)) {
                    return result;
                }
                return XTypeFactory.createParen(result);
            }
        }
        return type;
    }

    /**
     * Does the type contain at least one element or attribute with a particle term.
     * @param type the xtype
     * @return true if it has at least one particle.
     */
    private static boolean containsParticle(XType type) {
        
        // Each level strips its own parens and occurrences, so particles nested under them at any
        // depth are found.
        XType stripped = XTypeSupport.stripRepeatsAndParens(type);
        int typeCode = stripped.getTypeCode();
        boolean result;
        switch (typeCode) {
            case 4:
            case 3: 
                    result = stripped.getParticleTerm() != null;
                break;
            case 10:
            case 12:
            case 11:
                result = (containsParticle(stripped.getFirstChildComponent()) 
                        || containsParticle(stripped.getSecondChildComponent()));
                break;
            default:
                result = false;
        }
        return result;
        
    }
 
}
