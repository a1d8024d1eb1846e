package com.tibco.xml.channel.simpletypecompiler.helpers;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompiler;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerContext;
import com.tibco.xml.data.primitive.ExpandedName;

import java.util.HashMap;

/**
 * Class for keeping track of a set of compilers.
 *
 */
public class DefaultSimpleTypeCompilerCache implements SimpleTypeCompilerContext {
	/**
	 * Maps ExpandedName to SimpleTypeCompiler. The map is raw and unsynchronized, so it holds one
	 * compiler per name.
	 */
	private HashMap compilers;

	/**
	 * Default constructor.
	 */
	public DefaultSimpleTypeCompilerCache() {
		compilers = new HashMap();
	}
	
	/**
	 * Set the simple type compiler for an expanded name.
	 * @param t expanded name of the simple type
	 * @param compiler compiler for the simple type
	 */
	public void setSimpleTypeCompiler(ExpandedName t, SimpleTypeCompiler compiler) {
		// A second call with the same name replaces the earlier compiler.
		compilers.put(t, compiler);
	}

	/**
	 * Get a cached compiler.
	 * @param t simple type expanded name
	 * @return compiler
	 */
	public SimpleTypeCompiler getSimpleTypeCompiler(ExpandedName t) {
		// Returns null when no compiler was set for the name.
		return (SimpleTypeCompiler)compilers.get(t);
	}

}
