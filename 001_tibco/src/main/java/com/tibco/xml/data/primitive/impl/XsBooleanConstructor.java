/*
 * Parses the xs:boolean lexical forms into the shared XsBoolean.TRUE and XsBoolean.FALSE constants
 * or into a primitive boolean. parse, compile and cast all rely on toBoolean. They differ only in
 * what they return and in which exception reports invalid text: parse and compile throw a parse
 * exception, cast a cast exception.
 */
package com.tibco.xml.data.primitive.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.xquery.StaticContext;
import com.tibco.xml.xquery.error.InvalidLexicalValueError;

public class XsBooleanConstructor implements XmlAtomicValueConstructor {
    /**
     * Private, so callers go through getInstance and share INSTANCE.
     */
    private XsBooleanConstructor() {
    }

    public static final ExpandedName TYPE_NAME = XsBoolean.NAME;

    private static final XmlAtomicValueConstructor INSTANCE = new XsBooleanConstructor();

    public ExpandedName getTypeName() {
        return TYPE_NAME;
    }

    public static XmlAtomicValueConstructor getInstance() {
        return INSTANCE;
    }

    public XmlAtomicValue parse(String string, StaticContext context) throws XmlAtomicValueParseException {
        if (string != null) {
            Boolean b = toBoolean(string);
            if (b != null) {
                // No new XsBoolean is created; every valid input maps to one of the two shared
                // constants.
                return b.booleanValue() ? XsBoolean.TRUE : XsBoolean.FALSE;
            }
            throw new XmlAtomicValueParseException(string, TYPE_NAME);
        }

        throw new NullPointerException();
    }

    public static XsBoolean compile(String value) throws XmlAtomicValueParseException {
        if (value != null) {
            Boolean b = toBoolean(value);
            if (b != null) {
                return b.booleanValue() ? XsBoolean.TRUE : XsBoolean.FALSE;
            }
            throw new XmlAtomicValueParseException(value, TYPE_NAME);
        }
        throw new NullPointerException();
    }

    public static boolean cast(String value) throws XmlAtomicValueCastException {
        if (value != null) {
            Boolean b = toBoolean(value);
            if (b != null) {
                return b.booleanValue();
            }
            // The text is wrapped as an untyped atomic value so that the exception can report its
            // source, with InvalidLexicalValueError as the cause.
            throw new XmlAtomicValueCastException(new XmlUntypedAtomicValue(value), TYPE_NAME, new InvalidLexicalValueError());
            
        }
        throw new NullPointerException();
    }

    /**
     * 
     * @param string
     * @return null if the string is invalid
     */
    private static Boolean toBoolean(String string) {
        // Matching is exact and case-sensitive, with no trimming. "true" and "1" give TRUE, and
        // "false" and "0" give FALSE. "TRUE" or " true" give null and so fail in the callers.
        if (string == null) {
            throw new NullPointerException();
        } else if ("true".equals(string)) {
            return Boolean.TRUE;
        } else if ("1".equals(string)) {
            return Boolean.TRUE;
        } else if ("false".equals(string)) {
            return Boolean.FALSE;
        } else if ("0".equals(string)) {
            return Boolean.FALSE;
        }
        return null;
    }
}
