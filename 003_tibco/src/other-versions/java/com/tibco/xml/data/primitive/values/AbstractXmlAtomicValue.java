/*
 * Serves as a base for single atomic values. It presents each value as a one-item sequence of
 * itself and supplies default casts, most of which throw XmlAtomicValueCastException naming the
 * target type, so subclasses override the casts they support. The static castAs dispatches on a
 * target uber type. It returns the atom unchanged when the atom's uber type is that same constant,
 * and otherwise builds the target through the atom's matching castAs method. equals, hashCode and
 * compareTo throw by default, so a subclass used as a key or in sorting has to override them.
 * toString relies on castAsString, which subclasses provide.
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

public abstract class AbstractXmlAtomicValue implements XmlAtomicValue2 {
    protected static final String CONSTRUCTORS_URI = "http://www.w3.org/2001/XMLSchema";
    protected static final String XPATH_DATATYPES_URI = "http://www.w3.org/2003/11/xpath-datatypes";

    public AbstractXmlAtomicValue() {
    }

    // from XmlAtomicValue
    public XmlItem getItem(final int i) throws ArrayIndexOutOfBoundsException {
        // Index 0 is the only one in a singleton, and it is the value itself; any other index,
        // negatives included, throws ArrayIndexOutOfBoundsException carrying that index.
        if (i == 0) {
            return this;
        }
        throw new ArrayIndexOutOfBoundsException(i);
    }

    /**
     * Same rule as getItem, with the result typed as an atom.
     */
    public XmlAtomicValue getAtom(final int i) {
        if (i == 0) {
            return this;
        }
        throw new ArrayIndexOutOfBoundsException(i);
    }

    // from XmlAtomicValue
    public int size() {
        // The fixed answers from size, isEmpty, isSingleton, isNodeSet and isAtomSet keep the
        // one-item sequence view consistent with getItem and getAtom.
        return 1;
    }

    public boolean isEmpty() {
        return false;
    }

    public boolean isSingleton() {
        return true;
    }

    public boolean isNodeSet() {
        return false;
    }

    public boolean isAtomSet() {
        return true;
    }

    // from XmlTypedValue
    public int length() {
        // Throws unless a subclass overrides it, as AbstractString does.
        throw new UnsupportedOperationException(getClass().getName() + ".length()"); //$NON-NLS-1$
    }

    // from XmlItem
    public XmlItemKind getItemKind() {
        return XmlItemKind.ATOMIC_VALUE;
    }

    // from XmlItem
    public XmlTypedValue getTypedValue() {
        return this;
    }

    public boolean isA(final XmlUberType ut) {
        // Subtype testing is delegated to the uber type that the subclass returns from
        // getUberType.
        return getUberType().isA(ut);
    }

    // from Object
    public boolean equals(final Object obj) {
        // Throws rather than falling back to identity, and prints the stack trace first, so the
        // call site is recorded even if a caller catches the exception. A null argument fails
        // earlier with NullPointerException from obj.getClass().
        final UnsupportedOperationException uoe = new UnsupportedOperationException(getClass().getName()
                + ".equals(" + obj.getClass().getName() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        uoe.printStackTrace();
        throw uoe;
    }

    // from Object
    public int hashCode() {
        // Same as equals: hashing a subclass that does not override this method throws after
        // printing the trace.
        final UnsupportedOperationException uoe = new UnsupportedOperationException(getClass().getName() + "hashCode()"); //$NON-NLS-1$
        uoe.printStackTrace();
        throw uoe;
    }

    // from Comparable
    public int compareTo(final Object obj) {
        // Ordering is unsupported by default: any argument throws ClassCastException naming its
        // class, while null throws NullPointerException instead.
        throw new ClassCastException(obj.getClass().getName());
    }

    // from XmlTypedValue
    public String getLegacySerializedForm(final SerializationContext context) {
        // The legacy form is the current form unless a subclass overrides it.
        return getSerializedForm(context);
    }

    // from Object
    public String toString() {
        return castAsString();
    }

    // from XmlTypedValue
    public XmlAtomicValue castAs(final XmlUberType ut,final SerializationContext context) throws XmlAtomicValueCastException {
        // Passes this object as the atom to the static helper, which subclasses can also call for
        // atoms other than themselves.
        return castAs(this, ut, context);
    }
    
    protected static XmlAtomicValue castAs(final XmlAtomicValue atom, final XmlUberType ut, final SerializationContext context) throws XmlAtomicValueCastException {
        // The uber types are compared by reference (==), not with isA. An atom whose uber type is
        // UT.INT, cast to UT.INTEGER, is rebuilt as a new XsInteger from castAsInteger rather than
        // returned as it is.
        final XmlUberType atomUT = atom.getUberType();
        if (UT.DOUBLE == ut) {
            if (UT.DOUBLE == atomUT) {
                return atom;
            }
            // Numeric and string targets wrap the atom's own primitive cast in a new value, so a
            // failure surfaces as that cast's exception.
            return XsDouble.makeDouble(atom.castAsDouble());
        } else if (UT.FLOAT == ut) {
            if (UT.FLOAT == atomUT) {
                return atom;
            }
            return new XsFloat(atom.castAsFloat());
        } else if (UT.DECIMAL == ut) {
            if (UT.DECIMAL == atomUT) {
                return atom;
            }
            return new XsDecimal(atom.castAsDecimal());
        } else     if (UT.STRING == ut) {
            if (UT.STRING == atomUT) {
                return atom;
            }
            return new XsString(atom.castAsString());
        } else if (UT.BOOLEAN == ut) {
            if (UT.BOOLEAN == atomUT) {
                return atom;
            }
            // Reuses the shared TRUE and FALSE instances instead of allocating a new value.
            return atom.castAsBoolean() ? XsBoolean.TRUE : XsBoolean.FALSE;
        } else if (UT.BYTE == ut) {
            if (UT.BYTE == atomUT) {
                return atom;
            }
            return new XsByte(atom.castAsByte());
        } else if (UT.SHORT == ut) {
            if (UT.SHORT == atomUT) {
                return atom;
            }
            return new XsShort(atom.castAsShort());
        } else if (UT.INT == ut) {
            if (UT.INT == atomUT) {
                return atom;
            }
            return new XsInt(atom.castAsInt());
        } else if (UT.LONG == ut) {
            if (UT.LONG == atomUT) {
                return atom;
            }
            return new XsLong(atom.castAsLong());
        } else if (UT.INTEGER == ut) {
            if (UT.INTEGER == atomUT) {
                return atom;
            }
            return new XsInteger(atom.castAsInteger());
        } else if (UT.QNAME == ut) {
            if (UT.QNAME == atomUT) {
                return atom;
            } else if (atomUT.isA(UT.STRING) || atomUT.isA(UT.UNKNOWN)) {
                final String textName = atom.castAsString();
                final String prefix = QName.getPrefix(textName);
                if(prefix.length() > 0) {
                    try {
                        final String namespaceURI = context.getNamespaceURIForPrefix(prefix);
                        return ExpandedName.makeName(namespaceURI, QName.getLocalName(textName));
                    }
                    catch(PrefixToNamespaceResolver.PrefixNotFoundException pnfe) {
                        // An unbound prefix is reported as a cast failure, with the lookup
                        // exception as its cause.
                        throw new XmlAtomicValueCastException(atom, ExpandedName.NAME, pnfe);
                    }
                }
                return ExpandedName.makeName(context.getDefaultNamespaceForElementAndTypeNames(), textName);
            } else {
                throw new XmlAtomicValueCastException(atom, ExpandedName.NAME);
            }
        } else if (UT.DATETIME == ut) {
            if (UT.DATETIME == atomUT) {
                return atom;
            }
            // Date, time and duration targets return the atom's castAs result directly, because
            // those methods already yield value objects.
            return atom.castAsDateTime();
        } else if (UT.DATE == ut) {
            if (UT.DATE == atomUT) {
                return atom;
            }
            return atom.castAsDate();
        } else if (UT.TIME == ut) {
            if (UT.TIME == atomUT) {
                return atom;
            }
            return atom.castAsTime();
        } else if (UT.YEAR_MONTH_DURATION == ut) {
            if (UT.YEAR_MONTH_DURATION == atomUT) {
                return atom;
            }
            return atom.castAsYearMonthDuration();
        } else if (UT.DAY_TIME_DURATION == ut) {
            if (UT.DAY_TIME_DURATION == atomUT) {
                return atom;
            }
            return atom.castAsDayTimeDuration();
        } else if (UT.DURATION == ut) {
            if (UT.DURATION == atomUT) {
                return atom;
            }
            return atom.castAsDuration();
        } else if (UT.BASE64_BINARY == ut) {
            if (UT.BASE64_BINARY == atomUT) {
                return atom;
            }
            return new XsBase64Binary(atom.castAsBase64Binary());
        } else if (UT.HEX_BINARY == ut) {
            if (UT.HEX_BINARY == atomUT) {
                return atom;
            }
            return new XsHexBinary(atom.castAsHexBinary());
        } else if (UT.NOTATION == ut) {
            if (UT.NOTATION == atomUT) {
                return atom;
            }
            // A notation is reached only when the atom already is one; every other atom fails with
            // a cast exception.
            throw new XmlAtomicValueCastException(atom, XsNotation.NAME);
        } else {
            // Any target uber type not matched above is unsupported and throws
            // UnsupportedOperationException rather than a cast exception.
            throw new UnsupportedOperationException(atom.getClass().getName() + ".castAs(" + ut + ")"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
    
    // from XmlAtomicValue
    public boolean castAsBoolean() throws XmlAtomicValueCastException {
        // Default for a target type the subclass cannot produce: fail with a cast exception naming
        // the target. Subclasses such as AbstractString override the casts they support.
        throw new XmlAtomicValueCastException(this, XsBoolean.NAME);
    }

    // from XmlAtomicValue
    public byte[] castAsBase64Binary() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsBase64Binary.NAME);
    }

    // from XmlAtomicValue
    public byte[] castAsHexBinary() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsHexBinary.NAME);
    }

    // from XmlAtomicValue
    public XsNumber castAsNumber() throws XmlAtomicValueCastException {
        // A generic number has no single target type, so the target is passed as null.
        throw new XmlAtomicValueCastException(this, null);
    }

    // from XmlAtomicValue
    public float castAsFloat() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsFloat.NAME);
    }

    // from XmlAtomicValue
    public double castAsDouble() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsDouble.NAME);
    }

    // from XmlAtomicValue
    public BigDecimal castAsDecimal() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsDecimal.NAME);
    }

    // from XmlAtomicValue
    public BigInteger castAsInteger() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsInteger.NAME);
    }

    // from XmlAtomicValue
    public long castAsLong() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsLong.NAME);
    }

    // from XmlAtomicValue
    public int castAsInt() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsInt.NAME);
    }

    // from XmlAtomicValue
    public short castAsShort() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsShort.NAME);
    }

    // from XmlAtomicValue
    public byte castAsByte() throws XmlAtomicValueCastException {
        // Unlike the other defaults, this one parses castAsString, so any subclass whose text is a
        // valid byte converts; the rethrown exception keeps the parse exception's source.
        try {
            return XsByte.parseByte(castAsString());
        } catch (final XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
        }
    }

    // from XmlAtomicValue
    public XsUnsignedLong castAsUnsignedLong() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsUnsignedLong.NAME);
    }

    // from XmlAtomicValue
    public XsUnsignedInt castAsUnsignedInt() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsUnsignedInt.NAME);
    }

    // from XmlAtomicValue
    public XsUnsignedShort castAsUnsignedShort() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsUnsignedShort.NAME);
    }

    // from XmlAtomicValue
    public XsUnsignedByte castAsUnsignedByte() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsUnsignedByte.NAME);
    }

    // from XmlAtomicValue
    public ExpandedName castAsQName(final PrefixToNamespaceResolver resolver) throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, ExpandedName.NAME);
    }

    // from XmlAtomicValue
    public XsDateTime castAsDateTime() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsDateTime.NAME);
    }

    // from XmlAtomicValue
    public XsTime castAsTime() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsTime.NAME);
    }

    // from XmlAtomicValue
    public XsDate castAsDate() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsDate.NAME);
    }

    // from XmlAtomicValue
    public XsDayTimeDuration castAsDayTimeDuration() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsDayTimeDuration.NAME);
    }

    // from XmlAtomicValue
    public XsYearMonthDuration castAsYearMonthDuration() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsYearMonthDuration.NAME);
    }

    // from XmlAtomicValue
    public XsDuration castAsDuration() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsDuration.NAME);
    }

    // from XmlItem
    public void serialize(final XmlSequenceHandler handler) throws SAXException {
        // Emits this value to the handler as a single atom event.
        handler.atom(this);
    }

    public SmType getType() {
    	// Subclasses that have a schema type must override this; the default throws.
    	throw new UnsupportedOperationException();
    }


    /**
     * Builds but does not throw a parse exception for input that ends too early, so callers write
     * throw unexpectedEndOfSource(text, name) themselves. The cause is a plain Exception carrying
     * the message.
     */
    public static XmlAtomicValueParseException unexpectedEndOfSource(String target, ExpandedName targetName) {
        Exception cause = new Exception("Unexpected end of source");
        return new XmlAtomicValueParseException(target, targetName, cause);
    }

}
