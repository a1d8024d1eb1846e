package com.tibco.xml.xquery;

/**
 * A Factory for obtaining ExprModuleCompiler objects
 */
public interface ExprModuleCompilerFactory {

  /**
   * Supplies a compiler for modules; ExprModuleCompiler itself declares no methods.
   */
  public ExprModuleCompiler newInstance();

}
