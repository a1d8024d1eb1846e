/*
 * Stores compilers in a map keyed by type name: the handler side registers them and the provider
 * side looks them up by the same name.
 */
package com.tibco.xml.channel.simpletypecompiler.helpers;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompiler;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerContext;
import com.tibco.xml.data.primitive.ExpandedName;

import java.util.HashMap;

/**
 * Implementation of SimpleTypeCompilerContext which is used to store SimpleTypeCompiler
 * objects by type name.
 */
public class DefaultSimpleTypeCompilerCache implements SimpleTypeCompilerContext {

	@Override
	public void setSimpleTypeCompiler(ExpandedName typeName, SimpleTypeCompiler compiler) {
		// Setting a name again replaces the earlier compiler.
		m_compilers.put(typeName,compiler);
	}

	@Override
	public SimpleTypeCompiler getSimpleTypeCompiler(ExpandedName typeName) {
		// Returns null for a name never set.
		return (SimpleTypeCompiler)m_compilers.get(typeName);
	}

	private HashMap m_compilers = new HashMap();
}
