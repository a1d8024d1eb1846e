/*
 * A ScalarTypeParser subtype that adds no behavior and forwards its three constructor arguments
 * unchanged.
 */
package com.tibco.xml.schema.parse.ae;

import com.tibco.xml.data.primitive.ExpandedName;

public class AETypeRef extends ScalarTypeParser {

    public AETypeRef(AE2XSD parser, ExpandedName parentName, String localName) {
        super(parser, parentName, localName);
    }

}
