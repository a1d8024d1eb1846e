package com.tibco.xml.schema.dtd.parse;

import com.tibco.io.uri.URI;

import java.util.Vector;

/**
 * An interface to the parse bridge.
 */
public abstract interface DTDParserFactoryIntf {

  /**
   * Fields of an interface are implicitly public, static and final, and its methods are implicitly
   * public and abstract, so the mixed modifiers here have no effect. These codes travel as plain
   * ints, and nothing in the types limits a passed value to 0, 1 or 2.
   */
  public static final int TYPE_ANY = 0;

  public static final int TYPE_EMPTY = 1;

  public static final int TYPE_PCDATA = 2;

  /**
   * External subset Open.
   */
  public abstract void createExternalSubsetOpen(String str1, URI uri1,
      URI uri2, String str2);

  /**
   * External subset Close.
   */
  public abstract void createExternalSubsetClose();

  /**
   * Conditional Open.
   */
  public abstract void createConditionalOpen(String cond, String uri,
      URI startURI);

  /**
   * Conditional Close.
   */
  public abstract void createConditionalClose(URI startURI, String uri);

  /**
   * Cloned element.
   */
  public abstract void cloneElementDecl(String prefix, String localname);

  /**
   * Element.
   */
  public abstract void createElementDecl(String str, URI uri);

  /**
   * Content model Open.
   */
  public abstract void createCMOpen();

  /**
   * Content model Term.
   */
  public abstract void createCMTerm(String modifier, int[] spaces,
      char separator);

  /**
   * Content model Close.
   */
  public abstract void createCMClose(int[] spaces, char separator);

  /**
   * Content model Term.
   */
  public abstract void createCMTerm(int type);

  /**
   * attr decl Cloned.
   */
  public abstract void cloneAttrDecl(String a, String b, String c);

  /**
   * attr decl.
   */
  public abstract void createAttrDecl(String attrType, String elemLocalname,
      Object elemPrefix, boolean attrMand, String attrLocalname, URI uri1,
      String elemURI);

  /**
   * attr decl.
   */
  public abstract void createAttrDecl(String type, String value,
      Object elemLocalname, Vector elemPrefix, boolean values, String var,
      URI temp, String attrURI);

  /**
   * notation declaration.
   */
  public abstract void createNotationDecl(String publicID, String localname,
      URI prefix, URI suffix);

  /**
   * parameter entity declaration.
   */
  public abstract void createParamEntityDecl(String attLocalname,
      String val, URI location, URI attrType);

  /**
   * parameter entity declaration.
   */
  public abstract void createParamEntityDecl(String str, String str2, URI str3);

  /**
   * general entity declaration.
   */
  public abstract void createGeneralEntityDecl(String prefix,
      String suffix, URI baseURI, URI publicId);

  /**
   * general entity declaration.
   */
  public abstract void createGeneralEntityDecl(String str, String str2,
      URI str3);

  /**
   * unparsed entity declaration.
   */
  public abstract void createUnparsedEntityDecl(String name, String localname,
      URI publicId, String systemId, URI uri2);

  /**
   * Comment.
   */
  public abstract void createComment(String str, boolean temp);

  /**
   * Comment.
   */
  public abstract void createComment(String comment);

  /**
   * PI.
   */
  public abstract void createPI(String sysid, String pubid, URI nsuri);

  /**
   * Error.
   */
  public abstract void createError(ParserException pe);

  /**
   * Get internal PE reference.
   */
  public abstract String getInternalPE(String ref);

  /**
   * Get external PE declaration.
   */
  public ParameterEntityDeclaration getExternalPE(String href);

  /**
   * Create an attribute group.
   */
  public boolean createAttributeGroup(String pubid, String nsuri)
      throws ParserException;

  /**
   * Create a new context for terms.
   */
  public char createContentTerms(String modifier, boolean uri,
      ParserException pe);

  /**
   * Change the occurrence and separator of all terms up to the nearest parent context marked with a separator and
   * occurrence.
   */
  public void changeTerms(int[] spaces, char separator);

  /**
   * This method is called when a parse is begun.
   * 
   * @param parser
   *            The parser performing the parse.
   */
  public abstract void parseBegun(DTDParser parser);

  /**
   * This method is called when a parse is finished.
   * 
   * @param parser
   *            The parser performing the parse.
   */
  public abstract void parseEnded(DTDParser parser);

  /**
   * Sets the Encoding.
   */
  public abstract void setEncoding(URI encoding, String localName);

  /**
   * Set the version.
   */
  public abstract void setVersion(URI version, String localName);

  /**
   * Set the insert position of the factory.
   */
  public abstract void setInsertPosition(int i);

  /**
   * Get the insert position of the factory.
   */
  public abstract int getInsertPosition();

  /**
   * Reports an unsupported construct.
   */
  public abstract void unsupported();
  
  /**
   * Like every method here, this is abstract whether or not the modifier is written, so each
   * implementation must supply it along with both createCMTerm overloads.
   */
  public abstract void endDecl(String declName, boolean reportedLocation);
}
