/*
 * Format that renders an XmlTypedValue as text for messages. Its one instance is shared through
 * INSTANCE because the constructor is private, and it keeps no state of its own.
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueSupport;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public class XmlTypedValueFormat extends Format {
    public static final XmlTypedValueFormat INSTANCE= new XmlTypedValueFormat();
    
    /**
     * Parsing is not supported.
     * 
     */
    public Object parseObject(String source, ParsePosition pos) {
        // Parsing is not supported, so this always returns null.
        return null;
    }
    
    /**
     * Formats the typed value to the given StringBuffer.
     * 
     */
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        // Any argument that is not an XmlTypedValue causes a ClassCastException here.
        XmlTypedValue value= (XmlTypedValue)obj;
        // A single-atom value appends atom 0 directly. Any other value appends the display string
        // built from the whole value.
        if (value.isSingleton()) {
            XmlTypedValueSupport.append(value.getAtom(0), toAppendTo);
        } else {
            toAppendTo.append(XmlTypedValueSupport.getDisplayString(value));
        }
        return toAppendTo;
    }

    //--------------------------------------------------------
    private XmlTypedValueFormat() {
        
    }
}
