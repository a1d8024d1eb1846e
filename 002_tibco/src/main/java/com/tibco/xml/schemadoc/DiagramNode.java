/*
 * Contract for each diagram element: measure against a context, then take a position, expose a
 * connection point and render to SVG.
 */
package com.tibco.xml.schemadoc;

import com.tibco.xml.svg.SvgDraw;

import java.awt.Point;

public interface DiagramNode {
    int getDesiredWidth(DiagramLayoutContext context);

    int getDesiredHeight(DiagramLayoutContext context);

    void setPosition(int x, int y);

    Point getConnectionPoint();

    void render(SvgDraw draw);
}
