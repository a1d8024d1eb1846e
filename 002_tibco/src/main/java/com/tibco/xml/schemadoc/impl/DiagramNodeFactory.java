/*
 * Static entry point that builds the layout context and the node implementations, returning them
 * only through the DiagramNode, ListNode and DiagramLayoutContext interfaces so callers never name
 * the implementation classes.
 */
package com.tibco.xml.schemadoc.impl;

import com.tibco.xml.schemadoc.DiagramLayoutContext;
import com.tibco.xml.schemadoc.DiagramNode;
import com.tibco.xml.schemadoc.ListNode;

public class DiagramNodeFactory {

    /**
     * Each call makes a fresh context with its own font-metrics cache; dispose is reachable only
     * on the implementation class.
     */
    public static DiagramLayoutContext makeLayoutContext() {
        return new DiagramLayoutContextImpl();
    }

    public static DiagramNode makeOccurrence(final int min_occurs, final int max_occurs) {
        return new OccurrenceNode(min_occurs, max_occurs);
    }

    public static DiagramNode makeAttributeOccurrence(char use) {
        return new OccurrenceNode(use);
    }


    public static DiagramNode makeOccurrencePlaceholder() {
        return new ConnectorNode2();
    }

    /**
     * alignment is the fraction used to place each child across the stack, and a non-null
     * connectionNode supplies the stack's connection point.
     */
    public static ListNode makeListNode(final boolean isHoriz,
                                        final int padding,
                                        final int gap,
                                        final double alignment,
                                        final DiagramNode connectionNode) {
        return new StackNode(isHoriz, padding, gap, alignment, connectionNode);
    }

    /**
     * compositor selects the line shape using the ConnectorNode codes; passing the same node as
     * left and right draws one straight line whatever the code.
     */
    public static DiagramNode makeConnectorNode(final int compositor,
                                                final DiagramNode head,
                                                final DiagramNode left,
                                                final DiagramNode right,
                                                final DiagramNode tail) {
        return new ConnectorNodeImpl(compositor, head, left, right, tail);
    }

    /**
     * fillGradient is stored as the node's fill URL; clipId names the clip path that non-element
     * particles define and fill through.
     */
    public static DiagramNode makeDataParticle(final String clipId,
                                               final boolean isElement,
                                               final String imageName,
                                               final String name,
                                               final String type, final String fillGradient) {
        return new DataParticleNode(clipId, isElement, imageName, name, type, fillGradient);
    }

    /**
     * padding surrounds the box, gap separates items within a row and spacing separates rows.
     */
    public static ListNode makeGroupBox(final int padding, final int gap, final int spacing) {
        return new GroupBoxNode(padding, gap, spacing);
    }

    public static DiagramNode makeShim(final DiagramNode widthHint, final DiagramNode heightHint) {
        return new SizeAdapterNode(widthHint, heightHint);
    }

    public static DiagramNode makeFixedShim(final int width, final int height) {
        return new SizeAdapterNode(width, height);
    }

    public static DiagramNode makeModelGroupNode(final String type) {
        return new ModelGroupNode(type);
    }
}
