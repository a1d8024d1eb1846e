package com.tibco.xml.xquery;

import com.tibco.xml.channel.variable.StaticVariableContext;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlNodeTest;

/**
 * A static context with static variables and a lexical context.
 */
public interface StaticContext2 extends StaticContext {

  public StaticVariableContext getInScopeStaticVariables();
 
  /**
   * Same signatures as in ExprContext, so a class implementing ExprContext2 provides one push and
   * one pop that serve both interfaces. The same holds for getLoadConfig and setLexicalContext.
   */
  public void pushVariableStack();
  public void popVariableStack();
  
  /**
   * Get the load configuration.
   */
  public XmlNodeTest getLoadConfig();

  /**
   * Sets the new lexical context 
   * @param l new lexical context
   * @return the previous value
   */
  public XmlLexicalContext setLexicalContext(XmlLexicalContext l);
  
  /** 
   * Get the current lexical context
   * @return the current lexical context
   */
  public XmlLexicalContext getLexicalContext();
  
}
