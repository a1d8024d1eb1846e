/*
 * Base for reporting instructions whose report is gated by a required test attribute.
 */
package com.tibco.xml.c.context.instruction;

/**
 * An abstract checked instruction.
 */
public abstract class CheckedInstruction extends AbstractErrorHandlingInstruction {

    /**
     * {@inheritDoc}
     */
    protected boolean checksErrors() {
        return true;
    }
}
