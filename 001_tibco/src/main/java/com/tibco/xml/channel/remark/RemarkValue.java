package com.tibco.xml.channel.remark;

import com.tibco.xml.data.primitive.XmlAtomicValue;

/**
 * Interface implemented by information objects embedded within a <code>Remark</code> message.
 */
public interface RemarkValue {
    /**
     * Supplies the atomic value that a remark carries.
     */
    XmlAtomicValue getValue();
}
