/*
 * Checks at compile time whether an argument with a known inferred sequence type can be passed
 * where another sequence type is expected, and returns an error list that is empty when it can.
 * Both public entry points run coerceArgumentWithMode. It tries constant validation, then
 * cardinality, then one per-type check picked from the target, and stops at the first non-empty
 * list. Every error goes alone into a SimpleErrorList, so a call reports at most one error. The
 * class keeps no mutable state; its only field is a context whose lookups answer null.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.sequence2.SequenceTypes;
import com.tibco.xml.xquery.error.ExpandedNameValueError;
import com.tibco.xml.xquery.error.UnresolvedNameException;
import com.tibco.xml.xquery.error.WrappedExceptionError;
import com.tibco.xml.xquery.error.XPath100001Error;
import com.tibco.xml.xquery.error.XPath100002Error;
import com.tibco.xml.xquery.error.XPath100003Exception;
import com.tibco.xml.xquery.error.XPath100004Exception;
import com.tibco.xml.xquery.error.XPath200002Error;
import com.tibco.xml.xquery.error.XPath200003Error;
import com.tibco.xml.xquery.error.XPath200006Error;
import com.tibco.xml.xquery.expr.ErrorList;
import com.tibco.xml.xquery.expr.ExprException2;
import com.tibco.xml.xquery.expr.ExprFlags;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.SimpleErrorList;

/**
 * Static checks that a value of a source sequence type can be used where a target type is expected.
 */
public final class ArgumentCoercion {
    /**
     * Strict coercion. The loose boolean shortcut is skipped, and a non-integer numeric value
     * passed where an integer is expected is reported.
     */
    public static ErrorList coerceArgument(SmSequenceType src, SmSequenceType dst, Expr expr, ExprFlags flags) {
        // Passing true sends a boolean target to convertStrict, which can fail only a required
        // node sequence.
        return coerceArgumentWithMode(src, dst, expr, flags, true);
    }

    /**
     * Loose coercion. A boolean target is checked before constant validation, and the source is
     * reduced to its typed value before the per-type checks.
     */
    public static ErrorList coerceArgumentLoose(SmSequenceType src, SmSequenceType dst, Expr expr, ExprFlags flags) {
        // Passing false sends a boolean target to convertFallback. It also lets convertBySubtype
        // report an unresolved fn:number when the flags are ordered.
        return coerceArgumentWithMode(src, dst, expr, flags, false);
    }

    /**
     * Checks run in a fixed order and the first non-empty error list is returned: constant
     * validation, then cardinality, then the per-type conversion. An error-typed source, or an
     * untyped environment, yields no errors, so an earlier failure is not reported again.
     */
    public static ErrorList coerceArgumentWithMode(SmSequenceType src, SmSequenceType dst, Expr expr, ExprFlags flags, boolean strict) {
        // Tested before the typed flag, so an error-typed source yields no errors even in a typed
        // environment.
        if (SequenceTypes.isErrorSequence(src)) return SimpleErrorList.EMPTY;

        if (!flags.isTyped()) return SimpleErrorList.EMPTY;

        // In loose mode a boolean target skips both constant validation and the cardinality check.
        if (!strict && SequenceTypes.isBooleanDerived(dst)) {
            // Example: in loose mode, a boolean target with a constant string source gives one
            // XPath200003Error from convertFallback, whatever the target's cardinality.
            return convertWithOccurrence(src, expr, strict);
        }

        // Only a source with a typed constant value can fail this step; a non-constant source
        // passes it.
        if ((dst.getSimpleType() != null)) {
            // No context is passed, so validateConstant falls back to nullContext. A constant that
            // the target simple type rejects stops here with a wrapped error.
            ErrorList errorList = validateConstant(src, dst.getSimpleType(), expr, null);
            if (errorList.size() > 0) {
                return errorList;
            }

        }

        // Reached only when the constant passed or was absent. The target's min and max occurs are
        // compared here with the source's quantifier.
        final ErrorList errors = convertByCardinality(src, dst, expr);
        if (errors.size() > 0) return errors;

        // Node targets need no value conversion once their cardinality has passed.
        if (!SequenceTypes.isNodeSequence(dst)) {
            // Only strict mode gets here, since loose mode already returned above for any boolean
            // target.
            if (SequenceTypes.isBooleanDerived(dst)) {
                return convertWithOccurrence(src, expr, strict);
            }

            // Reassigning the parameter affects only the type checks below.
            if (!strict) src = src.typedValue(flags.isPooled());

            // Any target type not listed here produces no errors.
            return SequenceTypes.isDecimalOrFloatType(dst) ? convertBySubtype(src, dst, expr, flags, strict)
                 : SequenceTypes.isHexBinaryType(dst) ? convertToHexBinary(src, expr)
                 : SequenceTypes.isBase64Type(dst) ? convertToBase64Binary(src, expr)
                 : SequenceTypes.isDateTimeType(dst) ? convertToDateTime(src, expr)
                 : SequenceTypes.isDateType(dst) ? convertToDate(src, expr)
                 : SimpleErrorList.EMPTY;
        } else {
            return SimpleErrorList.EMPTY;
        }

    }

    /**
     * A source with no simple or element type is accepted, and so is one already of the target
     * type or a string. Any other simple type is reported as not convertible. The date-time, date
     * and hex-binary checks below follow the same rule.
     */
    private static ErrorList convertToBase64Binary(SmSequenceType src, Expr expr) {
        // The encoded value type is compared with the target, while the null test looks at src
        // itself. For example, a string-encoded source passes and a boolean-encoded one is
        // reported.
        final SmSequenceType simpleType = src.encodedValue();
        if ((SequenceTypes.getSimpleOrElementType(src) != null) && !SequenceTypes.isBase64Type(simpleType) && !SequenceTypes.isStringType(simpleType)) {
            return convertToNamedType(ExpandedName.makeName("base64-binary"), simpleType, expr);
        }
        return SimpleErrorList.EMPTY;

    }

    private static ErrorList convertToDateTime(SmSequenceType src, Expr expr) {
        final SmSequenceType simpleType = src.encodedValue();
        if ((SequenceTypes.getSimpleOrElementType(src) != null) && !SequenceTypes.isDateTimeType(simpleType) && !SequenceTypes.isStringType(simpleType)) {
            return convertToNamedType(ExpandedName.makeName("date-time"), simpleType, expr);
        }
        return SimpleErrorList.EMPTY;

    }

    private static ErrorList convertToDate(SmSequenceType src, Expr expr) {
        final SmSequenceType simpleType = src.encodedValue();
        if ((SequenceTypes.getSimpleOrElementType(src) != null) && !SequenceTypes.isDateType(simpleType) && !SequenceTypes.isStringType(simpleType)) {
            return convertToNamedType(ExpandedName.makeName("date"), simpleType, expr);
        }
        return SimpleErrorList.EMPTY;

    }

    private static ErrorList convertToHexBinary(SmSequenceType src, Expr expr) {
        final SmSequenceType simpleType = src.encodedValue();
        if ((SequenceTypes.getSimpleOrElementType(src) != null) && !SequenceTypes.isHexBinaryType(simpleType) && !SequenceTypes.isStringType(simpleType)) {
            return convertToNamedType(ExpandedName.makeName("hex-binary"), simpleType, expr);
        }
        return SimpleErrorList.EMPTY;

    }

    /**
     * Here en is the target and dst is the checked value's type. The target's name becomes
     * buildNamedConversion's source argument, and the value type becomes its resultType.
     */
    private static ErrorList convertFromSourceType(SmSequenceType en, SmSequenceType dst, Expr expr) {
        return buildNamedConversion(getSimpleTypeName(en), dst, null, expr);
    }

    private static ErrorList convertNamed(SmSequenceType resultType, SmSequenceType source, Expr expr, ExpandedName name) {
        // Same argument order as convertFromSourceType: the target's name, then the value type. It
        // also passes a function name that becomes the error's source.
        return buildNamedConversion(getSimpleTypeName(resultType), source, name, expr);

    }

    /**
     * Used by the binary and date checks, whose target is given only as a fixed name rather than a
     * sequence type.
     */
    private static ErrorList convertToNamedType(ExpandedName name, SmSequenceType src, Expr expr) {
        return buildNamedConversion(name, src, null, expr);

    }

    /**
     * Builds a single error with code 2 that names the result type and the source type. A function
     * call source is attached only when both a function name and an expression are given.
     */
    private static ErrorList buildNamedConversion(ExpandedName source, SmSequenceType resultType, ExpandedName name, Expr expr) {
        // Every caller passes the checked value's type as resultType and the target's name as
        // source. The error therefore gets the value type's name first and the target's name
        // second. Example: a boolean value for a base64 target gives the boolean type's name, then
        // base64-binary.
        final ExpandedName res = getSimpleTypeName(resultType);
        final ExprException2 error = new ExpandedNameValueError(res, source, expr);
        error.setCode(2);
        // Only convertNamed passes a name, so only the fn:round case carries a FunctionCallSource.
        if (name != null && (expr != null))
            error.setSource(new FunctionCallSource(name, expr));
        return new SimpleErrorList(error);
    }

    private static ExpandedName getSimpleTypeName(SmSequenceType ar)
    {
        return SequenceTypes.simpleTypeOf(ar).getSimpleType().getExpandedName();
    }

    /**
     * Numeric targets. In strict mode, a non-integer numeric value going to an integer target is
     * reported, with fn:round as the error's function call source, but only if the source type
     * itself is not numeric. Boolean and binary values are reported as not convertible. Other
     * sources in loose, ordered mode give an unresolved fn:number error.
     */
    private static ErrorList convertBySubtype(SmSequenceType src, SmSequenceType dst, Expr expr, ExprFlags flags, boolean strict) {
        final SmSequenceType simpleType;
        // The encoded value type drives the branches below; src itself is consulted only for
        // src_num.
        simpleType = src.encodedValue();

        if (SequenceTypes.isDecimalOrFloatType(simpleType)) {
            if (strict) {
                // Despite the names, res tells whether the value is an integer, src_int whether
                // the target is one, and src_num whether src itself is numeric.
                final boolean res = SequenceTypes.isIntegerType(simpleType);
                final boolean src_int = SequenceTypes.isIntegerType(dst);
                final boolean src_num = SequenceTypes.isDecimalOrFloatType(src);
                // Example: in strict mode, an integer target and a source whose encoded value is
                // decimal but whose own type is not numeric gives the fn:round error. If src is
                // itself a decimal or float type, nothing is reported.
                if (!res && src_int && !src_num) {
                    return convertNamed(dst, simpleType, expr, ExpandedName.makeName("http://www.w3.org/2005/04/xpath-functions", "round"));
                }
            }

            return SimpleErrorList.EMPTY;

        } else if (SequenceTypes.isBooleanValueType(simpleType)) {
            // A boolean value is reported against the numeric target's name; a binary value in the
            // next branch is reported the same way.
            return convertFromSourceType(dst, simpleType, expr);
        } else if (SequenceTypes.isBinaryType(simpleType)) {
            return convertFromSourceType(dst, simpleType, expr);
        } else if (!strict && flags.isOrdered()) {
            // Only loose mode with ordered flags reaches this. Strict mode, or loose and
            // unordered, accepts any other source without errors.
            return convertNamedFunction(ExpandedName.makeName("http://www.w3.org/2005/04/xpath-functions", "number"), expr);
        } else {
            return SimpleErrorList.EMPTY;
        }

    }

    /**
     * Without a context, validation uses a context whose lookups all answer null. Only constants
     * that are typed values are checked. A SimpleTypeCompilerException becomes a single wrapped
     * error.
     */
    private static ErrorList validateConstant(SmSequenceType src, SmType dst, Expr expr, SerializationContext context) {
        final XmlSequence constantValue = src.getConstantValue();
        // A constant that is not an XmlTypedValue, or no constant at all, is not validated and
        // passes.
        if (constantValue != null && (constantValue instanceof XmlTypedValue)) {
            XmlTypedValue value = (XmlTypedValue) constantValue;
            try {

                if (context == null) {
                    dst.validate(value, nullContext);
                } else {
                    dst.validate(value, context);
                }
            } catch (SimpleTypeCompilerException e) {
                // Only SimpleTypeCompilerException is caught and turned into an error list; any
                // other exception thrown by validate propagates to the caller.
                return wrapFunction(new WrappedExceptionError(e, expr));
            }
        }
        return SimpleErrorList.EMPTY;

    }

    private static ErrorList convertWithOccurrence(SmSequenceType src, Expr expr, boolean strict) {
        // In both modes a node sequence with min occurs above zero gives XPath200002Error, because
        // both branches pass true to convertRequiredOccurrence.
        return strict ? convertStrict(src, expr)
                : convertFallback(src, expr);
    }

    /**
     * Here expr is the sequence type and src the expression. Only a node sequence can fail this
     * check; every other type yields no errors.
     */
    private static ErrorList convertStrict(SmSequenceType expr, Expr src) {
        // Example: a node sequence of exactly one node has min occurs 1 and is reported; an
        // optional node sequence with min 0 passes.
        if (SequenceTypes.isNodeSequence(expr)) return convertRequiredOccurrence(expr, src, true);

        if (SequenceTypes.isBooleanDerived(expr)) return SimpleErrorList.EMPTY;

        if (SequenceTypes.isStringType(expr)) return SimpleErrorList.EMPTY;

        if (SequenceTypes.isDecimalOrFloatType(expr)) return SimpleErrorList.EMPTY;

        return SimpleErrorList.EMPTY;

    }

    /**
     * Loose boolean check. A node sequence fails when at least one node is required. A constant
     * string is reported with XPath200003Error. A non-constant string or a numeric type passes. A
     * type that is not all-boolean is reported with XPath200002Error.
     */
    private static ErrorList convertFallback(SmSequenceType ar, Expr expr) {

        if (SequenceTypes.isErrorSequence(ar)) return SimpleErrorList.EMPTY;

        if (SequenceTypes.isNodeSequence(ar)) return convertRequiredOccurrence(ar, expr, true);

        if (SequenceTypes.isStringType(ar)) {
            // Example: a literal string source gives XPath200003Error with code 2. A string
            // computed at run time has no constant value and passes.
            if (ar.getConstantValue() != null) {
                ExprException2 error;
                error = new XPath200003Error(expr);
                error.setCode(2);
                return wrapFunction(error);
            } else {
                return SimpleErrorList.EMPTY;
            }

        } else if (SequenceTypes.isDecimalOrFloatType(ar)) return SimpleErrorList.EMPTY;

        // A source type that is not all boolean, such as a date, falls to the else branch and gets
        // XPath200002Error.
        if (SequenceTypes.isAllBoolean(ar)) {
            if (ar.getConstantValue() != null && "true".equals(ar.getConstantValue())) {
                ExprException2 error;
                error = new XPath200002Error(expr);
                error.setCode(2);
                return wrapFunction(error);
            } else
                return SimpleErrorList.EMPTY;
        } else {
            ExprException2 error;
            error = new XPath200002Error(expr);
            error.setCode(2);
            return wrapFunction(error);
        }

    }

    /**
     * Only a required occurrence, min occurs above zero, is reported. Strict selects
     * XPath200002Error, otherwise XPath200006Error; both use code 2.
     */
    public static ErrorList convertRequiredOccurrence(SmSequenceType expr, Expr src, boolean strict)
    {

        // Example: a one-or-more sequence has min occurs 1 and gets an error. Zero-or-one and
        // zero-or-more have min 0 and pass.
        if (expr.quantifier().getMinOccurs() > 0) {
            if (strict)
            {
                ExprException2 error = new XPath200002Error(src);
                error.setCode(2);
                return wrapFunction(error);
            } else {
                ExprException2 error = new XPath200006Error(src);
                error.setCode(2);
                return wrapFunction(error);
            }
        } else {
            return SimpleErrorList.EMPTY;
        }

    }

    /**
     * Private and never called in the class, so no instance exists; every member is static.
     */
    private ArgumentCoercion() {
    }

    /**
     * Shared and stateless, so one instance serves every constant validation.
     */
    private static final SerializationContext nullContext = new NullSerializationContext();

    /**
     * Uses code 4, unlike the code 2 of every other error built here.
     */
    private static ErrorList convertNamedFunction(ExpandedName e, Expr ar) {
        final ExprException2 error = new UnresolvedNameException(e, ar);
        error.setCode(4);
        return new SimpleErrorList(error);

    }

    private static ErrorList wrapFunction(final ExprException2 corr) {
        return new SimpleErrorList(corr);
    }

    /**
     * Passes the target's occurrence bounds to convertByOccurrence. An error-typed source or
     * target skips the check.
     */
    private static ErrorList convertByCardinality(final SmSequenceType src, SmSequenceType dst, Expr ar)
    {
        // The target is tested here and the source again in convertByOccurrence, so either one
        // being error-typed yields no errors.
        if (!SequenceTypes.isErrorSequence(dst) && !SequenceTypes.isErrorSequence(src)) {
            final SmCardinality q = dst.quantifier(); // the quantifier of dst
            final int min = q.getMinOccurs(); // the min Occurs of dst's quantifier
            final int max = q.getMaxOccurs(); // the max Occurs of dst's quantifier
            // Example: a single-item source against a target of exactly one item, min 1 and max 1,
            // passes every check below.
            return convertByOccurrence(src, min, max, ar);
        }

        return SimpleErrorList.EMPTY; // return no error
    }

    /**
     * Checks the cardinality of the source type against the allowed number of values.
     */
    public static ErrorList convertByOccurrence(SmSequenceType dst, final int min, final int max, Expr ar) {
        // The parameter named dst holds the source type being checked against min and max.
        if (SequenceTypes.isErrorSequence(dst)) return SimpleErrorList.EMPTY;
        final SmCardinality dstQuantifier = dst.quantifier(); // the multiplicity of the checked type

        // An unknown quantifier gives no errors, so an imprecise source type is never rejected on
        // cardinality.
        if (!dstQuantifier.isKnown()) return SimpleErrorList.EMPTY; // if the quantifier is unknown then do not resolve the cardinalities

        // Only the source's max is read; its min occurs is never compared with min.
        final int dstMax = dstQuantifier.getMaxOccurs();
        /*
         * Check that the max number of values allowed by the type is zero
         */
        if (dstMax == 0) {

            ExprException2 error;
            // Reached whenever the source allows no value at all, whatever min and max are. Even a
            // target with min 0 reports an empty source.
            error = new XPath100001Error(ar);
            error.setCode(2);
            return wrapFunction(error);
        }

        /*
         * Checks that the max number of values allowed by the
         * type is no more than max.
         */
        if (dstMax > max) {
            // Example: a source allowing up to 3 values against max 1 gives XPath100002Error;
            // against max 2 it gives XPath100004Exception.
            ExprException2 error;
            if (max == 1) {
                error = new XPath100002Error(ar);
                error.setCode(2);
                return wrapFunction(error);
            } else
            {
                error = new XPath100004Exception(ar);
                error.setCode(2);
                return wrapFunction(error);
            }
        } else
        {
            /*
             * Check for invalid cardinality
             */
            if ((dstMax <= 1) && (max == Integer.MAX_VALUE) && (min > 1))
            {
                // Reached when the source allows at most one value but the target needs at least
                // two with no upper bound, for example min 2 and max Integer.MAX_VALUE.
                ExprException2 error;
                error = new XPath100003Exception(ar);
                error.setCode(2);
                return wrapFunction(error);
            }
        }

        // Everything else passes, for example a source of up to 3 values against a target whose
        // max is Integer.MAX_VALUE.
        return SimpleErrorList.EMPTY;
    }

    /**
     * Reports XPath100003Exception whenever the type allows at most one value, zero included. An
     * error-typed sequence passes.
     */
    public static ErrorList convertSingleOccurrence(SmSequenceType expr, Expr src)
    {
        if (SequenceTypes.isErrorSequence(expr)) return SimpleErrorList.EMPTY;

        final SmCardinality exprQuant = expr.quantifier();
        final int exprMax = exprQuant.getMaxOccurs();
        // Example: a single-item source (max 1) and an empty source (max 0) are both reported; a
        // source allowing 2 or more values passes.
        if (exprMax <= 1)
        {
            ExprException2 error;
            error = new XPath100003Exception(src);
            error.setCode(2);
            return wrapFunction(error);

        } else {
            return SimpleErrorList.EMPTY;

        }
    }

    /**
     * Every lookup answers null, so validation runs with no default namespaces or prefix bindings.
     */
    static private class NullSerializationContext implements SerializationContext {
        public String getDefaultNamespaceForElementAndTypeNames() {
            return null;
        }

        public String getDefaultNamespaceForFunctionNames() {
            return null;
        }

        public String getPrefixForNamespaceURI(String ns) {
            return null;
        }

        public String getNamespaceURIForPrefix(String prefix) {
            return null;
        }

        public String getURI(String prefix) {
            return null;
        }

        /**
         * Package-private; its only use in the class is the shared nullContext field.
         */
        NullSerializationContext() {
        }
    }
}
