/*
 * Declares the operations on a mapper model: reporting errors and the error level, validating
 * XSLT, several auto-fix and fix steps that return text, conversion and part-variable forms of the
 * XSLT or XPath, namespace registry and import handling, and checking or renaming expanded names,
 * part names and prefixes. Its input comes in through setModelInputInternal, and
 * IGMapperModelInputOutput.setMapperModel in turn takes a model of this type, so the two types
 * link in both directions.
 */
package com.tibco.xml.xmodel.mmodel;

import com.tibco.xml.xmodel.ErrorLevel;
import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.XPathErrorInt;
import com.tibco.xml.xmodel.XsltErrorInt;
import com.tibco.xml.xmodel.bind.Import;
import com.tibco.xml.xmodel.schema.EntityType;
import com.tibco.xml.xmodel.schema.ImportListener;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.type.XType;

import java.util.List;
import java.util.Map;

public interface IMapperModel {

  public boolean isXsltUsingPings();

  public String[] doPingConvert();

  public String getCurrentXslt(boolean useSpaces);

  public boolean hasError();

  /**
   * Takes the input/output description whose own setMapperModel accepts this type; the boolean
   * result's meaning is left to each implementation.
   */
  public boolean setModelInputInternal(IGMapperModelInputOutput comp) ;

  public XsltErrorInt[] validateXslt();

  public void addSelfToUsedByMapsInDictionary(Object existingDict);

  public ErrorLevel getErrorLevelForModel();

  public boolean isMissingIsWarning();

  public void setMissingIsWarning(boolean b);

  public void setKeepUnusedParams(boolean keep);

  public void setRuntimeXslts(String[] xsltForEachPartStripped, boolean useSpaces);

  public boolean autoFix(boolean removeExtraXmlns, boolean logExceptionToConsole);

  public INamespaceResolver getNamespaceResolver();

  public Iterable<Import> getImports();

  public void addImportListener(ImportListener il);

  public String[] getXsltForEachPart(boolean useFullSchema);

  public String fixTypeCastErrors(boolean keepFormat);

  public String fixCopyModeOutOfSync();

  public String fixExtraParam();

  public String getXsltUsingPartVars(boolean useSpaces);

  public String getXPathUsingPartVars(boolean useSpaces);

  public String getVersionString();

  public void setNSRegistry(Map<String, String> registry);

  public Map<String, String> getNSRegistry();

  /**
   * Two overloads; the second adds a predicate constraint string to the same name and entity-type
   * check.
   */
  public boolean isENameUsed(MyExpandedName pNameToCheck, EntityType entityType);

  public boolean isENameUsed(MyExpandedName pNameToCheck, EntityType entityType, String pPredicateConstraint);

  public boolean isUnqualifiedENameUsed(MyExpandedName pNameToCheck, EntityType entityType, String fixedNs);

  public boolean isPartNameUsed(MyExpandedName pvEName, MyExpandedName pNameToCheck);

  /**
   * Each rename method takes an undo flag and returns a String, as the fix methods above do,
   * rather than returning nothing.
   */
  public String renameEName(MyExpandedName rdEName, MyExpandedName rnewName, boolean undo, EntityType entityType);

  public String renameUnqualifiedEName(MyExpandedName rdEName, MyExpandedName rnewName, boolean undo, EntityType entityType, String fixedNs);

  public String renamePartName(MyExpandedName pvEName, MyExpandedName renameFrom, MyExpandedName renameTo, boolean undo);

  /**
   * List of {@link XPathErrorInt}
   */
  public List<XPathErrorInt> getXPathErrors();
  
  public XType getReturnType(String xPathText, List<String> errorsToAppendTo);


  /**
   * isPrefixDifferent and renamePrefix take the same namespace-to-prefix map shape, so a caller
   * can test a new map before renaming with it.
   */
  public boolean isPrefixDifferent(Map<String,String> newNsPrefixMap);

  public String renamePrefix(Map<String,String> newNsPrefixMap); 

  public String getRootCopyOfSource();

}
