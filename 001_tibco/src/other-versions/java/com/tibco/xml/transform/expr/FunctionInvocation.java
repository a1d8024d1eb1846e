/*
 * Each call opens a new variable stack frame on the context and binds each parameter spec's name
 * to the closure entry at the same index. It then runs the body, writing to the handler, pops the
 * frame and restores the lexical context. Both undo steps run in finally blocks, so the context is
 * left as it was even when binding or the body throws.
 */
package com.tibco.xml.transform.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.channel.variable.VariableHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.FunctionCallFactory;
import com.tibco.xml.xquery.QueryLanguage;

import org.xml.sax.SAXException;

/**
 * Callable that binds its arguments as variables and then runs its body expression.
 */
final class FunctionInvocation extends AbstractNamedCallable {

    /**
     * Parameter specs are linked before the body, in the same index order they are bound in at
     * call time.
     */
    public void link(FunctionCallFactory factory) {
        for (int i = 0; i < specs.length; i++) {
            specs[i].link(factory);
        }
        body.link(factory);
    }

    /**
     * The native plan is an element named after this class, with the function name as a name
     * attribute and the body's plan inside; parameter specs are not shown. Other formats throw
     * UnsupportedOperationException.
     */
    public void showplan(XmlContentHandler visitor, QueryLanguage language) throws SAXException {
        if (QueryLanguage.NATIVE == language) {
            ExpandedName exprName = ExpandedName.makeName(StripQualifiers.strip(this.getClass().getName()));
            visitor.startElement(exprName, null, XSDL.UNTYPED_ANY);
            try {
                visitor.attribute(XslNames.NO_NS_NAME, this.getFunctionName(), null);
                body.showplan(visitor, language);
            } finally {
                visitor.endElement(exprName, null, XSDL.UNTYPED_ANY);
            }
        } else {
            throw new UnsupportedOperationException(language.toString());
        }
    }
    
    private final Expr body;
    
    public FunctionInvocation(ExpandedName name, ExprNode[] specs, Expr body, SmSequenceType rt,
                              XmlLexicalContext lexicalContext) {
        super(name, rt, specs, lexicalContext);
        // A null body is rejected with an IllegalArgumentException whose message is the Expr class
        // name. That name is resolved once through classForName and cached in exprClass.
        if (body == null) {
            throw new IllegalArgumentException(new NullPointerException(
                    ((exprClass!=null)?exprClass:(exprClass=classForName("com.tibco.xml.xquery.Expr"))).getName()).getMessage());
        }
        this.body = body;
    }

    @Override
    public void execute(ExprFocus focus, XmlSequence[] closure, ExprContext context, XmlSequenceHandler cursor) throws ExprException,
                                                                                                                       SAXException {
        XmlLexicalContext parent = context.setLexicalContext(lexicalContext);
        try {
            // closure must hold at least as many entries as there are specs; extra entries are
            // ignored. Example: with specs a and b and closure [x, y, z], a is bound to x and b to
            // y.
            final int nSpecs = this.specs.length;
            //push argument stack frame
            context.pushVariableStack();
            try {
                // The in-scope variables are fetched after the push, so the bindings belong to the
                // new frame and are discarded by the pop.
                final VariableHandler inScopeVariables = context.getInScopeVariables();
                for (int i = 0; i < nSpecs; ++i) {
                    inScopeVariables.setVariableValue(this.specs[i].getName(),closure[i]);
                }
                body.execute(focus, context, cursor);
            } finally {
                context.popVariableStack();
            }
        } finally {
            context.setLexicalContext(parent);
        }
    }

    private static Class exprClass;
    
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
}
