/*
 * Base for named expression nodes. It stores a non-null expanded name, a lexical context, and a
 * sequence that XsltExprCompiler.emptySequence produces from the isSequence flag. Linking, plan
 * output and evaluation are left to subclasses.
 */
package com.tibco.xml.transform.expr;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.FunctionCallFactory;
import com.tibco.xml.xquery.QueryLanguage;

import org.xml.sax.SAXException;

abstract class AbstractNamedExpr implements ExprNode {
    
    public ExpandedName getName() {
        return name;
    }

    protected final ExpandedName name;
    protected final XmlLexicalContext lexicalContext;
    protected final XmlSequence sequence;

    public abstract void link(FunctionCallFactory factory);

    public abstract void showplan(XmlSequenceHandler visitor, QueryLanguage language) throws SAXException;
    
    public AbstractNamedExpr(ExpandedName name, boolean isSequence, XmlLexicalContext lexicalContext) {
        // A null name is rejected with an IllegalArgumentException whose message is the
        // ExpandedName class name. The Class object for that name is looked up once and cached in
        // a static field.
        if (name==null) {
            throw new IllegalArgumentException(new NullPointerException(
                    ((expandedNameClass!=null)?expandedNameClass:(expandedNameClass=classForName("com.tibco.xml.data.primitive.ExpandedName"))).getName()).getMessage());
        }
        this.name = name;
        this.sequence = XsltExprCompiler.emptySequence(isSequence);
        this.lexicalContext = lexicalContext;
    }

    public abstract XmlSequence evaluate(ExprFocus focus, ExprContext context) throws ExprException;

    /**
     * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError with the
     * same message.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    private static Class expandedNameClass;
}
