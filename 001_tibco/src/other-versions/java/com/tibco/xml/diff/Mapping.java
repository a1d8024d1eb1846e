/*
 * Ordered list of MappingEntry objects in insertion order; get throws IndexOutOfBoundsException
 * outside 0 to size() - 1.
 */
package com.tibco.xml.diff;

import java.util.ArrayList;

public class Mapping {

	private ArrayList entries = new ArrayList();

	public MappingEntry get(int index) {
		return (MappingEntry) entries.get(index);
	}
	
	public void add(MappingEntry entry) {
		entries.add(entry);
	}

	public int size() {
		return entries.size();
	}

}
