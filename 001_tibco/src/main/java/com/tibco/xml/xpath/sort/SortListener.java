package com.tibco.xml.xpath.sort;

import com.tibco.xml.xpath.helpers.XmlSortCallback;

/**
 * Told before and after each sort key is evaluated for an item, so the caller can set up the
 * context (the current group, for instance) that the key expression reads.
 */
public interface SortListener extends XmlSortCallback {
}
