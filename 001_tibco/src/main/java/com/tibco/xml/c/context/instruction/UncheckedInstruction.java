/*
 * Base for reporting instructions that report every time, with no test.
 */
package com.tibco.xml.c.context.instruction;

/**
 * An abstract unchecked instruction.
 */
public abstract class UncheckedInstruction extends AbstractErrorHandlingInstruction {

    /**
     * {@inheritDoc}
     */
    protected boolean checksErrors() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    protected boolean evaluateCondition(boolean condition) {
        // Never reached from the base execute, which calls it only when checksErrors is true.
        throw new RuntimeException();
    }
}
