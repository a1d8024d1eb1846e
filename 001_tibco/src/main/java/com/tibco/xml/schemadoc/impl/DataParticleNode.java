/*
 * Lays out and draws one element or attribute box: a header with an icon marker and the name, and
 * a band below it holding the type name, plus a small icon image at the right. Height and width
 * are computed once, from name and type font metrics cached in the shared layout context, and
 * stored with the baselines that render later uses. Elements get rounded corners and a clip path
 * that keeps the type background below the header; attributes get square corners and a diamond
 * marker instead of a circle.
 */
package com.tibco.xml.schemadoc.impl;

import com.tibco.xml.schemadoc.DiagramLayoutContext;
import com.tibco.xml.schemadoc.DiagramNode;
import com.tibco.xml.svg.SvgDraw;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.font.TextAttribute;
import java.util.HashMap;

/**
 * Draws a particle (element/attribute)
 */
class DataParticleNode
    implements DiagramNode {

    private static final int CORNER_RADIUS = 5;
    private static final int TYPE_INSET = 5;
    private static final int TEXT_GAP = 3;
    private static final int ICON_WIDTH = 10;
    private static final int ICON_HEIGHT = 10;
    private static final int MIN_HEADER_HEIGHT = 8;

    private static final String NAME_FONT_NAME = "helvetica";
    private static final String NAME_FONT_FAMILY = "SanSerif";
    private static final java.lang.Float NAME_FONT_WEIGHT = TextAttribute.WEIGHT_REGULAR;
    private static final java.lang.Float NAME_FONT_SIZE = new java.lang.Float(10.0f);
    private static final String NAME_METRICS_KEY = "NAME_FONT_METRICS";

    private static final String TYPE_FONT_NAME = "helvetica";
    private static final String TYPE_FONT_FAMILY = "SanSerif";
    private static final java.lang.Float TYPE_FONT_WEIGHT = TextAttribute.WEIGHT_REGULAR;
    private static final java.lang.Float TYPE_FONT_SIZE = new java.lang.Float(7.0f);
    private static final String TYPE_METRICS_KEY = "TYPE_FONT_METRICS";

    private static final int BOTTOM_INSET = 5;

    private String clipId = null;

    private String annotation = null;

    private String elementName;

    private String typeName;

    private boolean isAttribute;
    private String iconHref;

    private int nameColumns = 1;
    private int typeColumns = 1;

    private Point position = new Point();
    private Point size = new Point(-1, -1);

    /**
     * These three are set only by getDesiredHeight, and render reads them, so the height must be
     * computed before rendering.
     */
    private int nameBaseline;
    private int typeBaseline;
    private int headerHeight;

    public int getDesiredHeight(DiagramLayoutContext context) {
        if (size.y < 0) {
            FontMetrics nameFontMetrics = nameFontMetrics(context);
            FontMetrics typeFontMetrics = typeFontMetrics(context);

            // Example: a name font with height 12 and ascent 10 and a type font with height 9 and
            // ascent 7 give nameHeight 12, nameBaseline 11, headerHeight 14, typeBaseline 22 and a
            // total height of 12 + 9 + 5 = 26.
            int nameHeight = Math.max(nameFontMetrics.getHeight(), MIN_HEADER_HEIGHT);


            this.nameBaseline = 1 + nameFontMetrics.getAscent();
            this.headerHeight = nameHeight + 2;
            this.typeBaseline = 1 + typeFontMetrics.getAscent() + this.headerHeight;
            size.y = nameHeight + typeFontMetrics.getHeight() + BOTTOM_INSET;
        }
        return size.y;
    }

    public int getDesiredWidth(DiagramLayoutContext context) {
        if (size.x < 0) {
            // The name line reserves 23 px: two corner radii, the icon and a text gap.
            final int namePadding = CORNER_RADIUS * 2 + ICON_WIDTH + TEXT_GAP;

            int nameTextWidth = nameFontMetrics(context).stringWidth(elementName) + namePadding;
            int typeTextWidth = typeFontMetrics(context).stringWidth(typeName)
                + ICON_WIDTH + TEXT_GAP;

            // The box takes the wider of the name line and the type line; the type line reserves
            // 13 px beside its text.
            size.x = Math.max(nameTextWidth, typeTextWidth);
        }
        return size.x;
    }

    static FontMetrics nameFontMetrics(DiagramLayoutContext context) {
        FontMetrics nameFontMetrics
            = (FontMetrics) context.getContextValue(NAME_METRICS_KEY);
        if (nameFontMetrics == null) {
            Graphics g = context.getGraphics();
            java.util.Map nameFontAttributes = new HashMap();
            nameFontAttributes.put(TextAttribute.FAMILY, NAME_FONT_FAMILY);
            nameFontAttributes.put(TextAttribute.FONT, NAME_FONT_NAME);
            nameFontAttributes.put(TextAttribute.WEIGHT, NAME_FONT_WEIGHT);
            nameFontAttributes.put(TextAttribute.SIZE, NAME_FONT_SIZE);
            Font nameFont = new Font(nameFontAttributes);
            nameFontMetrics = g.getFontMetrics(nameFont);
            context.setContextValue(NAME_METRICS_KEY, nameFontMetrics);
        }

        return nameFontMetrics;
    }

    /**
     * Same caching as nameFontMetrics, with the smaller 7 pt type font under its own key.
     */
    static private FontMetrics typeFontMetrics(DiagramLayoutContext context) {
        FontMetrics typeFontMetrics
            = (FontMetrics) context.getContextValue(TYPE_METRICS_KEY);
        if (typeFontMetrics == null) {
            Graphics g = context.getGraphics();
            java.util.Map typeFontAttributes = new HashMap();
            typeFontAttributes.put(TextAttribute.FAMILY, TYPE_FONT_FAMILY);
            typeFontAttributes.put(TextAttribute.FONT, TYPE_FONT_NAME);
            typeFontAttributes.put(TextAttribute.WEIGHT, TYPE_FONT_WEIGHT);
            typeFontAttributes.put(TextAttribute.SIZE, TYPE_FONT_SIZE);
            Font typeFont = new Font(typeFontAttributes);
            typeFontMetrics = g.getFontMetrics(typeFont);
            context.setContextValue(TYPE_METRICS_KEY, typeFontMetrics);
        }

        return typeFontMetrics;
    }

    public void setPosition(int x, int y) {
        this.position.x = x;
        this.position.y = y;
    }

    public Point getConnectionPoint() {
        Point pt = new Point(this.position.x, this.position.y + size.y / 2);
        return pt;
    }

    public void render(SvgDraw svgDraw) {
        // For attributes the type background starts right under the header and stops 1 px above
        // the bottom.
        int typeY = this.position.y + this.headerHeight;
        int typeHeight = size.y - this.headerHeight - 1;


        int roundMarker = 0;
        String clipRef = null;
        // Elements fill the whole inner box and clip it with the clip path defined below, so the
        // corners stay rounded while the fill still starts below the header.
        if (!this.isAttribute)
        {
            roundMarker = CORNER_RADIUS;
            typeY = this.position.y + 1;
            typeHeight = size.y - 2;
            // The reference is built as url(#clipId), matching the id given to startClipPath later
            // in this method.
            clipRef = new StringBuffer("url(#").append(this.clipId).append(")").toString();
        }
        svgDraw.drawRect(this.position.x, this.position.y, size.x, size.y,
                    "element", roundMarker, roundMarker, null);

        // The marker fits an 8x8 box 2 px in from the corner, so its centre is 6 px from the
        // top-left.
        int centreX = this.position.x + 2 + 4;
        int centreY = this.position.y + 2 + 4;
        if (this.isAttribute)
        {
            // The four points of a diamond: top, left, bottom and right midpoints of the 8x8 box.
            svgDraw.startPoly();
            svgDraw.addPolyPoint(centreX, this.position.y + 2);
            svgDraw.addPolyPoint(this.position.x + 2, centreY);
            svgDraw.addPolyPoint(centreX, this.position.y + 2 + 8);
            svgDraw.addPolyPoint(this.position.x + 2 + 8, centreY);
            svgDraw.addPoly(false, "nodeStyle");
        }
        else
        {
            svgDraw.drawCircle(centreX, centreY, 4, "nodeStyle");
        }

        // The name starts 11 px in: past the 8 px marker and a 3 px gap, with the baseline from
        // getDesiredHeight.
        svgDraw.drawText(this.position.x + 8 + 3, this.position.y + this.nameBaseline,
                         "elName", this.elementName);
        svgDraw.drawRect(this.position.x + 1, typeY, size.x - 2, typeHeight,
                    "elTypeBkgnd", roundMarker, roundMarker, clipRef);
        if (!this.isAttribute)
        {
            // The clip rectangle covers the area below the header inside the outline, matching the
            // attribute case's type band.
            svgDraw.startDefinitions();
            svgDraw.startClipPath(this.clipId);
            svgDraw.drawRect(this.position.x,
                        this.position.y + this.headerHeight,
                        size.x,
                        size.y - this.headerHeight - 1,
                        null,
                        0, 0,
                        null);
            svgDraw.endClipPath();
            svgDraw.endDefinitions();
        }
        svgDraw.drawText(this.position.x + 1,
                         this.position.y + this.typeBaseline,
                         "elType", typeName);
        // The icon sits at the right edge, centred on the header's bottom line: it starts 5 px
        // above headerHeight.
        svgDraw.drawImage(this.position.x + size.x - ICON_WIDTH,
                     this.position.y + this.headerHeight - ICON_HEIGHT/2,
                     ICON_WIDTH, ICON_HEIGHT, iconHref);
    }

    public DataParticleNode(String clipId, boolean isAttribute,
                     String iconHref, String element, String typeName, String annotation) {

        this.clipId = clipId;
        this.isAttribute = isAttribute;
        this.iconHref = iconHref;
        this.elementName = element;
        this.typeName = typeName;
        this.annotation = annotation;

        // Null names and types become empty strings, so width measurement and drawText always get
        // a string.
        if (this.elementName == null) {
            this.elementName = "";
        }
        if (this.typeName == null) {
            this.typeName = "";
        }
    }
}
