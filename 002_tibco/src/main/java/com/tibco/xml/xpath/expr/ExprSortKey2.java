/*
 * Adds the key's comparison data type, given both as an expanded name and as an XmlUberType.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlUberType;

/**
 * A sort key that also names the data type its values are compared as.
 */
public interface ExprSortKey2 extends ExprSortKey {

    ExpandedName getDataType();

    XmlUberType getDataTypeUberType();
}
