/*
 * Pairs a getter with a setter for the current group and for its key value, so one evaluation step
 * can set them and a later step can read them.
 */
package com.tibco.xml.xquery;

import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;

/**
 * The grouping state of an evaluation: the current group and its grouping key.
 */
public interface AtomicCompareContext
{
    public XmlSequence getCurrentGroup();

    public void setCurrentGroup(XmlSequence sequence);

    public XmlTypedValue getTypedValue();

    public void setTypedValue(XmlTypedValue value);
}
