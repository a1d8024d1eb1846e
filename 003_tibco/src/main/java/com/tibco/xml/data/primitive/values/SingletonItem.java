/*
 * Lets a single item also act as the sequence holding just that item. Index 0 returns the item
 * itself, and any other index throws. The size is 1, and the sequence is always reported as a
 * non-empty singleton atom set.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;

/**
 * An item that is also a sequence holding just itself.
 */
abstract class SingletonItem implements XmlItem, XmlSequence
{

    @Override
    public XmlItem getItem(int index)
    {
        if (index == 0) {
            return this;
        }
        throw new ArrayIndexOutOfBoundsException();
    }

    @Override
    public boolean isEmpty()
    {
        return false;
    }

    @Override
    public boolean isSingleton()
    {
        return true;
    }

    @Override
    public boolean isNodeSet()
    {
        return false;
    }

    @Override
    public boolean isAtomSet()
    {
        return true;
    }

    @Override
    public int size()
    {
        return 1;
    }

}
