/*
 * Holds a position in a source document: system id, line and column. When built from a TmNode, it
 * also holds the navigator location steps to that node and the node's lexical context. The public
 * constructor leaves the steps and lexical context null, while fromNode and fromNodes compute
 * both. withStep and withAttributeStep copy the existing steps and append one more. wrap and
 * withAttributeStep turn a cause into a TmSourceLocatorException that carries this location.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlNavigatorLocationStepIterable;
import com.tibco.xml.data.primitive.XmlNavigatorLocationStepIterator;
import com.tibco.xml.data.primitive.helpers.DefaultXmlNavigatorLocationStep;
import com.tibco.xml.data.primitive.helpers.XmlNavigatorLocationStepArrayList;
import com.tibco.xml.data.primitive.helpers.XmlNavigatorLocationStepCalculator;
import com.tibco.xml.transform.impl.TmNavigator;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmXmlBridge;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.XPathAxis;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprSourceLocator;

/**
 * Supplies the source locations of source documents
 */
public class SourceLocation implements ExprSourceLocator {

    /**
     * Only the public constructor sets publicId; the private constructor stores null, so every
     * location built by a factory method has no public id.
     */
    private final String publicId;
    private final String systemId; 
    private final int lineNumber;
    private final int columnNumber;
    private final XmlNavigatorLocationStepIterable locationSteps;
    private final XmlLexicalContext lexicalContext;
    
    public SourceLocation(String publicId, String systemId, int lineNumber,
	    int columnNumber) {
        this.publicId = publicId;
        this.systemId = systemId;
        this.lineNumber = lineNumber;
        this.columnNumber = columnNumber;
        this.locationSteps = null;
        this.lexicalContext = null;
    }

    private SourceLocation(String systemId, int lineNumber, int columnNumber,
            XmlNavigatorLocationStepIterable locationSteps, XmlLexicalContext lexicalContext) {
        this.publicId = null;
        this.systemId = systemId;
        this.lineNumber = lineNumber;
        this.columnNumber = columnNumber;
        this.locationSteps = locationSteps;
        this.lexicalContext = lexicalContext;
    }
    
    /**
     * The system id comes from the node's containing module. The steps are computed by
     * XmlNavigatorLocationStepCalculator over TmNavigator, starting from the node, with null
     * passed for the other two arguments.
     */
    public static SourceLocation fromNode(TmNode node) {
        return new SourceLocation(node.getContainingTmModule().getSystemId(),
                node.getLineNumber(),
                node.getColumnNumber(),
                XmlNavigatorLocationStepCalculator.getLocationSteps(null, node, TmNavigator.getInstance(), null),
                TmXmlBridge.getLexicalContext(node));
    }
    
    /**
     * Builds one location per node, in the same order and with the same fields that fromNode would
     * give; an empty array gives an empty array.
     */
    public static SourceLocation[] fromNodes(TmNode[] nodes) {
    	SourceLocation[] locations = new SourceLocation[nodes.length];
    	for(int i = 0, n = locations.length; i < n; ++i) {
    		locations[i] = new SourceLocation(nodes[i].getContainingTmModule().getSystemId(),
    											nodes[i].getLineNumber(),
    											nodes[i].getColumnNumber(),
    											XmlNavigatorLocationStepCalculator.getLocationSteps(null, nodes[i], TmNavigator.getInstance(), null),
    											TmXmlBridge.getLexicalContext(nodes[i]));
    	}
    	return locations;
    }

    /**
     * Returns a copy of this location extended by one step along the given axis.
     */
    public SourceLocation withStep(Axis axis, ExpandedName name) {
        // The steps are copied into a new list so that this location's own steps stay unchanged.
        // This loop reads locationSteps, so it needs an instance made by fromNode, fromNodes or
        // withStep.
        XmlNavigatorLocationStepArrayList locs = new XmlNavigatorLocationStepArrayList();
        for(XmlNavigatorLocationStepIterator iterator = locationSteps.iterator(); iterator.hasNext(); ) {
            locs.add(iterator.next());
        }
        // The xquery Axis is mapped to the XPathAxis with the same name before it is appended.
        locs.add(new DefaultXmlNavigatorLocationStep(XPathAxis.forName(axis.getName()), name));
        return new SourceLocation(systemId, lineNumber, columnNumber, locs, lexicalContext);
    }

    /**
     * Keeps the current steps without adding one; publicId is not passed on.
     */
    public ExprException wrap(Exception ex) {
        return new TmSourceLocatorException(systemId, lineNumber, columnNumber, locationSteps, lexicalContext, ex);
    }
    
    /**
     * Wraps the cause with this location extended by an attribute step.
     */
    public ExprException withAttributeStep(ExpandedName attrName, Exception cause) {
        // Copies the steps in the same way as withStep, then appends an attribute step and wraps
        // the cause with the longer path.
        XmlNavigatorLocationStepArrayList locs = new XmlNavigatorLocationStepArrayList();
        for(XmlNavigatorLocationStepIterator iterator = locationSteps.iterator(); iterator.hasNext(); ) {
            locs.add(iterator.next());
        }
        locs.add(new DefaultXmlNavigatorLocationStep(XPathAxis.ATTRIBUTE, attrName));
        return new TmSourceLocatorException(systemId, lineNumber, columnNumber, locs, lexicalContext, cause);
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
}
