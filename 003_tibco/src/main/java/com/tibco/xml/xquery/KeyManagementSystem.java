/*
 * Collects key definitions through register and builds a lookup index for a named key over the
 * tree under a given root.
 */
package com.tibco.xml.xquery;

import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTreeNode;

public interface KeyManagementSystem  {

  public void register(KeyDefinition kd);
  
  public KeyIndex buildIndex(ExpandedName name, XmlTreeNode root, VariableContext variableContext, ExprContext ctx) throws ExprException;
}
