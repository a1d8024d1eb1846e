/*
 * Reads xs:decimal text with java.math.BigDecimal after trimming surrounding whitespace. parse and
 * parseDecimal wrap the number in an XsDecimal and report failure as a parse exception.
 * castToDecimal returns the bare BigDecimal and reports failure as a cast exception holding the
 * input as an untyped value.
 */
package com.tibco.xml.data.primitive.constructors;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.xquery.StaticContext;

import java.math.BigDecimal;

public class DecimalConstructor implements XmlAtomicValueConstructor {

    public ExpandedName getTypeName() {
        return typeName;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueConstructor#parse(java.lang.String, com.tibco.xml.xquery.StaticContext)
     */
    public XmlAtomicValue parse(String lexical, StaticContext context) throws XmlAtomicValueParseException {
        return parseDecimal(lexical);
    }

    public static BigDecimal castToDecimal(String lexical) throws XmlAtomicValueCastException {
    	try {
	    	// Trimming first lets " 12.50 " parse as 12.50, keeping its scale of 2.
	    	BigDecimal decimal = new BigDecimal(lexical.trim());
	        return decimal;
	    } catch (RuntimeException e) {
	    	throw new XmlAtomicValueCastException(new XmlUntypedAtomicValue(lexical), typeName);
	    }
    }
    
    /**
     * Parse the lexicalValue of this atomic primitive as a decimal 
     * 
     * @param lexical
     * @return an XsDecimal corresponding to this lexical representation
     * @throws XmlAtomicValueParseException
     */
    public static XsDecimal parseDecimal(String lexical) throws XmlAtomicValueParseException {
        try {
            BigDecimal decimal = new BigDecimal(lexical.trim());
            return new XsDecimal(decimal);
        } catch (RuntimeException e) {
            // No cause is attached; only the original text and the xs:decimal name reach the
            // caller, and a null input ends here too.
            throw new XmlAtomicValueParseException(lexical, typeName);
        }
    }
    
    public static final ExpandedName typeName = XsDecimal.NAME; 
}
