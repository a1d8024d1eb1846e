/*
 * Represents the XML Schema boolean type as an immutable value holding one Java boolean. The
 * static parse and compile entry points accept only the trimmed forms true, false, 1 and 0;
 * compile hands back shared constants, while the public constructors build new instances. Every
 * cast, serialization, comparison and hash is derived from the single stored flag. Serialization
 * always writes "true" or "false", whichever of the four forms was parsed. Comparison is defined
 * only against values whose uber type is BOOLEAN, with false ordered before true.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.XMLSDKConfig;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue3;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueCompareContext;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlCompareKind;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Implement XSD Atomic DataType boolean.
 */
public class XsBoolean extends AbstractXmlAtomicValue implements XmlAtomicValue3, XmlBoolean {
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema","boolean");
    // Configured flag for preserving the lexical form of boolean values.
    protected static final boolean XMLCFG_PRESERVE_LEXICAL_VALUE = XMLSDKConfig.getBooleanProperty(XMLSDKConfig.KEY_XML_SCHEMA_DATATYPES_PRESERVE_BOOLEAN_LEXICAL_VALUE);

    /**
     * The four constants are grouped by lexical form: compile maps "true" and "false" to TRUE and
     * FALSE, and "1" and "0" to ONE and ZERO.
     */
    public static final XsBoolean TRUE = new TrueBooleanCast();
    public static final XsBoolean FALSE = new FalseBooleanCast();
    public static final XsBoolean ONE = new TrueBooleanValue();
    public static final XsBoolean ZERO = new FalseBooleanValue();
    public static final XmlBoolean EMPTY_SEQUENCE = FalseBooleanSingleton.getInstance();
    
    private final boolean value;
    
    /** Parses the lexical forms true, false, 1 and 0 */
    public static boolean parseBoolean(String source) throws XmlAtomicValueParseException {
        // String.trim strips leading and trailing whitespace, so " 1 " parses as true; a null
        // source throws NullPointerException here. The exception below carries the untrimmed
        // source.
        String s = source.trim();
        if ("true".equals(s)) {
            return true;
        }
        if ("false".equals(s)) {
            return false;
        }
        if ("1".equals(s)) {
            return true;
        }
        if ("0".equals(s)) {
            return false;
        }
        throw new XmlAtomicValueParseException(source, NAME);
    }

    /** Returns the shared constant for the given lexical form */
    public static XsBoolean compile(String source) throws XmlAtomicValueParseException {
        // Same matching as parseBoolean, but it returns a shared constant instead of a primitive,
        // so repeated compiles of the same form allocate nothing.
        String s = source.trim();
        if ("true".equals(s)) {
            return TRUE;
        }
        if ("false".equals(s)) {
            return FALSE;
        }
        if ("1".equals(s)) {
            return ONE;
        }
        if ("0".equals(s)) {
            return ZERO;
        }
        throw new XmlAtomicValueParseException(source, NAME);
    }
    
    /** Parses the lexical forms true, false, 1 and 0 */
    public XsBoolean(String source) {
        try {
            this.value = parseBoolean(source);
        }
        catch (XmlAtomicValueParseException e) {
            // Converts the checked parse failure into an unchecked one, so callers of this
            // constructor need no throws clause.
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /** For any implementation classes that need to construct a currently unusable object */
    protected XsBoolean() {
        this.value = false;
    }
    
    public XsBoolean(boolean value) {
        this.value = value;
    }

    
    public XmlUberType getUberType() {
        return UT.BOOLEAN;
    }

    public ExpandedName getTypeName() {
        return NAME;
    }

    public boolean isEqualOrDerived(ExpandedName typeName) {
        return NAME.equals(typeName);
    }
        
    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext context) {
        return NoNamespaces.getInstance();
    }
    
    public boolean isUnknownType() {
        return false;
    }
    


    public boolean containsNewLineChar() {
        return false;
    }
    
    public boolean isWhitespace() {
        return false;
    }
    
    public String getLegacySerializedForm(SerializationContext context) {
        return value ? "true" : "false";
    }
    
    public String getSerializedForm(SerializationContext context) {
        return value ? "true" : "false";
    }
    
    public String castAsString() {
        return value ? "true" : "false";
    }
    
    public boolean booleanValue() {
        return value;
    }

    public boolean castAsBoolean() {
        return value;
    }
    
    public XsNumber castAsNumber() throws XmlAtomicValueCastException {
        // Maps true to 1 and false to 0 as shared XsInt constants; each numeric cast below follows
        // the same 1/0 mapping.
        return value ? XsInt.ONE : XsInt.ZERO;
    }

    public float castAsFloat() {
        return value ? 1F : 0F;
    }

    public double castAsDouble() {
        return value ? 1D : 0D;
    }

    public BigDecimal castAsDecimal() {
        // A double of 1 or 0 converts to BigDecimal exactly, so the result has no fraction noise.
        return new BigDecimal(castAsDouble());
    }
    
    public BigInteger castAsInteger() {
        return (value) ? BigInteger.ONE : BigInteger.ZERO;
    }
    
    public long castAsLong() {
        return (value) ? 1 : 0;
    }
    
    public int castAsInt() {
        return (value) ? 1 : 0;
    }
    
    public short castAsShort() {
        return (value) ? (short)1 : (short)0;
    }
    
    public byte castAsByte() {
        return (value) ? (byte)1 : (byte)0;
    }

    public XsUnsignedLong castAsUnsignedLong()
    {
        return new XsUnsignedLong(castAsInteger());
    }    
    
    public XsUnsignedInt castAsUnsignedInt()
    {
        return new XsUnsignedInt(castAsLong());
    }
    
    public XsUnsignedShort castAsUnsignedShort()
    {
        return new XsUnsignedShort(castAsInt());
    }
    
    public XsUnsignedByte castAsUnsignedByte()
    {
        return new XsUnsignedByte(castAsShort());
    }
    
    public String getSerializedForm(NamespaceToPrefixResolver resolver) {
        return castAsString();
    }

    /**
     * For two XsBoolean instances only the stored flag is compared; any other object type is
     * unequal.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof XsBoolean) {
            XsBoolean xb = (XsBoolean)o;
            if (value != xb.value) {
                return false;
            }
            else {
                return true;
            }
        }
        return false;
    }
    
    /*
     * Only boolean to boolean comparison allowed
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object o) {
        // The cast throws ClassCastException if the argument is not an XmlAtomicValue. A boolean
        // argument orders false before true, so false against true gives -1 and true against false
        // gives 1. A non-boolean argument also ends in ClassCastException.
        XmlAtomicValue that = (XmlAtomicValue)o;
        if (that.isA(UT.BOOLEAN)) {
            try {
                if (value) {
                    return that.castAsBoolean() ? 0 : 1;
                }
                else {
                    return that.castAsBoolean() ? -1 : 0;
                }
            } catch (XmlAtomicValueCastException ce) {
                throw new RuntimeWrapException(ce);
            }
        }
        throw new ClassCastException(o.getClass().getName());
    }


    /**
     * Same ordering as compareTo(Object), reported as LHS when this value is larger and RHS when
     * the other is. A non-boolean operand throws a checked cast exception instead of
     * ClassCastException.
     */
    public XmlCompareKind compareTo(XmlAtomicValue that, XmlAtomicValueCompareContext context)
        throws XmlAtomicValueCastException {
        if (that.isA(UT.BOOLEAN)) {
            try {
                if (value) {
                    return that.castAsBoolean() ? XmlCompareKind.EQUAL : XmlCompareKind.LHS;
                }
                else {
                    return that.castAsBoolean() ? XmlCompareKind.RHS : XmlCompareKind.EQUAL;
                }
            } catch (XmlAtomicValueCastException ce) {
                throw new RuntimeWrapException(ce);
            }
        }
        throw new XmlAtomicValueCastException(that,NAME);
    }

    /**
     * Unlike the comparisons, a non-boolean operand simply yields false rather than an exception.
     */
    public boolean equals(XmlAtomicValue that, XmlAtomicValueCompareContext context) {
        if (that == this) {
            return true;
        }
        if (that.isA(UT.BOOLEAN)) {
            try {
                return this.value == that.castAsBoolean();
            }
            catch (XmlAtomicValueCastException ce) {
                throw new RuntimeWrapException(ce);
            }
        }
        return false;
    }

    public boolean isNaN() {
        return false;
    }

    public static XsBoolean create(boolean b) {
        // Always returns one of the shared TRUE or FALSE constants; the Boolean overload throws
        // NullPointerException on null.
        return (b) ? TRUE : FALSE;
    }
    public static XsBoolean create(Boolean b) {
        return b.booleanValue() ? TRUE : FALSE;
    }

    public int hashCode() {
        // Uses the same two constants as java.lang.Boolean.hashCode.
        return value ? 1231 : 1237;
    }
}
