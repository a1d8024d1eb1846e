/*
 * Provides the default behaviour for XML atomic values: each value acts as a one-item sequence
 * containing only itself, and each castAsX method throws an XmlAtomicValueCastException naming its
 * target type. Subclasses override the casts they support. The static castAs dispatches on the
 * requested uber type and either returns the atom unchanged or builds the target value from the
 * matching castAsX call. equals and hashCode throw here, so every concrete subclass that is
 * compared or hashed must supply its own.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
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

/**
 * Base Java implementation of the atomic datatypes.
 * 
 */
public abstract class AbstractXmlAtomicValue implements XmlAtomicValue2 { 

	protected static final String CONSTRUCTORS_URI =  "http://www.w3.org/2001/XMLSchema"; 
    protected static final String XPATH_DATATYPES_URI = "http://www.w3.org/2003/11/xpath-datatypes"; 

	/**
	 * {@inheritDoc}
	 */
	public XmlItem getItem(int index) throws ArrayIndexOutOfBoundsException { // language implementors gotta trap the ArrayIndexOutOfBoundsException
		// Index 0 is the only valid index; any other value, negative ones included, throws
		// ArrayIndexOutOfBoundsException. This agrees with size() returning 1.
		if (index == 0) {
			return this;
		} else {
			throw new ArrayIndexOutOfBoundsException(index);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public XmlAtomicValue getAtom(int index) { 
		if (index == 0) {
			return this;
		} else {
			throw new ArrayIndexOutOfBoundsException(index);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public int size() {
		return 1;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isEmpty() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isSingleton() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isNodeSet() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isAtomSet() {
		return true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public XmlItemKind getItemKind() {
		return XmlItemKind.ATOMIC_VALUE;
	}

	/**
	 * Always returns <b>this</b>.
	 */
	public XmlTypedValue getTypedValue() {
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isA(XmlUberType ut) {
		// getUberType is supplied by the subclass, and the type test is delegated to it.
		return getUberType().isA(ut);
	}

	/**
	 * Not supported by the base class; subclasses that have a length
	 * override this.
	 * {@inheritDoc}
	 */
	public int length() {
		throw new UnsupportedOperationException(getClass().getName()+".length()");
	}

	/**
	 * Not supported by the base class; subclasses implement their own
	 * versions. Prints the stack trace and throws UnsupportedOperationException.
	 * {@inheritDoc}
	 */
    public boolean equals(Object obj) {
		// A null argument fails with NullPointerException from obj.getClass() before the
		// UnsupportedOperationException is built. Otherwise the trace is printed to standard error
		// and then thrown.
		final RuntimeException exception = new UnsupportedOperationException(getClass().getName()+".equals("+obj.getClass().getName()+")");
		exception.printStackTrace();
		throw exception;
    }

	/**
	 * Not supported by the base class; subclasses implement their own
	 * versions. Prints the stack trace and throws UnsupportedOperationException.
	 * {@inheritDoc}
	 */
    public int hashCode() {
		final UnsupportedOperationException exception = new UnsupportedOperationException(getClass().getName()+"hashCode()");
		exception.printStackTrace();
		throw exception;
    }

	// implements Comparable()
	public int compareTo(Object obj) {
		// Any non-null argument is rejected as if its type were incomparable; a null argument
		// gives NullPointerException instead.
		throw new ClassCastException(obj.getClass().getName());
	}
	
	public String getLegacySerializedForm(SerializationContext context) {
		// AbstractString overrides this to return its raw text; other subclasses fall back on
		// their ordinary serialized form.
		return getSerializedForm(context);
	}
	
	@Override
	public String toString() {
		// Depends on the subclass's castAsString, since this class does not define it.
		return castAsString();
	}

	
	/**
	 * Casts this value to the given type; see the static castAs.
	 * {@inheritDoc}
	 */
	public XmlAtomicValue castAs(XmlUberType ut, SerializationContext nsResolver) throws XmlAtomicValueCastException {
		return castAs(this, ut, nsResolver);
	}
	
	/*
	 * Casts the given atom to the given type. Returns the atom itself when it
	 * already has that type.
	 */
	protected static XmlAtomicValue castAs(XmlAtomicValue atom, XmlUberType ut, SerializationContext ctx) throws XmlAtomicValueCastException {
		// Each branch compares uber types by identity, so the atom is returned as is only when its
		// type is exactly the target. A subtype is converted instead: asking for INTEGER from an
		// atom whose type is INT builds a new XsInteger from castAsInteger(). Targets not listed
		// here end in UnsupportedOperationException.
		XmlUberType ut2 = atom.getUberType();
		if (UT.DOUBLE == ut) {
			if (UT.DOUBLE == ut2) {
				return atom;
			} else {
				return XsDouble.makeDouble(atom.castAsDouble());
			}
		} else if (UT.FLOAT == ut) {
			if (UT.FLOAT == ut2) {
				return atom;
			} else {
				return new XsFloat(atom.castAsFloat());
			}
		} else if (UT.DECIMAL == ut) {
			if (UT.DECIMAL == ut2) {
				return atom;
			} else {
				return new XsDecimal(atom.castAsDecimal());
			}
		} else if (UT.STRING == ut) {
			if (UT.STRING == ut2) {
				return atom;
			} else {
				return new XsString(atom.castAsString());
			}
		} else if (UT.BOOLEAN == ut) {
			if (UT.BOOLEAN == ut2) {
				return atom;
			} else {
				// Returns the shared XsBoolean constants instead of allocating a new value.
				return atom.castAsBoolean() ? XsBoolean.TRUE
						: XsBoolean.FALSE;
			}
		} else if (UT.BYTE == ut) {
			if (UT.BYTE == ut2) {
				return atom;
			} else {
				return new XsByte(atom.castAsByte());
			}
		} else if (UT.SHORT == ut) {
			if (UT.SHORT == ut2) {
				return atom;
			} else {
				return new XsShort(atom.castAsShort());
			}
		} else if (UT.INT == ut) {
			if (UT.INT == ut2) {
				return atom;
			} else {
				return new XsInt(atom.castAsInt());
			}
		} else if (UT.LONG == ut) {
			if (UT.LONG == ut2) {
				return atom;
			} else {
				return new XsLong(atom.castAsLong());
			}
		} else if (UT.INTEGER == ut) {
			if (UT.INTEGER == ut2) {
				return atom;
			} else {
				return new XsInteger(atom.castAsInteger());
			}
		} else if (UT.QNAME == ut) {
			if (UT.QNAME == ut2) {
				return atom;
			} else if (ut2.isA(UT.STRING) || ut2.isA(UT.UNKNOWN)) {
				String qname = atom.castAsString();
				String prefix = QName.getPrefix(qname);
				if (prefix.length() >  0) {
					String namespaceURI;
					try {
						// For "p:local" with p bound to a URI, the result is that URI with the
						// local name "local". An unbound prefix is rewrapped as a cast exception
						// whose cause is the PrefixNotFoundException.
						namespaceURI = ctx.getNamespaceURIForPrefix(prefix);
						return ExpandedName.makeName(namespaceURI, QName.getLocalName(qname));
					} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
						throw new XmlAtomicValueCastException(atom, ExpandedName.NAME, e);
					}
				}
				// A name with no prefix takes the context's default namespace for element and type
				// names, not an empty namespace.
				return ExpandedName.makeName(ctx.getDefaultNamespaceForElementAndTypeNames(), qname);
			} else {
				throw new XmlAtomicValueCastException(atom, ExpandedName.NAME);
			}
		} else if (UT.DATETIME == ut) {
			if (UT.DATETIME == ut2) {
				return atom;
			} else {
				// The date, time and duration branches return the atom's own cast result directly,
				// because those casts already produce value objects.
				return atom.castAsDateTime();
			}
		} else if (UT.DATE == ut) {
			if (UT.DATE == ut2) {
				return atom;
			} else {
				return atom.castAsDate();
			}
		} else if (UT.TIME == ut) {
			if (UT.TIME == ut2) {
				return atom;
			} else {
				return atom.castAsTime();
			}
		} else if (UT.YEAR_MONTH_DURATION== ut) {
			if (UT.YEAR_MONTH_DURATION== ut2) {
				return atom;
			} else {
				return atom.castAsYearMonthDuration();
			}
		} else if (UT.DAY_TIME_DURATION== ut) {
			if (UT.DAY_TIME_DURATION == ut2) {
				return atom;
			} else {
				return atom.castAsDayTimeDuration();
			}
		} else if (UT.DURATION== ut) {
			if (UT.DURATION == ut2) {
				return atom;
			} else {
				return atom.castAsDuration();
			}
		} else if (UT.BASE64_BINARY == ut) {
			if (UT.BASE64_BINARY == ut2) {
				return atom;
			} else {
				return new XsBase64Binary(atom.castAsBase64Binary());
			}
		} else if (UT.HEX_BINARY == ut) {
			if (UT.HEX_BINARY == ut2) {
				return atom;
			} else {
				return new XsHexBinary(atom.castAsHexBinary());
			}
		} else if (UT.NOTATION == ut) {
			if (UT.NOTATION == ut2) {
				return atom;
			} else { 
				// NOTATION cannot be produced from any other type; only an atom that already is a
				// NOTATION passes.
				throw new XmlAtomicValueCastException(atom, XsNotation.NAME);
			}
		} else {
			throw new UnsupportedOperationException(atom.getClass().getName()+".castAs("+ut+")");
		}
	}
	
	public boolean castAsBoolean() throws XmlAtomicValueCastException {
		throw new XmlAtomicValueCastException(this, XsBoolean.NAME);
	}

	public byte[] castAsBase64Binary() throws XmlAtomicValueCastException {
		throw new XmlAtomicValueCastException(this, XsBase64Binary.NAME);
	}

	public byte[] castAsHexBinary() throws XmlAtomicValueCastException {
		throw new XmlAtomicValueCastException(this, XsHexBinary.NAME);
	}

	public XsNumber castAsNumber() throws XmlAtomicValueCastException {
		// The target is null because no single numeric type applies.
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
		try {
			// Unlike the other defaults, this one tries parsing the string form, so any subclass
			// whose castAsString parses as a byte succeeds without overriding it. On failure the
			// parse exception's source is reported.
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

	public ExpandedName castAsQName(PrefixToNamespaceResolver ctx) throws XmlAtomicValueCastException {
		throw new XmlAtomicValueCastException(this, ExpandedName.NAME);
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

    public void serialize(XmlSequenceHandler sh) throws SAXException {
        // The whole value goes to the handler as one atom.
        sh.atom(this);
    }

	public SmType getType() {
		throw new UnsupportedOperationException();
	}
	
	static public XmlAtomicValueParseException unexpectedEndOfSource(String source, ExpandedName target) {
		// The exception is only built and returned; the caller must throw it. Its cause is a plain
		// Exception carrying the message.
		Exception exception = new Exception("Unexpected end of source");
		return new XmlAtomicValueParseException(source, target, exception);
	}
	
}
