/*
 * Builds once, at class load, the resolver that types calls to built-in functions. It has one
 * namespace of XPath functions and one of schema constructors; each is filled with
 * name-to-function entries, locked, and registered with a DefaultFunctionResolver. Most XPath
 * functions are plain signatures made by fixed or optional, which type a call as the declared
 * result whatever the arguments. Names with their own typing rules use shared singleton functions
 * instead. getInstance hands the single resolver to every caller.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;
import com.tibco.xml.xquery.model.QmFunctionResolver;

/**
 * The built-in functions for typing: the XPath functions that the run-time function group
 * (com.tibco.xml.xpath.function.XQueryFunctions) evaluates, and the XML Schema constructor
 * functions, each namespace locked once filled.
 */
public final class XQueryFunctions {

    /**
     * The namespace URI under which the XPath functions are registered.
     */
    public static final String FUNCTIONS_NAMESPACE = "http://www.w3.org/2005/04/xpath-functions";

    /**
     * The namespace URI under which the schema type constructor functions are registered.
     */
    public static final String SCHEMA_NAMESPACE = "http://www.w3.org/2001/XMLSchema";

    /**
     * Built during static initialisation, so every getInstance call returns the same resolver,
     * with both namespaces already locked.
     */
    private static final QmFunctionResolver INSTANCE = create();

    private XQueryFunctions() {
    }

    public static QmFunctionResolver getInstance() {
        return INSTANCE;
    }

    /**
     * Every add for a namespace comes before that namespace's lock call, which keeps to the class
     * rule that a namespace is locked once filled.
     */
    private static QmFunctionResolver create() {
        DefaultFunctionNamespace fn = new DefaultFunctionNamespace(FUNCTIONS_NAMESPACE);
        fn.setBuiltIn(true);
        fn.setSuggestedPrefix("fn");
        // Example: abs takes exactly one number and is typed as a number, whatever the argument's
        // actual numeric type.
        fn.add("abs", fixed(SMDT.ANY_NUMBER, SMDT.ANY_NUMBER));
        // Example: optional(result, 1, date?, dayTimeDuration?) accepts one or two arguments, and
        // both forms are typed as the same optional date.
        fn.add("adjust-date-to-timezone", optional(SMDT.OPTIONAL_DATE, 1, SMDT.OPTIONAL_DATE, SMDT.OPTIONAL_DAY_TIME_DURATION));
        fn.add("adjust-dateTime-to-timezone", optional(SMDT.OPTIONAL_DATETIME, 1, SMDT.OPTIONAL_DATETIME, SMDT.OPTIONAL_DAY_TIME_DURATION));
        fn.add("adjust-time-to-timezone", optional(SMDT.OPTIONAL_TIME, 1, SMDT.OPTIONAL_TIME, SMDT.OPTIONAL_DAY_TIME_DURATION));
        fn.add("avg", fixed(SMDT.OPTIONAL_ATOMIC_VALUE, SMDT.REPEATING_ATOMIC_VALUE));
        // One singleton serves boolean, empty, exists and not, so all four share its signature and
        // typing rule.
        fn.add("boolean", BooleanSequenceFunction.getInstance());
        fn.add("ceiling", fixed(SMDT.ANY_NUMBER, SMDT.ANY_NUMBER));
        fn.add("codepoints-to-string", fixed(SMDT.STRING, SMDT.REPEATING_INTEGER));
        // compare: the two optional strings are required, and the third, a string, may be left
        // out.
        fn.add("compare", optional(SMDT.OPTIONAL_INTEGER, 2, SMDT.OPTIONAL_STRING, SMDT.OPTIONAL_STRING, SMDT.STRING));
        fn.add("concat", ConcatQmFunction.getInstance());
        fn.add("contains", ContainsQmFunction.getInstance());
        // fixed with no parameter types gives a signature that takes no arguments at all.
        fn.add("context-item", fixed(SMDT.ITEM));
        fn.add("count", CountQmFunction.getInstance());
        fn.add("current", FocusItemQmFunction.getInstance());
        fn.add("current-date", CurrentDateQmFunction.getInstance());
        fn.add("current-dateTime", CurrentDateTimeQmFunction.getInstance());
        fn.add("current-time", CurrentTimeQmFunction.getInstance());
        fn.add("current-group", CurrentGroupQmFunction.getInstance());
        fn.add("current-grouping-key", CurrentGroupValueQmFunction.getInstance());
        fn.add("data", ItemSequenceQmFunction.getInstance());
        // document: the first argument, any items, is required and a node second is optional; the
        // call is typed as node* either way.
        fn.add("document", optional(SMDT.REPEATING_NODE, 1, SMDT.REPEATING_ITEM, SMDT.NODE));
        fn.add("element-available", fixed(SMDT.BOOLEAN, SMDT.STRING));
        fn.add("empty", BooleanSequenceFunction.getInstance());
        fn.add("empty-sequence", fixed(SMDT.REPEATING_ITEM));
        // ends-with and starts-with likewise share one instance.
        fn.add("ends-with", BooleanStringPairFunction.getInstance());
        fn.add("escape-uri", fixed(SMDT.STRING, SMDT.OPTIONAL_STRING, SMDT.BOOLEAN));
        fn.add("exists", BooleanSequenceFunction.getInstance());
        fn.add("expanded-QName", fixed(SMDT.QNAME, SMDT.OPTIONAL_STRING, SMDT.STRING));
        fn.add("false", fixed(SMDT.BOOLEAN));
        fn.add("floor", fixed(SMDT.ANY_NUMBER, SMDT.ANY_NUMBER));
        fn.add("format-number", optional(SMDT.STRING, 2, SMDT.ANY_NUMBER, SMDT.STRING, SMDT.STRING));
        fn.add("function-available", optional(SMDT.BOOLEAN, 1, SMDT.STRING, SMDT.INTEGER));
        // minArgs 0 makes the only parameter optional: generate-id() and generate-id(node) both
        // resolve, each typed as string.
        fn.add("generate-id", optional(SMDT.STRING, 0, SMDT.OPTIONAL_NODE));
        fn.add("id", optional(SMDT.REPEATING_ELEMENT, 1, SMDT.REPEATING_STRING, SMDT.NODE));
        fn.add("implicit-timezone", fixed(SMDT.DAY_TIME_DURATION));
        // key needs a name string and values; the third argument, a node, is optional.
        fn.add("key", optional(SMDT.REPEATING_NODE, 2, SMDT.STRING, SMDT.REPEATING_ATOMIC_VALUE, SMDT.NODE));
        fn.add("lang", optional(SMDT.BOOLEAN, 1, SMDT.OPTIONAL_STRING, SMDT.NODE));
        fn.add("last", fixed(SMDT.INTEGER));
        fn.add("local-name", optional(SMDT.STRING, 0, SMDT.OPTIONAL_NODE));
        fn.add("local-name-from-QName", fixed(SMDT.OPTIONAL_NCNAME, SMDT.OPTIONAL_QNAME));
        fn.add("lower-case", StringOptionalFunction.getInstance());
        // max and min take a sequence of atomic values and an optional string second argument; the
        // result may be empty.
        fn.add("max", optional(SMDT.OPTIONAL_ATOMIC_VALUE, 1, SMDT.REPEATING_ATOMIC_VALUE, SMDT.STRING));
        fn.add("min", optional(SMDT.OPTIONAL_ATOMIC_VALUE, 1, SMDT.REPEATING_ATOMIC_VALUE, SMDT.STRING));
        fn.add("name", optional(SMDT.STRING, 0, SMDT.OPTIONAL_NODE));
        fn.add("namespace-uri", optional(SMDT.URI_REFERENCE, 0, SMDT.OPTIONAL_NODE));
        fn.add("namespace-uri-from-QName", ResolveQNameFunction.getInstance());
        fn.add("normalize-space", optional(SMDT.STRING, 0, SMDT.OPTIONAL_STRING));
        fn.add("not", BooleanSequenceFunction.getInstance());
        fn.add("number", optional(SMDT.DOUBLE, 0, SMDT.OPTIONAL_ATOMIC_VALUE));
        fn.add("position", fixed(SMDT.INTEGER));
        fn.add("QName", fixed(SMDT.QNAME, SMDT.OPTIONAL_STRING, SMDT.STRING));
        fn.add("remove", fixed(SMDT.REPEATING_ITEM, SMDT.REPEATING_ITEM, SMDT.INTEGER));
        fn.add("resolve-QName", fixed(SMDT.OPTIONAL_QNAME, SMDT.OPTIONAL_STRING, SMDT.ELEMENT_NODE));
        fn.add("root", optional(SMDT.OPTIONAL_NODE, 0, SMDT.OPTIONAL_NODE));
        fn.add("round", fixed(SMDT.ANY_NUMBER, SMDT.ANY_NUMBER));
        fn.add("starts-with", BooleanStringPairFunction.getInstance());
        fn.add("string", optional(SMDT.STRING, 0, SMDT.OPTIONAL_ITEM));
        fn.add("string-join", StringJoinFunction.getInstance());
        fn.add("string-length", optional(SMDT.INTEGER, 0, SMDT.OPTIONAL_STRING));
        fn.add("string-pad", fixed(SMDT.STRING, SMDT.STRING, SMDT.INTEGER));
        fn.add("string-to-codepoints", TokenizeFunction.getInstance());
        // substring: the string and the start are required and the length may be left out, yet all
        // three positions have declared types for completion.
        fn.add("substring", optional(SMDT.STRING, 2, SMDT.OPTIONAL_STRING, SMDT.DOUBLE, SMDT.DOUBLE));
        fn.add("substring-after", fixed(SMDT.STRING, SMDT.OPTIONAL_STRING, SMDT.OPTIONAL_STRING));
        fn.add("substring-before", fixed(SMDT.STRING, SMDT.OPTIONAL_STRING, SMDT.OPTIONAL_STRING));
        fn.add("subtract-dateTimes-yielding-dayTimeDuration", fixed(SMDT.OPTIONAL_DAY_TIME_DURATION, SMDT.OPTIONAL_DATETIME, SMDT.OPTIONAL_DATETIME));
        fn.add("subtract-dateTimes-yielding-yearMonthDuration", fixed(SMDT.OPTIONAL_YEAR_MONTH_DURATION, SMDT.OPTIONAL_DATETIME, SMDT.OPTIONAL_DATETIME));
        // sum: the sequence is required, and the second argument, an optional atomic value, may be
        // left out.
        fn.add("sum", optional(SMDT.ATOMIC_VALUE, 1, SMDT.REPEATING_ATOMIC_VALUE, SMDT.OPTIONAL_ATOMIC_VALUE));
        fn.add("system-property", fixed(SMDT.STRING, SMDT.STRING));
        fn.add("trace", fixed(SMDT.REPEATING_ITEM, SMDT.REPEATING_ITEM, SMDT.STRING));
        fn.add("translate", fixed(SMDT.STRING, SMDT.OPTIONAL_STRING, SMDT.STRING, SMDT.STRING));
        fn.add("true", fixed(SMDT.BOOLEAN));
        fn.add("unparsed-entity-uri", fixed(SMDT.URI_REFERENCE, SMDT.STRING));
        fn.add("upper-case", StringOptionalFunction.getInstance());
        fn.lock();

        // The schema namespace holds only the type constructors, each a singleton whose own class
        // decides its typing; no plain signatures are used here.
        DefaultFunctionNamespace xs = new DefaultFunctionNamespace(SCHEMA_NAMESPACE);
        xs.setBuiltIn(true);
        xs.setSuggestedPrefix("xs");
        xs.add("string", StringConstructor.getInstance());
        xs.add("normalizedString", NormalizedStringConstructor.getInstance());
        xs.add("Name", NameConstructor.getInstance());
        xs.add("NCName", NCNameConstructor.getInstance());
        xs.add("NMTOKEN", NMTokenConstructor.getInstance());
        xs.add("decimal", DecimalFromValueQmFunction.getInstance());
        xs.add("long", LongConstructor.getInstance());
        xs.add("short", ShortConstructor.getInstance());
        xs.add("negativeInteger", NegativeIntegerConstructor.getInstance());
        xs.add("nonNegativeInteger", NonNegativeIntegerConstructor.getInstance());
        xs.add("nonPositiveInteger", NonPositiveIntegerConstructor.getInstance());
        xs.add("date", DateFromValueQmFunction.getInstance());
        xs.add("dateTime", DateTimeFromValueQmFunction.getInstance());
        xs.add("dayTimeDuration", DayTimeDurationFromValueQmFunction.getInstance());
        xs.add("gDay", DayFromValueQmFunction.getInstance());
        xs.add("gMonth", MonthConstructor.getInstance());
        xs.add("gMonthDay", MonthDayConstructor.getInstance());
        xs.lock();

        // Both namespaces go into the resolver, which then returns functions by namespace, local
        // name and argument count, as FunctionCallExpr asks for them.
        DefaultFunctionResolver resolver = new DefaultFunctionResolver();
        resolver.putFunctionNamespace(fn);
        resolver.putFunctionNamespace(xs);
        return resolver;
    }

    /**
     * A function whose parameters are all required.
     */
    private static QmFunction fixed(SmSequenceType returnType, SmSequenceType... argTypes) {
        // The minimum count equals the number of parameter types, so every parameter is required;
        // OptionalArgsQmFunction never repeats its last parameter, so the count is exact.
        return new OptionalArgsQmFunction(returnType, argTypes.length, argTypes);
    }

    /**
     * minArgs counts the leading required parameters, and the rest of argTypes may be left out.
     * Example: optional(string, 2, a, b, c) takes two or three arguments.
     */
    private static QmFunction optional(SmSequenceType returnType, int minArgs, SmSequenceType... argTypes) {
        return new OptionalArgsQmFunction(returnType, minArgs, argTypes);
    }
}
