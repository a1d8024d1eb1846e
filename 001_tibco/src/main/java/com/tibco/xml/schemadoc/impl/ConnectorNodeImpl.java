/*
 * Draws the SVG line that joins a group node to its first and last children. The connection point
 * sits on the node's left edge, halfway down a height taken once from mainNode. Render picks a
 * shape: a single line when left and right are the same node, two arcs for kind 3, a polyline
 * through a bridge point for the other kinds. An extra node gets its own line.
 */
package com.tibco.xml.schemadoc.impl;

import com.tibco.xml.schemadoc.ConnectorNode;
import com.tibco.xml.schemadoc.DiagramLayoutContext;
import com.tibco.xml.schemadoc.DiagramNode;
import com.tibco.xml.svg.SvgDraw;

import java.awt.Point;

class ConnectorNodeImpl
    implements ConnectorNode
{

    static final public int CONNECTOR_STUB_SIZE    = 10;
    static final public int CONNECTOR_BRIDGE_SIZE  = 20;

    public Point getConnectionPoint() {
        // Until getDesiredHeight has run, desiredSize.y is -1 and -1 / 2 is 0 in integer division,
        // so the point falls on the top edge; layout should ask for the height first.
        Point pt = new Point(this.position.x, this.position.y + this.desiredSize.y / 2);
        return pt;
    }

    public int getDesiredHeight(DiagramLayoutContext layoutContext) {
        if (this.desiredSize.y < 0)
        {
            // The main node's height is copied only on the first call; later calls return the
            // cached value.
            this.desiredSize.y = this.mainNode.getDesiredHeight(layoutContext);
        }
        return this.desiredSize.y;
    }

    public void setPosition(int x, int y) {
        this.position.x = x;
        this.position.y = y;
    }

    public int getDesiredWidth(DiagramLayoutContext layoutContext) {
        // The width is fixed at 30: a 10 px stub plus a 20 px bridge.
        return CONNECTOR_STUB_SIZE + CONNECTOR_BRIDGE_SIZE;
    }

    public void render(SvgDraw svgDraw) {
        Point selfPt = getConnectionPoint();

        Point leftPt = this.leftNode.getConnectionPoint();
        Point rightPt = this.rightNode.getConnectionPoint();

        // The bridge point is 10 px right of the connection point at the same height; for a
        // connection point at (100, 50) it is (110, 50).
        Point bridgePt = new Point(selfPt.x + CONNECTOR_STUB_SIZE, selfPt.y);

        // Left and right being the same node means a straight line from this node to it.
        if (this.leftNode == this.rightNode) {
            // only 1 item
            svgDraw.startPoly();
            svgDraw.addPolyPoint(selfPt.x, selfPt.y);
            svgDraw.addPolyPoint(leftPt.x, leftPt.y);
            svgDraw.addPoly(true, "connector");
        }
        else if (this.connectorKind == 3) {
            // draw large connector
            svgDraw.startPath();
            svgDraw.addPathMove(true, leftPt.x, leftPt.y);
            // The arc radii are the horizontal and vertical distances between the left point and
            // the bridge, so the curve sweeps from the left child into the bridge.
            svgDraw.addPathArc(true,
                          (leftPt.x - bridgePt.x),
                          Math.abs(bridgePt.y - leftPt.y),
                          0,
                          false, false,
                          bridgePt.x, bridgePt.y);
            svgDraw.addPathLine(true, selfPt.x, selfPt.y);
            // Moving back to the bridge makes the second arc start there, not at the end of the
            // stub line.
            svgDraw.addPathMove(true, bridgePt.x, bridgePt.y);
            svgDraw.addPathArc(true,
                          (rightPt.x - bridgePt.x),
                          Math.abs(rightPt.y - bridgePt.y),
                          0,
                          false, false,
                          rightPt.x, rightPt.y);
            svgDraw.addPath("connector");
        }
        else {
            // multiple items
            svgDraw.startPoly();

            svgDraw.addPolyPoint(leftPt);
            // Kind 1 uses diagonal lines from each child point to the bridge and back.
            if (this.connectorKind == 1) {
                svgDraw.addPolyPoint(bridgePt);
                svgDraw.addPolyPoint(selfPt);
                svgDraw.addPolyPoint(bridgePt);
                svgDraw.addPolyPoint(rightPt);
            }
            else {
                // Other kinds draw right-angled elbows: horizontal to the bridge x at the left
                // child's height, then vertical, and the same mirrored for the right child.
                svgDraw.addPolyPoint(bridgePt.x, leftPt.y);
                svgDraw.addPolyPoint(bridgePt);
                svgDraw.addPolyPoint(selfPt);
                svgDraw.addPolyPoint(bridgePt);
                svgDraw.addPolyPoint(bridgePt.x, rightPt.y);
                svgDraw.addPolyPoint(rightPt);
            }

            svgDraw.addPoly(true, "connector");
        }
        if (this.extraNode != null)
        {
            Point connectPt = this.extraNode.getConnectionPoint();

            svgDraw.startPoly();
            // The extra line runs 2 px above and left of the main stroke, then drops vertically at
            // the bridge to the extra node's height.
            svgDraw.addPolyPoint(selfPt.x, selfPt.y - 2);
            svgDraw.addPolyPoint(bridgePt.x - 2, bridgePt.y - 2);
            svgDraw.addPolyPoint(bridgePt.x - 2, connectPt.y);
            svgDraw.addPolyPoint(connectPt);
            svgDraw.addPoly(true, "connector");
        }
    }

    public ConnectorNodeImpl(int connectorKind,
                             DiagramNode mainNode,
                             DiagramNode leftNode,
                             DiagramNode rightNode,
                             DiagramNode extraNode) {
        this.mainNode = mainNode;
        this.connectorKind = connectorKind;
        this.leftNode = leftNode;
        this.rightNode = rightNode;
        this.extraNode = extraNode;
    }

    /** Kind of connector, notional only this determines roughly what it looks like */
    private int connectorKind;
    
    private DiagramNode leftNode;
    private DiagramNode rightNode;
    private DiagramNode mainNode;
    private DiagramNode extraNode;

    /**
     * -1 marks a height not yet computed; only the y field is used.
     */
    private Point desiredSize = new Point(-1, -1);
    private Point position = new Point();
}
