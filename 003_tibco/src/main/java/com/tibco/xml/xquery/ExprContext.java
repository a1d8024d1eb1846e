package com.tibco.xml.xquery;

import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlSequenceBuilderFactory;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.schema.SmComponentProvider;

import java.util.Calendar;
import java.util.TimeZone;

import javax.xml.transform.URIResolver;

/**
 * A context for an XPath Expression to run in. Implementers can override this to provide their functionality.
 */
public interface ExprContext extends StaticContext {

  /**
   * Variables can be reached through this context or by index, local or global.
   */
  public VariableContext getInScopeVariables();
  
  public XmlSequence getLocalVariableByIndex(int index);
  
  public XmlSequence getGlobalVariableByIndex(int index);
  
  /**
   * Local variables live on a stack of frames: push opens one and pop closes it. StaticContext2
   * declares the same pair, so one implementation serves both.
   */
  public void pushVariableStack();
  
  public void popVariableStack();

  public XmlItem getCurrentItem();
  
  /**
   * Backs the current-item dependency tracked by ExprDependencies.CURRENT_ITEM.
   */
  public void setCurrentItem(XmlItem item);

  public XmlSequence getCurrentGroup();
  
  public void setCurrentGroup(XmlSequence group);
  
  public ExpandedName getMode();
  
  public ExpandedName setMode(ExpandedName newMode);

  public XsDayTimeDuration implicitTimezoneFunction();

  /**
   * Methods ending in Function are supplied by the implementer; those declaring ExprException may
   * fail during evaluation.
   */
  public XsDateTime currentDateTimeFunction() throws ExprException;

  public XmlSequence collectionFunction(String string) throws ExprException;

  public XmlSequence documentFunction(XmlSequence uris, XmlSequence baseURI) throws ExprException;

  public XmlSequence inputFunction() throws ExprException;

  public XmlSequence keyFunction(ExpandedName name, XmlSequence values, XmlTreeNode node) throws ExprException;
  
  /**
   * Key lookups go through this system, whose buildIndex also takes this context.
   */
  public KeyManagementSystem getKeyManagementSystem();

  public XmlSequence sortFunction(ExpandedName collationURI, XmlSequence sequence) throws ExprException;
  
  public XmlSequence traceFunction(XmlSequence input, String label);

  public XmlSequence invoke(ExpandedName name, XmlSequence[] args) throws ExprException;

  public void error() throws ExprException;

  public void error(XmlItem object) throws ExprException;

  public void message(XmlSequence object, boolean terminate) throws ExprException;
  
  /**
   * StaticContext2 declares the same method and documents that it returns the previous lexical
   * context.
   */
  public XmlLexicalContext setLexicalContext(XmlLexicalContext context);

  public void prolog(XmlLexicalContext lc);
  
  /**
   * Get the object that provides components from Schema Model 
   * @return the schema component provider
   */
  public abstract SmComponentProvider getComponentProvider();
  
  /**
   * Get the load configuration.
   */
  public XmlNodeTest getLoadConfig();
  
  /**
   * Get that objects that builds sequences in response to events.
   * @return the object that builds a sequence in response to events
   */
  public XmlSequenceBuilderFactory getSequenceBuilderFactory();

  /**
   * Resolve a function name into a description of a function that is available for use.
   * @param fnName - the name of the function
   * @param arity - the number of function parameters
   * @return true if the function name is available, false otherwise
   */
  public boolean isFunctionAvailable(ExpandedName fnName, int arity);
  
  /**
   * Construct atomic values of the requested type.
   * @param xsType the name of the type
   * @return a value constructor
   */
  public XmlAtomicValueConstructor resolveAtomicValueConstructor(ExpandedName xsType) throws ExprException;

  /**
   * Get the resolver used to locate documents. See {@link javax.xml.transform.URIResolver}.
   * @return the URI resolver
   */
  public URIResolver getURIResolver();
  
  /**
   * Set the resolver used to locate documents. See {@link javax.xml.transform.URIResolver}.
   * @param newURIResolver the new URI resolver
   */
   public void setURIResolver(URIResolver newURIResolver);
   
   /**
    * Get the default calendar.
    */
   public Calendar getDefaultCalendar();
   
   /**
    * Get the implicit timezone.
    * @return the implicit timezone.
    */
   public TimeZone getImplicitTimeZone();

}
