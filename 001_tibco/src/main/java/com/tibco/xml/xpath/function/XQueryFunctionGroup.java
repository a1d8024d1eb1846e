/*
 * Resolves core function names to call expressions by local name only. isFunctionAvailable answers
 * whether a name is supported, and getFunctionCallExpr builds the matching expression; both run
 * the same chain of exact, case-sensitive string tests over a fixed set of names. A name not in
 * that set is handed, with its full expanded name, first to the component-extraction group and
 * then to the draft-specification group, and the first positive answer or non-null expression
 * wins. The class keeps no state beyond its single shared instance, so callers reach it through
 * getInstance.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.FunctionGroup;

/**
 * Package-private, so code outside this package reaches these functions through other classes
 * here, such as the namespace router that sends it both the standard namespace and names with no
 * namespace.
 */
class XQueryFunctionGroup implements FunctionGroup {
	
	/**
	 * Created eagerly when the class is initialised; the object has no instance fields, so one
	 * shared instance serves every caller.
	 */
	private static final FunctionGroup instance = new XQueryFunctionGroup();
	
	/**
	 * Returns the same object on every call; the namespace router in this package gets the group
	 * this way.
	 */
	public static FunctionGroup getInstance() {
		return instance;
	}

	/**
	 * Private so that the static instance stays the only one.
	 */
	private XQueryFunctionGroup() {
	}
	
	/**
	 * Looks only at the local part of the name, never the namespace. numArgs is not checked for
	 * the listed names, so count with three arguments still answers true; numArgs only matters
	 * once it reaches the two delegate groups at the end.
	 */
	public boolean isFunctionAvailable(ExpandedName functionName, int numArgs) {
		// A null functionName throws NullPointerException here; a null local name fails every
		// equals test below and falls through to the delegates.
		String localName = functionName.getLocalName();
        // Each test is an exact match on distinct names, so the order of these tests does not
        // change the result. What matters is that every listed name is tested before the delegate
        // groups, so neither delegate can take over any of them.
        if ("abs".equals(localName)) {
        	return true;
        }
        if ("adjust-date-to-timezone".equals(localName)) {
        	return true;
        }
        if ("adjust-dateTime-to-timezone".equals(localName)) {
        	return true;
        }
        if ("adjust-time-to-timezone".equals(localName)) {
        	return true;
        }
        if ("avg".equals(localName)) {
        	return true;
        }
        if ("boolean".equals(localName)) {
        	return true;
        }
        if ("ceiling".equals(localName)) {
        	return true;
        }
        if ("codepoints-to-string".equals(localName)) {
        	return true;
        }
        if ("compare".equals(localName)) {
        	return true;
        }
        if ("concat".equals(localName)) {
        	return true;
        }
        if ("contains".equals(localName)) {
        	return true;
        }
        // Both context-item and current are listed; getFunctionCallExpr builds them with different
        // classes, ContextItemFunction and CurrentItemFunction.
        if ("context-item".equals(localName)) {
        	return true;
        }
        if ("count".equals(localName)) {
        	return true;
        }
        if ("current".equals(localName)) {
        	return true;
        }
        if ("current-date".equals(localName)) {
        	return true;
        }
        if ("current-dateTime".equals(localName)) {
        	return true;
        }
        if ("current-group".equals(localName)) {
        	return true;
        }
        if ("current-grouping-key".equals(localName)) {
        	return true;
        }
        if ("current-time".equals(localName)) {
        	return true;
        }
        if ("data".equals(localName)) {
        	return true;
        }
        if ("document".equals(localName)) {
        	return true;
        }
        if ("element-available".equals(localName)) {
        	return true;
        }
        if ("empty".equals(localName)) {
        	return true;
        }
        if ("empty-sequence".equals(localName)) {
        	return true;
        }
        if ("ends-with".equals(localName)) {
        	return true;
        }
        if ("escape-uri".equals(localName)) {
        	return true;
        }
        if ("exists".equals(localName)) {
        	return true;
        }
        // Matching is case-sensitive: expanded-QName and QName match only with these capitals, and
        // any other spelling falls through to the delegates.
        if ("expanded-QName".equals(localName)) {
        	return true;
        }
        if ("false".equals(localName)) {
        	return true;
        }
        if ("floor".equals(localName)) {
        	return true;
        }
        if ("format-number".equals(localName)) {
        	return true;
        }
        if ("function-available".equals(localName)) {
        	return true;
        }
        if ("generate-id".equals(localName)) {
        	return true;
        }
        if ("id".equals(localName)) {
        	return true;
        }
        if ("implicit-timezone".equals(localName)) {
        	return true;
        }
        if ("key".equals(localName)) {
        	return true;
        }
        if ("lang".equals(localName)) {
        	return true;
        }
        if ("last".equals(localName)) {
        	return true;
        }
        if ("local-name".equals(localName)) {
        	return true;
        }
        if ("local-name-from-QName".equals(localName)) {
        	return true;
        }
        if ("lower-case".equals(localName)) {
        	return true;
        }
        if ("max".equals(localName)) {
        	return true;
        }
        if ("min".equals(localName)) {
        	return true;
        }
        if ("name".equals(localName)) {
        	return true;
        }
        if ("namespace-uri".equals(localName)) {
        	return true;
        }
        if ("namespace-uri-from-QName".equals(localName)) {
        	return true;
        }
        if ("normalize-space".equals(localName)) {
        	return true;
        }
        if ("not".equals(localName)) {
        	return true;
        }
        // A separate entry from not, built by its own class Not3Function in getFunctionCallExpr.
        if ("not3".equals(localName)) {
        	return true;
        }
        if ("number".equals(localName)) {
        	return true;
        }
        if ("position".equals(localName)) {
        	return true;
        }
        if ("QName".equals(localName)) {
        	return true;
        }
        if ("remove".equals(localName)) {
        	return true;
        }
        if ("resolve-QName".equals(localName)) {
        	return true;
        }
        if ("root".equals(localName)) {
        	return true;
        }
        if ("round".equals(localName)) {
        	return true;
        }
        if ("starts-with".equals(localName)) {
        	return true;
        }
        if ("string".equals(localName)) {
        	return true;
        }
        if ("string-join".equals(localName)) {
        	return true;
        }
        if ("string-length".equals(localName)) {
        	return true;
        }
        if ("string-pad".equals(localName)) {
        	return true;
        }
        if ("string-to-codepoints".equals(localName)) {
        	return true;
        }
        if ("substring".equals(localName)) {
        	return true;
        }
        if ("substring-after".equals(localName)) {
        	return true;
        }
        if ("substring-before".equals(localName)) {
        	return true;
        }
        if ("sum".equals(localName)) {
        	return true;
        }
        // Listed after sum here but before it in getFunctionCallExpr; with exact matching the
        // difference has no effect.
        if ("subtract-dateTimes-yielding-dayTimeDuration".equals(localName)) {
        	return true;
        }
        if ("subtract-dateTimes-yielding-yearMonthDuration".equals(localName)) {
        	return true;
        }
        if ("system-property".equals(localName)) {
        	return true;
        }
        if ("trace".equals(localName)) {
        	return true;
        }
        if ("translate".equals(localName)) {
        	return true;
        }
        if ("true".equals(localName)) {
        	return true;
        }
        if ("unparsed-entity-uri".equals(localName)) {
        	return true;
        }
        if ("upper-case".equals(localName)) {
        	return true;
        }
        // Reached only when no listed name matched. The full expanded name and numArgs are passed
        // on unchanged. This group is asked before the draft-specification group, the same order
        // getFunctionCallExpr uses, so both methods agree on which group claims a name that both
        // delegates know.
        if (ComponentExtractionOnDurationsDatesAndTimesFunctionGroup.getInstance().isFunctionAvailable(functionName, numArgs)) {
            return true;
        }
        if (DraftSpecificationFunctionGroup.getInstance().isFunctionAvailable(functionName, numArgs)) {
        	return true;
        }
        // False only when neither the list nor either delegate recognises the name.
        return false;
    }

	/**
	 * Must stay in step with isFunctionAvailable. A name added to that method's list but not given
	 * a branch here would be reported available, yet fall through to the delegates and possibly
	 * come back null.
	 */
	public Expr getFunctionCallExpr(ExpandedName functionName, Expr[] args) {
		// Same null behaviour as isFunctionAvailable: a null functionName throws, and a null local
		// name skips every branch and goes to the delegates.
		String localName = functionName.getLocalName();
		// Each branch asks the implementing class for its FunctionCallExprConstructor and passes
		// the expanded name and the args array to newInstance; the argument count is not checked
		// at this level.
		if ("abs".equals(localName)) {
        	return  AbsFunction.constructor().newInstance(functionName, args);
        }
        if ("adjust-date-to-timezone".equals(localName)) {
        	return  AdjustDateToTimezoneFunction.constructor().newInstance(functionName, args);
        }
        if ("adjust-dateTime-to-timezone".equals(localName)) {
        	return  AdjustDateTimeToTimezoneFunction.constructor().newInstance(functionName, args);
        }
        if ("adjust-time-to-timezone".equals(localName)) {
        	return  AdjustTimeToTimezoneFunction.constructor().newInstance(functionName, args);
        }
        if ("avg".equals(localName)) {
        	return  AvgFunction.constructor().newInstance(functionName, args);
        }
        if ("boolean".equals(localName)) {
        	// The factory method's name differs between classes (constructor, getConstructor,
        	// newConstructorFactory, createConstructor, factory), so a new branch must call the
        	// name its class actually declares.
        	return  BooleanFn3.newConstructorFactory().newInstance(functionName, args);
        }
        if ("ceiling".equals(localName)) {
        	// The class names carry the suffix as it stands: CeilingFunction10 here, and
        	// FloorFunction10 and RoundFunction10 further down.
        	return  CeilingFunction10.constructor().newInstance(functionName, args);
        }
        if ("codepoints-to-string".equals(localName)) {
        	return  CodepointsToStringFunction.constructor().newInstance(functionName, args);
        }
        if ("compare".equals(localName)) {
        	return  CompareFunction.getConstructor().newInstance(functionName, args);
        }
        if ("concat".equals(localName)) {
        	return  ConcatFunction.constructor().newInstance(functionName, args);
        }
        if ("contains".equals(localName)) {
        	return  ContainsFunction.constructor().newInstance(functionName, args);
        }
        if ("context-item".equals(localName)) {
        	return  ContextItemFunction.getConstructor().newInstance(functionName, args);
        }
        if ("count".equals(localName)) {
        	return  CountFunction.constructor().newInstance(functionName, args);
        }
        if ("current".equals(localName)) {
        	// current is built by CurrentItemFunction, a class not named after the function.
        	return  CurrentItemFunction.constructor().newInstance(functionName, args);
        }
        if ("current-date".equals(localName)) {
        	return  CurrentDateFunction.constructor().newInstance(functionName, args);
        }
        if ("current-dateTime".equals(localName)) {
        	return  CurrentDateTimeFunction.constructor().newInstance(functionName, args);
        }
        if ("current-group".equals(localName)) {
        	return  CurrentGroupFunction.constructor().newInstance(functionName, args);
        }
        if ("current-grouping-key".equals(localName)) {
        	return  CurrentGroupingKeyFunction.constructor().newInstance(functionName, args);
        }
        if ("current-time".equals(localName)) {
        	return  CurrentTimeFunction.constructor().newInstance(functionName, args);
        }
        if ("data".equals(localName)) {
        	// As with current, last and position, the class name does not follow the function
        	// name: data is built by TypedValueFunction.
        	return  TypedValueFunction.constructor().newInstance(functionName, args);
        }
        if ("document".equals(localName)) {
        	return  DocumentFunction.constructor().newInstance(functionName, args);
        }
        if ("element-available".equals(localName)) {
        	return  ElementAvailableFunction.constructor().newInstance(functionName, args);
        }
        if ("empty".equals(localName)) {
        	return  EmptyFunction.constructor().newInstance(functionName, args);
        }
        if ("empty-sequence".equals(localName)) {
        	return  EmptySequenceFunction.constructor().newInstance(functionName, args);
        }
        if ("ends-with".equals(localName)) {
        	return  EndsWithFunction.constructor().newInstance(functionName, args);
        }
        if ("escape-uri".equals(localName)) {
        	return  EscapeUriFunction.constructor().newInstance(functionName, args);
        }
        if ("exists".equals(localName)) {
        	return  ExistsFunction.constructor().newInstance(functionName, args);
        }
        if ("expanded-QName".equals(localName)) {
        	return  ExpandedQNameFunction.constructor().newInstance(functionName, args);
        }
        if ("false".equals(localName)) {
        	return  FalseFunction.constructor().newInstance(functionName, args);
        }
        if ("floor".equals(localName)) {
        	return  FloorFunction10.constructor().newInstance(functionName, args);
        }
        if ("format-number".equals(localName)) {
        	return  FormatNumberFunction.constructor().newInstance(functionName, args);
        }
        if ("function-available".equals(localName)) {
        	return  FunctionAvailableFunction.constructor().newInstance(functionName, args);
        }
        if ("generate-id".equals(localName)) {
        	return  GenerateIdFunction.constructor().newInstance(functionName, args);
        }
        if ("id".equals(localName)) {
        	return  IdFunction.constructor().newInstance(functionName, args);
        }
        if ("implicit-timezone".equals(localName)) {
        	return  ImplicitTimezoneFunction.createConstructor().newInstance(functionName, args);
        }
        if ("key".equals(localName)) {
        	return  KeyFunction.constructor().newInstance(functionName, args);
        }
        if ("lang".equals(localName)) {
        	return  LangFunction.constructor().newInstance(functionName, args);
        }
        if ("last".equals(localName)) {
        	// last is built by ContextSizeFunction, and position further down by
        	// ContextPositionFunction.
        	return  ContextSizeFunction.constructor().newInstance(functionName, args);
        }
        if ("local-name".equals(localName)) {
        	return  LocalNameFunction.constructor().newInstance(functionName, args);
        }
        if ("local-name-from-QName".equals(localName)) {
        	return  LocalNameFromQNameFunction.constructor().newInstance(functionName, args);
        }
        if ("lower-case".equals(localName)) {
        	return  LowerCaseFunction.constructor().newInstance(functionName, args);
        }
        if ("max".equals(localName)) {
        	return  MaxFunction.constructor().newInstance(functionName, args);
        }
        if ("min".equals(localName)) {
        	return  MinFunction.constructor().newInstance(functionName, args);
        }
        if ("name".equals(localName)) {
        	return  NameFunction.constructor().newInstance(functionName, args);
        }
        if ("namespace-uri".equals(localName)) {
        	return  NamespaceUriFunction.constructor().newInstance(functionName, args);
        }
        if ("namespace-uri-from-QName".equals(localName)) {
        	return  NamespaceUriFromQNameFunction.constructor().newInstance(functionName, args);
        }
        if ("normalize-space".equals(localName)) {
        	return  NormalizeSpaceFunction.constructor().newInstance(functionName, args);
        }
        if ("not".equals(localName)) {
        	return  NotFunction.constructor().newInstance(functionName, args);
        }
        if ("not3".equals(localName)) {
        	return  Not3Function.constructor().newInstance(functionName, args);
        }
        if ("number".equals(localName)) {
        	return  NumberFunction.constructor().newInstance(functionName, args);
        }
        if ("position".equals(localName)) {
        	return  ContextPositionFunction.constructor().newInstance(functionName, args);
        }
        if ("QName".equals(localName)) {
        	return  QNameFunction.constructor().newInstance(functionName, args);
        }
        if ("remove".equals(localName)) {
        	return  RemoveFunction.constructor().newInstance(functionName, args);
        }
        if ("resolve-QName".equals(localName)) {
        	return  ResolveQNameFunction.constructor().newInstance(functionName, args);
        }
        if ("root".equals(localName)) {
        	return  RootFunction.constructor().newInstance(functionName, args);
        }
        if ("round".equals(localName)) {
        	return  RoundFunction10.constructor().newInstance(functionName, args);
        }
        if ("starts-with".equals(localName)) {
        	return  StartsWithFunction.constructor().newInstance(functionName, args);
        }
        if ("string".equals(localName)) {
        	return  StringFunction.constructor().newInstance(functionName, args);
        }
        if ("string-join".equals(localName)) {
        	// StringJoinFunction exposes its factory as factory(), not constructor().
        	return  StringJoinFunction.factory().newInstance(functionName, args);
        }
        if ("string-length".equals(localName)) {
        	return  StringLengthFunction.constructor().newInstance(functionName, args);
        }
        if ("string-pad".equals(localName)) {
        	return  StringPadFunction.constructor().newInstance(functionName, args);
        }
        if ("string-to-codepoints".equals(localName)) {
        	return  StringToCodepointsFunction.constructor().newInstance(functionName, args);
        }
        if ("substring".equals(localName)) {
        	return  SubstringFunction.constructor().newInstance(functionName, args);
        }
        if ("substring-after".equals(localName)) {
        	return  SubstringAfterFunction.constructor().newInstance(functionName, args);
        }
        if ("substring-before".equals(localName)) {
        	return  SubstringBeforeFunction.constructor().newInstance(functionName, args);
        }
        // Tested before sum here, the reverse of isFunctionAvailable; exact matching makes the
        // order irrelevant.
        if ("subtract-dateTimes-yielding-dayTimeDuration".equals(localName)) {
        	return  SubtractDateTimesYieldingDayTimeDurationFunction.constructor().newInstance(functionName, args);
        }
        if ("subtract-dateTimes-yielding-yearMonthDuration".equals(localName)) {
        	return  SubtractDateTimesYieldingYearMonthDurationFunction.constructor().newInstance(functionName, args);
        }
        if ("sum".equals(localName)) {
        	return  SumFunction.constructor().newInstance(functionName, args);
        }
        if ("system-property".equals(localName)) {
        	return  SystemPropertyFunction.constructor().newInstance(functionName, args);
        }
        if ("trace".equals(localName)) {
        	return  TraceFunction.constructor().newInstance(functionName, args);
        }
        if ("translate".equals(localName)) {
        	return  TranslateFunction.constructor().newInstance(functionName, args);
        }
        if ("true".equals(localName)) {
        	return  TrueFunction.constructor().newInstance(functionName, args);
        }
        if ("unparsed-entity-uri".equals(localName)) {
        	return  UnparsedEntityUriFunction.constructor().newInstance(functionName, args);
        }
        if ("upper-case".equals(localName)) {
        	return  UpperCaseFunction.constructor().newInstance(functionName, args);
        }
        // Only names absent from the list above reach this point. The delegate gets the full
        // expanded name and args, and a null result is treated as not recognised, which moves the
        // lookup on to the next group.
        Expr expr = ComponentExtractionOnDurationsDatesAndTimesFunctionGroup.getInstance().getFunctionCallExpr(functionName, args);
        if (expr != null) {
        	return expr;
        }
        // Last fallback, in the same order as isFunctionAvailable.
        expr = DraftSpecificationFunctionGroup.getInstance().getFunctionCallExpr(functionName, args);
        if (expr != null) {
        	return expr;
        }
        // Null means that neither the list nor either delegate produced an expression; the
        // namespace router returns it to its own caller unchanged.
        return null;
	}

}
