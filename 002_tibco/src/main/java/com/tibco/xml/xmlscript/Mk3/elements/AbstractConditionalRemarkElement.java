package com.tibco.xml.xmlscript.Mk3.elements;

/**
 * Base for remark elements that are only emitted depending on a test expression.
 */
public abstract class AbstractConditionalRemarkElement extends AbstractOptionalRemarkElement
{

    /**
     * Makes execute require the test attribute and pass its result through condition.
     */
    @Override
    protected boolean isConditional()
    {
        return true;
    }
}
