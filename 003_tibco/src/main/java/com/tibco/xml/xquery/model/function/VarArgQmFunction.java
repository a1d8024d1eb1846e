/*
 * Turns on getLastArgRepeats, which makes the maximum count unbounded and gives later positions
 * the last parameter's type.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.SmSequenceType;

/**
 * A function whose last parameter repeats.
 */
abstract class VarArgQmFunction extends AbstractQmFunction {

    protected VarArgQmFunction(SmSequenceType returnType, SmSequenceType... argTypes) {
        super(returnType, argTypes);
    }

    public boolean getLastArgRepeats() {
        return true;
    }
}
