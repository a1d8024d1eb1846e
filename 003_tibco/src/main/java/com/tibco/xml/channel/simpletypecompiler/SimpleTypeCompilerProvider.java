package com.tibco.xml.channel.simpletypecompiler;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * A SimpleTypeCompilerProvider is an interface to allow a consumer to get SimpleTypeCompilers it
 * needs.
 */
public interface SimpleTypeCompilerProvider {
	/**
	 * The default cache returns null for a type name that was never set.
	 */
	SimpleTypeCompiler getSimpleTypeCompiler(ExpandedName typeName);
}
