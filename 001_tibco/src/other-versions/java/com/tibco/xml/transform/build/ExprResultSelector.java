package com.tibco.xml.transform.build;

import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence2.SequenceTypes;
import com.tibco.xml.transform.error.ErrorGroup;
import com.tibco.xml.transform.error.ErrorList;
import com.tibco.xml.transform.error.Severity;
import com.tibco.xml.transform.error.TypedError;
import com.tibco.xml.transform.error.TypedSequenceError;
import com.tibco.xml.xquery.expr.ExprFlags;
import com.tibco.xml.xquery.expr.StaticContext;
import com.tibco.xml.xquery.ast.ArgumentCoercion;

/**
 * Checks error mode details for an expression type.
 */
final class ExprResultSelector
{
    /**
     * One shared empty list is returned for "no errors", so callers must not add to it.
     */
    final private static ErrorList EMPTY_RESULT = new ErrorList ();
    
    /**
     * Single element, not optional.
     */
    public final static int MODE_SINGLE = 1;

    /**
     * One item, optional.
     */
    public final static int MODE_OPTIONAL = 2;

    /**
     * Checks by cardinality.
     */
    public final static int MODE_CARDINALITY = 3;


    /**
     * Checks a typed value.
     */
    public final static int MODE_TYPED_VALUE = 4;


    /**
     * Convert an expression according to an error mode.
     * @param mode the error mode ({@link ExprResultSelector#MODE_SINGLE},
     * {@link ExprResultSelector#MODE_OPTIONAL}, {@link ExprResultSelector#MODE_CARDINALITY}
     * or {@link ExprResultSelector#MODE_TYPED_VALUE}).
     * @param cardinality the expected cardinality.
     * @param remainingType the result of the expression.
     * @param context the expression context.
     * @return the errors found, empty if there are none.
     */
    public static ErrorGroup select (int mode, SmSequenceType cardinality, SmSequenceType remainingType,
                                     StaticContext context, ExprFlags fcontext) {
        // Ignore the failed expression result sequence type.
        if (SequenceTypes.isErrorSequence (remainingType)) {
            // A result already typed as an error sequence produces no further errors, whatever the
            // mode.
            return EMPTY_RESULT;
        }
        if (mode == MODE_CARDINALITY) {
            return selectByCardinality (cardinality, remainingType, context);
        }
        if (mode == MODE_TYPED_VALUE) {
            return selectFromValue (cardinality, remainingType, context, fcontext);
        }
        // Single and optional modes run the same check.
        if (mode == MODE_SINGLE || mode == MODE_OPTIONAL) {
            return selectOptional (remainingType, context);
        }

        // Any other mode value reports nothing.
        return EMPTY_RESULT;
    }
    
    public static ErrorGroup selectFromValue (SmSequenceType cardinality,
												SmSequenceType remainingType,
												StaticContext context,
												ExprFlags fcontext) {
		// A type with no simple value gets one fatal error carrying the expected type.
		if (SequenceTypes.hasNoSimpleValue (remainingType)) {
			ErrorGroup result = new ErrorList ();
			result.add (new TypedSequenceError (Severity.FATAL, cardinality));
			return result;
		}
		// The coercion's return value is not used; a fresh empty list is returned.
		ArgumentCoercion.coerceArgument (remainingType.typedValue (fcontext.isPooled ()), cardinality, context, fcontext);
		return new ErrorList ();
	}
    
    /**
     * Check by error mode. 
     */
    private static ErrorGroup selectOptional (SmSequenceType type, StaticContext context) {

        // Node sequences pass; anything else gets a warning.
        if (SequenceTypes.isNodeSequence(type)) {
            return EMPTY_RESULT;
        }
        ErrorGroup result = new ErrorList ();
        result.add (new TypedError (Severity.WARNING, type));
        return result;
    }

    /**
     * Check by error mode. 
     */
    private static ErrorGroup selectRequired (SmSequenceType type, StaticContext context) {
        // Any simple type passes; anything else gets a warning.
        if (SequenceTypes.isAnySimpleType (type)) {
            return EMPTY_RESULT;
        }
        ErrorGroup result = new ErrorList ();
        result.add (new TypedError (Severity.WARNING, type));
        return result;
    }
    
    /**
     * Check against a cardinality
     */
    private static ErrorGroup selectByCardinality (SmSequenceType cardinality,
                                                  SmSequenceType type,
                                                  StaticContext context) {
        // A null cardinality skips the occurrence check and goes straight to the type checks.
        if (cardinality != null) {
            SmCardinality oc = cardinality.quantifier ();
            // A non-empty list from the occurrence conversion ends the check with no errors.
            if (ArgumentCoercion.convertByOccurrence (type, oc.getMinOccurs (), oc.getMaxOccurs (), context).size () > 0) {
                return new ErrorList ();
            }
        }
        // A warning comes out only for types that are neither node sequences nor simple types.
        ErrorGroup result = selectOptional (type, context);
        // Report only if both the optional and the required checks fail.
        if (result.size () > 0 && selectRequired (type, context).size () > 0) {
            return result;
        }
        return EMPTY_RESULT;
    }
}
