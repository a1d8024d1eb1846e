package com.tibco.xml.xpath.function;

/**
 * Holds the owning factory. bindOuter does nothing, so the assignment is the whole effect.
 */
class XsAnyURIConstructorFunction$2
{

    private final XsAnyURIConstructorFunction$1 outer;

    private final void bindOuter(XsAnyURIConstructorFunction$1 owner)
    {
    }

    XsAnyURIConstructorFunction$2(XsAnyURIConstructorFunction$1 owner)
    {
        outer = owner;
        bindOuter(owner);
    }
}
