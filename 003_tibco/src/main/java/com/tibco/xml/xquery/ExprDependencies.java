package com.tibco.xml.xquery;

/**
 * Keeps track of the dependencies of an expression, this can be used for
 * optimizations such as moving expressions out of loops.
 *
 * This class is a bitmap of the possible bits that can be set for the
 * different dependencies.
 */
public final class ExprDependencies {
  /** Dependency on nothing */
  public static final int NONE                   = 0x0000;

  /** Dependency on the context item */
  public static final int CONTEXT_ITEM           = 0x0001;

  /** Dependency on the size of the current focus sequence */
  public static final int CONTEXT_SIZE           = 0x0002;

  /** Dependency on the current position in the focus sequence */
  public static final int CONTEXT_POSITION       = 0x0004;

  /** Dependency on the current item function */
  public static final int CURRENT_ITEM           = 0x0008;

  /** Dependency on the lexical context */
  public static final int LEXICAL_CONTEXT        = 0x0010;

  /** Depends on everything */
  public static final int ALL                    = 0x001f;

}
