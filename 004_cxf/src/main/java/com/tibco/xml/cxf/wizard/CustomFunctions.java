package com.tibco.xml.cxf.wizard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class holds the list of custom functions that will be included in the custom function template in the template engine.
 * These functions are chosen by the user in the creation wizard 
 * 
 */
public class CustomFunctions {

	private static final String FUNCTION_NAME_PREFIX = "func";
	
	private static final String DESCRIPTION_DEFAULT = "Description";
	
	/**
	 * The first entry, "String", is the default type for new functions and parameters, so keep it
	 * first.
	 */
	private static final String[] SUPPORTED_TYPES = new String[] { "String",
			"int", "long", "short", "float", "double", "boolean", "byte"};
	
	private static final String PARAMETER_NAME_PREFIX = "param";
	
	private List<Function> functions;
	private HashMap<Function, HashMap<String, Integer>> parameterIndexes = new HashMap<Function, HashMap<String, Integer>>();

	
	private String javaClassName;
	private String javaPackageName;

	private boolean useJavaClass;
	private String javaSourcePath;

	/**
	 * Default Constructor
	 */
	public CustomFunctions() {
		super();
		functions = new ArrayList<Function>();

	}

	/**
	 * returns an array of supported types
	 * @return an array of supported types
	 */
	public static String[] getSupportedTypes() {
		// The shared array itself is returned, so writes to it change the defaults used by
		// addFunction.
		return SUPPORTED_TYPES;
	}

	/**
	 * returns the list of functions
	 * @return the list of functions
	 */
	public List<Function> getFunctionList() {
		return functions;
	}

	/**
	 * Returns a new function with a default name and return type and adds it to the functions List
	 * @return a new function
	 */
	public Function addFunction() {
		Function function = new Function(getUniqueFunctionName(),
				SUPPORTED_TYPES[0], DESCRIPTION_DEFAULT);
		functions.add(function);
		return function;
	}
	
	/**
	 * Adds a function to the functions list
	 * @param function the function to be added
	 */
	public void addFunction(Function function){
		// Names are not checked for uniqueness here, unlike in the no-argument overload.
		functions.add(function);
	}

	/**
	 * removes a function from the functions list
	 * @param function the function to be removed
	 */
	public void removeFunction(Function function) {
		functions.remove(function);

	}
	
	/**
	 * Returns a new parameter with a default name and type and adds it to the function's parameter list
	 * @param function
	 * @return a new parameter
	 */
	public Parameter addFunctionParameter(Function function) {
		// The function must already be in the list; otherwise indexOf gives -1 and get throws
		// IndexOutOfBoundsException.
		int functionIndex = functions.indexOf(function);
		Function functionX = functions.get(functionIndex);
		Parameter parameter = new Parameter(getUniqueParameterName(function),
				SUPPORTED_TYPES[0], false, "");
		functionX.addParameter(parameter);
		return parameter;
	}

	/**
	 * Removes a parameter from the function's parameter list
	 * @param function the function
	 * @param parameter the parameter
	 */
	public void removeParameter(Function function, Parameter parameter) {
		function.removeParameter(parameter);
	}

	// On a name clash the next numbered name is tried and the scan starts over
	private String getUniqueParameterName(Function function) {
		String newName = PARAMETER_NAME_PREFIX;
		List<Parameter> existingParameters = function.getParameters();
		int i = 1;
		int size = existingParameters.size();
		for (int j = 0; j < size; j++) {
			Parameter existingParameter = existingParameters.get(j);
			if (newName.equals(existingParameter.getName())) {
				newName = PARAMETER_NAME_PREFIX + i++;
				// With j set to -1 the loop increment restarts the scan at 0. With "param" and
				// "param1" present, "param" clashes, then "param1" clashes, and "param2" is
				// returned.
				j = -1;
			}
		}
		return newName;
	}

	/**
	 * Returns a unique function name
	 * @return a unique function name
	 */
	public String getUniqueFunctionName() {
		String newName = FUNCTION_NAME_PREFIX;
		int size = functions.size();
		int i = 1;
		// Same scheme as for parameters: an empty list gives "func", and with "func" and "func1"
		// present the result is "func2".
		for (int j = 0; j < size; j++) {
			Function function = functions.get(j);
			if (newName.equals(function.getName())) {
				newName = FUNCTION_NAME_PREFIX + i++;
				j = -1;
			}
		}
		return newName;
	}

	@Override
	public void finalize() {
		parameterIndexes.clear();
		parameterIndexes = null;
	}
	
	/**
	 * Specifies whether a Java class will be used for the function group or not
	 * @return whether a Java class will be used for the function group
	 */
	public boolean isUseJavaClass() {
		return useJavaClass;
	}

	/**
	 * Sets the attribute specifying whether a Java class will be used for the function group or not
	 * @param useJavaClass
	 */
	public void setUseJavaClass(Boolean useJavaClass) {
		// Unboxing means a null argument throws NullPointerException.
		this.useJavaClass = useJavaClass;
	}

	/**
	 * Returns the java source path
	 * @return the java source path
	 */
	public String javaSourcePath() {
		return javaSourcePath;
	}

	/**
	 * Sets the java source path
	 * @param javaSourcePath the java source path
	 */
	public void javaSourcePath(String javaSourcePath) {
		this.javaSourcePath = javaSourcePath;
	}

	/**
	 * Returns the name of the Java class that contains the function group implementation
	 * @return the name of the Java class that contains the function group implementation
	 */
	public String getJavaClassName() {
		return javaClassName;
	}

	/**
	 * Sets the name of the Java class that contains the function group implementation
	 * @param javaClassName the name of the Java class that contains the function group implementation
	 */
	public void setJavaClassName(String javaClassName) {
		this.javaClassName = javaClassName;
	}

	/**
	 * Returns the name of the Java package that contains the function group implementation
	 * @return the name of the Java package that contains the function group implementation
	 */
	public String getJavaPackageName() {
		return javaPackageName;
	}

	/**
	 * Sets the name of the Java package that contains the function group implementation
	 * @param javaPackageName the name of the Java package that contains the function group implementation
	 */
	public void setJavaPackageName(String javaPackageName) {
		this.javaPackageName = javaPackageName;
	}

	/**
	 * Clears all attributes 
	 */
	public void clearAll() {
		// The class name, package name, source path and useJavaClass flag are kept.
		functions.clear();
		parameterIndexes.clear();
	}

}
