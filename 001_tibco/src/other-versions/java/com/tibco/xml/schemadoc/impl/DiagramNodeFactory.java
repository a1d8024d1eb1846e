package com.tibco.xml.schemadoc.impl;

import com.tibco.xml.schemadoc.DiagramLayoutContext;
import com.tibco.xml.schemadoc.DiagramNode;
import com.tibco.xml.schemadoc.ListNode;

/**
 * The node implementations are package-private, so callers outside this package create them only
 * through these methods.
 */
public class DiagramNodeFactory {

    /**
     * Create a layout context used in the evaluation of some layout values
     * @return non null instance
     */
    public static DiagramLayoutContext makeLayoutContext() {
        // The context draws on an offscreen Graphics. ComponentContext.cleanup disposes it once
        // layout is finished.
        return new ComponentContext();
    }
    
    /**
     * create an node to represent a (min,max) occurs range on an item
     * @param minOccurs
     * @param maxOccurs
     * @return non null instance
     */
    public static DiagramNode makeOccurrence(int minOccurs, int maxOccurs) {
        return new OccurrenceNode(minOccurs, maxOccurs);
    }
    
    /**
     * Creates a node that represents the number of occurrences of an attribute
     * in a data particle
     * @param occurrenceChar
     * @return non null instance
     */
    public static DiagramNode makeAttributeOccurrence(char occurrenceChar) {
        return new OccurrenceNode(occurrenceChar);
    }
    
    
    /**
     * Create a node to act as a place-holder for an occurrence range in a node list
     * before the content is actually created.
     * @return non null instance
     */
    public static DiagramNode makeOccurrencePlaceholder() {
        return new OccurrencePlaceholder();
    }
    
    /**
     * Create a list node used to render list-groups, sequence, choice, all etc
     * @param isHorizontal
     * @param padding
     * @param gap
     * @param scale
     * @param connectionNode
     * @return non null instance
     */
    public static ListNode makeListNode(boolean isHorizontal, 
                                         int padding,  
                                         int gap,
                                         double scale, 
                                         DiagramNode connectionNode) {
        // scale places children across the other axis: 0 aligns them to the start, 0.5 centres
        // them, and 1 aligns them to the end of the free space. connectionNode may be null, and
        // the first child is then used when the list is horizontal.
        return new ListNodeImpl(isHorizontal, padding, gap, scale, connectionNode);
    }
    
    /**
     * Cretae a line / arc to connect sequence/choice/all items group
     * @param itemCount
     * @param mainNode
     * @param leftNode
     * @param rightNode
     * @param extraNode
     * @return non null instance
     */
    public static DiagramNode makeConnectorNode(int itemCount,
                                                DiagramNode mainNode, 
                                                DiagramNode leftNode, 
                                                DiagramNode rightNode,
                                                DiagramNode extraNode) {
        // itemCount becomes the connector kind. 1 draws diagonals, 3 draws arcs, and other counts
        // draw right-angled lines. When leftNode equals rightNode, a single straight line is drawn
        // instead. extraNode may be null.
        return new ConnectorNodeImpl(itemCount, mainNode, leftNode, rightNode, extraNode);
    }
    
    /**
     * Create a data particle node
     * @param uniqueID
     * @param isAttribute
     * @param iconHref
     * @param elementName
     * @param typeName
     * @param annotation
     * @return non null instance
     */
    public static DiagramNode makeDataParticle(String uniqueID, 
                                               boolean isAttribute,
                                               String iconHref,
                                               String elementName,
                                               String typeName,
                                               String annotation) {
        // uniqueID is used as the SVG clip-path id for elements, so it must differ for every
        // particle in one drawing. Null names and types are drawn as empty text.
        return new DataParticleNode(uniqueID, isAttribute, 
                                    iconHref, elementName, typeName, annotation);
    }
    
    /**
     * Create a container to render a grouping box for a set of view items
     * @param margin
     * @param xgap
     * @param ygap
     * @return non null instance
     */
    public static ListNode makeGroupBox(int margin, int xgap, int ygap) {
        // Items are sorted by width and laid out in rows of four. Add all items before the first
        // size query, because the layout is built once.
        return new GroupingBoxImpl(margin, xgap, ygap);
    }
    
    /**
     * Create a node to span the size between the given nodes
     * @param startNode
     * @param endNode
     * @return non null instance
     */
    public static DiagramNode makeShim(DiagramNode startNode, DiagramNode endNode) {
        return new ShimNode(startNode, endNode);
    }
    
    /**
     * Create non expanding node
     * @param width
     * @param height
     * @return non null instance
     */
    public static DiagramNode makeFixedShim(int width, int height) {
        return new ShimNode(width, height);
    }
    
    /**
     * Creates a model group view node
     * @param nodeText
     * @return non null instance
     */
    public static DiagramNode makeModelGroupNode(String nodeText) {
        return new ModelGroupNode(nodeText);
    }
}
