package com.tibco.xml.schema.format;

import com.tibco.xml.schema.SmSequenceTypeSingleFormat;

/**
 * Single format with the positions of its ignorable parts.
 */
public interface SingleFormatConstants extends SmSequenceTypeSingleFormat {
  /**
   * Positions passed to appendIgnorable; DocumentNodeFormat uses all three.
   */
  public final static int PART_0 = 0;
  public final static int PART_1 = 1;
  public final static int PART_2 = 2;
}
