/*
 * Base for expressions bound to a name. The constructor rejects a null name and creates the held
 * sequence from the isReturnedTree flag.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;

/**
 * An abstract expression bound to a name.
 */
abstract class AbstractNamedExpr
    implements NamedExpr {

    protected final ExpandedName name;
    protected final XmlLexicalContext lexicalContext;
    protected final XmlSequence sequence;

    public AbstractNamedExpr(ExpandedName name, boolean isReturnedTree,
            XmlLexicalContext lexicalContext) {
        // Only the name is required; the lexical context is not checked and may be null.
        if (name == null) {
            throw new IllegalArgumentException(
                    new NullPointerException(ExpandedName.class.getName())
                    .getMessage());
        }

        this.name = name;
        this.sequence = LexicalSequences.create(isReturnedTree);
        this.lexicalContext = lexicalContext;
    }
    
    @Override
    public ExpandedName getName2() {
        return name;
    }
}
