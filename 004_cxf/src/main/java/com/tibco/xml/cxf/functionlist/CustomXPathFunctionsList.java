/*
 * Builds descriptions of the custom XPath functions that plug-ins contribute through the
 * customXPathFunction extension point. getCustomFuncs creates one object per contributed
 * configuration element and hands each to addFunctionsFrom. addFunctionsFrom reflects over that
 * object's public methods in name order and turns each method carrying an XPathFunction annotation
 * into a map keyed by fixed strings: name, return type, group namespace, prefix and category,
 * help, arguments, examples, an optional constant category, and the group object itself. mapType
 * lowercases the common Java type names for display. Each call builds a new list, and nothing is
 * kept between calls.
 */
package com.tibco.xml.cxf.functionlist;

import com.tibco.xml.cxf.common.CustomXPathFunctionUtils;
import com.tibco.xml.cxf.common.annotations.XPathConstant;
import com.tibco.xml.cxf.common.annotations.XPathConstantCategory;
import com.tibco.xml.cxf.common.annotations.XPathFunction;
import com.tibco.xml.cxf.common.annotations.XPathFunctionExample;
import com.tibco.xml.cxf.common.annotations.XPathFunctionGroup;
import com.tibco.xml.cxf.common.annotations.XPathFunctionParameter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;

/**
 * Returns a list of custom functions with their signatures, implementation classes and instances
 *
 */
public class CustomXPathFunctionsList {


	/**
	 * Returns the list of custom XPath functions 
	 * @return the list of custom XPath functions
	 */
	public static List<Map<String, Object>> getCustomFuncs() {

		ArrayList<Map<String, Object>> funcs = new ArrayList<Map<String, Object>>();

		for (IExtension extension : Platform.getExtensionRegistry()
				.getExtensionPoint(
						"com.tibco.xml.cxf.common.customXPathFunction")
				.getExtensions()) {
			for (IConfigurationElement configurationElement : extension
					.getConfigurationElements()) {
				Object instance = null;
				try {
					// Instantiates the class named in the element's "class" attribute; a
					// CoreException is only printed, leaving instance null so that element is
					// skipped while the remaining elements are still processed.
					instance = configurationElement
							.createExecutableExtension("class");
				} catch (CoreException e) {

					e.printStackTrace();
				}

				if (instance != null) {
					addFunctionsFrom(funcs, instance);
				}
			}
		}

		return funcs;
	}

	
	/**
	 * Adds the functions and their signatures from an XPath Function Group
	 * @param funcs the list the function descriptions are added to
	 * @param instance the function group instance
	 */
	private static void addFunctionsFrom(
			List<Map<String, Object>> funcs, Object instance) {

		Class<?> functionGroupClass = instance.getClass();
		XPathFunctionGroup functionGroup = functionGroupClass
				.getAnnotation(XPathFunctionGroup.class);
		// getMethods returns all public methods, inherited ones included, in no guaranteed order,
		// so they are copied and sorted to give the output a stable order.
		Method[] methods = functionGroupClass.getMethods();
		
		ArrayList<Method> publicMethods = new ArrayList<Method>();
		for (Method method : methods) 
			publicMethods.add(method);		
		// Sorting is by name only and Collections.sort is stable, so overloads with the same name
		// keep the relative order getMethods gave them.
		Collections.sort(publicMethods, new MethodNameComparator());
		
		for (Method method : publicMethods) {

			// The annotation is read from the method that getAnnotatedMethod returns, while the
			// name, return type and parameter types below still come from method itself.
			Method annotatedMethod = CustomXPathFunctionUtils
					.getAnnotatedMethod(method);
			XPathFunction xPathFunction = annotatedMethod
					.getAnnotation(XPathFunction.class);

			if (xPathFunction != null) {
				
				Map<String, Object> function = new HashMap<String, Object>();

				String displayName = xPathFunction.displayName();
				// An empty displayName falls back to the Java method name.
				if (displayName.isEmpty())
					displayName = method.getName();
				function.put("functionName", displayName);

				String returnType = xPathFunction.returnType();
				// With an empty returnType, a method returning int yields "int", which mapType
				// turns into "integer".
				if (returnType.isEmpty())
					returnType = method.getReturnType().getSimpleName(); 
				function.put("returnType", mapType(returnType));
				// The group-level values are copied into every function map from the same class.
				function.put("namespace", functionGroup.namespace());
				function.put("prefix", functionGroup.prefix());
				function.put("category", functionGroup.category());
				function.put("categoryHelp", functionGroup.helpText());

				function.put("helpText", xPathFunction.helpText());

				List<Map<String, String>> arguments = new ArrayList<Map<String, String>>();
				int index = 0;
				XPathFunctionParameter[] definedParameters = xPathFunction
						.parameters();
				// The Java parameter types are consulted only when an annotated parameter leaves
				// its type empty.
				Class<?>[] parameters = method.getParameterTypes();

				// A hidden parameter hits continue before index++, so index counts only visible
				// parameters and pairs the n-th visible annotated parameter with Java parameter
				// type n.
				for (XPathFunctionParameter definedParameter : definedParameters) {

					if (definedParameter.hidden()) {
						continue;
					}
					
					Map<String, String> argument = new HashMap<String, String>();
					argument.put("name", definedParameter.name());
					String type = definedParameter.type();
					if (type.isEmpty())
						type = parameters[index].getSimpleName();

					argument.put("type", mapType(type));
					// The optionalValue key is present only for optional parameters, so readers
					// must allow for it being absent.
					if (definedParameter.optional()){

						argument.put("optionalValue", definedParameter.optionalValue());
					}
					arguments.add(argument);

					index++;
				}

				function.put("arguments", arguments);

				List<String[]> examplesList = new ArrayList<String[]>();
				XPathFunctionExample[] examples = xPathFunction.examples();
				for (XPathFunctionExample example:examples){
					// Examples that are blank after trimming are dropped, and each kept one
					// becomes a two-element array of example text and expected result.
					if (!example.example().trim().equals(""))
						examplesList.add(new String[]{example.example(),example.returns()});
				}
				function.put("examples", examplesList);
				
				XPathConstantCategory constantCategory = xPathFunction.constantCategory();
				// A constant category is added only when its name is non-empty, and an empty
				// display name, for the category or a constant, falls back to the name.
				if (!constantCategory.name().equalsIgnoreCase("")){
					Map<String,Object> categoryMap = new HashMap<String,Object>();
					categoryMap.put("constantCategoryName", constantCategory.name());
					if (constantCategory.displayName().equalsIgnoreCase("")){
						categoryMap.put("constantCategoryDisplayName",constantCategory.name());
					} else {
						categoryMap.put("constantCategoryDisplayName",constantCategory.displayName());
					}
					categoryMap.put("constantCategoryHelpText",constantCategory.helpText());
					List<Map<String,Object>> constantList = new ArrayList<Map<String,Object>>();
					XPathConstant[] constants = constantCategory.constants();
					for (XPathConstant constant:constants){
						Map<String,Object> constantMap = new HashMap<String,Object>();
						constantMap.put("constantName", constant.name());
						if (constant.displayName().equalsIgnoreCase(""))
							constantMap.put("constantDisplayName", constant.name());
						else
							constantMap.put("constantDisplayName", constant.displayName());

						constantMap.put("constantValue", constant.value());
						constantMap.put("constantHelpText", constant.helpText());
						// inQuotes is stored as the string "true" or "false", not as a Boolean, so
						// every value in constantMap is a String.
						constantMap.put("constantInQuotes", String.valueOf(constant.inQuotes()));
						constantList.add(constantMap);
					}
					categoryMap.put("constants", constantList);
					function.put("constantCategory", categoryMap);
				}
				
				// Every function built from one group holds the same instance that getCustomFuncs
				// created.
				function.put("functionGroup", instance);
		
				funcs.add(function);
			}
		}
		
	}

	
	/**
	 * Maps "String", "Integer", "int", "Long", "Float", "Double", "Boolean" and "Short" to
	 * lowercase names, with both "Integer" and "int" giving "integer"; any other name, such as
	 * "long" or "Date", is returned unchanged.
	 */
	private static String mapType(String supportedType) {
		String type = supportedType;
		if (supportedType.equals("String"))
			type = "string";
		else if (supportedType.equals("Integer"))
			type = "integer";
		else if (supportedType.equals("int"))
			type = "integer";
		else if (supportedType.equals("Long"))
			type = "long";
		else if (supportedType.equals("Float"))
			type = "float";
		else if (supportedType.equals("Double"))
			type = "double";
		else if (supportedType.equals("Boolean"))
			type = "boolean";
		else if (supportedType.equals("Short"))
			type = "short";
		return type;
	}
	
	


}
