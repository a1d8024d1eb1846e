/*
 * Declares what a mapper model exchanges with its owner, judged by the signatures: getters supply
 * the source trees (particle terms, root labels, untyped-input flags), the variable groups with
 * their names and particle terms, one target particle term, the QName resolver, the ping input and
 * the namespace map, while setters take back XSLT, XPath, coercion text, namespace prefixes and
 * the root copy of the source. It and IMapperModel refer to each other, one through setMapperModel
 * and the other through setModelInputInternal.
 */
package com.tibco.xml.xmodel.mmodel;

import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.schema.IElement;
import com.tibco.xml.xmodel.schema.IParticleTerm;
import com.tibco.xml.xmodel.schema.IQNameResolver;

import java.util.List;
import java.util.Map;

public interface IGMapperModelInputOutput {

  public List<IParticleTerm> getSourceParticleTerms();

  public List<String> getSourceTreeRootLabels();

  public boolean isUntypedInputMode();

  public boolean[] getUntypedInputModes();


  public VariableBindingKindImpl[] getVariableBindingKinds(); 


  public List<String> getVarGroupNames(); 
  

  public List<List<String>> getVarGroupVarNames(); 
  

  public List<List<IParticleTerm>> getVarGroupParticleTerms(); 
  

  public IParticleTerm getTargetParticleTerm();

  public String getTargetTreeRootLabel();

  public IElement getTargetTreeInfoTextOverride();

  /**
   * XSLT, XPath and coercion text each have both a getter and a setter here, so an implementation
   * both supplies and receives that text.
   */
  public String getXSLT(); 
  
  public void setXSLT(String xslt); 
  

  public XsltVersion getVersion(); 
  

  public void setNamespaceToPrefixMap(Map<String, String> namespaceToPrefixMap);

  public void setRootCopyOfSource(String rootCopyOfSource);

  public IQNameResolver getQNameResolver();

  public IPingMapperModelInput getPingInput();

  public void setMapperModel(IMapperModel mapperModel);

  public Map<String,String> getPrefixToNamespaceMap();

  public String getXPath();

  public String getCoercion();

  public void setXPath(String xpath);

  public void setCoercion(String coercion);

  public String getXPathResultNativeTypeName();



}
