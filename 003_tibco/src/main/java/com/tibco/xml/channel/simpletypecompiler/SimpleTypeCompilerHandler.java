package com.tibco.xml.channel.simpletypecompiler;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * A SimpleTypeCompilerHandler is an interface to allow a receiver to be given SimpleTypeCompilers
 * by type name.
 */
public interface SimpleTypeCompilerHandler {
	
	/**
	 * Set a simple type compiler for the given type.
	 * @param typeName The type name for which the compiler is for.
	 * @param compiler The compiler.
	 */
	public void setSimpleTypeCompiler(ExpandedName typeName, SimpleTypeCompiler compiler);
}
