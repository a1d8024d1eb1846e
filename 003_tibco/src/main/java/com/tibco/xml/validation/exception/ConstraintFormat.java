package com.tibco.xml.validation.exception;

import com.tibco.xml.schema.SmIdentityConstraint;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Formats an identity constraint as its quoted name followed by its category.
 */
public class ConstraintFormat extends Format {
    
    /**
     @param source
     @param pos
     @return null
     */
    public Object parseObject(String source, ParsePosition pos) {
        // This class only formats. Parsing always returns null and leaves pos unchanged.
        return null;
    }

    /**
     @param obj
     @param toAppendTo
     @param pos
     @return toAppendTo
     */
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        // obj must be an SmIdentityConstraint, or the cast throws ClassCastException. A constraint
        // named k with category 0 gives `"k" key`, and an unknown category leaves a trailing
        // space.
        SmIdentityConstraint ic = (SmIdentityConstraint) obj;
        toAppendTo.append("\""); 
        toAppendTo.append(ic.getName()); 
        toAppendTo.append("\""); 
        toAppendTo.append(" ");
        
        // category codes: 0 = key, 1 = keyref, 2 = unique
        switch (ic.getCategory()) {
        
        case 0 : 
            toAppendTo.append("key");
            break;
        case 1 : 
            toAppendTo.append("keyref");
            break;
        case 2 : 
            toAppendTo.append("unique");
            break;
        }
        return toAppendTo;
    }

}
