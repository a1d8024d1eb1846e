// Stand-in for org.genxdm.processor.xpath.v20.widget.AbstractItemSetFunction (not served): a function call whose value is any sequence; subclasses evaluate it.
package org.genxdm.processor.xpath.v20.widget;

import javax.xml.namespace.QName;

import org.genxdm.xpath.v20.expressions.Expr;

public abstract class AbstractItemSetFunction implements Expr {
    protected final QName m_name;
    protected final Expr[] m_args;

    protected AbstractItemSetFunction(QName name, Expr[] args) {
        m_name = name;
        m_args = args;
    }
}
