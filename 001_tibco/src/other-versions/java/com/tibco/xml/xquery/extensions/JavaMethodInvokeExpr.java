/*
 * Expression node that calls one reflected Java method when evaluated, passing its argument
 * expressions to MethodInvoker. The constructor keeps the method, the function's expanded name and
 * the argument array by reference. link forwards the function factory to each argument in order,
 * and showplan writes the plan through XQueryDispatch.
 */
package com.tibco.xml.xquery.extensions;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xpath.expr.StreamingExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.FunctionCallFactory;
import com.tibco.xml.xquery.QueryLanguage;
import com.tibco.xml.xquery.helpers.XQueryDispatch;

import java.lang.reflect.Method;

import org.xml.sax.SAXException;

/**
 * An Expr which calls a static Java method.
 */
public class JavaMethodInvokeExpr extends StreamingExpr {
    private final Method method;
    private final ExpandedName name;
    private final Expr[] arguments;

    /**
     * The values are stored as given, with no checks, so callers must supply a method whose
     * parameter count fits the arguments.
     */
    public JavaMethodInvokeExpr(final Method method,
                                final ExpandedName name,
                                final Expr[] arguments) {
        this.method = method;
        this.name = name;
        this.arguments = arguments;        
    }

    public void link(FunctionCallFactory functionFactory) {
        for (int i=0;i<arguments.length;i++) {
            arguments[i].link(functionFactory);
        }
    }
    
    public void showplan(XmlContentHandler outputHandler, QueryLanguage queryLanguage) throws SAXException {
        // The plan is described by this class, the function name and the argument expressions, not
        // by the Java method.
        XQueryDispatch.dispatch(this.getClass(),this.name,arguments,outputHandler,queryLanguage);
    }
    
    public XmlSequence execute(final ExprFocus focus, final ExprContext context) throws ExprException {        
        Method m = method;
            
        // Each execution hands the focus, the context, the stored method and the arguments to
        // MethodInvoker, and its return value is the result sequence.
        return MethodInvoker.invoke(focus,context,m,arguments);
    }
}
