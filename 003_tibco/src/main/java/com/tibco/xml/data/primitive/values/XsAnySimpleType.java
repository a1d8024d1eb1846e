/*
 * A string-built untyped atomic value that adds nothing to the behaviour of its parent.
 */
package com.tibco.xml.data.primitive.values;

public class XsAnySimpleType extends XmlUntypedAtomicValue {

    public XsAnySimpleType(String s) {
        super(s);
    }

}
