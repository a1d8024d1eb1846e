package com.tibco.xml.validation.exception;

import com.tibco.xml.schema.SmIdentityConstraint;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Formats identity constraints using the standard template used by
 * most of the constraint messages.
 * 
 */
public class IdentityConstraintFormat extends Format {
    /**
     * Identity constraints cannot be parsed.
     * 
     */
    public Object parseObject(String source, ParsePosition pos) {
        // This always returns null. Per the Format contract, parseObject(String) therefore throws
        // ParseException.
        return null;
    }
    
    /**
     * Formats the constraint to the given StringBuffer.
     * 
     */
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        // obj must be an SmIdentityConstraint; any other type fails with ClassCastException. pos
        // is ignored.
        SmIdentityConstraint constraint= (SmIdentityConstraint)obj;
        toAppendTo.append("\"")
                  .append(constraint.getName())
                  .append("\" ");
        // Example: a constraint named pk in category 0 gives "pk" key. Categories other than 0, 1
        // and 2 leave a trailing space after the quoted name.
        switch (constraint.getCategory()) {
            case 0:
                toAppendTo.append("key");
                break;
                
            case 1:
                toAppendTo.append("keyref");
                break;
                
            case 2:
                toAppendTo.append("unique");
                break;
        }
        return toAppendTo;
    }
}
