package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;

import java.text.CollationKey;

/**
 * Ties an expression that supports a collation to the collation it uses.
 *
 */
public interface CollationContext {

  public ExpandedName getName();

  public Expr getOperand();

  public boolean usesCollation();

  /**
   * Keys are compared with CollationKey.compareTo, so all keys for one comparison must come from
   * the same collator.
   */
  public CollationKey getCollationKey(String string);

  boolean isReverse();

}
