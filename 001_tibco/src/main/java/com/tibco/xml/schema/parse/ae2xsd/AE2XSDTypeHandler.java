/*
 * A ScalarRefHandler with no added behaviour; every constructor argument passes unchanged to the
 * superclass.
 */
package com.tibco.xml.schema.parse.ae2xsd;

import com.tibco.xml.data.primitive.ExpandedName;

public class AE2XSDTypeHandler extends ScalarRefHandler {

    public AE2XSDTypeHandler(AE2XSD helper, ExpandedName parentName, String family) {
        super(helper, parentName, family);
    }

}
