package com.tibco.xml.xpath.expr.iter;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Axis;

import java.util.Iterator;

public class IterableChildAxis extends AbstractIterableAxis {

    /** Singleton instance */
    private static final IterableAxis instance = new IterableChildAxis();

    /**
     * @return singleton instance of {@link IterableAxis}
     *          for the child axis.
     */
    public static IterableAxis getInstance() {
        return instance;
    }

    /**
     * Constructs an child axis {@link IterableAxis}.
     */
    private IterableChildAxis() {
        // The constructor is private, so getInstance is the only way to obtain this axis.
        super(Axis.CHILD);
    }

    /** {@inheritDoc} */
    @Override
    public Iterator iterator(XmlTreeNode context, XmlNodeTest test) {
        // A null context yields an empty iterator instead of failing.
        if (context == null) {
            return Iterators.EMPTY;
        }
        // A null test means no filtering, so every child of the context node is returned.
        return test != null
            ? context.getChildren(test)
            : context.getChildren();
    }

}
