/*
 * String ids for the icons of mapper statement nodes, schema structure, value categories,
 * variables, aliases and WSDL parts, plus a few coercion actions and type-status markers. Each
 * value is a plain string; nothing here loads an image. Most ids follow an 'icon...16' pattern,
 * but several (such as 'parentno', '123icon' and 'unionico') do not, so an id cannot be derived
 * from its constant name.
 */
package com.tibco.xml.xmodel;

/**
 * Ids of the icons used for data and statement nodes.
 */
public interface IDataIconIds {
	/**
	 * Statement node icons run from here through COMMENT_ICON, one per XSLT construct shown in the
	 * tree.
	 */
	public static final String FOREACH_ICON = "iconForEach16";
	public static final String TEMPLATE_ICON = "iconTemplate16";
	public static final String FOREACHGROUP_ICON = "iconForEachGroup16";
	public static final String CHOOSE_ICON = "iconChoose16";
	public static final String WHEN_ICON = "iconWhen16";
	public static final String OTHERWISE_ICON = "iconOtherwise16";
	/**
	 * The three variable icons tell apart a variable holding a document, a part or an element.
	 */
	public static final String VAR_DOC_ICON = "iconVariableDoc";
  public static final String VAR_PART_ICON = "iconVariablePart";
  public static final String VAR_ELEMENT_ICON = "iconVariableElement";
  public static final String COPY_ICON = "iconCopy16";
	public static final String COPYCONTENTS_ICON = "iconTypeCopy16";
	public static final String GROUPBY_ICON = "iconGroupBy16";
	public static final String SORT_ICON = "iconSort16";
	public static final String IF_ICON = "iconIf16";
	public static final String TEXT_ICON = "iconText16";
	public static final String XSL_COMMENT_ICON = "iconGenerateComment16";
	public static final String UNIONCLASS_ICON = "iconUnionClass16";
	public static final String WILDCARD_ICON = "iconWildcard16";
	public static final String VALUEOF_ICON = "iconValueOf16";
  public static final String GENERATEPI_ICON = "iconGeneratePI16";
	public static final String COMMENT_ICON = "iconSourceComment16";
  /**
   * Schema structure icons; note that the choice id is 'unionico', not a 'choice' string.
   */
  public static final String COMPLEX_ICON = "parentno";
  public static final String SEQUENCE_ICON = "sequence";
  public static final String CHOICE_ICON = "unionico";
  /**
   * One icon per simple value category, from string through any.
   */
  public static final String STRING_CAT_ICON = "iconString16";
  public static final String INTEGER_CAT_ICON = "123icon";
  public static final String NUMERIC_CAT_ICON = "realnumb";
  public static final String BOOLEAN_CAT_ICON = "boolean";
  public static final String DATE_CAT_ICON = "dateicon";
  public static final String TIME_CAT_ICON = "timeicon";
  public static final String BINARY_CAT_ICON = "binary";
  public static final String URI_CAT_ICON = "uri";
  public static final String ANY_CAT_ICON = "iconAny16";
  /**
   * Icons for Java object values, input and output aliases, and WSDL messages and parts.
   */
  public static final String JAVA_OBJECT_ICON = "javaObject";
  public static final String INPUT_ALIAS_ICON  = "inputAlias";
  public static final String OUTPUT_ALIAS_ICON = "outputAlias";
  public static final String WSDL_MESSAGE_ICON = "wsdlMessage";
  public static final String WSDL_PART_ICON    = "wsdlPart";

  /**
   * These three ids name coercion actions rather than node kinds, though they live beside the icon
   * ids.
   */
  public static final String ADD_COERCION = "addCoercion";
  public static final String REMOVE_SELECTED_COERCIONS = "removeSelectedCoercions";
  public static final String REMOVE_ALL_COERCIONS = "removeAllCoercions";

  public static final String NIL_ICON = "iconnil16";
  
  /**
   * Markers for a node's type status: substituted, typed or untyped.
   */
  public static final String SUBSTITUTED_ICON = "substituted";
  public static final String TYPED_ICON = "typed";
  public static final String UNTYPED_ICON = "untyped";
  
  
}
