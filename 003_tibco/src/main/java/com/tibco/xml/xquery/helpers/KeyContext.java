package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.KeyIndex;

/**
 * Stores the key indexes that belong to one root node, looked up by key name.
 */
interface KeyContext {

    /**
     * Get the root tree node associated with this key context.
     *
     * @return XmlTreeNode
     */
    XmlTreeNode getRootNode();
    
    /**
     * Get the key index for the named key.
     *  
     * @param name the expanded name of the key
     * @return the keyIndex
     */
    KeyIndex getKeyIndex(ExpandedName name);
    
    /**
     * Set the key index for the named key.  
     * 
     * @param name the expanded name of the key
     * @param keyIndex the key index
     */
    void putKeyIndex(ExpandedName name, KeyIndex keyIndex);
}
