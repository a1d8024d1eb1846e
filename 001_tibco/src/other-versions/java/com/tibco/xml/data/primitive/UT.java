/*
 * Defines a fixed hierarchy of built-in atomic types as shared singleton instances, each holding a
 * name, an optional base type and flag bits for ID, IDREF and numeric. The constructors number the
 * instances in the order the static fields are initialized, and TYPE_TABLE lists them in that same
 * order, so resolveOrdinal maps an ordinal back to the shared instance. isA walks the base-type
 * chain, and equality is by identity, because each type exists as exactly one object.
 */
package com.tibco.xml.data.primitive;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Built-in atomic type hierarchy.
 * 
 */
public class UT
    implements
        XmlUberType
    , Serializable
    {
    /**
     * FLAG_NONE
     */
    private static final int FLAG_NONE = 0;
    /**
     * FLAG_ID
     */
    private static final int FLAG_ID = 1; 
    /**
     * FLAG_IDREF
     */
    private static final int FLAG_IDREF = 2;
    /**
     * FLAG_NUMERIC
     */
    private static final int FLAG_NUMERIC = 4;
    

    /**
     * Returns the name given at construction, for example "decimal" for DECIMAL; toString returns
     * the same text.
     */
    public String getName() {
        return typeName;
    }

    public String toString() {
        return typeName;
    }

    public boolean isA(XmlUberType baseType) {
        // True when the argument is this very instance, or any ancestor reached by repeatedly
        // following baseType; for example BYTE.isA(INTEGER) walks BYTE, SHORT, INT, LONG, INTEGER
        // and returns true.
        if (this == (XmlUberType) baseType) return true; 
        if (this.baseType != null) {
            return this.baseType.isA( baseType );
        } else {
            // Reached at a root (ANY_ATOMIC_TYPE or XPATH_EXPRESSION) when no type on the chain
            // matched, so a null argument also ends here with false.
            return false;
        }
    }

    /**
     * @param obj
     * @return true if equal.
     */
    public final boolean equals( Object obj ) {
        // Identity comparison is enough because every type is created once as a static constant;
        // hashCode below keeps the identity hash so the two stay consistent.
        return this == obj;
    }
    
    /**
     * @return hash-code.
     */
    public final int hashCode() {
        return super.hashCode();
    }
    
    public boolean isID() {
        // Flags are not inherited from the base type, since each constant sets its own: ID and
        // DTD_ID carry FLAG_ID, while NCNAME, their shared or related ancestor, does not.
        return (flags & FLAG_ID)>0;
    }
    
    public boolean isIDREF() {
        return (flags & FLAG_IDREF)>0;
    }
    
    /**
     * Every type under NUMBER, and NUMBER itself, is built with FLAG_NUMERIC; a new numeric
     * subtype must pass the flag explicitly or this returns false.
     */
    public boolean isNumeric() {
        return (flags & FLAG_NUMERIC)>0;
    }
    /**
     * @return the type table entry at this type's ordinal.
     * @throws ObjectStreamException
     */
    Object resolveOrdinal() throws ObjectStreamException {
        // Works only while TYPE_TABLE index equals creation order; for example DECIMAL is the
        // twenty-third instance built, gets ordinal 22, and TYPE_TABLE[22] is DECIMAL.
        return TYPE_TABLE[ ordinal ];
    }

    /** name */
    private final String typeName;
    /** base type */
    private final XmlUberType baseType;
    /** flags */
    private final int flags;
    
    /** ordinal */
    private final int ordinal;
    
    /** next ordinal */
    private static int nextOrdinal = 0;
    
    /**
     * Constructor.
     * @param typeName
     * @param flags
     */
    private UT(String typeName, int flags) {
        // Ordinals come from nextOrdinal in creation order; nextOrdinal is declared above the
        // constants, so its zero initializer runs before any instance is built.
        this.ordinal = nextOrdinal++;
        this.typeName = typeName;
        this.baseType = null;
        this.flags = flags;        
    }
    
    /**
     * Constructor.
     * @param typeName
     * @param baseType
     * @param flags
     */
    private UT( String typeName, XmlUberType baseType, int flags ) {
        this.ordinal = nextOrdinal++;
        this.typeName = typeName;
        this.baseType = baseType;
        this.flags = flags;        	
    }
    
    
    /**
     * The root of the atomic hierarchy; it uses the constructor without a base type, so its
     * baseType is null and isA stops here.
     */
    public static final XmlUberType ANY_ATOMIC_TYPE = new UT( "anyAtomicType", FLAG_NONE );
    
    public static final XmlUberType UNKNOWN = new UT( "untypedAtomic", ANY_ATOMIC_TYPE, FLAG_NONE );

    public static final XmlUberType STRING = new UT( "string", ANY_ATOMIC_TYPE, FLAG_NONE );
    
    /**
	 * Represents one or more numeric types, including xs:decimal,xs:double, or xs:float. 
     */
    public static final XmlUberType NUMBER =
        new UT( "number", ANY_ATOMIC_TYPE, FLAG_NUMERIC );
    
    public static final XmlUberType BOOLEAN = new UT( "boolean", ANY_ATOMIC_TYPE, FLAG_NONE );

       
    public static final XmlUberType GREGORIAN = 
        new UT( "Gregorian", ANY_ATOMIC_TYPE, FLAG_NONE );
        
    /**
     * The date and time kinds and the g-types below all derive from GREGORIAN, so isA(GREGORIAN)
     * is true for each of them.
     */
    public static final XmlUberType DATETIME = new UT( "dateTime", GREGORIAN, FLAG_NONE );
    
    public static final XmlUberType TIME = new UT( "time", GREGORIAN, FLAG_NONE );

    public static final XmlUberType DATE = new UT( "date", GREGORIAN, FLAG_NONE );
        
    /**
     * Base of the day/time and year/month duration type hierarchy.
     */
    public static final XmlUberType DURATION = new UT( "duration", ANY_ATOMIC_TYPE, FLAG_NONE );

    public static final XmlUberType YEAR_MONTH = 
        new UT( "gYearMonth", GREGORIAN, FLAG_NONE );
    public static final XmlUberType YEAR = 
        new UT( "gYear", GREGORIAN, FLAG_NONE );

    public static final XmlUberType MONTH_DAY = 
        new UT( "gMonthDay", GREGORIAN, FLAG_NONE );
    public static final XmlUberType DAY = 
        new UT( "gDay", GREGORIAN, FLAG_NONE );
    public static final XmlUberType MONTH = 
        new UT( "gMonth", GREGORIAN, FLAG_NONE );
        
    
	public static final XmlUberType BASE64_BINARY =
		new UT( "base64Binary", ANY_ATOMIC_TYPE, FLAG_NONE );
		
    public static final XmlUberType HEX_BINARY =
        new UT( "hexBinary", ANY_ATOMIC_TYPE, FLAG_NONE );

    public static final XmlUberType URI_REFERENCE =
        new UT( "anyURI", ANY_ATOMIC_TYPE, FLAG_NONE );

	public static final XmlUberType QNAME =
        new UT( "QName", ANY_ATOMIC_TYPE, FLAG_NONE );

	public static final XmlUberType NOTATION =
        new UT( "NOTATION", ANY_ATOMIC_TYPE, FLAG_NONE );
        
    public static final XmlUberType CENTURY =
        new UT( "century", GREGORIAN, FLAG_NONE );
        
	/**
	 * FLOAT and DOUBLE sit directly under NUMBER, whereas the integer family descends from
	 * DECIMAL.
	 */
	public static final XmlUberType FLOAT =
		new UT( "float", NUMBER, FLAG_NUMERIC );

	public static final XmlUberType DECIMAL =
		new UT( "decimal", NUMBER, FLAG_NUMERIC );

	public static final XmlUberType DOUBLE =
		new UT( "double", NUMBER, FLAG_NUMERIC );


	/**
	 * The integer chain runs INTEGER, LONG, INT, SHORT, BYTE, so BYTE.isA(LONG) is true but
	 * LONG.isA(INT) is false.
	 */
	public static final XmlUberType INTEGER =
		new UT( "integer", DECIMAL, FLAG_NUMERIC  );

	public static final XmlUberType LONG =
		new UT( "long", INTEGER, FLAG_NUMERIC );

	public static final XmlUberType INT =
		new UT( "int", LONG, FLAG_NUMERIC);
	
	public static final XmlUberType SHORT =
		new UT( "short", INT , FLAG_NUMERIC );		
	
	public static final XmlUberType BYTE =
		new UT( "byte", SHORT , FLAG_NUMERIC);

		
	/**
	 * These are less than or equal to 0.
	 */
	public static final XmlUberType NON_POSITIVE_INTEGER =
		new UT("nonPositiveInteger", INTEGER, FLAG_NUMERIC);		
	
	public static final XmlUberType NEGATIVE_INTEGER =
		new UT( "negativeInteger", NON_POSITIVE_INTEGER, FLAG_NUMERIC);		
	
	/**
	 * These are more than or equal to 0.
	 */
	public static final XmlUberType NON_NEGATIVE_INTEGER =
		new UT("nonNegativeInteger", INTEGER, FLAG_NUMERIC);		
		

	public static final XmlUberType POSITIVE_INTEGER =
		new UT("positiveInteger", NON_NEGATIVE_INTEGER, FLAG_NUMERIC);
	
	
	/**
	 * The unsigned types descend from NON_NEGATIVE_INTEGER and not from LONG or INT, so
	 * UNSIGNED_INT.isA(INT) returns false.
	 */
	public static final XmlUberType UNSIGNED_LONG =
		new UT("unsignedLong", NON_NEGATIVE_INTEGER ,FLAG_NUMERIC);
	
	
	public static final XmlUberType UNSIGNED_INT =
		new UT("unsignedInt", UNSIGNED_LONG, FLAG_NUMERIC );
	
	public static final XmlUberType UNSIGNED_SHORT =
		new UT("unsignedShort", UNSIGNED_INT, FLAG_NUMERIC);
	
	public static final XmlUberType UNSIGNED_BYTE =
		new UT( "unsignedByte", UNSIGNED_SHORT, FLAG_NUMERIC );

		
	public static final XmlUberType NORMALIZED_STRING =
		new UT( "normalizedString" , STRING, FLAG_NONE);
	
	public static final XmlUberType TOKEN =
		new UT( "token", NORMALIZED_STRING, FLAG_NONE );
	
	public static final XmlUberType LANGUAGE =
		new UT( "language", TOKEN, FLAG_NONE );
	
	public static final XmlUberType NAME =
		new UT( "Name", TOKEN, FLAG_NONE );
	
	public static final XmlUberType NMTOKEN =
		new UT( "NMTOKEN", TOKEN, FLAG_NONE );
	
	public static final XmlUberType NCNAME =
		new UT( "NCName", NAME, FLAG_NONE );
		
	public static final XmlUberType NMTOKENS =
		new UT( "NMTOKENS", NMTOKEN, FLAG_NONE );
		
	/**
	 * ID and IDREF derive from NCNAME and carry their own flag bits, which isID and isIDREF test.
	 */
	public static final XmlUberType ID =
        new UT( "ID", NCNAME, FLAG_ID);
		
	public static final XmlUberType IDREF =
        new UT( "IDREF", NCNAME, FLAG_IDREF);
	 
	 public static final XmlUberType ENTITY =
       new UT( "ENTITY", NCNAME, FLAG_NONE );

    public static final XmlUberType YEAR_MONTH_DURATION =
        new UT( "yearMonthDuration", DURATION, FLAG_NONE );
    public static final XmlUberType DAY_TIME_DURATION =
        new UT( "dayTimeDuration", DURATION, FLAG_NONE );

    /**
     * Built without a base type, so this is a second root: XPATH_EXPRESSION.isA(ANY_ATOMIC_TYPE)
     * returns false.
     */
    public static final XmlUberType XPATH_EXPRESSION = new UT( "XPathExpression", FLAG_NONE );

    /** Inferred types */
    public static final XmlUberType DTD_ID = new UT( "DTD ID", NAME, FLAG_ID );
    /**
     * The inferred DTD types derive from NAME rather than NCNAME, so DTD_ID.isID() is true while
     * DTD_ID.isA(ID) is false.
     */
    public static final XmlUberType DTD_IDREF = new UT( "DTD IDREF", NAME, FLAG_IDREF );

    
	/**
	 * Declared after every constant, so all entries are already built when this array is filled;
	 * its order must match the declaration order above, so a new type goes at the same position in
	 * both places.
	 */
	private static final XmlUberType[] TYPE_TABLE = { ANY_ATOMIC_TYPE
														, UNKNOWN
														, STRING
														, NUMBER
														, BOOLEAN
														, GREGORIAN
														, DATETIME
														, TIME
														, DATE
														, DURATION
														, YEAR_MONTH
														, YEAR
														, MONTH_DAY
														, DAY
														, MONTH
														, BASE64_BINARY
														, HEX_BINARY
														, URI_REFERENCE
														, QNAME
														, NOTATION
														, CENTURY
														, FLOAT
														, DECIMAL
														, DOUBLE
														, INTEGER
														, LONG
														, INT
														, SHORT
														, BYTE
														, NON_POSITIVE_INTEGER
														, NEGATIVE_INTEGER
														, NON_NEGATIVE_INTEGER
														, POSITIVE_INTEGER
														, UNSIGNED_LONG
														, UNSIGNED_INT
														, UNSIGNED_SHORT
														, UNSIGNED_BYTE
														, NORMALIZED_STRING
														, TOKEN
														, LANGUAGE
														, NAME
														, NMTOKEN
														, NCNAME
														, NMTOKENS
														, ID
														, IDREF
														, ENTITY
														, YEAR_MONTH_DURATION
														, DAY_TIME_DURATION
														, XPATH_EXPRESSION
														, DTD_ID
														, DTD_IDREF
														};
	
}
