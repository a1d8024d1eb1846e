package com.tibco.xml.xquery.model.function;

import com.tibco.xml.xquery.model.QmFunctionResolver;

/**
 * The built-in functions for typing: the XPath functions and the XML Schema constructor
 * functions, each namespace locked once filled.
 */
public final class XQueryFunctions {

    public static final String FUNCTIONS_NAMESPACE = "http://www.w3.org/2005/04/xpath-functions";

    public static final String SCHEMA_NAMESPACE = "http://www.w3.org/2001/XMLSchema";

    private static final QmFunctionResolver INSTANCE = create();

    private XQueryFunctions() {
    }

    public static QmFunctionResolver getInstance() {
        return INSTANCE;
    }

    private static QmFunctionResolver create() {
        DefaultFunctionNamespace fn = new DefaultFunctionNamespace(FUNCTIONS_NAMESPACE);
        fn.setBuiltIn(true);
        fn.setSuggestedPrefix("fn");
        fn.add("concat", ConcatQmFunction.getInstance());
        fn.add("contains", ContainsQmFunction.getInstance());
        fn.add("count", CountQmFunction.getInstance());
        fn.add("current-date", CurrentDateQmFunction.getInstance());
        fn.add("current-dateTime", CurrentDateTimeQmFunction.getInstance());
        fn.add("current-time", CurrentTimeQmFunction.getInstance());
        fn.add("current-group", CurrentGroupQmFunction.getInstance());
        fn.add("id", IdQmFunction.getInstance());
        fn.add("number", NumberQmFunction.getInstance());
        fn.add("string-join", StringJoinFunction.getInstance());
        fn.add("string-length", StringLengthFunction.getInstance());
        fn.lock();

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

        DefaultFunctionResolver resolver = new DefaultFunctionResolver();
        resolver.putFunctionNamespace(fn);
        resolver.putFunctionNamespace(xs);
        return resolver;
    }
}
