/*
 * Maps function calls to expression objects by comparing the call's local name with a fixed list
 * of string literals. getFunctionCallExpr walks that list, gets the matching class's factory and
 * builds a new expression from the unchanged name and argument array. Names it does not know go
 * first to DateTimeFunctionGroup and then to DateTimeAccessorGroup. isFunctionAvailable mirrors
 * the same list and the same fallback order, so a name added to one method must be added to the
 * other. One eagerly created instance serves all callers and holds no per-call state.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.FunctionGroup;

class StandardFunctionGroup implements FunctionGroup {

    /**
     * Created during class initialization, so getInstance never returns null and needs no locking.
     * The class has no other fields, so every caller shares it without sharing any per-call state.
     */
    private static final FunctionGroup INSTANCE = new StandardFunctionGroup();

    /**
     * Returns the one instance built when the class loads; the private constructor below stops any
     * other from being made.
     */
    public static FunctionGroup getInstance() {
        return INSTANCE;
    }

    private StandardFunctionGroup() {
        // singleton
    }

    /**
     * Resolves a call in three stages: this class's own names, then DateTimeFunctionGroup, then
     * DateTimeAccessorGroup, whose result is returned as is, including null. Only the local name
     * decides the match, because the namespace of f_expandedName is never read. f_exprArgs is
     * passed on without any arity or null check, so argument validation, if there is any, belongs
     * to the expression that gets built.
     */
    public Expr getFunctionCallExpr(ExpandedName f_expandedName, Expr[] f_exprArgs) {

        // A null f_expandedName fails here with NullPointerException. String.equals is
        // case-sensitive and compares whole strings, so "Abs" matches nothing below and goes to
        // the fallback groups, and "not" never matches "not3".
        String f_fnName = f_expandedName.getLocalName();
        // The entries are in alphabetical order, ignoring case, which shows where a new name
        // belongs and makes it easy to check against isFunctionAvailable. Each branch fetches its
        // class's factory from a static method and calls newInstance with the original name and
        // arguments.
        if ("abs".equals(f_fnName)) {
            return AbsFn.getConstructor().newInstance(f_expandedName, f_exprArgs);
        }

        // The three adjust-*-to-timezone names share a prefix, but each test needs the whole
        // string. "adjust-dateTime-to-timezone" therefore fails this test and reaches only the
        // NormalizeDateTimeFn branch below.
        if ("adjust-date-to-timezone".equals(f_fnName)) {
            return NormalizeDateFn.newConstructorFactory().newInstance(f_expandedName, f_exprArgs); 
        }

        if ("adjust-dateTime-to-timezone".equals(f_fnName)) {
            return NormalizeDateTimeFn.newConstructorFactory().newInstance(f_expandedName, f_exprArgs); 
        }

        if ("adjust-time-to-timezone".equals(f_fnName)) {
            return NormalizeTimeFn.newConstructorFactory().newInstance(f_expandedName, f_exprArgs);
        }

        if ("avg".equals(f_fnName)) {
            return AverageFn.newConstructorFactory().newInstance(f_expandedName, f_exprArgs);
        }

        if ("boolean".equals(f_fnName)) {
            return BooleanFn3.newConstructorFactory().newInstance(f_expandedName, f_exprArgs);
        }

        if ("ceiling".equals(f_fnName)) {
            return CeilingDoubleFn.newConstructorFactory().newInstance(f_expandedName, f_exprArgs);
        }
        
        // "codepoints-to-string" here and "string-to-codepoints" further down are independent
        // entries with different factories, so changing one has no effect on the other.
        if ("codepoints-to-string".equals(f_fnName)) {
            return CodepointsToString.getConstructor().newInstance(f_expandedName, f_exprArgs);
        }

        if ("compare".equals(f_fnName)) {
            return CompareFunction.getConstructor().newInstance(f_expandedName, f_exprArgs);
        }

        if ("concat".equals(f_fnName)) {
            return ConcatFunction.constructor().newInstance(f_expandedName, f_exprArgs);
        }

        if ("contains".equals(f_fnName)) {
            return ContainsFunction.constructor().newInstance(f_expandedName, f_exprArgs);
        }

        // "context-item" and "current" below are separate entries built by different classes; a
        // change to either mapping leaves the other alone.
        if ("context-item".equals(f_fnName)) {
            return ContextItemFunction.getConstructor().newInstance(f_expandedName, f_exprArgs);
        }
        
        if ("count".equals(f_fnName)) {
            return CountFunction.constructor().newInstance(f_expandedName, f_exprArgs);
        }

        if ("current".equals(f_fnName)) {
            return ContextItem.createConstructor().newInstance(f_expandedName, f_exprArgs);
        }

        // A time-related name handled here, so it is resolved before the date/time groups are
        // asked. If DateTimeFunctionGroup also answers to "current-date", this branch still wins.
        if ("current-date".equals(f_fnName)) {
            return CurrentDateFunction.constructor().newInstance(f_expandedName, f_exprArgs);
        }

        if ("current-dateTime".equals(f_fnName)) {
            return CurrentDateTimeFn.getConstructor().newInstance(f_expandedName, f_exprArgs);
        }

        if ("current-group".equals(f_fnName)) {
            return CurrentGroup.createConstructor().newInstance(f_expandedName, f_exprArgs);
        }
        
        if ("current-grouping-key".equals(f_fnName)) {
            return CurrentGroupingKey.createConstructor().newInstance(f_expandedName, f_exprArgs);
        }

        if ("current-time".equals(f_fnName)) {
            return CurrentTime.createConstructor().newInstance(f_expandedName, f_exprArgs);
        }

        if ("data".equals(f_fnName)) {
            return TypedValueFunction.constructor().newInstance(f_expandedName, f_exprArgs);
        }
        
        if ("document".equals(f_fnName)) {
            return DocumentFn.getConstructor().newInstance(f_expandedName, f_exprArgs);
        }
        
        if ("element-available".equals(f_fnName)) {
            return ElementAvailableFn.getConstructor().newInstance(f_expandedName, f_exprArgs);
        }
        
        if ("empty".equals(f_fnName)) {
            return EmptyFn.getConstructor().newInstance(f_expandedName, f_exprArgs);
        }

        if ("empty-sequence".equals(f_fnName)) {
            return EmptySequenceFn.getConstructor().newInstance(f_expandedName, f_exprArgs);
        }
        
        if ("ends-with".equals(f_fnName)) {
            return EndsWithFn.getConstructor().newInstance(f_expandedName, f_exprArgs);
        }

        if ("escape-uri".equals(f_fnName)) {
            return EscapeUriFn.getConstructor().newInstance(f_expandedName, f_exprArgs);
        }

        if ("exists".equals(f_fnName)) {
            return BooleanFn2.getConstructor().newInstance(f_expandedName, f_exprArgs);
        }
        
        if ("expanded-QName".equals(f_fnName)) {
            return ExpandedNameFn.getConstructor().newInstance(f_expandedName, f_exprArgs);
        }

        if ("false".equals(f_fnName)) {
            return FalseFn.getConstructor().newInstance(f_expandedName, f_exprArgs);
        }

        if ("floor".equals(f_fnName)) {
            return FloorDoubleFn.getConstructor().newInstance(f_expandedName, f_exprArgs);
        }

        if ("format-number".equals(f_fnName)) {
            return FormatNumberFn.getConstructor().newInstance(f_expandedName, f_exprArgs);
        }

        if ("function-available".equals(f_fnName)) {
            return FunctionAvailable.createConstructor().newInstance(f_expandedName, f_exprArgs);
        }

        if ("generate-id".equals(f_fnName)) {
            return NodeIdentity.createConstructor().newInstance(f_expandedName, f_exprArgs);
        }
        
        if ("id".equals(f_fnName)) {
            return IdFunction.constructor().newInstance(f_expandedName, f_exprArgs);
        }

        if ("implicit-timezone".equals(f_fnName)) {
            return ImplicitTimezoneFunction.createConstructor().newInstance(f_expandedName, f_exprArgs);
        }
        
        
        if ("key".equals(f_fnName)) {
            return KeyFunction.constructor().newInstance(f_expandedName, f_exprArgs);
        }
        
        if ("lang".equals(f_fnName)) {
            return LangFunction.constructor().newInstance(f_expandedName, f_exprArgs);
        }
        
        if ("last".equals(f_fnName)) {
            return LastFunction.getConstructor().newInstance(f_expandedName, f_exprArgs);
        }
        
        if ("local-name".equals(f_fnName)) {
            return NodeNameFunction.constructor().newInstance(f_expandedName, f_exprArgs);
        }
        
        if ("local-name-from-QName".equals(f_fnName)) {
            return ToNcNameFunction.factory().newInstance(f_expandedName, f_exprArgs);
        }
        
        if ("lower-case".equals(f_fnName)) {
            return LowerCaseFunction.constructor().newInstance(f_expandedName, f_exprArgs);
        }
        
        if ("max".equals(f_fnName)) {
            return PositiveSignFunction.factory().newInstance(f_expandedName, f_exprArgs);
        }

        if ("min".equals(f_fnName)) {
            return NegativeSignFunction.factory().newInstance(f_expandedName, f_exprArgs);
        }

        if ("name".equals(f_fnName)) {
            return NodeNameFunction2.factory().newInstance(f_expandedName, f_exprArgs);
        }

        if ("namespace-uri".equals(f_fnName)) {
            return NamespaceUriFunction.constructor().newInstance(f_expandedName, f_exprArgs);
        }

        if ("namespace-uri-from-QName".equals(f_fnName)) {
            return NamespaceUriFromQNameFunction.constructor().newInstance(f_expandedName, f_exprArgs);
        }

        if ("normalize-space".equals(f_fnName)) {
            return NormalizeSpace.getConstructor().newInstance(f_expandedName, f_exprArgs);
        }

        if ("not".equals(f_fnName)) {
            return NotFunction.constructor().newInstance(f_expandedName, f_exprArgs);
        }

        // A separate exact entry. It cannot be reached through the "not" branch above, because
        // that test needs the whole string "not".
        if ("not3".equals(f_fnName)) {
            return BooleanFunction.getConstructor().newInstance(f_expandedName, f_exprArgs);
        }

        if ("number".equals(f_fnName)) {
            return NumberFunction.constructor().newInstance(f_expandedName, f_exprArgs);
        }

        if ("position".equals(f_fnName)) {
            return PositionFunction.getConstructor().newInstance(f_expandedName, f_exprArgs);
        }

        if ("QName".equals(f_fnName)) {
            return QNameFn.createConstructor().newInstance(f_expandedName, f_exprArgs);
        }

        if ("remove".equals(f_fnName)) {
            return RemoveFn.createConstructor().newInstance(f_expandedName, f_exprArgs);
        }

        if ("resolve-QName".equals(f_fnName)) {
            return ResolveQNameFn.createConstructor().newInstance(f_expandedName, f_exprArgs);
        }

        if ("root".equals(f_fnName)) {
            return RootFn.createConstructor().newInstance(f_expandedName, f_exprArgs);
        }

        if ("round".equals(f_fnName)) {
            return RoundFn.createConstructor().newInstance(f_expandedName, f_exprArgs);
        }

        if ("starts-with".equals(f_fnName)) {
            return StartsWithFn.createConstructor().newInstance(f_expandedName, f_exprArgs);
        }

        if ("string".equals(f_fnName)) {
            return StringValueFn.createConstructor().newInstance(f_expandedName, f_exprArgs);
        }
      
        if ("string-join".equals(f_fnName)) {
            return StringJoin.getConstructor().newInstance(f_expandedName, f_exprArgs);
        }

        if ("string-length".equals(f_fnName)) {
            return StringLength.getConstructor().newInstance(f_expandedName, f_exprArgs);
        }
        
        if ("string-pad".equals(f_fnName)) {
            return StringPad.getConstructor().newInstance(f_expandedName, f_exprArgs);
        }
        
        if ("string-to-codepoints".equals(f_fnName)) {
            return StringToCodepointsFunction.constructor().newInstance(f_expandedName, f_exprArgs);
        }
        
        // Example: for substring(s, 2, 3) the local name "substring" matches here, and the
        // three-element argument array goes unchanged to SubstringDouble's factory.
        // "substring-after" and "substring-before" fail this test and fall through to their own
        // branches, because the full strings differ.
        if ("substring".equals(f_fnName)) {
            return SubstringDouble.factory().newInstance(f_expandedName, f_exprArgs);
        }
        
        if ("substring-after".equals(f_fnName)) {
            return SubstringAfter.factory().newInstance(f_expandedName, f_exprArgs);
        }

        if ("substring-before".equals(f_fnName)) {
            return SubstringBefore.factory().newInstance(f_expandedName, f_exprArgs);
        }

        // The two subtract-dateTimes names differ only after "yielding-", so it is the
        // whole-string comparison that keeps the day-time and year-month forms apart.
        if ("subtract-dateTimes-yielding-dayTimeDuration".equals(f_fnName)) {
            return DayTimeDuration.factory().newInstance(f_expandedName, f_exprArgs);
        }

        if ("subtract-dateTimes-yielding-yearMonthDuration".equals(f_fnName)) {
            return YearMonthDuration.factory().newInstance(f_expandedName, f_exprArgs);
        }

        // "sum" comes after the subtract entries here, but isFunctionAvailable tests it before
        // them. The order has no effect, because no two entries are equal strings.
        if ("sum".equals(f_fnName)) {
            return Sum.factory().newInstance(f_expandedName, f_exprArgs);
        }
        
        
        if ("system-property".equals(f_fnName)) {
            return XslSystemPropertyFn.createConstructor().newInstance(f_expandedName, f_exprArgs);
        }
        
        if ("trace".equals(f_fnName)) {
            return TraceExpr.getConstructor().newInstance(f_expandedName, f_exprArgs);
        }
        
        if ("translate".equals(f_fnName)) {
            return TranslateExpr.getConstructor().newInstance(f_expandedName, f_exprArgs);
        }
        
        if ("true".equals(f_fnName)) {
            return TrueExpr.getConstructor().newInstance(f_expandedName, f_exprArgs);
        }
        
        if ("unparsed-entity-uri".equals(f_fnName)) {
            return UnparsedEntityUriFunction.constructor().newInstance(f_expandedName, f_exprArgs);
        }
        
        if ("upper-case".equals(f_fnName)) {
            return UpperCaseFunction.constructor().newInstance(f_expandedName, f_exprArgs);
        }

        // fall back to the date/time function groups
        Expr function = DateTimeFunctionGroup.getInstance().getFunctionCallExpr(f_expandedName, f_exprArgs);
        // Reached only when no entry above matched, so any name in the list above shadows the same
        // name in either date/time group. A non-null answer from DateTimeFunctionGroup is returned
        // at once, so for a name both groups know, DateTimeFunctionGroup's expression wins.
        if (function != null) {
            return function;
        }
        
        // The accessor group's result is returned unchecked, so its null becomes this method's
        // null. For example, a local name "foo" fails every test above. If DateTimeFunctionGroup
        // also gives null for it, whatever DateTimeAccessorGroup returns for "foo" comes back from
        // here.
        return DateTimeAccessorGroup.getInstance().getFunctionCallExpr(f_expandedName, f_exprArgs);
    }

    /**
     * Answers true for every local name that getFunctionCallExpr handles itself, whatever nArgs
     * is; nArgs matters only to the two fallback groups. So a query for "abs" with 5 arguments
     * returns true, because no test here looks at the argument count. As in getFunctionCallExpr,
     * the namespace is ignored.
     */
    public boolean isFunctionAvailable(ExpandedName f_expandedName, int nArgs) {
        // The same rules apply as in getFunctionCallExpr: a null name throws, and only exact,
        // case-sensitive local names match.
        String f_fnName = f_expandedName.getLocalName();
        // This list must hold the same names as the branches of getFunctionCallExpr. A name added
        // there but not here would still be built, yet reported unavailable unless a fallback
        // group accepts it.
        if ("abs".equals(f_fnName)) {
            return true;
        }

        if ("adjust-date-to-timezone".equals(f_fnName)) {
            return true;
        }

        if ("adjust-dateTime-to-timezone".equals(f_fnName)) {
            return true;
        }

        if ("adjust-time-to-timezone".equals(f_fnName)) {
            return true;
        }

        if ("avg".equals(f_fnName)) {
            return true;
        }

        if ("boolean".equals(f_fnName)) {
            return true;
        }

        if ("ceiling".equals(f_fnName)) {
            return true;
        }
        
        if ("codepoints-to-string".equals(f_fnName)) {
            return true;
        }
        
        if ("compare".equals(f_fnName)) {
            return true;
        }

        if ("concat".equals(f_fnName)) {
            return true;
        }

        if ("contains".equals(f_fnName)) {
            return true;
        }

        if ("context-item".equals(f_fnName)) {
            return true;
        }
        
        if ("count".equals(f_fnName)) {
            return true;
        }

        if ("current".equals(f_fnName)) {
            return true;
        }

        if ("current-date".equals(f_fnName)) {
            return true;
        }

        if ("current-dateTime".equals(f_fnName)) {
            return true;
        }

        if ("current-group".equals(f_fnName)) {
            return true;
        }
        
        if ("current-grouping-key".equals(f_fnName)) {
            return true;
        }

        if ("current-time".equals(f_fnName)) {
            return true;
        }

        if ("data".equals(f_fnName)) {
            return true;
        }
        
        if ("document".equals(f_fnName)) {
            return true;
        }
        
        if ("element-available".equals(f_fnName)) {
            return true;
        }
        
        if ("empty".equals(f_fnName)) {
            return true;
        }

        if ("empty-sequence".equals(f_fnName)) {
            return true;
        }
        
        if ("ends-with".equals(f_fnName)) {
            return true;
        }

        if ("escape-uri".equals(f_fnName)) {
            return true;
        }

        if ("exists".equals(f_fnName)) {
            return true;
        }
        
        if ("expanded-QName".equals(f_fnName)) {
            return true;
        }

        if ("false".equals(f_fnName)) {
            return true;
        }

        if ("floor".equals(f_fnName)) {
            return true;
        }

        if ("format-number".equals(f_fnName)) {
            return true;
        }

        if ("function-available".equals(f_fnName)) {
            return true;
        }

        if ("generate-id".equals(f_fnName)) {
            return true;
        }
        
        if ("id".equals(f_fnName)) {
            return true;
        }

        if ("implicit-timezone".equals(f_fnName)) {
            return true;
        }
        
        if ("key".equals(f_fnName)) {
            return true;
        }
        
        if ("lang".equals(f_fnName)) {
            return true;
        }
        
        if ("last".equals(f_fnName)) {
            return true;
        }
        
        if ("local-name".equals(f_fnName)) {
            return true;
        }
        
        if ("local-name-from-QName".equals(f_fnName)) {
            return true;
        }
        
        if ("lower-case".equals(f_fnName)) {
            return true;
        }
        
        if ("max".equals(f_fnName)) {
            return true;
        }

        if ("min".equals(f_fnName)) {
            return true;
        }

        if ("name".equals(f_fnName)) {
            return true;
        }

        if ("namespace-uri".equals(f_fnName)) {
            return true;
        }

        if ("namespace-uri-from-QName".equals(f_fnName)) {
            return true;
        }

        if ("normalize-space".equals(f_fnName)) {
            return true;
        }

        if ("not".equals(f_fnName)) {
            return true;
        }

        if ("not3".equals(f_fnName)) {
            return true;
        }

        if ("number".equals(f_fnName)) {
            return true;
        }

        if ("position".equals(f_fnName)) {
            return true;
        }

        if ("QName".equals(f_fnName)) {
            return true;
        }

        if ("remove".equals(f_fnName)) {
            return true;
        }

        if ("resolve-QName".equals(f_fnName)) {
            return true;
        }

        if ("root".equals(f_fnName)) {
            return true;
        }

        if ("round".equals(f_fnName)) {
            return true;
        }

        if ("starts-with".equals(f_fnName)) {
            return true;
        }

        if ("string".equals(f_fnName)) {
            return true;
        }

        if ("string-join".equals(f_fnName)) {
            return true;
        }
      
        if ("string-length".equals(f_fnName)) {
            return true;
        }

        if ("string-pad".equals(f_fnName)) {
            return true;
        }

        if ("string-to-codepoints".equals(f_fnName)) {
            return true;
        }

        if ("substring".equals(f_fnName)) {
            return true;
        }
        
        if ("substring-after".equals(f_fnName)) {
            return true;
        }

        if ("substring-before".equals(f_fnName)) {
            return true;
        }

        if ("sum".equals(f_fnName)) {
            return true;
        }
        
        if ("subtract-dateTimes-yielding-dayTimeDuration".equals(f_fnName)) {
            return true;
        }

        if ("subtract-dateTimes-yielding-yearMonthDuration".equals(f_fnName)) {
            return true;
        }

        
        if ("system-property".equals(f_fnName)) {
            return true;
        }

        if ("trace".equals(f_fnName)) {
            return true;
        }
        
        if ("translate".equals(f_fnName)) {
            return true;
        }

        if ("true".equals(f_fnName)) {
            return true;
        }

        if ("unparsed-entity-uri".equals(f_fnName)) {
            return true;
        }

        if ("upper-case".equals(f_fnName)) {
            return true;
        }

        // fall back to the date/time function groups
        if (DateTimeFunctionGroup.getInstance().isFunctionAvailable(f_expandedName, nArgs)) {
            return true;
        }
        
        // Asked only when DateTimeFunctionGroup says no; a yes from either group is enough.
        if (DateTimeAccessorGroup.getInstance().isFunctionAvailable(f_expandedName, nArgs)) {
            return true;
        }
        
        // False means neither this list nor the date/time groups accept the name for nArgs
        // arguments.
        return false;
    }
}
