/*
 * Declares read and write access to one SmSequenceTypeBundle held by the implementer.
 */
package com.tibco.xml.transform.node;

import com.tibco.xml.schema.SmSequenceTypeBundle;

public interface SequenceTypeHolder {

    SmSequenceTypeBundle getTypeBundle();

    void setTypeBundle(SmSequenceTypeBundle typeBundle);

}
