/*
 * Defines a fixed tree of XML Schema simple-type singletons, each with a name, a parent and flag
 * bits for ID, IDREF and numeric. isA answers subtyping by climbing the parent chain, while the
 * flag tests read only the constant's own bits. Equality is object identity, so each constant is
 * one shared instance. A per-instance ordinal, given in declaration order, indexes the values
 * table that resolveOrdinal uses to map an instance back to its constant.
 */
package com.tibco.xml.data.primitive;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * An implementation of {@link XmlUberType}.
 */
public class UT implements XmlUberType, Serializable
{
    /**
     * Bit flags held in m_flags; each test masks one bit, and FLAG_NONE sets none of them.
     */
    private static final int FLAG_NONE = 0;
    private static final int FLAG_ID = 1;
    private static final int FLAG_IDREF = 2;
    private static final int FLAG_NUMERIC = 4;

    /**
     * Root type, built with the parent-less constructor; every isA chain from a constant other
     * than XPATH_EXPRESSION ends here.
     */
    public static final XmlUberType ANY_SIMPLE_TYPE =
        new UT("anySimpleType", FLAG_NONE);
    public static final XmlUberType ANY_ATOMIC_TYPE =
        new UT("anyAtomicType", ANY_SIMPLE_TYPE, FLAG_NONE);
    public static final XmlUberType UNKNOWN =
        new UT("untypedAtomic", ANY_ATOMIC_TYPE, FLAG_NONE);
    public static final XmlUberType STRING = new UT("string", ANY_ATOMIC_TYPE, FLAG_NONE);
    public static final XmlUberType NUMBER = new UT("number", ANY_ATOMIC_TYPE, FLAG_NUMERIC);
    public static final XmlUberType BOOLEAN = new UT("boolean", ANY_ATOMIC_TYPE, FLAG_NONE);
    public static final XmlUberType GREGORIAN = new UT("Gregorian", ANY_ATOMIC_TYPE, FLAG_NONE);
    public static final XmlUberType DATETIME = new UT("dateTime", GREGORIAN, FLAG_NONE);
    public static final XmlUberType TIME = new UT("time", GREGORIAN, FLAG_NONE);
    public static final XmlUberType DATE = new UT("date", GREGORIAN, FLAG_NONE);
    public static final XmlUberType DURATION = new UT("duration", ANY_ATOMIC_TYPE, FLAG_NONE);
    public static final XmlUberType YEAR_MONTH = new UT("gYearMonth", GREGORIAN, FLAG_NONE);
    public static final XmlUberType YEAR = new UT("gYear", GREGORIAN, FLAG_NONE);
    public static final XmlUberType MONTH_DAY = new UT("gMonthDay", GREGORIAN, FLAG_NONE);
    public static final XmlUberType DAY = new UT("gDay", GREGORIAN, FLAG_NONE);
    public static final XmlUberType MONTH = new UT("gMonth", GREGORIAN, FLAG_NONE);
    public static final XmlUberType BASE64_BINARY =
        new UT("base64Binary", ANY_ATOMIC_TYPE, FLAG_NONE);
    public static final XmlUberType HEX_BINARY =
        new UT("hexBinary", ANY_ATOMIC_TYPE, FLAG_NONE);
    public static final XmlUberType URI_REFERENCE = new UT("anyURI", ANY_ATOMIC_TYPE, FLAG_NONE);
    public static final XmlUberType QNAME = new UT("QName", ANY_ATOMIC_TYPE, FLAG_NONE);
    public static final XmlUberType NOTATION =
        new UT("NOTATION", ANY_ATOMIC_TYPE, FLAG_NONE);

    public static final XmlUberType CENTURY = new UT("century", GREGORIAN, FLAG_NONE);

    /**
     * Each numeric subtype passes FLAG_NUMERIC itself, because the flag is not taken from the
     * parent; a new numeric type must be given the flag here or isNumeric returns false for it.
     */
    public static final XmlUberType FLOAT = new UT("float", NUMBER, FLAG_NUMERIC);
    public static final XmlUberType DECIMAL = new UT("decimal", NUMBER, FLAG_NUMERIC);
    public static final XmlUberType DOUBLE = new UT("double", NUMBER, FLAG_NUMERIC);
    public static final XmlUberType INTEGER = new UT("integer", DECIMAL, FLAG_NUMERIC);
    public static final XmlUberType LONG = new UT("long", INTEGER,
        FLAG_NUMERIC);
    public static final XmlUberType INT = new UT("int", LONG, FLAG_NUMERIC);
    public static final XmlUberType SHORT = new UT("short", INT, FLAG_NUMERIC);
    public static final XmlUberType BYTE = new UT("byte", SHORT, FLAG_NUMERIC);
    public static final XmlUberType NON_POSITIVE_INTEGER =
        new UT("nonPositiveInteger", INTEGER, FLAG_NUMERIC);
    public static final XmlUberType NEGATIVE_INTEGER =
        new UT("negativeInteger", NON_POSITIVE_INTEGER, FLAG_NUMERIC);
    public static final XmlUberType NON_NEGATIVE_INTEGER =
        new UT("nonNegativeInteger", INTEGER, FLAG_NUMERIC);
    public static final XmlUberType POSITIVE_INTEGER =
        new UT("positiveInteger", NON_NEGATIVE_INTEGER, FLAG_NUMERIC);
    public static final XmlUberType UNSIGNED_LONG =
        new UT("unsignedLong", NON_NEGATIVE_INTEGER, FLAG_NUMERIC);
    public static final XmlUberType UNSIGNED_INT =
        new UT("unsignedInt", UNSIGNED_LONG, FLAG_NUMERIC);
    public static final XmlUberType UNSIGNED_SHORT =
        new UT("unsignedShort", UNSIGNED_INT, FLAG_NUMERIC);
    public static final XmlUberType UNSIGNED_BYTE =
        new UT("unsignedByte", UNSIGNED_SHORT, FLAG_NUMERIC);
    public static final XmlUberType NORMALIZED_STRING = new UT("normalizedString", STRING, FLAG_NONE);
    public static final XmlUberType TOKEN = new UT("token", NORMALIZED_STRING, FLAG_NONE);
    public static final XmlUberType LANGUAGE = new UT("language", TOKEN, FLAG_NONE);
    public static final XmlUberType NAME = new UT("Name", TOKEN, FLAG_NONE);
    
    public static final XmlUberType NMTOKEN = new UT("NMTOKEN", TOKEN, FLAG_NONE);
    public static final XmlUberType NCNAME = new UT("NCName", NAME, FLAG_NONE);

    public static final XmlUberType NMTOKENS = new UT("NMTOKENS", NMTOKEN, FLAG_NONE);

    /**
     * ID and IDREF carry the bits that isID and isIDREF test. DTD_ID and DTD_IDREF share those
     * bits but descend from NAME, so DTD_ID.isA(ID) is false while DTD_ID.isID() is true.
     */
    public static final XmlUberType ID =
        new UT("ID", NCNAME, FLAG_ID);
    public static final XmlUberType IDREF =
        new UT("IDREF", NCNAME, FLAG_IDREF);
    public static final XmlUberType ENTITY =
        new UT("ENTITY", NCNAME, FLAG_NONE);

    public static final XmlUberType YEAR_MONTH_DURATION =
        new UT("yearMonthDuration", DURATION, FLAG_NONE);
    public static final XmlUberType DAY_TIME_DURATION =
        new UT("dayTimeDuration", DURATION, FLAG_NONE);

    /**
     * Has no parent, so it sits outside the simple-type tree and isA returns true only when given
     * this same object.
     */
    public static final XmlUberType XPATH_EXPRESSION = new UT("XPathExpression", FLAG_NONE);

    public static final XmlUberType DTD_ID =
        new UT("DTD ID", NAME, FLAG_ID);
    public static final XmlUberType DTD_IDREF =
        new UT("DTD IDREF", NAME, FLAG_IDREF);

    private final String m_name;
    private final XmlUberType m_parent;
    private final int m_flags;

    private UT(String name, int flags) {
        m_name = name;
        m_parent = null;
        m_flags = flags;
    }

    private UT(String name, XmlUberType parent, int flags) {
        m_name = name;
        m_parent = parent;
        m_flags = flags;
    }

    public String getName() { return m_name; }

    public String toString() { return m_name; }

    /**
     * Recursive walk up the parent links, comparing by identity. BYTE.isA(INTEGER) visits BYTE,
     * SHORT, INT, LONG, INTEGER and returns true; INTEGER.isA(BYTE) climbs DECIMAL, NUMBER,
     * ANY_ATOMIC_TYPE and ANY_SIMPLE_TYPE, reaches a null parent and returns false.
     */
    public boolean isA(XmlUberType type) {
        if (this == type) {
            return true;
        }

        if (m_parent!=null) {
            return m_parent.isA(type);
        }

        return false;
    }

    /**
     * Identity only, so two UT objects with the same name and parent still compare unequal.
     */
    public final boolean equals(Object o) {
        if (this==o) {
            return true;
        }

        return false;
    }

    public final int hashCode() {
        // must be consistent with equals()
        return super.hashCode();
    }

    /**
     * True when the ID bit is set; among the constants only ID and DTD_ID are given FLAG_ID.
     */
    public boolean isID() {
        if ((m_flags&FLAG_ID)>0) {
            return true;
        }

        return false;
    }

    public boolean isIDREF() {
        if ((m_flags&FLAG_IDREF)>0) {
            return true;
        }

        return false;
    }

    public boolean isNumeric() {
        if ((m_flags&FLAG_NUMERIC)>0) {
            return true;
        }

        return false;
    }

    // -------------------------------------------------------------------------
    // Ordinals

    private static int nextOrdinal = 0;
    /**
     * Runs inside each constructor, so the constants get 0, 1, 2 and so on in declaration order;
     * INT is built 28th and gets 27. The nextOrdinal initializer above runs only after all
     * constants exist, since static initializers run in textual order.
     */
    private final int m_ordinal = nextOrdinal++;
    /**
     * Must list the constants in exactly their declaration order, because the entry at index
     * m_ordinal is taken as that constant; values[27] is INT. A new constant has to be added here
     * at the matching position.
     */
    private static final XmlUberType[] values = {
        ANY_SIMPLE_TYPE, ANY_ATOMIC_TYPE, UNKNOWN, STRING, NUMBER, BOOLEAN,
        GREGORIAN, DATETIME, TIME, DATE, DURATION,
        YEAR_MONTH, YEAR, MONTH_DAY, DAY, MONTH,
        BASE64_BINARY, HEX_BINARY, URI_REFERENCE, QNAME, NOTATION,
        CENTURY,
        FLOAT, DECIMAL, DOUBLE, INTEGER, LONG, INT, SHORT, BYTE,
        NON_POSITIVE_INTEGER, NEGATIVE_INTEGER, NON_NEGATIVE_INTEGER, POSITIVE_INTEGER,
        UNSIGNED_LONG, UNSIGNED_INT, UNSIGNED_SHORT, UNSIGNED_BYTE,
        NORMALIZED_STRING, TOKEN, LANGUAGE, NAME,
        NMTOKEN, NCNAME, NMTOKENS,
        ID, IDREF, ENTITY,
        YEAR_MONTH_DURATION, DAY_TIME_DURATION,
        XPATH_EXPRESSION,
        DTD_ID, DTD_IDREF
    };

    /** Looks up the entry of the values table at this type's ordinal. */
    Object resolveOrdinal() throws ObjectStreamException {
		 // Returns the shared constant with this ordinal, so another instance, such as a
		 // deserialized copy, can be replaced by the one that identity-based equals recognizes.
		 return values[m_ordinal];
    }
}
