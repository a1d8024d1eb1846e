/*
 * Builds onto an XmlCursor through its validator superclass, ignores any atomic value factory
 * passed in, and has both constructors call setCursorSynchEnabled(false).
 */
package com.tibco.xml.data.cursor.helpers;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlAtomicValueFactory;
import com.tibco.xml.validation.helpers.Validator_XmlContent_Remark_ExternalCache;

public class XmlCursorBuilder 
  extends Validator_XmlContent_Remark_ExternalCache 
  
{

    public void setXmlCursor(XmlCursor cursor) {
        super.setXmlCursor(cursor);
    }

    /**
     * Ignored by this builder.
     */
    public void setXiAtomicValueFactory(XmlAtomicValueFactory value) {
    }
    
    
    public XmlCursorBuilder() {
        super();
        // Runs after super(), so it overrides whatever synch setting the superclass constructor
        // leaves.
        setCursorSynchEnabled(false);
    }

    public XmlCursorBuilder(XmlCursor cursor) {
        super(cursor);
        setCursorSynchEnabled(false);
    }

}
