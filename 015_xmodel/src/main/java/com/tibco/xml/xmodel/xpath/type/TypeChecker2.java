package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.IXDataConsts;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.INativeTypeConsts;
import com.tibco.xml.xmodel.xpath.ErrorMessage;
import com.tibco.xml.xmodel.xpath.TextRange;
import com.tibco.xml.xmodel.xpath.expr.ComparisonExpr;
import com.tibco.xml.xmodel.xpath.expr.Expr;
import com.tibco.xml.xmodel.xpath.expr.FunctionCallExpr;
import com.tibco.xml.xmodel.xpath.expr.ParenExpr;
import com.tibco.xml.xmodel.xpath.fix.SurroundWithFnXPathFixer;
import com.tibco.xml.xmodel.xpath.func.BuiltInFunctions;
import com.tibco.xml.xmodel.xpath.func.XFunction;

import java.util.Iterator;

import org.eclipse.osgi.util.NLS;

/**
 * Static type checks for XPath 2.0 conversions and cardinality. XSLT 1.0 conversions are handed to
 * TypeChecker1. Every check returns null when it finds nothing to report.
 */
public class TypeChecker2 implements IXDataConsts {

    /**
     * Returns the first problem found, or null. Cardinality is checked before item types, because
     * the repeats are stripped afterwards and can no longer be seen.
     */
    public static ErrorMessage checkTypeConversion(XType source, XType required, TextRange range, XsltVersion xsltVersion) {

        // Version 1.0 uses its own rules entirely, so none of the steps below apply to it.
        if (XsltVersion.v1_0 == xsltVersion) {
            return TypeChecker1.checkConversion(source, required, range);
        }

        // The earlier error has already been reported, so returning null here stops one mistake
        // from producing a second message.
        if (XTypeSupport.isPreviousError(source) || XTypeSupport.isPreviousError(required)) {
            return null;
        }

        ErrorMessage cardinalityCheck = cardinalityCheck(source, required, range);
        if (cardinalityCheck != null) {
            return cardinalityCheck;
        }

        if (required.getTypeCode() == 14) {
            source.getConstantValue();
        }

        // A repeating item accepts any repeating item, so nothing further is compared.
        if (SimpleXTypes.REPEATING_ITEM.equalsType(required) && SimpleXTypes.REPEATING_ITEM.equalsType(source)) {
            return null;
        }

        // From here on only item types are compared, since cardinality was settled above.
        required = XTypeSupport.stripRepeatsAndParens(required);
        source = XTypeSupport.stripRepeatsAndParens(source);
        int sourceTypeCode = source.getTypeCode();
        // Sources with type code 10 or 12 take the per-sequence path below.
        boolean sourceIsNodeSet = sourceTypeCode == 10 || sourceTypeCode == 12;

        //
        // Nodeset to be converted to single node: check every sequence of the nodeset
        // against the required choices
        //
        if (sourceIsNodeSet) {
            int requiredTypeCode = required.getTypeCode();
            // When the required code is 11 or 14, each sequence of the source must promote to at
            // least one required choice. The first sequence that fails decides the error.
            if (requiredTypeCode == 11 || requiredTypeCode == 14) {
                XType[] requiredChoices = XTypeSupport.getAllChoices(required);
                XType[] sequences = XTypeSupport.getAllSequences(source);
                for (int i = 0; i < sequences.length; i++) {
                    XType sequence = sequences[i];
                    if (XTypeSupport.isTypedValueElement(sequence)) {
                        sequence = sequence.typedValue();
                    }
                    ErrorMessage atomicConversion = checkAgainstChoices(sequence, required, requiredChoices, range);
                    if (atomicConversion != null) {
                        return atomicConversion;
                    }
                }
                // Every sequence matched, so the later checks are skipped for node sets against
                // these required codes.
                return null;
            }
        }

        //
        // Special case : required is ITEM and we have a node, an atomic type or a choice of node types.
        //
        if (required.equalsType(SimpleXTypes.ITEM)) {
            // ITEM accepts any node or any atomic value. A choice is accepted only if every branch
            // is a node type, and a mixed choice falls through to the general checks.
            if (XTypeSupport.isNodeType(sourceTypeCode) || source.isEqualOrDerivedFromNativeType(INativeTypeConsts.NativeAnyAtomic)) {
                return null;
            } else if (XTypeSupport.isChoice(source)) {
                XType[] choices = XTypeSupport.getAllChoices(source);
                boolean allNodes = true;
                for (XType type : choices) {
                    type = XTypeSupport.stripRepeatsAndParens(type);
                    int typeCode = type.getTypeCode();
                    if (!XTypeSupport.isNodeType(typeCode)) {
                        allNodes = false;
                        break;
                    }
                }
                if (allNodes) {
                    return null;
                }
            }
        }

        //
        // Special case : required is any node and we have a node type
        //
        if (required == SimpleXTypes.ANY_NODE) {
            if (XTypeSupport.isNodeSet(source)) {
                return null;
            }
            return invalidConversion(source, required, range);
        }

        //
        // if we have a single typed element we can get the typed value easily
        //
        if (XTypeSupport.isTypedValueElement(source)) {
            source = source.typedValue();
        }

        // A source choice passes only if every one of its branches promotes to some required
        // choice.
        if (XTypeSupport.isChoice(required)) {
            XType[] requiredChoices = XTypeSupport.getAllChoices(required);
            if (XTypeSupport.isChoice(source)) {
                XType[] sourceChoices = XTypeSupport.getAllChoices(source);
                ErrorMessage atomicConversion = null;
                for (int i = 0; i < sourceChoices.length; i++) {
                    atomicConversion = checkAgainstChoices(sourceChoices[i], required, requiredChoices, range);
                    if (atomicConversion != null) {
                        return atomicConversion;
                    }
                }
            } else {
                ErrorMessage atomicConversion = checkAgainstChoices(source, required, requiredChoices, range);
                if (atomicConversion != null) {
                    return atomicConversion;
                }
            }

        } else if (XTypeSupport.isChoice(source)) {
            // A source choice against a single required type is checked branch by branch as an
            // atomic conversion.
            return checkChoiceConversion(source, required, range);
        } else if (XTypeSupport.isAnyAtomicType(required)) {
            return checkAtomicConversion(source, required, range);
        }

        // A required type that is neither a choice nor atomic is not checked further, and it
        // passes.
        return null;
    }

    /**
     * Checks the conversion of a source type to a required atomic type, offering a
     * constructor cast fix where one applies.
     */
    private static ErrorMessage checkAtomicConversion(XType source, XType required, TextRange range) {
        // A non-atomic source gets the plain conversion error, with no cast fixer.
        if (!XTypeSupport.isAnyAtomicType(source)) {
            return invalidConversion(source, required, range);
        }
        if (canPromote(source, required)) {
            return null;
        }
        // A cast fixer is attached only when some constructor function returning the required type
        // accepts the source.
        ErrorMessage atomicInvalidConversion = atomicInvalidConversion(source, required, range);
        String constructorCastName = getConstructorCastName(source, required);
        if (constructorCastName != null) {
            SurroundWithFnXPathFixer fixer = new SurroundWithFnXPathFixer(range, constructorCastName, false);
            atomicInvalidConversion.setFixer(fixer);
            atomicInvalidConversion.setFixableTypeCastError();
        }
        return atomicInvalidConversion;
    }

    /**
     * Returns a prefixed name such as "xsd:" plus the constructor's function name, or null. Only
     * the first argument's choices are tested.
     */
    private static String getConstructorCastName(XType source, XType required) {
        XFunction cons = getConstructorFunctionThatReturnsType(required);
        if (cons == null) {
            return null;
        }
        XType[] choices = XTypeSupport.getAllChoices(cons.getArgType(0));
        for (int i = 0; i < choices.length; i++) {
            XType choice = choices[i];
            if (canPromote(source, choice)) {
                return "xsd:" + cons.getFunctionName();
            }
        }
        return null;
    }

    /**
     * Try and get a constructor function that returns an instance of the required atomic type.
     * 
     * @param required An atomic type
     * @return a constructor function or null
     */
    public static XFunction getConstructorFunctionThatReturnsType(XType required) {
        // Always searches the 2.0 built-in set, whatever version the caller is checking. The first
        // constructor in iteration order whose return type matches wins.
        for (Iterator i = BuiltInFunctions.getInstance(XsltVersion.v2_0).getConstructorXFunctions(); i.hasNext();) {
            XFunction func = (XFunction) i.next();
            if (func.getReturnType().equalsAtomicType(required)) {
                return func;
            }
        }
        return null;
    }
    
    /**
     * @param type
     * @param range
     * @param isOptimisable
     * @return
     */
    public static ErrorMessage checkUntypedInputModeError(XType type, TextRange range, boolean isOptimisable) {
        // A type with code 13 is judged by its first child component. If it repeats, no error is
        // given unless isOptimisable is set, and in that case the fixer is told the context
        // repeats.
        boolean isRepeatingContext = false;
        if (type.getTypeCode() == 13) {
            if (type.getOccurrence().getMaxOccurs() > 1) {
                if (!isOptimisable) {
                    return null;
                }
                isRepeatingContext = true;
            }
            type = type.getFirstChildComponent();
        }
        
        type = type.typedValue();
        // Only an atomic typed value is reported. Any other typed value gives null.
        if (!XTypeSupport.isAnyAtomicType(type)) {
            return null;
        }
        
        ErrorMessage error = new ErrorMessage(Messages.XFUntypedInputMode_message, range);
        error.setErrorId(1);
        XFunction constructorFunctionThatReturnsType = getConstructorFunctionThatReturnsType(type);
        // The error is still returned without a fixer when no constructor returns the type.
        if (constructorFunctionThatReturnsType != null) {
            String fnName = "xsd:" + constructorFunctionThatReturnsType.getFunctionName();
            error.setFixer(new SurroundWithFnXPathFixer(range, fnName, isRepeatingContext));
        }
        return error;
    }

    /**
     * @param source
     * @param required
     * @param range
     * @return The first conversion error of a source choice, or null.
     */
    private static ErrorMessage checkChoiceConversion(XType source, XType required, TextRange range) {
        XType[] sourceChoices = XTypeSupport.getAllChoices(source);
        for (int i = 0, count = sourceChoices.length; i < count; i++) {
            XType type = sourceChoices[i];
            ErrorMessage error = checkAtomicConversion(type, required, range);
            if (error != null) {
                return error;
            }
        }
        return null;
    }

    /**
     * @param source
     * @param required
     * @param requiredChoices
     * @param range
     * @return An error if the source can't be promoted to any of the required choices, null otherwise.
     */
    private static ErrorMessage checkAgainstChoices(XType source, XType required, XType[] requiredChoices, TextRange range) {
        // This flag stays true only while the source and every choice visited have type code 14.
        // All choices are visited whenever the loop ends without a promotion.
        boolean isComplex = source.getTypeCode() == 14;

        // check for atomic.
        for (int i = 0, count = requiredChoices.length; i < count; i++) {
            XType choice = requiredChoices[i];
            if (canPromote(source, choice)) {
                return null;
            }
            if (isComplex) {
                isComplex = choice.getTypeCode() == 14;
            }
        }

        // When every type involved has code 14, the atomic message is used instead of the general
        // one.
        if (isComplex) { // both are complex types. error off that
            return atomicInvalidConversion(source, required, range);
        }

        return invalidConversion(source, required, range);
    }

    /**
     * Check that the given source type can be promoted to the given required type.
     * 
     * @param source type
     * @param required type
     * @param range
     * @return An error messages if the conversion is not possible. Null if it is ok.
     */
    public static ErrorMessage checkValueTypeConversion(XType source, XType required, TextRange range, XsltVersion xsltVersion) {
        // Only typed-value elements are converted, through their typed value. Every other source
        // is an error.
        if (XTypeSupport.isTypedValueElement(source)) {
            return checkTypeConversion(source.typedValue(), required, range, xsltVersion);
        }
        return invalidConversion(source, required, range);
    }

    /**
     * @param test
     * @param invert 
     * @param range
     * @return
     */
    public static ErrorMessage checkMustBeOptional(XType test, boolean invert, TextRange range) {
        // Only node sets are checked. A test whose minOccurs is above 0 gets one of the two
        // messages, and invert chooses which.
        if (!XTypeSupport.isNodeSet(test)) {
            return null;
        }
        boolean isOptional = test.quantifier().getMinOccurs() == 0;
        if (!isOptional) {
            String m = invert ? Messages.XPBooleanOfRequired_message : Messages.XPAlwaysFalse_message;
            return getError(m, range);
        }
        return null;
    }

    /**
     * @param test
     * @param range
     * @return
     */
    public static ErrorMessage checkMoreThanOne(XType test, TextRange range) {
        if (XTypeSupport.isPreviousError(test)) { // otherwise repeat errors
            return null;
        }
        XOccurrence quantifier = test.quantifier();
        // Any test with maxOccurs 0 or 1 is an error. For example (0,1) fails, while (0,*) passes.
        boolean hasAtMostOne = quantifier.getMaxOccurs() <= 1;
        if (hasAtMostOne) {
            return getError(Messages.XPExpectedMoreThanOne_message, range);
        }
        return null;
    }

    /**
     * @param source
     * @param required
     * @param range
     * @return
     */
    private static ErrorMessage invalidConversion(XType source, XType required, TextRange range) {
        String from = XTypeSupport.getPrimitiveTypeName(source);
        String to = XTypeSupport.getPrimitiveTypeName(required);
        ErrorMessage error = null;
        // When the required actual type is anyType, no error is built and null is returned, which
        // callers read as success.
        if (required.getActualType() == null || !required.getActualType().isAnyType()) {
            error = getError(Messages.XPInvalidConversion_message, from, to, range);
        }

        // The "string" fixer is offered only for a complex source whose required type equals
        // STRING.
        if (XTypeSupport.isComplex(source) && (required.equals(SimpleXTypes.STRING)) && error != null) {
            error.setFixer(new SurroundWithFnXPathFixer(range, "string", false));
        }
        return error;
    }
    
    private static ErrorMessage atomicInvalidConversion(XType source, XType required, TextRange range) {
        String from = XTypeSupport.getPrimitiveTypeName(source);
        String to = XTypeSupport.getPrimitiveTypeName(required);
        ErrorMessage error = getError(Messages.XFInvalidConversionAtomic_message, from, to, range);
        return error;
    }

    /**
     * Check the Occurence quantifiers of the source against those of the required type.
     * We do the following cardinality checks:
     * <ul>
     * <li>Don't allow empty sources where at least one occurrence is required.</li>
     * <li>Don't allow sources whose maximum occurrence exceeds the required maximum.</li>
     * <li>Don't allow single or optional sources where more than one occurrence is required.</li>
     * </ul>
     * @param source
     * @param required
     * @param range
     * @return An error, or null if the are ok.
     */
    public static ErrorMessage cardinalityCheck(XType source, XType required, TextRange range) {
        // Examples: source (0,0) against required (1,1) gives null content. Source (0,*) against
        // (0,1) gives repeating-in-non-repeating. Source (0,5) against (0,3) exceeds the maximum.
        // Source (0,1) against (2,*) expects more than one.
        XOccurrence requiredOccur = required.quantifier();
        int requiredMinOccurs = requiredOccur.getMinOccurs();
        int requiredMaxOccurs = requiredOccur.getMaxOccurs();
        
        if (XTypeSupport.isChoice(source)) {
            source.quantifier();
        }
        
        //
        // even if required type is anyType, determine the occurrence of the most general type
        // for the source. A static cardinality error can be determined.
        //
        XOccurrence sourceOccur = null;
        // The cast relies on isChoice being true only for ChoiceXType instances. For an anyType
        // target, the occurrence comes from toAnyTypeQuantifier instead of the plain quantifier.
        if (required.getActualType() != null && required.getActualType().isAnyType() && XTypeSupport.isChoice(source)){
            sourceOccur = ((ChoiceXType)source).toAnyTypeQuantifier();
        } else {
            sourceOccur = source.quantifier();
        }
        // 
        // If the occurrence is unknown, then this is a forward ref., and we have to wait for the
        // cardinality check at run-time
        //
        if (!sourceOccur.isKnown()) {
            return null;
        }
        
        int sourceMaxOccurs = sourceOccur.getMaxOccurs();
        if (sourceMaxOccurs == 0 && requiredMinOccurs > 0) {
            String type = Messages.XPNullContent_message;
            return getError(type, range);
            
            //
            // inherent repeating source violation
            //
        } else if (sourceMaxOccurs > requiredMaxOccurs) {
            String type;
            if (requiredMaxOccurs == 1) {
                type = Messages.XPRepeatingInNonRepeating_message;
            } else {
                type = Messages.XPExceedsMaxOccurrence_message;
            }
            return getError(type, range);
            //
            // inherent optional source violation
            //
        } else if (sourceMaxOccurs <= 1 && requiredMaxOccurs == XOccurrence.UNBOUNDED && requiredMinOccurs > 1) {
            return getError(Messages.XPExpectedMoreThanOne_message, range);
        } 

        return null;
    }

    /**
     * check for invalid/suspect use of order of precedence
     * @param expr
     * @param range
     */
    public static ErrorMessage orderOfPrecedenceCheck(Expr expr, TextRange range) {
        // Expression kinds other than these three are never reported.
        if (expr instanceof ComparisonExpr) { 
            return ((ComparisonExpr)expr).orderOfPrecedenceCheck();
        } else if (expr instanceof FunctionCallExpr) {
            return ((FunctionCallExpr)expr).orderOfPrecedenceCheck();
        } else if (expr instanceof ParenExpr) {
            return ((ParenExpr)expr).orderOfPrecedenceCheck();
        }
        return null;
    }
    
    /**
     * @param key
     * @param range
     * @return
     */
    public static ErrorMessage getError(String key, TextRange range) {
        // The key is used as the message text without any formatting.
        return new ErrorMessage(1, key, range);
    }
    
    /**
     * @param key
     * @param values
     * @param values2
     * @param range
     * @return
     */
    public static ErrorMessage getError(String key, Object values, Object values2, TextRange range) {
        // NLS.bind substitutes the two values for {0} and {1} in the key.
        String message = NLS.bind(key, values, values2);
        return new ErrorMessage(1, message, range);
    }
    
    /**
     * @param source
     * @param required
     * @return True if the source type can be promoted to the required type.
     */
    private static boolean canPromote(XType source, XType required) {
        // Examples: an integer type derived from decimal promotes to double, and float promotes to
        // double. Double never promotes to float.
        if (XTypeSupport.isEqualOrDerivedAtomic(source, required)) {
            return true;
        }
        //
        // For the built-in numeric types: a value of type xf:decimal, or any type derived from xf:decimal, 
        // can be promoted to the types xs:float and xs:double.
        // A value of type xs:float can be promoted to the type xs:double.
        //
        if (source.isEqualOrDerivedFromNativeType(INativeTypeConsts.NativeDecimal)) {
            if (required.isEqualOrDerivedFromNativeType(INativeTypeConsts.NativeFloat)
                    || required.isEqualOrDerivedFromNativeType(INativeTypeConsts.NativeDouble)) {
                return true;
            }
        } else if (source.isEqualOrDerivedFromNativeType(INativeTypeConsts.NativeFloat)) {
            if (required.isEqualOrDerivedFromNativeType(INativeTypeConsts.NativeDouble)) {
                return true;
            }
        }
        return false;
    }

}
