package com.tibco.xml.channel.simpletypecompiler;

/**
 * Combines a SimpleTypeCompilerHandler and a SimpleTypeCompilerProvider.
 */
public interface SimpleTypeCompilerContext extends SimpleTypeCompilerHandler, SimpleTypeCompilerProvider {}
