/*
 * Resolves a step's name test to an expanded name and narrows the current input type to it. A
 * prefix is looked up through the context's namespace resolver: an unprefixed name gets a null
 * namespace, a bare "*" matches any namespace and name, and an undeclared prefix records an error
 * and yields PREVIOUS_ERROR. setName rewrites the stored text in place.
 */
package com.tibco.xml.xmodel.xpath.expr;

import com.tibco.xml.xmodel.XmlUtils;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ErrorMessage;
import com.tibco.xml.xmodel.xpath.EvalTypeInfo;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.XType;

import org.eclipse.osgi.util.NLS;

/**
 * A name test of a step: a QName, "*", or "prefix:*". Its type is the context's input narrowed to
 * the name.
 */
public class NameTestExpr extends Expr {

    NameTestExpr(Expr[] children, String value, String whitespace, String representation) {
        super(NAME_TEST, children, value, whitespace, representation);
    }

    /** The expanded name tested, or null when the prefix is not declared (reported). */
    public MyExpandedName getName(ExprContext context, EvalTypeInfo info) {
        // Only the bare "*" is caught here; "prefix:*" goes on to the prefix lookup below.
        if ("*".equals(value)) {
            return MyExpandedName.makeName("*", "*");
        }
        String prefix = XmlUtils.getPrefix(value);
        String local = XmlUtils.getLocalName(value);
        // An unprefixed name gets a null namespace rather than one from the resolver.
        if (prefix == null || prefix.length() == 0) {
            return MyExpandedName.makeName(null, local);
        }
        String ns = context.getNamespaceResolver().getNamespaceURIForPrefix(prefix);
        if (ns == null) {
            // The message is placed at this node's range; e.g. for "x:a" with x undeclared, it
            // names x.
            info.addError(new ErrorMessage(NLS.bind(Messages.XPUndefinedPrefix_message, prefix), getTextRange()));
            return null;
        }
        return MyExpandedName.makeName(ns, local);
    }

    public XType evalType(ExprContext context, EvalTypeInfo info) {
        MyExpandedName name = getName(context, info);
        // A null name means the error is already recorded, and PREVIOUS_ERROR stops the enclosing
        // path.
        return name == null ? com.tibco.xml.xmodel.xpath.type.SimpleXTypes.PREVIOUS_ERROR : context.getInput().nameTest(name);
    }

    /** Renames the test, such as for a renamed namespace prefix. */
    public void setName(String name) {
        // Changes only the stored text, so toExactString then prints the new name.
        this.value = name;
    }

    public String toExactString() {
        return value + whitespace;
    }
}
