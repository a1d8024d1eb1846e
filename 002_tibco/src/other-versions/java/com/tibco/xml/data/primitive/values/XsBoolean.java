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
 * Concrete AtomicValue class for Booleans.
 * 
 */
public class XsBoolean extends AbstractXmlAtomicValue implements XmlAtomicValue3, XmlBoolean {

	public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "boolean");

	protected static final boolean XMLCFG_PRESERVE_LEXICAL_VALUE = XMLSDKConfig.getBooleanProperty(
	        XMLSDKConfig.KEY_XML_SCHEMA_DATATYPES_PRESERVE_BOOLEAN_LEXICAL_VALUE);

    /**
     * compile maps each of the four accepted lexical forms to its own shared instance.
     */
    public static final XsBoolean TRUE = new XsBooleanTrue();
	public static final XsBoolean FALSE = new XsBooleanFalse();
	public static final XsBoolean ONE = new XsBooleanOne();
	public static final XsBoolean ZERO = new XsBooleanZero();
	
	/**
	 * Empty Sequence is defined as boolean FALSE.
	 */
	public static final XmlBoolean EMPTY_SEQUENCE = BooleanFalse.getInstance();
	
	private final boolean value;

  /**
   * Create boolean value from string representation.
   * 
   * @param aParse the string to parse.
   */
  public XsBoolean(String aParse) {
    // Only the message of the parse error survives; the exception type becomes
    // IllegalArgumentException.
    try {
      this.value = parseBoolean(aParse);
    } catch (XmlAtomicValueParseException ex) {
      throw new IllegalArgumentException(ex.getMessage());
    }
  }

  public static boolean parseBoolean(String s)
        throws XmlAtomicValueParseException
  {
	boolean value;
	// Surrounding whitespace is trimmed, but matching is case-sensitive, so "TRUE" is rejected; a
	// null input throws.
	String trimmed = s.trim();

	if ("true".equals(trimmed)) {
	      value = true;
	} else if ("false".equals(trimmed)) {
	      value = false;
	} else if ("1".equals(trimmed)){
	      value = true;
	} else if ("0".equals(trimmed)){
	      value = false;
	} else {
	      // The error reports the untrimmed input.
	      throw new XmlAtomicValueParseException(s, XsBoolean.NAME);
	}
	return value;
}

	/**
	 * Compile an instance of boolean from string representation.
	 * 
	 * @param aParse the string respresentation to parse.
	 * @return the boolean instance.
	 */
	public static XsBoolean compile(String aParse) throws XmlAtomicValueParseException {
	    // Never allocates; it always returns one of the four constants.
	    XsBoolean xsBoolean = null;
	    String trimmed = aParse.trim();
	    if ("true".equals(trimmed)) {
	        xsBoolean = TRUE;
	    } else if ("false".equals(trimmed)) {
	        xsBoolean = FALSE;
	    } else if ("1".equals(trimmed)){
		    xsBoolean = ONE;
	    } else if ("0".equals(trimmed)){
	        xsBoolean = ZERO;
	    } else {
	        throw new XmlAtomicValueParseException(aParse, XsBoolean.NAME);
	    }
		return xsBoolean;
	}

	/**
	 * Base Constructor.
	 */
	protected XsBoolean() {
		// The value defaults to false for subclasses that use this constructor.
		value = false;
	}

	public XsBoolean(boolean aValue) {
		value = aValue;
	}

	
	/**
	 * Get the primitive type that is the uber type for this atomic value.
	 * Uber types are those fundamental types defined by the
	 * <a href="http://www.w3.org/TR/xmlschema-2/#built-in-primitive-datatypes" target="spec">
	 * <code>XML Schema Part 2: Datatypes</code> specification.</a>
	 * In most cases this is the defined uber type.
	 * For qname with a bad prefix, and unknown primitives it is the unknown type.
	 * 
	 * @return the primitive type (uber type) of the atomic value.
	 */
	public XmlUberType getUberType() {
		return UT.BOOLEAN;
	}

	/**
	 * Get the <em>effective datatype</em> of this value.
	 * For qnames with bad prefixes, this will be the unknown type.
	 * @return the expanded name of the <em>effective datatype</em> of this value.
	 */
	public ExpandedName getTypeName() {
		return NAME;
	}

	/**
	 * Check whether the (data) type of this value is equal to or derived
	 * from a given datatype.  Unknown types are never equal to any known
	 * type.  See:
	 * <a href="http://www.w3.org/TR/xmlschema-2/#isDerivedFrom" target="spec">
	 * <code>http://www.w3.org/TR/xmlschema-2/#isDerivedFrom</code></a>.
	 *
	 * @param  aType  the datatype to be checked for equality or derivation.
	 * @return <code>true</code> if the (data) type of this value is equal to
	 *         or derived from the given type.
	 */
	public boolean isEqualOrDerived(ExpandedName aType) {
		return NAME.equals(aType);
	}

    /**
     * {@inheritDoc}
     * @see com.tibco.xml.data.primitive.XmlTypedValue#getRequiredInScopeNamespaces(com.tibco.xml.data.primitive.SerializationContext)
     */
    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext aContext) {
        return EmptySequence.getInstance();
    }
	
	/**
	 * Check if this XmlTypedValue is of the special &quot;unknown type&quot;.
	 * @return <code>true</code> if this XmlTypedValue is of the special
	 * &quot;unknown type&quot;, <code>false</code> otherwise.
	 */
	public boolean isUnknownType() {
		return false;
	}

	/**
	 * Does this value contain the new line character ('\n')?
	 * @return <code>true</code> if this value contains the new line character
	 *      ('\n'), <code>false</code> otherwise.
	 */
	public boolean containsNewLineChar() {
	  return false;
	}

    /**
     * Is this a whitespace value?
     * @return <code>true</code> if this value contains whitespace only.
     */
	public boolean isWhitespace() {
	  return false;
	}

	/**
	 * Return the serialized string form of the value.
	 * 
	 * @return the serialized string form of the value.
	 */
	@Override
	public String getLegacySerializedForm(SerializationContext aContext) {
	    // Output is always canonical, so a value parsed from "1" by the constructor serializes as
	    // "true".
	    return value ? "true" : "false";
	}
	public String getSerializedForm(SerializationContext aContext) {
		return value ? "true" : "false";
	}
	
	public String castAsString() {
	    return value ? "true" : "false";
	}
	
	public boolean booleanValue() {
		return value;
	}
	
	@Override
	public boolean castAsBoolean() {
		return value;
	}

	@Override
	public XsNumber castAsNumber() throws XmlAtomicValueCastException {
		// Returns shared XsInt constants rather than new numbers.
		return value ? XsInt.ONE : XsInt.ZERO;
	}

	@Override
	public float castAsFloat() {
		return value ? 1.0f : 0.0f;
	}

	@Override
	public double castAsDouble() {
		return value ? 1.0 : 0.0;
	}

	@Override
	public BigDecimal castAsDecimal() {
		// new BigDecimal(1.0) is exact, giving 1 with scale 0; 0.0 gives 0.
		return new BigDecimal(castAsDouble());
	}

	@Override
	public BigInteger castAsInteger() {
		return value ? BigInteger.ONE : BigInteger.ZERO;
	}

	@Override
	public long castAsLong() {
		return value ? 1L : 0L;
	}

	@Override
	public int castAsInt() {
		return value ? 1 : 0;
	}

	@Override
	public short castAsShort() {
		return value ? (short)1 : (short)0;
	}

	@Override
	public byte castAsByte() {
		return value ? (byte)1 : (byte)0;
	}

	@Override
	public XsUnsignedLong castAsUnsignedLong(){
		// Each unsigned cast is built from the next wider signed cast.
		return new XsUnsignedLong(castAsInteger());
	}

	@Override
	public XsUnsignedInt castAsUnsignedInt(){
		return new XsUnsignedInt(castAsLong());
	}

	@Override
	public XsUnsignedShort castAsUnsignedShort(){
		return new XsUnsignedShort(castAsInt());
	}

	@Override
	public XsUnsignedByte castAsUnsignedByte(){
		return new XsUnsignedByte(castAsShort());
	}

	public String getSerializedForm(NamespaceToPrefixResolver aContext) {
		return castAsString();
	}

    @Override
    public boolean equals(Object aOther) {
		if (aOther == this) {
			return true;
		}
		if (aOther instanceof XsBoolean) {
			XsBoolean xb = (XsBoolean)aOther;
			// Equality is by truth value alone, not by which lexical form or instance was used.
			return value == xb.value;
		}
		else {
			return false;
		}
	}

	@Override
	public int compareTo(Object aOther) {
		// A value that is not an XmlAtomicValue throws ClassCastException here; the order is false
		// before true.
		XmlAtomicValue aOtherAtm = (XmlAtomicValue)aOther;
		if (aOtherAtm.isA(UT.BOOLEAN)) {
			try {
				if (value) {
					return aOtherAtm.castAsBoolean() ? 0 : 1;
				}
				else {
					return aOtherAtm.castAsBoolean() ? -1 : 0;
				}
			}
			catch (XmlAtomicValueCastException e) {
				// my cast can't even throw
				throw new RuntimeWrapException(e);
			}
		}
		else {
			throw new ClassCastException(aOther.getClass().getName());
		}
	}

	public XmlCompareKind compareTo(XmlAtomicValue aOther, XmlAtomicValueCompareContext aContext) throws XmlAtomicValueCastException {
		if (aOther.isA(UT.BOOLEAN)) {
			try {
				if (value) {
					// LHS means this value is the greater, matching the false-before-true order of
					// compareTo(Object).
					return aOther.castAsBoolean() ? XmlCompareKind.EQUAL : XmlCompareKind.LHS;
				}
				else {
					return aOther.castAsBoolean() ? XmlCompareKind.RHS : XmlCompareKind.EQUAL;
				}
			}
			catch (XmlAtomicValueCastException e) {
				// my cast can't even throw
				throw new RuntimeWrapException(e);
			}
		}
		else {
			// Non-boolean values throw here, whereas equals just returns false for them.
			throw new XmlAtomicValueCastException(aOther, NAME);
		}
	}

	public boolean equals(XmlAtomicValue aOther, XmlAtomicValueCompareContext aContext) {
		if (aOther == this) {
			return true;
		}
		if (aOther.isA(UT.BOOLEAN)) {
			try {
				return this.value == aOther.castAsBoolean();
			}
			catch (XmlAtomicValueCastException e) {
				// my cast can't even throw
				throw new RuntimeWrapException(e);
			}
		}
		else {
			return false;
		}
	}

	public boolean isNaN() {
		return false;
	}
	
	
	
	public static XsBoolean create(boolean aValue) {
		return aValue ? XsBoolean.TRUE : XsBoolean.FALSE;
	}
	
	/**
	 * A null Boolean throws; the result is always TRUE or FALSE, never ONE or ZERO.
	 */
	public static XsBoolean create(Boolean aValue) {
		return aValue.booleanValue() ? XsBoolean.TRUE : XsBoolean.FALSE;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
	    // These are the same codes Boolean.hashCode uses, and they stay consistent with
	    // value-based equals.
	    return value ? 1231 : 1237;
    }
	
}
