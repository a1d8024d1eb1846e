/*
 * Holds one function's name, return type, description, read-only flag and ordered parameter list,
 * which callers receive directly through getParameters and can also change with addParameter and
 * removeParameter.
 */
package com.tibco.xml.cxf.wizard;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * Represent the data model of XPath functions
 */

public class Function {
	private String name;
	private String returnType;
	private String description;
	private boolean readOnly;


	/**
	 * The no-argument constructor starts with an empty LinkedList and the three-argument one with
	 * an empty ArrayList.
	 */
	private List<Parameter> parameters;

	public Function() {
		parameters = new LinkedList<Parameter>();
	}

	public Function(String name, String returnType, String description) {
		parameters = new ArrayList<Parameter>();
		this.setName(name);
		this.setReturnType(returnType);
		this.setDescription(description);
	}

	public String getName() {
		return name;
	}

	/**
	 * Package-private, so only classes in this package can rename a function.
	 */
	void setName(String name) {
		this.name = name;
	}

	public String getReturnType() {
		return returnType;
	}
	
	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}
	
	public void setDescription(String description) { 
		this.description = description;
	}
	
	public String getDescription() {
		return description;
	}
	
	public List<Parameter> getParameters() {
		return parameters;
	}

	public void addParameter(Parameter parameter) {
		parameters.add(parameter);
	}

	/**
	 * Removes the first parameter equal to the argument; if there is none, the list stays the
	 * same.
	 */
	public void removeParameter(Parameter parameter) {
		parameters.remove(parameter);
	}

	public void setIsReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	
	public boolean isReadOnly() {
		return readOnly;
	}
	

	
}
