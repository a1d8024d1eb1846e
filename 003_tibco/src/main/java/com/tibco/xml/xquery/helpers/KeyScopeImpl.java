/*
 * Stores one fixed root tree node and a growable map from expanded names to key indexes, so
 * indexes built over that tree can be looked up by name.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.KeyIndex;

import java.util.HashMap;
import java.util.Map;

final class KeyScopeImpl  implements KeyContext {

    public KeyScopeImpl(XmlTreeNode rootNode) {
        super();
        this.rootNode = rootNode;
    }

    public XmlTreeNode getRootNode() {
        return rootNode;
    }

    public KeyIndex getKeyIndex(ExpandedName name) {
        return (KeyIndex) indexes.get(name);
    }

    public void putKeyIndex(ExpandedName name, KeyIndex keyIndex) {
        // A second put under the same name replaces the earlier index; getKeyIndex returns null
        // for names never put.
        indexes.put(name, keyIndex);
    }

    private final Map indexes = new HashMap();
    private final XmlTreeNode rootNode;
}
