/*
 * Draws the connector lines that join a head point to a pair of left and right nodes, in a shape
 * chosen by the compositor code, plus an optional line down to a tail node. Its own box is
 * STUB_LENGTH * 3 wide and as tall as the head node. render reads the connection points of left,
 * right and tail, so all of them must be positioned before it is called.
 */
package com.tibco.xml.schemadoc.impl;

import com.tibco.xml.schemadoc.ConnectorNode;
import com.tibco.xml.schemadoc.DiagramLayoutContext;
import com.tibco.xml.schemadoc.DiagramNode;
import com.tibco.xml.svg.SvgDraw;

import java.awt.Point;

/** Connects head to left/right nodes: head bulges out left/right
 */
class ConnectorNodeImpl implements ConnectorNode {

    public static final int STUB_LENGTH = 10;
    public static final int GAP = 20;

    private int compositor; // see ConnectorNode
    private DiagramNode left;
    private DiagramNode right;    // which to connect to.
    private DiagramNode head;
    private DiagramNode tail;

    public ConnectorNodeImpl(final int compositor, final DiagramNode head, final DiagramNode left,
                             final DiagramNode right,
                             final DiagramNode tail) {
        this.head = head;
        this.compositor = compositor;
        this.left = left;
        this.right = right;
        this.tail = tail;
    }


    public Point getConnectionPoint() {
        // Left edge at mid height; render uses this as the head point instead of asking the head
        // node.
        return new Point(position.x, position.y + size.y/2);

    }

    public int getDesiredHeight(final DiagramLayoutContext context) {
        if (size.y < 0) {
            // Measured once from the head node and cached; the head node is used for nothing but
            // this height.
            size.y = head.getDesiredHeight(context);
        }
        return size.y;
    }

    public void setPosition(final int x, final int y) {
        position.x = x;
        position.y = y;
    }

    public int getDesiredWidth(final DiagramLayoutContext context) {
        return STUB_LENGTH * 3;
    }

    public void render(final SvgDraw draw) {
        // This local head shadows the field and holds this node's own connection point.
        final Point head = getConnectionPoint();
        final Point left = this.left.getConnectionPoint();
        final Point right = this.right.getConnectionPoint();

        // The stub point lies STUB_LENGTH right of the head and is the junction where the branches
        // turn.
        final Point headStub = new Point(head.x+STUB_LENGTH, head.y);

        // single target: a straight line from head to it.
        if (this.left == this.right) {
            // The same node on both sides gives one straight segment, and the compositor is
            // ignored.
            draw.startPoly();
            draw.addPolyPoint(head.x,head.y);
            draw.addPolyPoint(left.x, left.y);
            draw.addPoly(true, "connector");

        } else if (compositor == ConnectorNode.COMPOSITOR_ALL) {
            draw.startPath();
            // Two SVG arcs, from the left point to the stub and from the stub to the right point,
            // take their radii from the horizontal and vertical distances; a line also runs from
            // the stub back to the head.
            draw.addPathMove(true, left.x, left.y);
            draw.addPathArc(true, left.x-headStub.x, Math.abs(headStub.y-left.y), 0, false, false, headStub.x, headStub.y);
            draw.addPathLine(true, head.x, head.y);

            draw.addPathMove(true, headStub.x, headStub.y);
            draw.addPathArc(true, right.x-headStub.x, Math.abs(right.y - headStub.y), 0,false, false, right.x, right.y);
            draw.addPath("connector");

        } else {
            // draw from left to right
            draw.startPoly();
            draw.addPolyPoint(left);
            // Choice draws diagonal spokes from the stub to each side; sequence and any other code
            // draw square elbows at the stub's x.
            if (compositor == ConnectorNode.COMPOSITOR_CHOICE) {
                draw.addPolyPoint(headStub);
                draw.addPolyPoint(head);        // return to head
                draw.addPolyPoint(headStub);

                draw.addPolyPoint(right);
            } else {
                draw.addPolyPoint(headStub.x, left.y);
                draw.addPolyPoint(headStub);
                draw.addPolyPoint(head);       // return to head
                draw.addPolyPoint(headStub);
                draw.addPolyPoint(headStub.x, right.y);
                draw.addPolyPoint(right);
            }
            draw.addPoly(true, "connector");
        }
        
        // The tail line starts 2 pixels above the head so it runs beside the branch lines, then
        // drops at the stub to the tail's height.
        if (tail != null) {
            Point tailNode = tail.getConnectionPoint();
            draw.startPoly();
            draw.addPolyPoint(head.x,head.y-2);
            draw.addPolyPoint(headStub.x-2, headStub.y-2);
            draw.addPolyPoint(headStub.x-2, tailNode.y);
            draw.addPolyPoint(tailNode);
            draw.addPoly(true, "connector");
        }
    }

    private Point size = new Point(-1, -1);
    private Point position = new Point();   // where we're drawing to
}
