/*
 * Holds an int kind, a name and a value of any type, all set once by the constructor and read only
 * through getters.
 */
package com.tibco.xml.processor;

class NamedValue {
	private int kind;
	private String name;
	private Object value;
	public int getKind() {
		return kind;
	}
	public String getName() {
		return name;
	}
	public Object getValue() {
		return value;
	}
	public NamedValue(int kind, String name, Object value) {
		this.kind = kind;
		this.name = name;
		this.value = value;
	}
}
