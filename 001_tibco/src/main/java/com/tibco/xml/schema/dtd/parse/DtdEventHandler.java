package com.tibco.xml.schema.dtd.parse;

import com.tibco.io.uri.URI;

import java.util.Vector;

/**
 * This interface provides methods for handling content of a DTD.
 */
public interface DtdEventHandler {
  /**
   * General entity
   */
  static final int ENTITY_GENERAL = 0;
  /**
   * Parameter entity
   */
  static final int ENTITY_PARAMETER = 1;
  /**
   * Internal entity (general)
   */
  static final int ENTITY_INTERNAL = 2;
  /**
   * Receive notification on the start of external entities.
   */
  public void onExternalEntity(String type, URI base, URI systemId, String publicId);

  /**
   * End of document.
   */
  public void endDocument();

  /**
   * Receive notification on notation declarations.
   */
  public void onNotationDecl(String name, String publicId, URI systemId, URI baseUri);

  /**
   * Receive notification on the start of a conditional section (INCLUDE or IGNORE).
   */
  public void onConditionalSection(String keyword, String name, URI baseUri);

  /**
   * Receive notification on an external subset.
   */
  public void onExternalSubset(URI systemId, String publicId);

  /**
   * Receive notification on an entity value.
   */
  public void onEntityValue(String value, String systemId);

  /**
   * Receive notification on a further element of an attribute list's name group.
   */
  public void onEntityValue(String attributeName, String elementName, String value);

  /**
   * Receive notification on a system entity.
   */
  public void onSystemEntity(String systemId, URI baseUri);

  /**
   * Start of document
   */
  public void onStart();

  /**
   * Receive element content.
   */
  public void onElementContent(String elementName, int[] type, char nextChar);

  /**
   * Receive notification on content characters.
   */
  public void onContentCharacter(int[] type, char ch);

  /**
   * Receive line number updates, for error reporting.
   */
  public void onLineNumber(int lineNumber);

  /**
   * The !DOCTYPE tag.
   */
  public void onDoctype(String name, String publicId, String systemId);

  /**
   * Attribute.
   */
  public void onAttribute(String elementName, String attributeName, Object type, boolean required, String defaultValue, URI source, String defaultProvider);

  /**
   * Enumerated type attribute.
   */
  public void onAttributeEnum(String elementName, String attributeName, Object attributeType, Vector attributeValues, boolean required, String defaultValue, URI source, String defaultProvider);

  /**
   * Entity declaration.
   */
  public void onEntityDecl(String elementName, String notationName, URI source, URI baseUri);

  /**
   * Declare an unparsed entity.
   */
  public void onUnparsedEntity(String publicId, String uri, URI accessUri, URI providerId);

  /**
   * Parameter entity.
   */
  public void onParameterEntity(String name, String value, URI base);

  /**
   * General entity.
   */
  public void onGeneralEntity(String name, String value, URI base, URI source);

  /**
   * Receive notification on an element, with the URI it was read from.
   */
  public void onElement(String name, String value, URI source);

  /**
   * Get ID and URL.
   */
  public void onExternalId(String type, String id, URI uri, String base, URI provider);

  /**
   * Set standalone mode.
   */
  public void onStandalone(String select, boolean keys);

  /**
   * Comment.
   */
  public void onComment(String comment);

  /**
   * Receive notification on a public identifier, with its URI prefix.
   */
  public void onPublicId(String location, String uri, URI prefix);

  /**
   * Fatal error.
   */
  public void onFatalError(ParserException e);

  /**
   * Resolve a name through the handler; the parser uses the returned string in place of the
   * argument.
   */
  public String resolveName(String name);

  /**
   * Look up an entity by name. The handler owns the entity table; the result is an
   * AbstractDtdEntity.
   */
  public AbstractDtdEntity lookupEntity(String name);

  /**
   * Check an entity value.
   */
  public boolean checkEntity(String value, String string) throws ParserException;
  /**
   * Read a character from the input stream.
   */
  public char readChar(String literalName, boolean saveEntities, ParserException e);

  /**
   * Get character type range.
   */
  public void onCharRange(int[] type, char ch);

  /**
   * Handle generic node.
   */
  public void onNode(DtdParser2 npBase);

  /**
   * Handle generic node end.
   */
  public void onNodeEnd(DtdParser2 npBase);

  /**
   * Process INCLUDE tag.
   */
  public void onInclude(URI source, String provider);

  /**
   * Process IMPORT tag.
   */
  public void onImport(URI source, String provider);

  /**
   * Set an integer flag.
   */
  public void onFlag(int type);

  /**
   * Get state.
   */
  public int getState();

  /**
   * Reset state.
   */
  public void reset();

  /**
   * For conditional directives, state of condition.
   */
  public void onIgnored(String depth, boolean state);
}
