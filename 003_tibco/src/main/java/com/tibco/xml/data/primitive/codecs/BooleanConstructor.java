/*
 * Turns the lexical forms of a boolean into XsBoolean values or primitive booleans. The instance
 * parse, static parseBoolean and static castToBoolean each reject null with NullPointerException
 * and share toBooleanOrNull for the lexical check. They differ only in result type and in the
 * exception thrown for bad text. The class is a singleton reached through getInstance.
 */
package com.tibco.xml.data.primitive.codecs;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.xquery.StaticContext;
import com.tibco.xml.xquery.exceptions.InvalidLexicalValueException;

public class BooleanConstructor implements XmlAtomicValueConstructor {

    public ExpandedName getTypeName() {
        return TYPE_NAME;
    }

    /**
     * Created during class initialization before TYPE_NAME further down is assigned. The private
     * constructor reads no fields, so TYPE_NAME is only needed once a method runs.
     */
    private static final XmlAtomicValueConstructor INSTANCE = new BooleanConstructor();

	private BooleanConstructor() {
	}

	public static XmlAtomicValueConstructor getInstance() {
		return INSTANCE;
	}

    public XmlAtomicValue parse(String s, StaticContext ctx) throws XmlAtomicValueParseException {
        
    	if (s == null) throw new NullPointerException();

        // Check lexical form.
        Boolean val = toBooleanOrNull(s);
        // Returns the shared XsBoolean constants rather than new objects, so parsing "1" and
        // parsing "true" give the same instance.
        if (val != null) return val ? XsBoolean.TRUE : XsBoolean.FALSE;
        
        throw new XmlAtomicValueParseException(s, TYPE_NAME);

    }

    public static XsBoolean parseBoolean(String s) throws XmlAtomicValueParseException {
    	if (s == null) throw new NullPointerException();

        // Check lexical form.
        Boolean val = toBooleanOrNull(s);
        if (val != null) return val ? XsBoolean.TRUE : XsBoolean.FALSE;

        throw new XmlAtomicValueParseException(s, TYPE_NAME);
    }

    public static boolean castToBoolean(String s) throws XmlAtomicValueCastException {
    	if (s == null) throw new NullPointerException();

        // Check lexical form.
        Boolean val = toBooleanOrNull(s);
        if (val != null) return val.booleanValue();

        // Unlike the parse paths, the failure is reported as a cast whose source is the input
        // wrapped as an untyped atomic value.
        throw new XmlAtomicValueCastException(new XmlUntypedAtomicValue(s), TYPE_NAME, new InvalidLexicalValueException());
    }

    /**
     * Matching is exact, case-sensitive and untrimmed. "true" and "1" give TRUE, "false" and "0"
     * give FALSE, and anything else, such as "TRUE" or " 1", gives null.
     */
    private static Boolean toBooleanOrNull(String s) {
        if(s == null) {
        	throw new NullPointerException();
        }
        else if ("true".equals(s)) {
            return Boolean.TRUE;
        }
        else if ("1".equals(s)) {
            return Boolean.TRUE;
        }
        else if ("false".equals(s)) {
            return Boolean.FALSE;
        }
        else if ("0".equals(s)) {	
            return Boolean.FALSE;
        }
        return null;
    }

    public static final ExpandedName TYPE_NAME = XsBoolean.NAME;
}
