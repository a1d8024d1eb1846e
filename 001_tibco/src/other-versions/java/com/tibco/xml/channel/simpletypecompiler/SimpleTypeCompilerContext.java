package com.tibco.xml.channel.simpletypecompiler;

/**
 * Interface for a compiler cache.
 *
 */
public interface SimpleTypeCompilerContext extends SimpleTypeCompilerProvider, SimpleTypeCompilerHandler {
}
