/*
 * Declares a value node exposing both a typed value and a string form.
 */
package com.tibco.xml.transform.node;

import com.tibco.xml.data.primitive.XmlTypedValue;

public interface TypedValueNode extends NodeMarker, ValueNode {

    XmlTypedValue getTypedValue();

    String getStringValue2();

}
