/*
 * Lowers only the minimum argument count; the maximum stays the declared count. Example: declared
 * (a, b, c) with minArgs 1 accepts one to three arguments.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.SmSequenceType;

/**
 * A built-in function whose trailing parameters may be left out: the first minArgs parameters are
 * required, the rest optional.
 */
final class OptionalArgsQmFunction extends AbstractQmFunction {

    private final int minArgs;

    OptionalArgsQmFunction(SmSequenceType returnType, int minArgs, SmSequenceType... argTypes) {
        super(returnType, argTypes);
        this.minArgs = minArgs;
    }

    public int getMinimumNumArgs() {
        return minArgs;
    }
}
