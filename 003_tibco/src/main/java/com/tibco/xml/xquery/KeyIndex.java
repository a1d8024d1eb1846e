/*
 * Maps a sequence of key values to the list of matching nodes.
 */
package com.tibco.xml.xquery;

import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlSequence;

public interface KeyIndex  {
  public XmlNodeList get(XmlSequence keyValues);
}
