package com.tibco.xml.xmlscript.Mk3.elements;

/**
 * Base for remark elements that are always emitted.
 */
public abstract class AbstractUnconditionalRemarkElement extends AbstractOptionalRemarkElement
{

    /**
     * Makes execute skip the test attribute and always emit.
     */
    @Override
    protected boolean isConditional()
    {
        return false;
    }
    /**
     * Never reached, because execute calls condition only when isConditional is true.
     */
    @Override
    protected boolean condition(boolean result)
    {
    	throw new RuntimeException();
    }
}
