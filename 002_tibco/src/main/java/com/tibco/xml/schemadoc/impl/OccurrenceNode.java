/*
 * Draws the occurrence marker of a schema diagram. It is either a 12-pixel circle holding a
 * one-character label, or, for ranges with no shorthand, the minimum above a circle with two dots
 * and the maximum below it. The constructor chooses the label or the two texts, getDesiredHeight
 * measures the node and caches font metrics, setPosition records the top-left corner, and render
 * draws from that state. In the two-text form, getDesiredHeight must run before render, because
 * only getDesiredHeight sets fontMetrics.
 */
package com.tibco.xml.schemadoc.impl;

import com.tibco.xml.schemadoc.DiagramLayoutContext;
import com.tibco.xml.schemadoc.DiagramNode;
import com.tibco.xml.schemadoc.Occurrences;
import com.tibco.xml.svg.SvgDraw;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.font.TextAttribute;
import java.util.HashMap;

class OccurrenceNode implements DiagramNode, Occurrences {
    /**
     * Creates a new OccurrenceNode object.
     */
    public OccurrenceNode(int minOccurs, int maxOccurs) {
        this.minOccurs = minOccurs;
        this.maxOccurs = maxOccurs;
        computeLabels();
    }

    /**
     * Shows the given symbol as the label; minText stays null, so render draws the single circle
     * with large text.
     */
    public OccurrenceNode(char symbol) {
        char[] chars = new char[] {symbol};
        label = new String(chars);
    }

    /**
     * @see com.tibco.xml.schemadoc.DiagramNode#getConnectionPoint()
     */
    public Point getConnectionPoint() {
        // Connects at the middle of the left edge: with height 28 and top y=100, the point is (x,
        // 114).
        return new Point(position.x, position.y + size.y / 2);
    }

    /**
     * @see com.tibco.xml.schemadoc.DiagramNode#render(com.tibco.xml.svg.SvgDraw)
     */
    public void render(SvgDraw svgDraw) {
        if (minText != null) {
            int mWidth = fontMetrics.stringWidth(minText);
            int offset = mWidth <= 12 ? (12 - mWidth) / 2 : 0;
            // The baseline sits one ascent below the top, so the min text starts at the node's top
            // edge.
            svgDraw.drawText(getTextX(minText), position.y + fontMetrics.getAscent(), "occurSmall", minText);
            int y = position.y + fontMetrics.getAscent() + fontMetrics.getLeading();
            drawOccurrenceCircle(svgDraw, position.x, y);
            // draw ellipsis dots inside the circle
            svgDraw.drawCircle(position.x + 6 - 2, y + 6 + 1, 1, "ellipsis");
            svgDraw.drawCircle(position.x + 6 + 1, y + 6 + 1, 1, "ellipsis");

            // Skipping the 12-pixel circle diameter and then one more line gives the max text
            // baseline; the sum matches the height from getDesiredHeight.
            y += 12;
            y += fontMetrics.getAscent() + fontMetrics.getLeading();
            svgDraw.drawText(getTextX(maxText), y, "occurSmall", maxText);
        } else {
            drawOccurrenceCircle(svgDraw, position.x, position.y);
            svgDraw.drawText(position.x + 3, position.y + 9, "occurLarge", label);
        }
    }

    /**
     * @see com.tibco.xml.schemadoc.DiagramNode#getDesiredHeight(com.tibco.xml.schemadoc.DiagramLayoutContext)
     */
    public int getDesiredHeight(DiagramLayoutContext ctx) {
        // A negative size.y means the height is not computed yet, and the first result is cached.
        // With ascent 7 and leading 1, the two-text form gives 12 + 8*2 = 28.
        if (size.y < 0) { // don't have value yet
            if (minText != null) {
                fontMetrics = getFontMetrics(ctx);
                size.y = 12 + (fontMetrics.getAscent() + fontMetrics.getLeading()) * 2;
            } else {
                size.y = 12;
            }
        }
        return size.y;
    }

    /**
     * @see com.tibco.xml.schemadoc.DiagramNode#setPosition(int, int)
     */
    public void setPosition(int x, int y) {
        position.x = x;
        position.y = y;
    }

    /**
     * @see com.tibco.xml.schemadoc.DiagramNode#getDesiredWidth(com.tibco.xml.schemadoc.DiagramLayoutContext)
     */
    public int getDesiredWidth(DiagramLayoutContext ctx) {
        return 12;
    }

    private static FontMetrics getFontMetrics(DiagramLayoutContext diagramLayoutContext) {
        FontMetrics fontMetrics =
            (FontMetrics) diagramLayoutContext.getContextValue(FONT_METRICS_KEY);
        if (fontMetrics == null) {
            Graphics g = diagramLayoutContext.getGraphics();
            HashMap fontAttribs = new HashMap();
            fontAttribs.put(TextAttribute.FAMILY, FONT_FAMILY);
            fontAttribs.put(TextAttribute.FONT, FONT_NAME);
            fontAttribs.put(TextAttribute.WEIGHT, FONT_WEIGHT);
            fontAttribs.put(TextAttribute.SIZE, FONT_SIZE);
            Font font = new Font(fontAttribs);
            fontMetrics = g.getFontMetrics(font);
            diagramLayoutContext.setContextValue(FONT_METRICS_KEY, fontMetrics);
        }
        return fontMetrics;
    }

    private void drawOccurrenceCircle(SvgDraw svgDraw, int x, int y) {
        svgDraw.drawCircle(x + 6, y + 6, 6, "occurs");
    }

    /**
     * Centres the text in the 12-pixel column, or right-aligns it when it is wider so it spills
     * left. Width 8 gives x+2; width 20 gives x-8.
     */
    private int getTextX(String text) {
        int textWidth = fontMetrics.stringWidth(text);
        int tx;
        if (textWidth > 12) {
            tx = position.x + 12 - textWidth;
        } else {
            tx = position.x + (12 - textWidth) / 2;
        }
        return tx;
    }

    private static final String FONT_METRICS_KEY = "OCCURRENCE_FONT_METRICS";
    private static final Float FONT_WEIGHT = TextAttribute.WEIGHT_REGULAR;
    private static final Float FONT_SIZE = new Float(7.0f);
    private static final Float LARGE_FONT_SIZE = new Float(10.0f);
    private static final String FONT_FAMILY = "SanSerif";
    private static final String FONT_NAME = "helvetica";

    private FontMetrics fontMetrics;
    private int minOccurs;
    private int maxOccurs;
    private String minText;
    private String maxText;
    private String label;

    /**
     * Picks a shorthand: (0,1) gives ?, (0,MAX_VALUE) gives *, equal bounds below 10 give that
     * digit, and (1,MAX_VALUE) gives +. Anything else, such as (0,5), (2,5) or (12,12), falls
     * through to separate min and max texts with label "..", which makes render use the three-part
     * form.
     */
    private void computeLabels() {
        minText = null;
        label = null;
        maxText = null;

        if (minOccurs == 0) { // optional
            if (maxOccurs == 1) {
                label = "?"; // zero or 1
            } else if (maxOccurs == Integer.MAX_VALUE) {
                label = "*"; // zero or more
            }
        } else if ((minOccurs == maxOccurs) && (minOccurs < 10)) {
            label = Integer.toString(maxOccurs);
        } else if ((minOccurs == 1) && (maxOccurs == Integer.MAX_VALUE)) {
            label = "+"; // one or more
        }
        if (label == null) {
            minText = Integer.toString(minOccurs);
            maxText = Integer.toString(maxOccurs);
            label = "..";
        }
    }

    private Point position = new Point();
    private Point size = new Point(-1, -1);
    private DiagramLayoutContext layoutContext;
}
