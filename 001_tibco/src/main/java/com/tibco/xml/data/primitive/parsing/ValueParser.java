/*
 * Guesses an atomic type from a string's lexical shape by testing regular expressions in a fixed
 * order; the first match wins and its compiler decides the value.
 */
package com.tibco.xml.data.primitive.parsing;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsDuration;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.data.primitive.values.XsTime;

/**
 * Makes an atomic value of the type that a lexical form shows: boolean, integer, decimal, double,
 * dateTime, date, time or duration, tried in that order; any other form stays untyped.
 */
public final class ValueParser {
    private ValueParser() {
    }

    public static XmlAtomicValue parse(String value) throws XmlAtomicValueParseException {
        // Surrounding whitespace is ignored for the tests and for compiling, but an untyped result
        // keeps the original text, spaces included.
        String s = value.trim();
        if (s.equals("true") || s.equals("false")) {
            return XsBoolean.compile(s);
        }
        // Integers are tested first among the numeric forms, so "42" and "-5" become integers and
        // never reach the decimal or double tests.
        if (s.matches("[+-]?[0-9]+")) {
            return XsInteger.compile(s);
        }
        // A decimal needs a point but no exponent: "12.50" and ".5" match here, while "1.5e3"
        // falls to the double test.
        if (s.matches("[+-]?([0-9]+\\.[0-9]*|\\.[0-9]+)")) {
            return XsDecimal.compile(s);
        }
        if (s.matches("[+-]?([0-9]+(\\.[0-9]*)?|\\.[0-9]+)[eE][+-]?[0-9]+|INF|-INF|NaN")) {
            return XsDouble.compile(s);
        }
        // A "T" after the year-month-day part tells dateTime from date; a date with any other
        // suffix than a zone matches neither pattern.
        if (s.matches("-?[0-9]{4,}-[0-9]{2}-[0-9]{2}T.*")) {
            return XsDateTime.compile(s);
        }
        if (s.matches("-?[0-9]{4,}-[0-9]{2}-[0-9]{2}(Z|[+-][0-9]{2}:[0-9]{2})?")) {
            return XsDate.compile(s);
        }
        if (s.matches("[0-9]{2}:[0-9]{2}:[0-9]{2}.*")) {
            return XsTime.compile(s);
        }
        // Any remaining string starting with "P" or "-P" goes to the duration compiler, whose
        // parse error then propagates to the caller.
        if (s.matches("-?P.*")) {
            return XsDuration.compile(s);
        }
        return new XmlUntypedAtomicValue(value);
    }
}
