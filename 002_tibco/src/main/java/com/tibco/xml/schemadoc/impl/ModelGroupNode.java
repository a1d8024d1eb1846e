/*
 * Draws a rounded rectangle holding a text label, sized from the name font metrics that
 * DataParticleNode caches in the layout context. Both getDesiredHeight and getDesiredWidth must
 * run before render, since they set the size and the label baseline; setPosition only stores the
 * top-left corner.
 */
package com.tibco.xml.schemadoc.impl;

import com.tibco.xml.schemadoc.DiagramLayoutContext;
import com.tibco.xml.schemadoc.DiagramNode;
import com.tibco.xml.svg.SvgDraw;

import java.awt.FontMetrics;
import java.awt.Point;

class ModelGroupNode implements DiagramNode {


    private static final int LABEL_PADDING = 4;
    private static final int LABEL_INSET = 4;
    private static final int ARC_RADIUS = 5;

    private String label;
    private Point position = new Point();
    private Point size = new Point(-1, -1);
    private int baseline = 0;

    public ModelGroupNode( final String label ) {
        // A null label becomes empty, so measurement then yields just the padding.
        this.label = label == null ? "" : label;
    }

    public int getDesiredHeight( final DiagramLayoutContext context ) {
        if (size.y < 0) {
            FontMetrics nameFont = DataParticleNode.nameFontMetrics(context);

            // The baseline sits one padding below the top edge plus the font ascent, which keeps
            // equal padding above and below the text line.
            baseline = LABEL_PADDING + nameFont.getAscent();
            size.y = nameFont.getHeight() + LABEL_PADDING*2;
        }
        return size.y;
    }

    public int getDesiredWidth( final DiagramLayoutContext context ) {
        if ( size.x < 0 ) {
            FontMetrics nameFont = DataParticleNode.nameFontMetrics(context);

            int labelWidth = nameFont.stringWidth( label );

            size.x = labelWidth + LABEL_PADDING*2;

        }
        return size.x;
    }

    /**
     * Right edge at mid height, unlike the nodes that connect on their left edge.
     */
    public Point getConnectionPoint() {
        return new Point( position.x + size.x, position.y + size.y/2 );
    }

    public void setPosition( final int x, final int y ) {
        position.x = x;
        position.y = y;
    }

    public void render( final SvgDraw draw ) {
        // Straight edges are the size less two arc radii. Example: a 40 pixel label gives size.x
        // 48, so the top edge runs 38 and the two 5 pixel corner arcs make up the rest.
        int width = size.x-ARC_RADIUS*2;
        int height = size.y-ARC_RADIUS*2;

        draw.startPath();

        // Starts at absolute coordinates just right of the top-left corner; the segments after it
        // are relative steps going clockwise.
        draw.addPathMove( true, position.x+ARC_RADIUS, position.y );
        draw.addPathLine( false, width, 0 );
        draw.addPathArc( false, ARC_RADIUS, ARC_RADIUS, 0, false, true, ARC_RADIUS, ARC_RADIUS );
        draw.addPathLine( false, 0, height );
        draw.addPathArc( false, ARC_RADIUS, ARC_RADIUS, 0, false, true, -ARC_RADIUS, ARC_RADIUS );
        draw.addPathLine( false, -width, 0 );
        draw.addPathArc( false, ARC_RADIUS, ARC_RADIUS, 0, false, true, -ARC_RADIUS, -ARC_RADIUS );
        draw.addPathLine( false, 0, -height );
        draw.addPathArc( false, ARC_RADIUS, ARC_RADIUS, 0, false, true, ARC_RADIUS, -ARC_RADIUS );

        draw.addPath( "modelGroup" );

        draw.drawText( position.x+LABEL_PADDING, position.y+baseline, "elName", label);
    }
}
