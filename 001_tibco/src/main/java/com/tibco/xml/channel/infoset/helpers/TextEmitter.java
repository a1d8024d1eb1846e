package com.tibco.xml.channel.infoset.helpers;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsString;

import org.xml.sax.SAXException;

/**
 * facilities for emitting {@link XmlTypedValue} results to a XmlContentHandler (xh).
 * <p>Simple empty strings are not emitted as text events.
 */
public class TextEmitter {

    /**
     * emit a text event if necessary.
     * @throws SAXException
     */
    public static void emitText(XmlTypedValue typedValue, boolean ignorable, XmlContentHandler xh ) throws SAXException {
        // An XsString is judged only by its string length. Every other value goes through isEmpty.
        if ( typedValue instanceof XsString ) {
            if ( ((XsString)typedValue).castAsString().length()>0 ) {
                xh.text(typedValue, ignorable );
            }
        } else if ( !isEmpty( typedValue ) ) {
            xh.text(typedValue, ignorable );
        }
    }


    /**
     * emit a text event, with special handler for empty
     * @throws SAXException
     */
    public static void emitText(String str, boolean ignorable, XmlContentHandler xh ) throws SAXException {
        // The string must not be null. An empty string produces no event.
        if ( str.length()>0 ) {
            xh.text(str, ignorable );
        }
    }


    /**
     * A value counts as empty when it has no items, or when it has exactly one item of unknown or
     * string uber type whose string form has length 0. A single empty string is empty. A single
     * integer 0, or a sequence of two empty strings, is not.
     */
    public static boolean isEmpty( XmlTypedValue typedValue ) {
        int size = typedValue.size();
        if ( size == 0 ) {
            return true;
        } else if ( 1 == size ) {
            XmlAtomicValue av = typedValue.getAtom(0);
            XmlUberType utype = av.getUberType();
            if ( UT.UNKNOWN == utype || UT.STRING == utype ) {
                return av.castAsString().length() == 0;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
