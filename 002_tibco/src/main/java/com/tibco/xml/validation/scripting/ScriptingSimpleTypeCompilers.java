/*
 * Maps simple-type names in the xpl namespace to the compiler that handles them, so a simple-type
 * stream can look them up. The three registered names, XPathExpression, variableType and
 * remarkType, share one XPathExpressionCompiler.
 */
package com.tibco.xml.validation.scripting;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompiler;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerProvider;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.validation.simpletype.impl.XPathExpressionCompiler;

import java.util.HashMap;
import java.util.Map;

public class ScriptingSimpleTypeCompilers implements SimpleTypeCompilerProvider {
    
    public ScriptingSimpleTypeCompilers() {
        // A single compiler instance serves all three type names.
        XPathExpressionCompiler xpathCompiler = new XPathExpressionCompiler();
        register(ExpandedName.makeName("http://www.tibco.com/namespaces/xpl", "XPathExpression"), xpathCompiler);
        register(ExpandedName.makeName("http://www.tibco.com/namespaces/xpl", "variableType"), xpathCompiler);
        register(ExpandedName.makeName("http://www.tibco.com/namespaces/xpl", "remarkType"), xpathCompiler);
    }

    /*
     * @see com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerProvider#getSimpleTypeCompiler(com.tibco.xml.data.primitive.ExpandedName)
     */
    public SimpleTypeCompiler getSimpleTypeCompiler(ExpandedName simpleTypeName) {
        // Returns null for any name not registered in the constructor. Registering a name a second
        // time replaces its earlier compiler.
        return (SimpleTypeCompiler)compilers.get(simpleTypeName);
    }

    private void register(ExpandedName simpleTypeName, SimpleTypeCompiler compiler){
        compilers.put(simpleTypeName, compiler);
    }
    
    /**
     * Keys are ExpandedName values and values are SimpleTypeCompiler instances; the raw map
     * depends on the cast in getSimpleTypeCompiler.
     */
    private Map compilers = new HashMap();
}
