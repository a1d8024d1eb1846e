/*
 * Holds one parameter of a function: its name, its type, whether it is optional together with the
 * value used then, and a read-only flag that the parameter table checks before allowing edits.
 */
package com.tibco.xml.cxf.wizard;

public class Parameter {
	private String name;
	private String type;
	private boolean optional;
	private String optionalValue;
	/**
	 * False unless set; the parameter table's cell modifier refuses edits when it is true.
	 */
	private boolean readOnly = false;
	
	public Parameter(String name, String type, boolean optional, String optionalValue) {
		this.setName(name);
		this.setType(type);
		this.setIsOptional(optional);
		this.setOptionalValue(optionalValue);
	}
	public String getName() {
		return name;
	}
	void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public boolean getIsOptional() {
		return optional;
	}
	public void setIsOptional(boolean optional) {
		this.optional = optional;
	}
	public String getOptionalValue() {
		return optionalValue;
	}
	public void setOptionalValue(String optionalValue) {
		this.optionalValue = optionalValue;
	}
	
	public boolean isReadOnly() {
		return readOnly;
	}
	public void setIsReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	
	
	
}
