package com.tibco.xml.schema.dtd.declparse;

/**
 * An object representing line, column and name information about the current
 * state of the parser. This is mainly used for providing useful error information.
 * Locations may be nested through {@link #getContainer()}, forming a stack of locations.
 *
 */

public interface ParseLocation
{
  /**
   * The parse is currently in the main input source.
   */
  public static final int TYPE_INTERNAL = 1;

  /**
   * The parse is currently inside a parameter entity reference.
   */
  public static final int TYPE_EXTERNAL = 2;


  /**
   * Returns the line number where the parser is in its current scope.
   * @return Line number.
   */
  public int getLine();

  /**
   * Returns the column where the parser is in its current scope.
   * @return column number.
   */
  public int getColumn ();

  /**
   * Returns the character offset of the parser in its current scope.
   *
   * @return character offset.
   */
  public int getOffset();

  /**
   * Returns one of the type definitions as defined in this class.
   * @return Type value.
   */
  public int getType();

  /**
   * Returns the name of the scope that the parser is currently operating in.
   * @return Name of external entity (or null).
   */
  public String getName();
  

  /**
   * Returns a copy of this ParseLocation.
   *
   * @return The copy.
   */
  public ParseLocation copy();
  
  /**
   * Returns the parse location parent, if this object has a stack of parse locations.
   * Containers record the line/column/offset positions in the enclosing parse text
   * (i.e., the position in the main parse stream before a PE is found).
   * 
   * @return
   *      The nesting location of this location, or null if that information is not available.
   */
  public ParseLocation getContainer();
}
