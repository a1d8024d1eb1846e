/*
 * Base class for XML atomic values that lets one value stand in for a one-item sequence: item and
 * atom access accept only index 0, size is 1 and the value is its own typed value. Every castAsX
 * conversion defaults to throwing XmlAtomicValueCastException, so a subclass overrides only the
 * conversions its type supports. The static castAs dispatches on the target uber type. It returns
 * the value unchanged when it already has exactly that type; otherwise it calls the matching
 * castAsX on the value and wraps the result. Lexical form, type name and serialized forms are left
 * abstract for subclasses.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue2;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlItemKind;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.schema.SmType;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.xml.sax.SAXException;

public abstract class AbstractXmlAtomicValue implements XmlAtomicValue2 {

    /**
     * Create a parse exception reporting that the serialized form ended
     * before a complete value of the given type was read.
     * 
     * @param s serialized form being parsed
     * @param typeName name of the type being parsed
     * @return the exception to throw
     */
    public static XmlAtomicValueParseException unexpectedEndOfSource(String s, ExpandedName typeName) {
        // The plain Exception only carries the message; the parse exception also records the
        // source text and the target type name.
        Exception cause = new Exception("Unexpected end of source");
        return new XmlAtomicValueParseException(s, typeName, cause);
    }

    protected static final String CONSTRUCTORS_URI = "http://www.w3.org/2001/XMLSchema";
    
    protected static final String XPATH_DATATYPES_URI = "http://www.w3.org/2003/11/xpath-datatypes";

    /**
     * Get this.
     * Defined to make XmlAtomicValue look like a singleton XmlItem.
     */
    public XmlItem getItem(int index) throws ArrayIndexOutOfBoundsException {
        // Only index 0 is valid, because the value is its own single item; any other index,
        // negative included, throws.
        if (0 != index) throw new ArrayIndexOutOfBoundsException(index);
        return this; 
    }

    /**
     * Get this.
     * Defined to make XmlAtomicValue look like a singleton XmlAtomicValue.
     */
    public XmlAtomicValue getAtom(int index) {
        // Same rule as getItem, but typed as an atom.
        if (0 != index) throw new ArrayIndexOutOfBoundsException(index);
        return this; 
    }

    /**
     * One.  Defined to make XmlAtomicValue look like a singleton XmlItem.
     */
    public int size() {
        return 1;
    }

    /**
     * False; even if the single item is zero-length, its not empty!
     * Defined to make XmlAtomicValue look like a singleton XmlItem.
     */
    public boolean isEmpty() {
        return false;
    }

    /**
     * True.  Defined to make XmlAtomicValue look like a singleton XmlItem.
     */
    public boolean isSingleton() {
        return true;
    }
    
    /**
     * An atomic value is an atom set and never a node set, so callers can pick the atomic code
     * path without checking item kinds.
     */
    public boolean isNodeSet() {
        return false;
    }

    public boolean isAtomSet() {
        return true;
    }

    public XmlItemKind getItemKind() {
        return XmlItemKind.ATOMIC_VALUE;
    }

    /**
     * Get this.
     * Defined to make XmlAtomicValue look like a singleton XmlTypedValue.
     */
    public XmlTypedValue getTypedValue() {
        return this;
    }

    /**
     * Delegates to getUberType().isA(type).
     */
    public boolean isA(XmlUberType type) {
        // Type tests go through the uber type, so whether a derived type counts as its base is
        // decided by XmlUberType.isA, not here.
        return getUberType().isA(type);
    }

    /**
     * Not supported here; subclasses implement this where it makes sense for the type.
     */
    public int length() {
        throw new UnsupportedOperationException(getClass().getName() + ".length()");
    }
    
    /**
     * Not supported here; prints a stack trace and throws UnsupportedOperationException.
     */
    public boolean equals(Object o) {
        // Both equals and hashCode always throw here, so a subclass that is compared, or used as a
        // key in a hash-based collection, must override both.
        UnsupportedOperationException e = new UnsupportedOperationException(getClass().getName() + ".equals(" +o.getClass().getName() + ")");
        e.printStackTrace();
        throw e;
    }

    /**
     * Not supported here; prints a stack trace and throws UnsupportedOperationException.
     */
    public int hashCode() {
        UnsupportedOperationException e = new UnsupportedOperationException(getClass().getName() + "hashCode()");
        e.printStackTrace();
        throw e;
    }

    /**
     * Implement this iff it makes sense.  Throw ClassCastException otherwise.
     * Non numbers are unordered.
     */
    public int compareTo(Object o) {
        // With this default, sorting a collection that holds such values fails with
        // ClassCastException unless the subclass overrides compareTo.
        throw new ClassCastException(o.getClass().getName());
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#getLegacySerializedForm(com.tibco.xml.data.primitive.SerializationContext)
     */
    public String getLegacySerializedForm(SerializationContext nsContext) {
        // The legacy form is the current serialized form unless a subclass overrides this.
        return getSerializedForm(nsContext);
    }

    public String toString() {
        // Debug output and string concatenation show the value's lexical form from the abstract
        // castAsString.
        return castAsString();
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAs(com.tibco.xml.data.primitive.XmlUberType, com.tibco.xml.data.primitive.SerializationContext)
     */
    public XmlAtomicValue castAs(XmlUberType type, SerializationContext nsContext) throws XmlAtomicValueCastException {
        // The instance method forwards to the static helper so the same dispatch serves any
        // XmlAtomicValue, including ones that do not extend this class.
        return castAs(this,type,nsContext);
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAs(com.tibco.xml.data.primitive.XmlUberType, com.tibco.xml.data.primitive.SerializationContext)
     */
    protected static XmlAtomicValue castAs(XmlAtomicValue av, XmlUberType type, SerializationContext nsContext) throws XmlAtomicValueCastException {
        // Type checks use identity (==) on the UT constants, so the shortcut that returns av
        // unchanged fires only on an exact type match. Example: an XsInt cast to UT.DOUBLE fails
        // the identity test, calls castAsDouble on the XsInt and wraps the result through
        // XsDouble.makeDouble. If av lacks the conversion, the default castAsX throws
        // XmlAtomicValueCastException.
        XmlUberType avType = av.getUberType();

        if (UT.DOUBLE == type) {
            if (UT.DOUBLE == avType) {
                return av;
            }
            return XsDouble.makeDouble(av.castAsDouble()); 
        } else if (UT.FLOAT == type) {
            if (UT.FLOAT == avType) {
                return av;
            }
            return new XsFloat(av.castAsFloat()); 
        } else if (UT.DECIMAL == type) {
            if (UT.DECIMAL == avType) {
                return av;
            }
            return new XsDecimal(av.castAsDecimal()); 
        } else if (UT.STRING == type) {
            if (UT.STRING == avType) {
                return av;
            }
            return new XsString(av.castAsString()); 
        } else if (UT.BOOLEAN == type) {
            if (UT.BOOLEAN == avType) {
                return av;
            }
            // Booleans map to the shared XsBoolean.TRUE and FALSE instances, so no new object is
            // created.
            return av.castAsBoolean()?XsBoolean.TRUE:XsBoolean.FALSE; 
        } else if (UT.BYTE == type) {
            if (UT.BYTE == avType) {
                return av;
            }
            return new XsByte(av.castAsByte()); 
        } else if (UT.SHORT == type) {
            if (UT.SHORT == avType) {
                return av;
            }
            return new XsShort(av.castAsShort()); 
        } else if (UT.INT == type) {
            if (UT.INT == avType) {
                return av;
            }
            return new XsInt(av.castAsInt()); 
        } else if (UT.LONG == type) {
            if (UT.LONG == avType) {
                return av;
            }
            return new XsLong(av.castAsLong()); 
        } else if (UT.INTEGER == type) {
            if (UT.INTEGER == avType) {
                return av;
            }
            return new XsInteger(av.castAsInteger()); 
        } else if (UT.QNAME == type) {
            if (UT.QNAME == avType) {
                return av;
            }
            // Only string-like or unknown-typed values are read as a lexical QName; the prefix is
            // split off the string form.
            if (avType.isA(UT.STRING) || avType.isA(UT.UNKNOWN)) {
                String strVal = av.castAsString();
                String prefix = QName.getPrefix(strVal);
                // A prefixed name is resolved through nsContext. For example, "p:item" with p
                // bound gives p's namespace URI and the local name "item". An unbound prefix
                // becomes a cast exception that keeps the lookup failure as its cause.
                if (prefix.length() > 0) { // has a prefix
                    try {
                        return ExpandedName.makeName(nsContext.getNamespaceURIForPrefix(prefix), QName.getLocalName(strVal));
                    } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                        throw new XmlAtomicValueCastException(av, ExpandedName.NAME, e);
                    }
                }
                // no prefix: use the default namespace
                return ExpandedName.makeName(nsContext.getDefaultNamespaceForElementAndTypeNames(), strVal);
            } else {
                // Values of other types, such as numbers or dates, are never converted to a QName.
                throw new XmlAtomicValueCastException(av, ExpandedName.NAME);
            }
        } else if (UT.DATETIME == type) {
            if (UT.DATETIME == avType) {
                return av;
            }
            // The date, time and duration casts return Xs value objects already, so their results
            // are returned without wrapping.
            return av.castAsDateTime();
        } else if (UT.DATE == type) {
            if (UT.DATE == avType) {
                return av;
            }
            return av.castAsDate();
        } else if (UT.TIME == type) {
            if (UT.TIME == avType) {
                return av;
            }
            return av.castAsTime();
        } else if (UT.YEAR_MONTH_DURATION ==  type) {
            if (UT.YEAR_MONTH_DURATION == avType) {
                return av;
            }
            return av.castAsYearMonthDuration();
        } else if (UT.DAY_TIME_DURATION == type) {
            if (UT.DAY_TIME_DURATION == avType) {
                return av;
            }
            return av.castAsDayTimeDuration();
        } else if (UT.DURATION == type) {
            if (UT.DURATION == avType) {
                return av;
            }
            return av.castAsDuration();
        } else if (UT.BASE64_BINARY == type) {
            if (UT.BASE64_BINARY == avType) {
                return av; 
            }
            // The binary casts yield raw bytes, so the result is wrapped in a new value object of
            // the target type.
            return new XsBase64Binary(av.castAsBase64Binary());
        } else if (UT.HEX_BINARY == type) {
            if (UT.HEX_BINARY == avType) {
                return av;
            }
            return new XsHexBinary(av.castAsHexBinary());
        } else if (UT.NOTATION == type) {
            if (UT.NOTATION == avType) {
                return av;
            }
            // NOTATION has no conversion from any other type; only an existing NOTATION value
            // passes.
            throw new XmlAtomicValueCastException(av, XsNotation.NAME);
        }
        // Any target not matched above gets UnsupportedOperationException rather than a cast
        // exception, so callers that catch only XmlAtomicValueCastException will not catch it.
        throw new UnsupportedOperationException(av.getClass().getName() + ".castAs(" + type + ")");
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsBoolean()
     */
    public boolean castAsBoolean() throws XmlAtomicValueCastException {
        // Default for this and the other castAsX methods: report that the conversion is
        // impossible. Subclasses override the ones their type supports.
        throw new XmlAtomicValueCastException(this, XsBoolean.NAME);
    }
    

    public byte[] castAsBase64Binary() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsBase64Binary.NAME);
    }
    

    public byte[] castAsHexBinary() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsHexBinary.NAME);
    }
    

    public XsNumber castAsNumber() throws XmlAtomicValueCastException {
        // There is no single target type to name here, so the exception is built with a null type
        // name.
        throw new XmlAtomicValueCastException(this, null);
    }
    
    public float castAsFloat() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsFloat.NAME);
    }
    
    public double castAsDouble() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsDouble.NAME);
    }
    
    public BigDecimal castAsDecimal() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsDecimal.NAME);
    }
    
    public BigInteger castAsInteger() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsInteger.NAME);
    }

    public long castAsLong() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsLong.NAME);
    }
    
    public int castAsInt() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsInt.NAME);
    }
    
    public short castAsShort() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsShort.NAME);
    }
    
    public byte castAsByte() throws XmlAtomicValueCastException {
        // Unlike its siblings, castAsByte has a working default: it parses the string form with
        // XsByte.parseByte. A parse failure is rethrown as a cast exception that keeps the parse
        // exception's source, target and cause.
        try {
            return XsByte.parseByte(castAsString());
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
        }
    }
    
    public XsUnsignedLong castAsUnsignedLong() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsUnsignedLong.NAME);
    }

    public XsUnsignedInt castAsUnsignedInt() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsUnsignedInt.NAME);
    }

    public XsUnsignedShort castAsUnsignedShort() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsUnsignedShort.NAME);
    }

    public XsUnsignedByte castAsUnsignedByte() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsUnsignedByte.NAME);
    }


    public ExpandedName castAsQName(PrefixToNamespaceResolver nsContext) throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, ExpandedName.NAME);
    }

    /**
     * Each subclass must supply its type identity, its lexical value and its serialized forms;
     * castAs and toString depend on getUberType and castAsString.
     */
    public abstract boolean isUnknownType();
    
    public abstract XmlUberType getUberType();
    
    public abstract String castAsString();
    
    public abstract ExpandedName getTypeName();
    
    public abstract boolean isEqualOrDerived(ExpandedName typeName);

    public abstract boolean isWhitespace();
    
    public abstract boolean containsNewLineChar();
    
    public abstract String getSerializedForm(NamespaceToPrefixResolver nsContext);
    
    public abstract String getSerializedForm(SerializationContext nsContext);

    public void serialize(XmlSequenceHandler childrenH) throws SAXException {
        // The whole value object goes to the handler's atom callback, not its string form, so the
        // handler chooses how to serialize it.
        childrenH.atom(this);
    }
    
    public abstract XmlTypedValue getRequiredInScopeNamespaces(SerializationContext sc);
    
    public SmType getType() {
        // No schema type is attached at this level; subclasses that have one must override.
        throw new UnsupportedOperationException();
    }
    
    public XsDateTime castAsDateTime() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsDateTime.NAME);
    }

    public XsTime castAsTime() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsTime.NAME);
    }

    public XsDate castAsDate() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsDate.NAME);
    }

    public XsDayTimeDuration castAsDayTimeDuration() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsDayTimeDuration.NAME);
    }

    public XsYearMonthDuration castAsYearMonthDuration() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsYearMonthDuration.NAME);
    }

    public XsDuration castAsDuration() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsDuration.NAME);
    }
}
