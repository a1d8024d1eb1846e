/*
 * Maps expanded names to simple type compilers in a HashMap. setSimpleTypeCompiler replaces any
 * compiler already stored under the same name.
 */
package com.tibco.xml.channel.simpletypecompiler.helpers;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompiler;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerContext;
import com.tibco.xml.data.primitive.ExpandedName;

import java.util.HashMap;

public class DefaultSimpleTypeCompilerCache implements SimpleTypeCompilerContext {
	private HashMap compilers = new HashMap();
	
	public void setSimpleTypeCompiler(ExpandedName name, SimpleTypeCompiler compiler) {
		compilers.put(name, compiler);
	}


	public SimpleTypeCompiler getSimpleTypeCompiler(ExpandedName name) {
		// Returns null for a name that was never set.
		return (SimpleTypeCompiler) compilers.get(name);
	}

}
