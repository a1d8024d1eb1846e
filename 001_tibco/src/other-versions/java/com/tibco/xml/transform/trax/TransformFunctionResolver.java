package com.tibco.xml.transform.trax;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.expr.FunctionResolver;
import com.tibco.xml.xquery.expr.XmlFunction;

import java.util.HashMap;

/**
 * Resolves function names against a map of registered functions.
 */
public final class TransformFunctionResolver implements FunctionResolver {
  private final HashMap functions = new HashMap();

  /**
   * Add a function to the functions map.
   * 
   * @param name
   * @param function
   */
  public void putFunction(ExpandedName name, XmlFunction function) {
    // A later function under the same name replaces the earlier one.
    functions.put(name, function);
  }

  /**
   * Get a function by name; the arity is not used for the lookup.
   * 
   * @param name
   * @param arity
   * @return the function mapped to the name.
   */
  public XmlFunction getFunction(ExpandedName name, int arity) {
    // One function per name whatever the arity; an unknown name gives null.
    return (XmlFunction) functions.get(name);
  }

}
