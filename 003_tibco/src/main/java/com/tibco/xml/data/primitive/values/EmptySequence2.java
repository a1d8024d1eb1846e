/*
 * Represents the empty XML sequence as one shared instance that getInstance returns. Every query
 * answers as empty: the size is 0, indexed access throws, the serialized forms are "", the type is
 * null, and the value counts as whitespace. serialize still sends startSequence and endSequence to
 * the handler, so receivers see an explicit empty sequence.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlTypedValue2;
import com.tibco.xml.schema.SmType;

import org.xml.sax.SAXException;

/**
 * An empty sequence.  There is only one instance of this class.
 */
final class EmptySequence2
    implements XmlTypedValue2
{
    /**
     * The private constructor makes INSTANCE the only object of this class.
     */
    private EmptySequence2() {}

    public static XmlTypedValue2 getInstance()
    {
        return INSTANCE;
    }

    @Override
    public XmlAtomicValue getAtom(int i) throws ArrayIndexOutOfBoundsException
    {
        // Any index throws, including 0, since there are no atoms.
        throw new ArrayIndexOutOfBoundsException();
    }

    @Override
    public SmType getType()
    {
        return null;
    }

    @Override
    public String getSerializedForm(NamespaceToPrefixResolver resolver) 
    {
        return "";
    }

    @Override
    public String getSerializedForm(SerializationContext context)
    {
        return "";
    }

    @Override
    public String getLegacySerializedForm(SerializationContext context)
    {
        return "";
    }

    @Override
    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext context)
    {
        // The empty sequence needs no namespaces, so it answers with itself.
        return EmptySequence2.INSTANCE;
    }
    
    @Override
    public boolean containsNewLineChar()
    {
        return false;
    }
    
    @Override
    public boolean isWhitespace()
    {
        return true;
    }

    @Override
    public int size()
    {
        return 0;
    }

    @Override
    public boolean isEmpty()
    {
        return true;
    }

    @Override
    public boolean isSingleton()
    {
        // Size 0 is not a singleton, and the sequence is reported as neither a node set nor an
        // atom set.
        return false;
    }

    @Override
    public boolean isNodeSet()
    {
        return false;
    }

    @Override
    public boolean isAtomSet()
    {
        return false;
    }

    @Override
    public XmlItem getItem(int i) throws ArrayIndexOutOfBoundsException
    {
        throw new ArrayIndexOutOfBoundsException();
    }

    @Override
	public void serialize(XmlSequenceHandler seqh)
    throws SAXException
    {
    	// Both calls are made with nothing in between, so the handler sees an empty but present
    	// sequence.
    	seqh.startSequence();
    	seqh.endSequence();
    }

    @Override
    public String toString()
    {
        // "()" is the XPath notation for an empty sequence.
        return "()";
    }

    @Override
    public int hashCode() {
        return HASH_CODE;
    }

    private static final XmlTypedValue2 INSTANCE = new EmptySequence2();

    /**
     * Package-visible so other empty values can share this hash.
     */
    static final int HASH_CODE = 1777;
}
