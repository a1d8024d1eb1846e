/*
 * Wraps a BigDecimal as an xs:decimal value; the value is held in a final field and each operation
 * returns a new object or this. Strings are parsed by parseDecimal, which trims the input, checks
 * exponent notation against a configuration flag, and drops trailing fraction zeros before
 * building the BigDecimal. Arithmetic works directly on BigDecimal when the other operand has the
 * same uber type. Otherwise it casts this value to the operand's type and delegates the operation
 * to it. Values convert to the other numeric and boolean forms and to string forms through the
 * castAs and serialization methods.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.XMLSDKConfig;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlAtomicValueSigned;
import com.tibco.xml.data.primitive.XmlNumber;
import com.tibco.xml.data.primitive.XmlOperandSum;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Implementer of "xs:decimal"
 *
 */
public class XsDecimal extends XsNumber implements XmlAtomicValueSigned {

	public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "decimal");

	/**
	 * Read once when the class loads; when false, parseExponent rejects any string containing 'e'
	 * or 'E'.
	 */
	private static final boolean ALLOWS_EXPONENTIAL = XMLSDKConfig.getBooleanProperty(XMLSDKConfig.KEY_XS_DECIMAL_ALLOWS_EXPONENTIAL);

    /**
     * Backing store for this value.
     */
	private final BigDecimal value;

	public XsDecimal(String str) {
		try {
			this.value = parseDecimal(str);
		} catch (XmlAtomicValueParseException e) {
	        //Must be a NumberFormatException in case a regular Number constructor
	        //is called on it and it should throw that:
			if (e.getCause() instanceof NumberFormatException) {
				throw (NumberFormatException) e.getCause();
			}
			throw new NumberFormatException(str);
		}
	}

	public XsDecimal(double val) {
		// Double.toString gives the shortest decimal form, so 0.1 becomes exactly 0.1 instead of
		// the long binary expansion new BigDecimal(0.1) would produce. NaN or infinity give a
		// string BigDecimal cannot parse, so NumberFormatException results.
		this.value = new BigDecimal(Double.toString(val));
	}

	public XsDecimal(BigDecimal val) {
		// Only this constructor trims; the BigInteger and double constructors keep their values as
		// given.
		this.value = BigDecimalSupport.trimTrailingZeros(val);
	}

	public XsDecimal(BigInteger val) {
		this.value = new BigDecimal(val);
	}
	
	public static BigDecimal parseDecimal(String str) throws XmlAtomicValueParseException {
		try {
		    // Trimming and zero-stripping run before the empty check, so an input of only
		    // whitespace is rejected here rather than by BigDecimal.
		    String trimmed = parseExponent(trim(str));
		    if (trimmed.length() == 0) {
		        //There is no valid 'empty' xs:decimal, so throw an error.
		        throw new XmlAtomicValueParseException(str, XsDecimal.NAME, new IllegalArgumentException());
		    }
		    return new BigDecimal(trimmed);
		} catch (NumberFormatException e) {
			throw new XmlAtomicValueParseException(str, NAME, e);
		}
	}

	/**
	 * Removes trailing zeroes of the fraction. Retains the decimal point's left side and any exponent.
	 */
	private static String parseExponent(String str) throws XmlAtomicValueParseException { 
		// A lowercase 'e' is searched first, and 'E' only when there is none.
		int exponentialOffset = str.indexOf('e');
		if (exponentialOffset < 0) {
			exponentialOffset = str.indexOf('E');
		}
    	boolean hasExp = (exponentialOffset >= 0);
    	if (!ALLOWS_EXPONENTIAL && hasExp) {
    		throw new XmlAtomicValueParseException(str, XsDecimal.NAME, new Exception("Exponential notation is not allowed"));
    	}
    	int decimalPoint = str.indexOf('.');
    	// Fraction zeros are trimmed only when a '.' appears before the exponent; a '.' after the
    	// exponent is left alone.
    	if (decimalPoint >= 0 && (!hasExp || decimalPoint < exponentialOffset)) {
    		// lastZero starts at the last mantissa character, e.g. index 5 for "12.500", and
    		// nothing is trimmed unless that character is '0'.
    		int lastZero = (hasExp ? exponentialOffset : str.length())-1;
			if (str.charAt(lastZero) == '0') {
				// Walks left past the zeros. In "12.500" it stops on '5' at index 3, giving
				// "12.5".
				while(lastZero > 0) {
					if (str.charAt(--lastZero) != '0') {
						break;
					}
				}
				// When every fraction digit was zero, the '.' goes too, e.g. "3.00" becomes "3".
				if (str.charAt(lastZero) == '.') {
					// For ".0" the index drops below 0, so a '0' is prepended. The result becomes
					// "0", and the exponent offset shifts one place to follow the inserted
					// character.
					if (--lastZero < 0) {
						//the value started with the decimal point, so prepend a zero
						lastZero = 0;
						str = '0' + str;
						if (exponentialOffset > 0) {
							++exponentialOffset;
						}
					}
				}
			    // Keep the exponent part after the trimmed mantissa.
				if (hasExp) {
				    // The exponent is reattached after the trimmed mantissa, e.g. "1.50e3" becomes
				    // "1.5e3".
				    str = str.substring(0, lastZero+1) + str.substring(exponentialOffset);
				} else {
				    str = str.substring(0, lastZero+1);
				}
			}
    	}
    	return str;
	}

	public static XsDecimal compile(String str) throws XmlAtomicValueParseException {
		return new XsDecimal(parseDecimal(str));
	}

	//-----------------------------------------------------------------------------------------------
    //--	Implementation of XmlAtomicValue methods:
	
	public XmlUberType getUberType() {
	    return UT.DECIMAL;
	}

	public ExpandedName getTypeName() {
		return XsDecimal.NAME;
	}

	public boolean isEqualOrDerived(ExpandedName tgt) {
		return tgt.equals(XsDecimal.NAME);
	}
	
    public boolean isUnknownType() {
        return false;
    }
    
    //-----------------------------------------------------------------------------------------------
    //--	Implementation of XmlNumber methods:
    
    public boolean isNaN() {
        return false;
    }

    /**
     * The result is an XsDouble built from the double value, so it has only double precision.
     */
    public XmlNumber floor() {
        double dub = value.doubleValue();
        if (Double.isNaN(dub)) {
            return XsDouble.NaN;
        }
        // A decimal too large for a double converts to infinity; in that case this value is
        // returned unchanged instead of being floored.
        if (Double.isInfinite(dub)) {
            return this;
        }
        return XsDouble.makeDouble(Math.floor(dub));
    }
	
    //-----------------------------------------------------------------------------------------------
    //--	Package-private/protected/public methods:
	
	public static String canonicalForm(BigDecimal val) {
        String str = com.tibco.xml.data.primitive.values.BigDecimalSupport.toPlainString(val);
        int pos = str.indexOf('.');
        if (pos < 0) {
            // A whole number gains ".0", e.g. "-7" becomes "-7.0".
            return new StringBuffer(str).append(".0").toString();
        } else {
            final int last = pos+1;
            // Strips trailing zeros but never the digit right after the point, e.g. "12.500"
            // becomes "12.5" and "3.000" becomes "3.0".
            for (pos = str.length()-1; pos > last; --pos) {
                if (str.charAt(pos) != '0') {
                    break;
                }
            }
            return str.substring(0, pos+1);
        }
    }
    
    //-----------------------------------------------------------------------------------------------
    //--	Implementation of XmlOperandSum:
    
    public XmlOperandSum sum(XmlOperandSum src)
        throws XmlAtomicValueCastException
    {
    	// Same-type operands add directly as BigDecimal.
    	if (src.isA(getUberType())) {
	    	BigDecimal xs = src.castAsDecimal();
	    	return new XsDecimal(this.value.add(xs));
    	} else {
            // For another type, this value is first cast to that type, and that type's sum
            // produces the result.
            XmlAtomicValue compatValX = castAs( src.getUberType(), null );
            XmlOperandSum compatVal = compatValX.castAsNumber();
            return compatVal.sum(src);
    	}
    }

	public XmlOperandSum divide(int requestedScale) {
		if (1 == requestedScale) {
			return this;
		}
		// The two-argument divide keeps this value's scale and uses rounding mode 4, which is
		// BigDecimal.ROUND_HALF_UP. So 7 divided by 2 at scale 0 gives 4.
		return new XsDecimal(this.value.divide(BigDecimal.valueOf(requestedScale),4));
	}
	
    //-----------------------------------------------------------------------------------------------
    //--	Specialised public methods:

    public XsNumber add(XsNumber src) {
        if (src.isA(getUberType())) {
            try {
                return new XsDecimal(this.value.add(src.castAsDecimal()));
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                // Follows the same promotion rule as sum, and checked cast failures become
                // RuntimeWrapException. subtract, multiply, divide and mod work the same way.
                XsNumber me = castAs(src.getUberType(), null).castAsNumber();
                return me.add(src);
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }
    
    public XsNumber subtract(XsNumber src) {
        if (src.isA(getUberType())) {
            try {
                return new XsDecimal(this.value.subtract(src.castAsDecimal()));
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                XsNumber me = castAs(src.getUberType(), null).castAsNumber();
                return me.subtract(src);
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }
    
    public XsNumber multiply(XsNumber src) {
        if (src.isA(getUberType())) {
            try {
                return new XsDecimal(this.value.multiply(src.castAsDecimal()));
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                XsNumber me = castAs(src.getUberType(), null).castAsNumber();
                return me.multiply(src);
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }
    
    public XsNumber divide(XsNumber src, int roundingUnits, int roundingMode) {
        if (src.isA(getUberType())) {
            try {
                // roundingUnits is the result scale and roundingMode a BigDecimal rounding mode. A
                // zero divisor throws ArithmeticException from BigDecimal.
                return new XsDecimal(this.value.divide(src.castAsDecimal(), roundingUnits, roundingMode));
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                XsNumber me = castAs(src.getUberType(), null).castAsNumber();
                return me.divide(src, roundingUnits, roundingMode);
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }
    
    public XsNumber mod(XsNumber src) {
        if (src.isA(getUberType())) {
            try {
                // The quotient is truncated toward zero, so the result takes the dividend's sign:
                // 7.9 mod 2.5 = 0.4. A zero divisor throws ArithmeticException.
                BigDecimal divisor = src.castAsDecimal();
                BigDecimal quotient = this.value.divide(divisor, 0, BigDecimal.ROUND_DOWN);
                return new XsDecimal(this.value.subtract(divisor.multiply(quotient)));
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                XsNumber me = castAs(src.getUberType(), null).castAsNumber();
                return me.mod(src);
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }
    
    public XsNumber negate() {
        return new XsDecimal(value.negate());
    }
	
	//-----------------------------------------------------------------------------------------------
	//-- Public methods:
	
    public String getLegacySerializedForm(SerializationContext extras) {
    	// Uses the plain string without a trailing ".0"; compressNumberString then post-processes
    	// it.
    	return compressNumberString(BigDecimalSupport.toPlainString(value));
    }
    
    public String getSerializedForm(SerializationContext extras) {
    	return castAsString();
    }

    public String castAsString() {
		String str = BigDecimalSupport.toPlainString(this.value);
		// Only scale-0 values gain ".0", e.g. 5 gives "5.0". Unlike canonicalForm, fraction zeros
		// are kept, so a value of scale 2 such as 2.50 prints as "2.50".
		return value.scale() == 0 ? str+".0" : str;
	}
    
    public float castAsFloat() {
    	return this.value.floatValue();
    }
    
    public double castAsDouble() {
    	return this.value.doubleValue();
    }

    public BigDecimal castAsDecimal() {
    	return this.value;
    }

    public BigInteger castAsInteger() {
    	// BigDecimal integer conversions drop the fraction toward zero. The narrower long, int,
    	// short and byte casts also keep only the low-order bits when the value is out of range.
    	return value.toBigInteger();
    }

    public long castAsLong() {
    	return value.longValue();
    }
    
    public int castAsInt() {
    	return value.intValue();
    }
    
    public short castAsShort() {
    	return value.shortValue();
    }
    
    public byte castAsByte() {
    	return value.byteValue();
    }

    public XsUnsignedLong castAsUnsignedLong() {
    	return new XsUnsignedLong(castAsInteger());
    }
    
    public XsUnsignedInt castAsUnsignedInt() {
        // Goes through longValue, so the XsUnsignedInt constructor receives the truncated 64-bit
        // value.
        return new XsUnsignedInt(value.longValue());
    }
    
    public XsUnsignedShort castAsUnsignedShort() {
        return new XsUnsignedShort(castAsInt());
    }
    
    public XsUnsignedByte castAsUnsignedByte() {
        return new XsUnsignedByte(castAsShort());
    }
    
    public boolean castAsBoolean() {
        // Any non-zero value, positive or negative, is true.
        return (value.signum() != 0);
    }
    
    public int hashCode() {
        // BigDecimal.hashCode includes the scale, so 2.0 and 2.00 hash differently.
        return value.hashCode();
    }
	public XmlAtomicValue abs() {
		// Non-negative values return this; only a negative value allocates a new XsDecimal.
		return value.signum() < 0 ? new XsDecimal(value.negate()) : this;
	}

	public int signum() {
		return value.signum();
	}
}
