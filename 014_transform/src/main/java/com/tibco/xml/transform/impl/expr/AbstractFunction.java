/*
 * Holds the shared state of a function definition: its expanded name, declared result type,
 * parameter list and the namespace context its body runs in. Subclasses supply link, showplan and
 * execute. Name and type can be replaced after construction through the setters, but the lexical
 * context is fixed.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.schema.SmSequenceType;

/**
 * Base impl
 */
abstract class AbstractFunction
        implements FunctionDef {

    protected ExpandedName name;
    protected SmSequenceType type;
    protected NamedExpr[] params;
    protected final XmlLexicalContext lexicalContext;
    
    public AbstractFunction(
        ExpandedName name,
        SmSequenceType type,
        NamedExpr[] params,
        XmlLexicalContext lexicalContext) {
        this.name = name;
        this.type = type;
        this.params = params;
        this.lexicalContext = lexicalContext;
    }

    @Override
    public final ExpandedName getName2() {
        return name;
    }

    public void setName(ExpandedName name) {
        this.name = name;
    }

    public final SmSequenceType getType() {
        return type;
    }
    
    public void setType(SmSequenceType type) {
        this.type = type;
    }

    @Override
    public int getParamCount() {
        // Counts the declared parameters; a null params array throws here.
        return params.length;
    }
}
