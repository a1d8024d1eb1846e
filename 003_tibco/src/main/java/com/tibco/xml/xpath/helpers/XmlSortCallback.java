/*
 * Hooks that bracket each sort-key evaluation: begin with the entry, then end.
 */
package com.tibco.xml.xpath.helpers;

import com.tibco.xml.data.primitive.XmlItem;

public interface XmlSortCallback
{
  void begin(Object item, XmlItem key);
  void end();
}
