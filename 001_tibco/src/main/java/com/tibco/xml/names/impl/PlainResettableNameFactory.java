/*
 * Forwards both makeName overloads directly to ExpandedName.makeName without caching, so reset has
 * nothing to clear and does nothing.
 */
package com.tibco.xml.names.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.names.ResettableNameFactory;

public class PlainResettableNameFactory implements ResettableNameFactory {

    public ExpandedName makeName(String uri, String local) {
        return ExpandedName.makeName(uri, local);
    }

    public ExpandedName makeName(String name) {
        return ExpandedName.makeName(name);
    }

    public void reset() {
    }

}
