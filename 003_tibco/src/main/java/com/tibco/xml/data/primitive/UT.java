/*
 * Defines a fixed tree of XML atomic type descriptors as singletons, each holding a name, an
 * optional parent and flag bits. isA walks parent links upward, so subtype tests follow the
 * declared hierarchy: BYTE is a SHORT, INT, LONG, INTEGER, DECIMAL, NUMBER, anyAtomicType and
 * anySimpleType. Equality is identity. Serialization keeps identity by giving each instance an
 * ordinal from a static counter when it is built, then mapping that ordinal back through VALUES in
 * readResolve.
 */
package com.tibco.xml.data.primitive;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * The XInfoset uberType class. 
 *
 */
public class UT implements XmlUberType, Serializable {

    /** Flag for a no-special-behaviour type. */
    private static final int FLAG_NONE = 0;
    /** Flag for a type that is the type-of an id lexical-space. */
    private static final int FLAG_ID = 1 << 0;
    /** Flag for a type that is the type-of an idref lexical-space. */
    private static final int FLAG_IDREF = 1 << 1;
    /** Flag for a type that is a numeric or a sub-type of a numeric. */
    private static final int FLAG_NUMERIC = 1 << 2;
    
    /** UT for any xml-schema simple type. */
    public static final XmlUberType ANY_SIMPLE_TYPE =
        new UT("anySimpleType", FLAG_NONE);
    /** UT for any atomic type. */
    public static final XmlUberType ANY_ATOMIC_TYPE =
        new UT("anyAtomicType", ANY_SIMPLE_TYPE, FLAG_NONE);
    
    /** UT for untypedAtomic values. */
    public static final XmlUberType UNKNOWN =
        new UT("untypedAtomic", ANY_ATOMIC_TYPE, FLAG_NONE);
    /** UT for string values. */
    public static final XmlUberType STRING =
        new UT("string", ANY_ATOMIC_TYPE, FLAG_NONE);

    /** UT for numeric values. */
    public static final XmlUberType NUMBER =
        new UT("number", ANY_ATOMIC_TYPE, FLAG_NUMERIC);
    /** UT for boolean values. */
    public static final XmlUberType BOOLEAN =
        new UT("boolean", ANY_ATOMIC_TYPE, FLAG_NONE);

    /** UT for date and time values. */
    public static final XmlUberType GREGORIAN =
        new UT("Gregorian", ANY_ATOMIC_TYPE, FLAG_NONE);

    /** UT for date and time values. */
    public static final XmlUberType DATETIME =
        new UT("dateTime", GREGORIAN, FLAG_NONE);
    /** UT for time. */
    public static final XmlUberType TIME =
        new UT("time", GREGORIAN, FLAG_NONE);
    /** UT for date. */
    public static final XmlUberType DATE =
        new UT("date", GREGORIAN, FLAG_NONE);
    /** UT for duration values. */
    public static final XmlUberType DURATION =
        new UT("duration", ANY_ATOMIC_TYPE, FLAG_NONE);

    /** UT for year-month. */
    public static final XmlUberType YEAR_MONTH =
        new UT("gYearMonth", GREGORIAN, FLAG_NONE);
    /** UT for year. */
    public static final XmlUberType YEAR =
        new UT("gYear", GREGORIAN, FLAG_NONE);
    /** UT for month-day. */
    public static final XmlUberType MONTH_DAY =
        new UT("gMonthDay", GREGORIAN, FLAG_NONE);
    /** UT for day. */
    public static final XmlUberType DAY =
        new UT("gDay", GREGORIAN, FLAG_NONE);
    /** UT for month. */
    public static final XmlUberType MONTH =
        new UT("gMonth", GREGORIAN, FLAG_NONE);

    /**
     * The binary types hang directly under anyAtomicType, so isA never links them to strings or
     * numbers, and they carry no numeric flag.
     */
    public static final XmlUberType BASE64_BINARY =
        new UT("base64Binary", ANY_ATOMIC_TYPE, FLAG_NONE);
    public static final XmlUberType HEX_BINARY =
        new UT("hexBinary", ANY_ATOMIC_TYPE, FLAG_NONE);

    /** An anyURI reference. */
    public static final XmlUberType URI_REFERENCE =
        new UT("anyURI", ANY_ATOMIC_TYPE, FLAG_NONE);

    /** A qualified name. */
    public static final XmlUberType QNAME =
        new UT("QName", ANY_ATOMIC_TYPE, FLAG_NONE);

    /** A NOTATION name. */
    public static final XmlUberType NOTATION =
        new UT("NOTATION", ANY_ATOMIC_TYPE, FLAG_NONE);
    
    /**
     * century sits under GREGORIAN beside the date and time types, so CENTURY.isA(GREGORIAN) is
     * true.
     */
    public static final XmlUberType CENTURY =
        new UT("century", GREGORIAN, FLAG_NONE);

    /**
     * Every numeric constant sets FLAG_NUMERIC itself, because isNumeric reads only the type's own
     * flags and never consults the parent.
     */
    public static final XmlUberType FLOAT =
        new UT("float", NUMBER, FLAG_NUMERIC);
    public static final XmlUberType DECIMAL =
        new UT("decimal", NUMBER, FLAG_NUMERIC);
    public static final XmlUberType DOUBLE =
        new UT("double", NUMBER, FLAG_NUMERIC);
    /**
     * The integer types descend from DECIMAL rather than straight from NUMBER, so
     * INTEGER.isA(DECIMAL) is true while INTEGER.isA(DOUBLE) is false.
     */
    public static final XmlUberType INTEGER =
        new UT("integer", DECIMAL, FLAG_NUMERIC);
    public static final XmlUberType LONG =
        new UT("long", INTEGER, FLAG_NUMERIC);
    public static final XmlUberType INT =
        new UT("int", LONG, FLAG_NUMERIC);
    public static final XmlUberType SHORT =
        new UT("short", INT, FLAG_NUMERIC);
    /**
     * Worked chain: BYTE.isA(NUMBER) recurses through SHORT, INT, LONG, INTEGER and DECIMAL,
     * reaches NUMBER by reference and returns true.
     */
    public static final XmlUberType BYTE =
        new UT("byte", SHORT, FLAG_NUMERIC);
    public static final XmlUberType NON_POSITIVE_INTEGER =
        new UT("nonPositiveInteger", INTEGER, FLAG_NUMERIC);
    public static final XmlUberType NEGATIVE_INTEGER =
        new UT("negativeInteger", NON_POSITIVE_INTEGER, FLAG_NUMERIC);
    public static final XmlUberType NON_NEGATIVE_INTEGER =
        new UT("nonNegativeInteger", INTEGER, FLAG_NUMERIC);
    public static final XmlUberType POSITIVE_INTEGER =
        new UT("positiveInteger", NON_NEGATIVE_INTEGER, FLAG_NUMERIC);
    /**
     * The unsigned types sit below NON_NEGATIVE_INTEGER, not below LONG. UNSIGNED_INT.isA(INT)
     * therefore climbs to the root without meeting INT and returns false.
     */
    public static final XmlUberType UNSIGNED_LONG =
        new UT("unsignedLong", NON_NEGATIVE_INTEGER, FLAG_NUMERIC);
    public static final XmlUberType UNSIGNED_INT =
        new UT("unsignedInt", UNSIGNED_LONG, FLAG_NUMERIC);
    public static final XmlUberType UNSIGNED_SHORT =
        new UT("unsignedShort", UNSIGNED_INT, FLAG_NUMERIC);
    public static final XmlUberType UNSIGNED_BYTE =
        new UT("unsignedByte", UNSIGNED_SHORT, FLAG_NUMERIC);

    /**
     * The string-derived types carry FLAG_NONE and chain back to STRING; for example, NCNAME
     * passes through NAME, TOKEN and NORMALIZED_STRING.
     */
    public static final XmlUberType NORMALIZED_STRING =
        new UT("normalizedString", STRING, FLAG_NONE);
    public static final XmlUberType TOKEN =
        new UT("token", NORMALIZED_STRING, FLAG_NONE);
    public static final XmlUberType LANGUAGE =
        new UT("language", TOKEN, FLAG_NONE);
    public static final XmlUberType NAME =
        new UT("Name", TOKEN, FLAG_NONE);
    public static final XmlUberType NMTOKEN =
        new UT("NMTOKEN", TOKEN, FLAG_NONE);
    public static final XmlUberType NCNAME =
        new UT("NCName", NAME, FLAG_NONE);

    /**
     * NMTOKENS is placed under NMTOKEN, so NMTOKENS.isA(NMTOKEN) and NMTOKENS.isA(STRING) both
     * return true.
     */
    public static final XmlUberType NMTOKENS =
        new UT("NMTOKENS", NMTOKEN, FLAG_NONE);

    /**
     * ID carries FLAG_ID and IDREF carries FLAG_IDREF. Any subtype must set the flag again to
     * report isID or isIDREF, since those read only the type's own bits.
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
    
    /** UT for XPath expressions. */
    public static final XmlUberType XPATH_EXPRESSION =
        new UT("XPathExpression", FLAG_NONE);
    
    /**
     * The DTD variants hang under NAME, not NCNAME or ID. DTD_ID.isA(ID) is therefore false, even
     * though both report isID true through their own flags.
     */
    public static final XmlUberType DTD_ID =
        new UT("DTD ID", NAME, FLAG_ID);
    public static final XmlUberType DTD_IDREF =
        new UT("DTD IDREF", NAME, FLAG_IDREF);
    
    
    /** The name of the type. */
    private final String m_name;
    /** The parent type, or null for the root type. */
    private final XmlUberType m_parent;
    /** The type flags. */
    private final int m_flags;

    /**
     * Builds a root type with no parent, so isA on it matches only itself; ANY_SIMPLE_TYPE and
     * XPATH_EXPRESSION are the constants built this way.
     */
    private UT(String name, int flags) {
        m_name = name;
        m_parent = null;
        m_flags = flags;
    }

    /**
     * Each call passes a constant declared above it. A constant declared below would still be null
     * at this point and would leave the new type without a parent.
     */
    private UT(String name, XmlUberType parent, int flags) {
        m_name = name;
        m_parent = parent;
        m_flags = flags;
    }

    public String getName() {
        return m_name;
    }

    public String toString() {
        return m_name;
    }

    /**
     * Recurses up the parent chain and compares by reference at each step. The result is true when
     * other is this type or any ancestor, and false once the root is passed; a null other never
     * matches.
     */
    public boolean isA(XmlUberType other) {

        if (this == other) {
            return true;
        } else if (m_parent != null) {
            return m_parent.isA(other);
        } else {
            return false;
        }
    }
    
    /**
     * Kept final and identity-based because each type exists as one instance; readResolve keeps
     * that true after deserialization.
     */
    public final boolean equals(Object other) {
        // Identical to Object.equals.
        return (this == other);
    }
    
    /**
     * Uses the identity hash, which agrees with identity equals.
     */
    public final int hashCode() {
        return super.hashCode();
    }
    
    /**
     * Tests the FLAG_ID bit in this type's own flags; no flag is inherited from parents.
     */
    public boolean isID() {
        if ((m_flags & FLAG_ID) > 0) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Same own-flags test as isID, for the FLAG_IDREF bit.
     */
    public boolean isIDREF() {
        if ((m_flags & FLAG_IDREF) > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads only FLAG_NUMERIC on this type, which is why every numeric constant sets it
     * explicitly.
     */
    public boolean isNumeric() {
        if ((m_flags & FLAG_NUMERIC) > 0) {
            return true;
        } else {
            return false;
        }
    }


    // ------------------------------------------------------------------------
    // Serialization support.
    // ------------------------------------------------------------------------

    private static int nextOrdinal = 0;
    /**
     * Each constant takes the counter's default value and bumps it while the constants above are
     * built in order, so the constants get 0 to 52. The initializer of nextOrdinal runs afterwards
     * and resets the counter to 0, which leaves the assigned ordinals unchanged.
     */
    private final int m_ordinal = nextOrdinal++;

    /**
     * Indexed by ordinal, so its order must match the order in which the constants are declared. A
     * new constant has to be added here at the same position, or readResolve maps ordinals to the
     * wrong types.
     */
    private static final XmlUberType VALUES[] = {
        UT.ANY_SIMPLE_TYPE,
        UT.ANY_ATOMIC_TYPE,
        UT.UNKNOWN,
        UT.STRING,
        UT.NUMBER,
        UT.BOOLEAN,
        UT.GREGORIAN,
        UT.DATETIME,
        UT.TIME,
        UT.DATE,
        UT.DURATION,
        UT.YEAR_MONTH,
        UT.YEAR,
        UT.MONTH_DAY,
        UT.DAY,
        UT.MONTH,
        UT.BASE64_BINARY,
        UT.HEX_BINARY,
        UT.URI_REFERENCE,
        UT.QNAME,
        UT.NOTATION,
        UT.CENTURY,
        UT.FLOAT,
        UT.DECIMAL,
        UT.DOUBLE,
        UT.INTEGER,
        UT.LONG,
        UT.INT,
        UT.SHORT,
        UT.BYTE,
        UT.NON_POSITIVE_INTEGER,
        UT.NEGATIVE_INTEGER,
        UT.NON_NEGATIVE_INTEGER,
        UT.POSITIVE_INTEGER,
        UT.UNSIGNED_LONG,
        UT.UNSIGNED_INT,
        UT.UNSIGNED_SHORT,
        UT.UNSIGNED_BYTE,
        UT.NORMALIZED_STRING,
        UT.TOKEN,
        UT.LANGUAGE,
        UT.NAME,
        UT.NMTOKEN,
        UT.NCNAME,
        UT.NMTOKENS,
        UT.ID,
        UT.IDREF,
        UT.ENTITY,
        UT.YEAR_MONTH_DURATION,
        UT.DAY_TIME_DURATION,
        UT.XPATH_EXPRESSION,
        UT.DTD_ID,
        UT.DTD_IDREF
    };

    /**
     * Replaces a deserialized instance with the VALUES entry at its ordinal. VALUES lists every
     * constant in construction order, so each ordinal resolves to its own type.
     */
    Object readResolve() throws ObjectStreamException {
        // Returning the canonical constant keeps equals, hashCode and isA working on deserialized
        // values, since all three rely on reference identity.
        return VALUES[m_ordinal];
    }

}
