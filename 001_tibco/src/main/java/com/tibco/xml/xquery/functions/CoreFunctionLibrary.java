/*
 * Maps an XQuery function name to a shared XQueryFunction singleton by testing the name's local
 * part against a fixed chain of string literals. When none matches, it asks
 * DateComponentFunctionLibrary and then DateTimeFunctionResolver. The namespace of the
 * ExpandedName plays no part in the match, so the same local name in any namespace resolves the
 * same way. The library is itself a singleton reached through getInstance, and its only field is
 * final.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.expr.FunctionResolver;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * Resolves the core XQuery functions by local name.
 */
class CoreFunctionLibrary implements FunctionResolver {

	
	/**
	 * Built once when the class initializes; the private constructor keeps this the only instance.
	 */
	private static final FunctionResolver INSTANCE = new CoreFunctionLibrary();
	
	/**
	 * Hands out the shared resolver typed as FunctionResolver, so callers see only getFunction.
	 */
	public static final FunctionResolver getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Returns the first match found, or null when neither this chain nor either fallback library
	 * knows the name. The chain never reads argCount, so a core name resolves whatever the count,
	 * and argCount is only forwarded to the two fallbacks. Some of the returned functions limit
	 * the count through acceptsArgCount, such as those for context-item, position and lang. A null
	 * name throws NullPointerException at getLocalName.
	 */
	public XQueryFunction getFunction(ExpandedName name, int argCount) {
		// Only the local part is compared, so a prefix or namespace URI on the name does not
		// change the result.
		String lname = name.getLocalName();
		
		// Matching is exact and case-sensitive through String.equals and runs in the order
		// written, so only the first equal literal counts; for example "Abs" matches no branch
		// here. A null local name fails every test, because equals with a null argument returns
		// false, and it falls through to the fallback libraries.
		if ("abs".equals(lname)) {
			return ConstantFunction.getInstance();
		} else if ("adjust-date-to-timezone".equals(lname)) {
			return LongArithmeticFunction.getInstance();
		} else if ("adjust-dateTime-to-timezone".equals(lname)) {
			return AdjustDateTimeToTimezoneFunction.getInstance();
		} else if ("adjust-time-to-timezone".equals(lname)) {
			return AdjustTimeToTimezoneFunction.getInstance();
		} else if ("avg".equals(lname)) {
			return AvgFunction.getInstance();
		} else if ("boolean".equals(lname)) {
			return ArgCountCheckFunction.getInstance();
		} else if ("ceiling".equals(lname)) {
			return CeilingFunction.getInstance();
		} else if ("codepoints-to-string".equals(lname)) {
			return StringOptionFunction.getInstance();
		} else if ("compare".equals(lname)) {
			return StringCompareFunction.getInstance();
		} else if ("concat".equals(lname)) {
			return NullaryFunction.getInstance();
		} else if ("contains".equals(lname)) {
			return ThreeArgFunction.getInstance();
		} else if ("context-item".equals(lname)) {
			return ContextItemFunction.getInstance();
		} else if ("count".equals(lname)) {
			return CountFunction.getInstance();
		} else if ("current".equals(lname)) {
			return CurrentFunction.getInstance();
		} else if ("current-date".equals(lname)) {
			return SingleArgFunction2.getInstance();
		} else if ("current-dateTime".equals(lname)) {
			return CurrentDateTimeFunction.getInstance();
		} else if ("current-group".equals(lname)) {
			return CurrentGroupFunction.getInstance();
		} else if ("current-grouping-key".equals(lname)) {
			return CurrentGroupingKeyFunction.getInstance();
		} else if ("current-time".equals(lname)) {
			return IntegerTypeFunction.getInstance();
		} else if ("data".equals(lname)) {
			return ValueFunction.getInstance();
		} else if ("document".equals(lname)) {
			return DocumentFunction.getInstance();
		} else if ("empty".equals(lname)) {
			return EmptyTestFunction.getInstance();
		} else if ("empty-sequence".equals(lname)) {
			return EmptySequenceFunction.getInstance();
		} else if ("ends-with".equals(lname)) {
			return DateFunction.getInstance();
		} else if ("escape-uri".equals(lname)) {
			return EscapeUriFunction.getInstance();
		} else if ("expanded-QName".equals(lname)) {
			return DerivedFunction.getInstance();
		} else if ("exists".equals(lname)) {
			return ArgCheckFunction.getInstance();
		} else if ("false".equals(lname)) {
			return BooleanFalseFunction.getInstance();
		} else if ("floor".equals(lname)) {
			return FloorFunction.getInstance();
		} else if ("format-number".equals(lname)) {
			return QuadFunction.getInstance();
		} else if ("function-available".equals(lname)) {
			return BinaryFunction.getInstance();
		} else if ("generate-id".equals(lname)) {
			return GenerateIdFunction.getInstance();
		} else if ("get-namespace-from-QName".equals(lname)) {
			return QNameFunction.getInstance();
		} else if ("implicit-timezone".equals(lname)) {
			return ImplicitTimezoneFunction.getInstance();
		} else if ("key".equals(lname)) {
			return TwoArgFunction.getInstance();
		} else if ("lang".equals(lname)) {
			return LangFunction.getInstance();
		} else if ("last".equals(lname)) {
			return UnaryFunction.getInstance();
		} else if ("local-name".equals(lname)) {
			return AnyTypeFunction.getInstance();
		} else if ("local-name-from-QName".equals(lname)) {
			return LocalNameFromQNameFunction.getInstance();
		} else if ("lower-case".equals(lname)) {
			return UnaryDurationFunction.getInstance();
		} else if ("min".equals(lname)) {
			return MinFunction.getInstance();
		} else if ("max".equals(lname)) {
			return MaxFunction.getInstance();
		} else if ("name".equals(lname)) {
			return UnaryFunction2.getInstance();
		} else if ("namespace-uri".equals(lname)) {
			return SingleArgFunction.getInstance();
		} else if ("namespace-uri-from-QName".equals(lname)) {
			// Returns the same QNameFunction instance as get-namespace-from-QName above, so both
			// names get one signature and a change to that class affects both.
			return QNameFunction.getInstance();
		} else if ("normalize-space".equals(lname)) {
			return OptionalArgFunction.getInstance();
		} else if ("normalized-string".equals(lname)) {
			return NormalizedStringFunction.getInstance();
		} else if ("not".equals(lname)) {
			return NotFunction.getInstance();
		} else if ("not3".equals(lname)) {
			return StringFunction2.getInstance();
		} else if ("number".equals(lname)) {
			return DoubleFunction.getInstance();
		} else if ("position".equals(lname)) {
			return PositionFunction.getInstance();
		} else if ("QName".equals(lname)) {
			return QNameConstructorFunction.getInstance();
		} else if ("remove".equals(lname)) {
			return CaseFunction.getInstance();
		} else if ("resolve-QName".equals(lname)) {
			return ResolveQNameFunction.getInstance();
		} else if ("root".equals(lname)) {
			return ConvertingFunction.getInstance();
		} else if ("round".equals(lname)) {
			return PairFunction.getInstance();
		} else if ("starts-with".equals(lname)) {
			return StartsWithFunction.getInstance();
		} else if ("string".equals(lname)) {
			return BooleanArgFunction2.getInstance();
		} else if ("string-join".equals(lname)) {
			return VariadicPairFunction.getInstance();
		} else if ("string-length".equals(lname)) {
			return StringLengthFunction.getInstance();
		} else if ("string-pad".equals(lname)) {
			return StringPadFunction.getInstance();
		} else if ("string-to-codepoints".equals(lname)) {
			return StringToCodepointsFunction.getInstance();
		} else if ("substring".equals(lname)) {
			return SubstringFunction.getInstance();
		} else if ("substring-after".equals(lname)) {
			return SubstringAfterFunction.getInstance();
		} else if ("substring-before".equals(lname)) {
			return SubstringBeforeFunction.getInstance();
		} else if ("sum".equals(lname)) {
			return EmptyFunction.getInstance();
		} else if ("system-property".equals(lname)) {
			return SystemPropertyFunction.getInstance();
		} else if ("trace".equals(lname)) {
			return ThreeCaseFunction.getInstance();
		} else if ("translate".equals(lname)) {
			return FourArgFunction.getInstance();
		} else if ("true".equals(lname)) {
			return BooleanTrueFunction.getInstance();
		} else if ("upper-case".equals(lname)) {
			return UpperCaseFunction.getInstance();
		}
		
		// Perform additional function libs.
		XQueryFunction f = DateComponentFunctionLibrary.getInstance().getFunction(name, argCount);
		// A non-null result ends the search, so DateTimeFunctionResolver is asked only for names
		// DateComponentFunctionLibrary does not know; for example "day-from-date" fails every core
		// test and is returned here as DateComponentFromDateFunction's instance.
		if (f != null) {
			return f;
		}
		// Last fallback, given the same name and argCount as the first.
		f = DateTimeFunctionResolver.getInstance().getFunction(name, argCount);
		if (f != null) {
			return f;
		}
		// An unknown name such as "foo" leaves both fallbacks returning null, so the caller gets
		// null rather than an exception.
		return null;
	}

	/**
	 * Private so that INSTANCE stays the only CoreFunctionLibrary.
	 */
	private CoreFunctionLibrary() {
	}
}
