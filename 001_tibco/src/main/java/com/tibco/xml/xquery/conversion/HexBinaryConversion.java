/*
 * Converts an item sequence to hexBinary bytes: the sequence is atomized through
 * TypedValues2.typedValue with the node test and lax flag, and only its first atom is cast.
 */
package com.tibco.xml.xquery.conversion;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xquery.ExprException;

/**
 * <p>
 * Conversion to hexBinary data, using the first atom of the typed value.
 */
public final class HexBinaryConversion {
	
	
	public static byte[] toHexBinary(XmlSequence sequence, XmlNodeTest nodeTest, boolean lax) throws ExprException {			
		XmlTypedValue val=TypedValues2.typedValue(sequence,nodeTest,lax);
		// An empty typed value is rejected here, so getAtom(0) below is reached only when there is
		// at least one atom.
		if(val.isEmpty())
		{
			throw new ExprException("empty-sequence cannot be converted to hexBinary");
		}
		
		XmlAtomicValue atom=val.getAtom(0);
		
		try {
			return atom.castAsHexBinary();
		} catch (XmlAtomicValueCastException e) {
			throw new ExprException(e);
		} 
	}

}
