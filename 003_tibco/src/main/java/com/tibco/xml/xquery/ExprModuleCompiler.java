package com.tibco.xml.xquery;

/**
 * A compiler to compile a module
 */
public interface ExprModuleCompiler {
}
