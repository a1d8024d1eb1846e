/*
 * Holds one internal parameter entity: its name, its value string and the ParseLocation passed to
 * the constructor, none of which has a setter. isInternal returns true here and false in
 * ExternalPeEntry, which carries public and system identifiers in place of a value and location.
 */
package com.tibco.xml.schema.dtd.declparse.impl;

import com.tibco.xml.schema.dtd.declparse.ParseLocation;
import com.tibco.xml.schema.dtd.declparse.PeEntryInternal;

class InternalPeEntry implements PeEntryInternal {
	
	private String value;
	private String name;
	private ParseLocation location;

	public InternalPeEntry(String name, String value, ParseLocation location) {
		super();
		
		this.name = name;
		this.value = value;
		this.location = location;
	}
	
	/**
	 * 
	 * @see com.tibco.xml.schema.dtd.declparse.PEEntry#isInternal()
	 */
	public boolean isInternal() {
		return true;
	}

	/**
	 * @see com.tibco.xml.schema.dtd.declparse.PEEntry#getName()
	 */
	public String getName() {
		return name;
	}

	/**
	 * @see com.tibco.xml.schema.dtd.declparse.PeEntryInternal#getValue()
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @see com.tibco.xml.schema.dtd.declparse.PeEntryInternal#getLocation()
	 */
	public ParseLocation getLocation() {
		return location;
	}

}
