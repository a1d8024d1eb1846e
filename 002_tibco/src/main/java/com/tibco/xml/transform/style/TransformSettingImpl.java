/*
 * Holds a root element name, starting as the XSL stylesheet name, that callers can read and
 * replace.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.XslConstants;

/**
 * Transform setting holding the root element name.
 */
class TransformSettingImpl implements TmTransformSetting {
    
    private ExpandedName name = XslConstants.XSL_STYLESHEET;
    
    public ExpandedName getName() {
        return name;
    }

    public void setName(ExpandedName name) {
        this.name = name;
    }
}
