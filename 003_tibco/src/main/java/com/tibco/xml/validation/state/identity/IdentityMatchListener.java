/*
 * Callbacks a path matcher fires when its full path matches an element or attribute.
 */
package com.tibco.xml.validation.state.identity;

import com.tibco.xml.data.primitive.XmlTypedValue;

interface IdentityMatchListener {

    void startElementMatch();

    void endElementMatch(XmlTypedValue value);

    /**
     * Called when a matched element ends without captured text.
     */
    void endElementMatch();

    void attributeMatched(XmlTypedValue value);

}
