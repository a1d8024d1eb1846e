package com.tibco.xml.xpath.function;

/**
 * Keeps a reference to the owning factory. bindOuter is empty, so storing the field is its only
 * effect.
 */
class XdtUntypedAtomicConstructorFunction$2
{

    private final XdtUntypedAtomicConstructorFunction$1 outer;

    private final void bindOuter(XdtUntypedAtomicConstructorFunction$1 owner)
    {
    }

    XdtUntypedAtomicConstructorFunction$2(XdtUntypedAtomicConstructorFunction$1 owner)
    {
        outer = owner;
        bindOuter(owner);
    }
}
