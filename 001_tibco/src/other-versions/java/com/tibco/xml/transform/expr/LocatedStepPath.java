/*
 * Records where a transform node sits in its source, as a system id, two position numbers and a
 * list of location steps, and turns any exception into a LocatedExprException that carries that
 * position and the node's lexical context. The static factories build instances from Node2 objects
 * by computing the step path through TransformNavigator. addStep and the attribute form of
 * createExprException build longer paths in new collections, so the current instance is not
 * altered. All fields are final, so one instance can serve as the error factory for several
 * expressions.
 */
package com.tibco.xml.transform.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlNavigatorLocationStepCollection;
import com.tibco.xml.data.primitive.XmlNavigatorLocationStepIterable;
import com.tibco.xml.data.primitive.XmlNavigatorLocationStepIterator;
import com.tibco.xml.data.primitive.helpers.DefaultXmlNavigatorLocationStep;
import com.tibco.xml.data.primitive.helpers.XmlNavigatorLocationStepArrayList;
import com.tibco.xml.data.primitive.helpers.XmlNavigatorLocationStepCalculator;
import com.tibco.xml.transform.names.TransformNavigator;
import com.tibco.xml.transform.node.LexicalContextFactory;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprExceptionFactory;
import com.tibco.xml.xquery.XPathAxis;

/**
 * Source location and step path of a transform node, used as an ExprExceptionFactory
 * to create located ExprExceptions.
 */

public class LocatedStepPath implements ExprExceptionFactory {

    private final String publicId;

    private final String systemId;

    private final int lineNumber;

    private final int columnNumber;

    private final XmlNavigatorLocationStepIterable steps;

    private final XmlLexicalContext lexicalContext;

    /**
     * Computes the node's location steps with TransformNavigator and captures its lexical context
     * through LexicalContextFactory; the public id is left null.
     */
    public static LocatedStepPath fromNode(Node2 node) {
        return new LocatedStepPath(node.getDocument().getSystemId(), node.getStartLine(),
                node.getEndLine(), XmlNavigatorLocationStepCalculator
                        .getLocationSteps(null, node, TransformNavigator
                                .getInstance(), null), LexicalContextFactory
                        .createLexicalContext(node));
    }

    /**
     * Applies the same construction as fromNode to each element in order; an empty array gives an
     * empty result, and a null element throws NullPointerException.
     */
    public static LocatedStepPath[] fromNodes(Node2[] node) {
        int size = node.length;
        LocatedStepPath[] rv = new LocatedStepPath[size];
        for (int i = 0; i < size; i++) {
            rv[i] = new LocatedStepPath(node[i].getDocument().getSystemId(),
                    node[i].getStartLine(), node[i].getEndLine(),
                    XmlNavigatorLocationStepCalculator.getLocationSteps(null,
                            node[i], TransformNavigator.getInstance(), null),
                    LexicalContextFactory.createLexicalContext(node[i]));
        }
        return rv;
    }

    /**
     * Copies the existing steps into a new list and appends one step, so this instance keeps its
     * own path. Example: a two-step path plus (axis, name) gives a new three-step path with the
     * same system id, position numbers and lexical context.
     */
    public LocatedStepPath addStep(XPathAxis axis, ExpandedName name) {
        XmlNavigatorLocationStepCollection stepCollection = new XmlNavigatorLocationStepArrayList();
        for (XmlNavigatorLocationStepIterator iterator = steps.iterator(); iterator
                .hasNext();) {
            stepCollection.add(iterator.next());
        }
        stepCollection.add(new DefaultXmlNavigatorLocationStep(axis, name));
        return new LocatedStepPath(systemId, lineNumber, columnNumber,
                stepCollection, lexicalContext);
    }
    
    /**
     * @see com.tibco.xml.xquery.ExprExceptionFactory#createExprException(java.lang.Exception)
     */
    public ExprException createExprException(Exception e) {
        // Reports the exception at this node's own path, with no extra step.
        return new LocatedExprException(systemId, lineNumber, columnNumber,
                steps, lexicalContext, e);
    }
    
    /**
     * The extra attribute step is added only to a copy, so the stored steps stay as they were for
     * later calls.
     */
    public ExprException createExprException(ExpandedName name, Exception e) {
        XmlNavigatorLocationStepCollection stepCollection = new XmlNavigatorLocationStepArrayList();
        for (XmlNavigatorLocationStepIterator iterator = steps.iterator(); iterator
                .hasNext();) {
            stepCollection.add(iterator.next());
        }
        // The exception occurs not on the node, but on an attribute of the node.
        stepCollection.add(new DefaultXmlNavigatorLocationStep(
                XPathAxis.ATTRIBUTE, name));
        return new LocatedExprException(systemId, lineNumber, columnNumber,
                stepCollection, lexicalContext, e);
    }

    public int getColumnNumber() {
        return columnNumber;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public String getPublicId() {
        return publicId;
    }

    public String getSystemId() {
        return systemId;
    }

    /**
     * Position-only constructor; it keeps the public id, but the instance has no steps or lexical
     * context.
     */
    public LocatedStepPath(String publicId, String systemId, int lineNumber,
            int columnNumber) {
    	this.publicId = publicId;
        this.systemId = systemId;
        this.lineNumber = lineNumber;
        this.columnNumber = columnNumber;
        steps = null;
        lexicalContext = null;
    }

    /**
     * Used by the factories and addStep; this constructor sets the public id to null.
     */
    private LocatedStepPath(String systemId,
            int lineNumber, int columnNumber,
            XmlNavigatorLocationStepIterable steps, XmlLexicalContext lexicalContext) {
    	this.publicId = null;
        this.systemId = systemId;
        this.lineNumber = lineNumber;
        this.columnNumber = columnNumber;
        this.steps = steps;
        this.lexicalContext = lexicalContext;
    }

}
