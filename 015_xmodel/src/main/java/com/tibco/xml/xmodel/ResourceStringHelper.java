/*
 * Static getters that return localized strings held in fields of Messages: statement labels, XPath
 * and reference errors, alias-mapping errors and the document node label. Each call reads the
 * field when made, so it returns whatever Messages holds at that time.
 */
package com.tibco.xml.xmodel;

import com.tibco.xml.xmodel.resources.Messages;

/**
 * Gives access to Message properties values.
 */
public class ResourceStringHelper {

	public static Object noop() { return null; }

  public static String getStmtXslElementLabel() { return Messages.StmtXslElement_label; }
  public static String getStmtTemplateLabel() { return Messages.StmtTemplate_label; }
  public static String getStmtCopyContentsOfLabel() { return Messages.StmtCopyContentsOf_label; }
  /**
   * Reads StmtCopyOf_Label, spelled with a capital L unlike the other label fields.
   */
  public static String getStmtCopyOfLabel() { return Messages.StmtCopyOf_Label; }
  public static String getStmtForEachLabel() { return Messages.StmtForEach_label; }
  public static String getStmtSortLabel() { return Messages.StmtSort_label; }
  public static String getStmtForEachGroupLabel() { return Messages.StmtForEachGroup_label; }
  public static String getStmtVariableLabel() { return Messages.StmtVariable_label; }
  public static String getStmtXslAttributeLabel() { return Messages.StmtXslAttribute_label; }
  public static String getStmtLiteralElementLabel() { return Messages.StmtLiteralElement_label; }

	public static String getXPathErrorLocationMessage() { return Messages.XPathErrorLocation_message; }
	public static String getUnresolvedReferenceMessage() { return Messages.UnresolvedReference_message; }

	/**
	 * These getter names drop the Ping prefix that their Messages fields carry.
	 */
	public static String getSourceAliasMappingNotDefinedMessage() { return Messages.PingSourceAliasMappingNotDefined_message; }
	public static String getErrorInAliasMappingMessage() { return Messages.PingErrorInAliasMapping_message; }

	/**
	 * The document node name comes from the MiscDocument_label field.
	 */
	public static String getDocumentNodeName() { return Messages.MiscDocument_label; }

}
