/*
 * Declares concat with a string result and two optional atomic parameters. getLastArgRepeats marks
 * the last parameter as repeating, so calls may pass more than two arguments.
 */
package com.tibco.xml.xmodel.xpath.func;

import com.tibco.xml.xmodel.xpath.type.SimpleXTypes;

/**
 * concat(): two or more optional atomic arguments, the last repeating; returns a string.
 */
class ConcatXFunction extends XFunction {

    ConcatXFunction() {
        super("concat", SimpleXTypes.STRING, SimpleXTypes.OPTIONAL_ANY_SIMPLE_TYPE, SimpleXTypes.OPTIONAL_ANY_SIMPLE_TYPE);
    }

    @Override
    public boolean getLastArgRepeats() {
        return true;
    }
}
