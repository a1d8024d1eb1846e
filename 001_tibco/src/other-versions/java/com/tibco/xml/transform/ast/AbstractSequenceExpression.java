package com.tibco.xml.transform.ast;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.ValueNode;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.ItemType;

import java.math.BigDecimal;

/**
 * Base class for nodes that have a sequence type.
 */
abstract class AbstractSequenceExpression extends BaseNode implements ValueNode {
    
    /**
     * Get name.
     */
    public abstract ExpandedName getExpandedName();
    
    /**
     * has children.
     */    
    public abstract boolean hasChildren();
    
    /**
     * get children.
     */
    public abstract Node2[] getChildren();
    
    /**
     * get numeric value.
     */
    public abstract BigDecimal getNumericValue();
    
    /**
     * set numeric value.
     */
    public abstract void setNumericValue(BigDecimal value);

    /**
     * get size.
     */
    public abstract int size();
    
    /**
     * determine if an attribute.
     */
    public abstract boolean isAttribute();
    
    /**
     * determine if an atomic.
     */
    public abstract boolean isAtomic();
    
    /**
     * determine if a document.
     */
    public abstract boolean isDocument();
    
    /**
     * get kind
     */
    public abstract int getKind();
    
    /**
     * get the item types.
     */
    public abstract ItemType[] getItemTypes();
    
    /**
     * test for matching type.
     */
    public abstract boolean matchesType(ItemType type);
    
    /**
     * get sequence type.
     */
    public abstract SmSequenceType getSequenceType(ExprContext2 input, ExprEnvironment env);
    
    /**
     * Convert this result.
     * @param input
     * @param strictMuc strictness flag
     * @return new context
     */
    public abstract ExprContext2 convertTo(ExprContext2 input, boolean strictMuc);
    
    /**
     * Cast to the given type.
     * 
     * @param input
     * @param type
     * @return new context
     */
    public abstract ExprContext2 cast(ExprContext2 input, SmSequenceType type, SmCardinality min);
    
    /**
     * Treat the current type as the given type.
     * 
     * @param input
     * @param type
     * @return new context
     */
    public abstract ExprContext2 treatAs(ExprContext2 input, SmSequenceType type);
    
    /** 
     * Promote the input.
     * 
     * @param input
     * @return new context
     */
    public abstract ExprContext2 promote(ExprContext2 input);

    /**
     * Every accessor above is declared abstract, so each concrete subclass must supply its name,
     * children, numeric value, size, kind and item types, plus all four conversions: convertTo,
     * cast, treatAs and promote. This constructor passes the source line and column to BaseNode
     * unchanged.
     */
    public AbstractSequenceExpression(Node2 parent, int lineno, int column) {
        super(parent, lineno, column);
    }

    
    /**
     * Takes only the parent; no line or column is passed to BaseNode.
     */
    public AbstractSequenceExpression(Node2 parent) {
        super(parent);
    }

}
