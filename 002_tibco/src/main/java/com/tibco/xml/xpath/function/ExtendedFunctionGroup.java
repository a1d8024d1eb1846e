/*
 * Resolves calls to a fixed list of extension functions by local name. getFunctionCallExpr turns a
 * name and its argument expressions into an expression built by that function's factory, and
 * isFunctionAvailable reports whether the name is known. Both methods hand any name they do not
 * list to DateTimeAccessorGroup, so the two groups form one lookup chain. The object holds no
 * fields, and a single instance serves every caller.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.FunctionGroup;

/**
 * XQuery extension library functions.
 */
class ExtendedFunctionGroup implements FunctionGroup {
    /**
     * Created when the class initialises; because it has no fields, every caller sees the same
     * behaviour.
     */
    private static final FunctionGroup INSTANCE = new ExtendedFunctionGroup();

    /**
     * Returns the only instance, typed as FunctionGroup, so callers see nothing beyond that
     * interface.
     */
    public static FunctionGroup getInstance() {
        return INSTANCE;
    }

    /**
     * Private, so INSTANCE is the only object of this type.
     */
    private ExtendedFunctionGroup() {
    }

    /**
     * Only name.getLocalName() is compared, so the namespace part of the ExpandedName plays no
     * role here. Matching is exact and case-sensitive: "Trim" would not match "trim". The argument
     * count is not checked at this point either, because args goes unchanged to the chosen
     * factory.
     */
    public Expr getFunctionCallExpr(final ExpandedName name,
                                    final Expr[] args) {
        // Read once and reused by every comparison below.
        final String functionName = name.getLocalName();
        // invoke extension function 
        if ("add-to-date".equals(functionName)) {
            // Each branch creates a fresh factory object and then a fresh expression, so no
            // expression is shared between two call sites.
            return DateAddDurationFn.createConstructor().newInstance(name, args);
        }
        // Calling equals on the literal means a null local name fails every test instead of
        // throwing, and it reaches the fallback at the end.
        if ("add-to-dateTime".equals(functionName)) {
            return DateTimeConstructFn.createConstructor().newInstance(name, args);
        }
        // The 52 names are kept in alphabetical order, which makes a new name's place easy to
        // find. The order does not change any outcome because every name is distinct and the first
        // match returns.
        if ("add-to-time".equals(functionName)) {
            return TimeAddDurationFn.createConstructor().newInstance(name, args);
        }
        if ("base64-length".equals(functionName)) {
            return Base64BinaryLength.createConstructor().newInstance(name, args);
        }
        if ("base64-to-hex".equals(functionName)) {
            return HexBinaryCast.createConstructor().newInstance(name, args);
        }
        if ("base64-to-string".equals(functionName)) {
            return Base64ToString.createConstructor().newInstance(name, args);
        }
        if ("compare-date".equals(functionName)) {
            return DateCompare.createConstructor().newInstance(name, args);
        }
        if ("compare-dateTime".equals(functionName)) {
            return DateTimeCompare.createConstructor().newInstance(name, args);
        }
        if ("compare-time".equals(functionName)) {
            return CompareTimeFunction.factory().newInstance(name, args);
        }
        // Because equality is exact, names that share a prefix, such as concat-sequence and
        // concat-sequence-format, never shadow each other, whatever their order.
        if ("concat-sequence".equals(functionName)) {
            return ConcatFunction2.factory().newInstance(name, args);
        }
        if ("concat-sequence-format".equals(functionName)) {
            return StringJoinFunction.factory().newInstance(name, args);
        }
        if ("create-date".equals(functionName)) {
            return DateConstructorFunction.factory().newInstance(name, args);
        }
        if ("create-dateTime".equals(functionName)) {
            return DateTimeConstructorFunction.factory().newInstance(name, args);
        }
        if ("create-dateTime-timezone".equals(functionName)) {
            return DateTimeTimezoneConstructorFunction.factory().newInstance(name, args);
        }
        if ("create-time".equals(functionName)) {
            return TimeConstructorFunction.factory().newInstance(name, args);
        }
        if ("current-dateTime-timezone".equals(functionName)) {
            return ImplicitTimezoneFunction2.factory().newInstance(name, args);
        }
        if ("evaluate".equals(functionName)) {
            return EvaluateXQuery.getConstructor().newInstance(name, args);
        }
        if ("evaluate-in-context".equals(functionName)) {
            return EvalXQueryExpr.getConstructor().newInstance(name, args);
        }
        if ("format-date".equals(functionName)) {
            return FormatDateExpr.getConstructor().newInstance(name, args);
        }
        if ("format-dateTime".equals(functionName)) {
            return FormatDateTimeExpr.getConstructor().newInstance(name, args);
        }
        if ("format-time".equals(functionName)) {
            return FormatTimeExpr.getConstructor().newInstance(name, args);
        }
        if ("get-century-from-date".equals(functionName)) {
            return DateCentury.createConstructor().newInstance(name, args);
        }
        if ("get-century-from-dateTime".equals(functionName)) {
            return DateTimeCentury.createConstructor().newInstance(name, args);
        }
        if ("get-timezone-from-dateTime".equals(functionName)) {
            // Built by DateTimeArgFunctionExpr, whose toGregorian casts the argument with
            // castAsDateTime.
            return DateTimeArgFunctionExpr.getConstructor().newInstance(name, args);
        }
        // The three hex names build expressions that return, in turn, the byte count as a double,
        // base64 text, and text decoded with a named encoding.
        if ("hex-length".equals(functionName)) {
            return HexLengthExpr.getConstructor().newInstance(name, args);
        }
        if ("hex-to-base64".equals(functionName)) {
            return HexToBase64Expr.getConstructor().newInstance(name, args);
        }
        if ("hex-to-string".equals(functionName)) {
            return HexToStringExpr.getConstructor().newInstance(name, args);
        }
        if ("if-absent".equals(functionName)) {
            return CoalesceFn.createConstructor().newInstance(name, args);
        }
        if ("index-of".equals(functionName)) {
            return StringIndexOfFn.createConstructor().newInstance(name, args);
        }
        if ("last-index-of".equals(functionName)) {
            return StringLastIndexOfFn.createConstructor().newInstance(name, args);
        }
        if ("left".equals(functionName)) {
            return SubstringFn.createConstructor().newInstance(name, args);
        }
        if ("pad".equals(functionName)) {
            return RightPad.getConstructor().newInstance(name, args);
        }
        if ("pad-and-limit".equals(functionName)) {
            return RightPadExact.getConstructor().newInstance(name, args);
        }
        if ("pad-front".equals(functionName)) {
            return LeftPad.getConstructor().newInstance(name, args);
        }
        if ("parse-date".equals(functionName)) {
            return XsDateFunction.getConstructor().newInstance(name, args);
        }
        if ("parse-dateTime".equals(functionName)) {
            return XsDateTimeFunction.getConstructor().newInstance(name, args);
        }
        if ("parse-time".equals(functionName)) {
            return XsTimeFunction.getConstructor().newInstance(name, args);
        }
        if ("render-xml".equals(functionName)) {
            return SerializeNode.getConstructor().newInstance(name, args);
        }
        if ("right".equals(functionName)) {
            return StringRight.getConstructor().newInstance(name, args);
        }
        if ("round-fraction".equals(functionName)) {
            return RoundDecimal.getConstructor().newInstance(name, args);
        }
        if ("string-round-fraction".equals(functionName)) {
            return TibcoStringRoundFractionFunction.constructor().newInstance(name, args);
        }
        if ("string-to-base64".equals(functionName)) {
            return TibcoStringToBase64Function.constructor().newInstance(name, args);
        }
        if ("string-to-hex".equals(functionName)) {
            return StringToHexBinary.getConstructor().newInstance(name, args); 
        }
        if ("substring-after-last".equals(functionName)) {
            return SubstringAfter2.getConstructor().newInstance(name, args);
        }
        if ("substring-before-last".equals(functionName)) {
            return SubstringBefore2.getConstructor().newInstance(name, args);
        }
        if ("timestamp".equals(functionName)) {
            return CurrentTimeText.getConstructor().newInstance(name, args);
        }
        if ("tokenize".equals(functionName)) {
            return Tokenize.getConstructor().newInstance(name, args);
        }
        if ("tokenize-allow-empty".equals(functionName)) {
            return SplitToElements.getConstructor().newInstance(name, args);
        }
        if ("translate-timezone".equals(functionName)) {
            return DateTimeTimezone.getConstructor().newInstance(name, args);
        }
        if ("trim".equals(functionName)) {
            return TrimString.getConstructor().newInstance(name, args);
        }
        if ("validate-dateTime".equals(functionName)) {
            return DateFormatValid.getConstructor().newInstance(name, args);
        }
        if ("xor".equals(functionName)) {
            return BooleanXor.getConstructor().newInstance(name, args);
        }
        // Any local name not matched above, a null one included, is passed on with the same name
        // and args. Whatever DateTimeAccessorGroup returns is returned unchanged, including for
        // names it does not know.
        return DateTimeAccessorGroup.getInstance().getFunctionCallExpr(name, args);
    }

    /**
     * Lists the same 52 names as getFunctionCallExpr in the same order, and reports each one
     * available for any arity because arity is never read for them; only the fallback receives it.
     * The two lists must be edited together. A name added to only one method would be built here
     * but reported by DateTimeAccessorGroup, or the reverse.
     */
    public boolean isFunctionAvailable(ExpandedName name, int arity) {
        // The namespace is ignored here as well, and the same null-tolerant literal-first
        // comparison applies.
        final String functionName = name.getLocalName();
        // invoke extension function 
        if ("add-to-date".equals(functionName)) {
            // This holds for any arity, including counts that expressions such as HexLengthExpr
            // reject when they are evaluated.
            return true;
        }
        if ("add-to-dateTime".equals(functionName)) {
            return true;
        }
        if ("add-to-time".equals(functionName)) {
            return true;
        }
        if ("base64-length".equals(functionName)) {
            return true;
        }
        if ("base64-to-hex".equals(functionName)) {
            return true;
        }
        if ("base64-to-string".equals(functionName)) {
            return true;
        }
        if ("compare-date".equals(functionName)) {
            return true;
        }
        if ("compare-dateTime".equals(functionName)) {
            return true;
        }
        if ("compare-time".equals(functionName)) {
            return true;
        }
        if ("concat-sequence".equals(functionName)) {
            return true;
        }
        if ("concat-sequence-format".equals(functionName)) {
            return true;
        }
        if ("create-date".equals(functionName)) {
            return true;
        }
        if ("create-dateTime".equals(functionName)) {
            return true;
        }
        if ("create-dateTime-timezone".equals(functionName)) {
            return true;
        }
        if ("create-time".equals(functionName)) {
            return true;
        }
        if ("current-dateTime-timezone".equals(functionName)) {
            return true;
        }
        if ("evaluate".equals(functionName)) {
            return true;
        }
        if ("evaluate-in-context".equals(functionName)) {
            return true;
        }
        if ("format-date".equals(functionName)) {
            return true;
        }
        if ("format-dateTime".equals(functionName)) {
            return true;
        }
        if ("format-time".equals(functionName)) {
            return true;
        }
        if ("get-century-from-date".equals(functionName)) {
            return true;
        }
        if ("get-century-from-dateTime".equals(functionName)) {
            return true;
        }
        if ("get-timezone-from-dateTime".equals(functionName)) {
            return true;
        }
        if ("hex-length".equals(functionName)) {
            return true;
        }
        if ("hex-to-base64".equals(functionName)) {
            return true;
        }
        if ("hex-to-string".equals(functionName)) {
            return true;
        }
        if ("if-absent".equals(functionName)) {
            return true;
        }
        if ("index-of".equals(functionName)) {
            return true;
        }
        if ("last-index-of".equals(functionName)) {
            return true;
        }
        if ("left".equals(functionName)) {
            return true;
        }
        if ("pad".equals(functionName)) {
            return true;
        }
        if ("pad-and-limit".equals(functionName)) {
            return true;
        }
        if ("pad-front".equals(functionName)) {
            return true;
        }
        if ("parse-date".equals(functionName)) {
            return true;
        }
        if ("parse-dateTime".equals(functionName)) {
            return true;
        }
        if ("parse-time".equals(functionName)) {
            return true;
        }
        if ("render-xml".equals(functionName)) {
            return true;
        }
        if ("right".equals(functionName)) {
            return true;
        }
        if ("round-fraction".equals(functionName)) {
            return true;
        }
        if ("string-round-fraction".equals(functionName)) {
            return true;
        }
        if ("string-to-base64".equals(functionName)) {
            return true;
        }
        if ("string-to-hex".equals(functionName)) {
            return true;
        }
        if ("substring-after-last".equals(functionName)) {
            return true;
        }
        if ("substring-before-last".equals(functionName)) {
            return true;
        }
        if ("timestamp".equals(functionName)) {
            return true;
        }
        if ("tokenize".equals(functionName)) {
            return true;
        }
        if ("tokenize-allow-empty".equals(functionName)) {
            return true;
        }
        if ("translate-timezone".equals(functionName)) {
            return true;
        }
        if ("trim".equals(functionName)) {
            return true;
        }
        if ("validate-dateTime".equals(functionName)) {
            return true;
        }
        if ("xor".equals(functionName)) {
            return true;
        }
        // Unlisted names are decided by DateTimeAccessorGroup, which also receives the arity.
        return DateTimeAccessorGroup.getInstance().isFunctionAvailable(name, arity);
    }
}
