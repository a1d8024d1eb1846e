/*
 * Holds one external parameter entity: the name, public identifier and system identifier given to
 * the constructor, which have no setters and so stay as passed in. isInternal returns false here
 * and true in InternalPeEntry, whose content is an inline value instead of identifiers.
 */
package com.tibco.xml.schema.dtd.declparse.impl;

import com.tibco.xml.schema.dtd.declparse.PeEntryExternal;

class ExternalPeEntry implements PeEntryExternal {
	
	private String publicId;
	private String systemId;	
	private String name;
	
	public ExternalPeEntry(String name, String publicId, String systemId) {
		super();
		
		this.name = name;
		this.publicId = publicId;
		this.systemId = systemId;
	}
	
	/**
	 * 
	 * @see com.tibco.xml.schema.dtd.declparse.PEEntry#isInternal()
	 */
	public boolean isInternal() {
		return false;
	}

	/**
	 * @see com.tibco.xml.schema.dtd.declparse.PeEntryExternal#getSystemId()
	 */
	public String getSystemId() {
		return systemId;
	}

	/**
	 * @see com.tibco.xml.schema.dtd.declparse.PeEntryExternal#getPublicId()
	 */
	public String getPublicId() {
		return publicId;
	}

	/**
	 * @see com.tibco.xml.schema.dtd.declparse.PEEntry#getName()
	 */
	public String getName() {
		return name;
	}

}
