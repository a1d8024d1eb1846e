package com.tibco.xml.schema.format;

import com.tibco.xml.schema.SmSequenceTypeSingleFormat;

/**
 * Separator format.
 */
public interface SeparatorFormat extends SmSequenceTypeSingleFormat {
  int MODE_0 = 0;
  int MODE_1 = 1;
  int MODE_2 = 2;

  /**
   * Specifies the separator to use when formatting the sequence-type.
   * @param separator The separator character.
   */
  public void setSeparator(char separator);
}
