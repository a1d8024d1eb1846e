/*
 * Renders one particle box: a name row with a diamond or circle icon, a type band below it and an
 * image at the right edge. Both fonts come from FontMetrics cached in the layout context under
 * fixed keys, so every node measured with one context shares one measurement, and ModelGroupNode
 * reuses the name metrics. getDesiredHeight fills in the row height and baselines and
 * getDesiredWidth the width; render needs both to have run, while setPosition only stores the
 * corner.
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

class DataParticleNode implements DiagramNode {
    private static final Float NAME_WEIGHT = TextAttribute.WEIGHT_REGULAR;
    private static final Float NAME_SIZE = new Float(10f);

    private static final String NAME_FONT_METRICS_KEY = "NAME_FONT_METRICS";
    private static final String NAME_FONT_NAME = "helvetica";
    private static final String NAME_FONT_FAMILY = "SanSerif";

    private static final Float TYPE_WEIGHT = TextAttribute.WEIGHT_REGULAR;
    private static final Float TYPE_SIZE = new Float(7f);

    private static final String TYPE_FONT_METRICS_KEY = "TYPE_FONT_METRICS";
    private static final int MARGIN = 5;
    private static final int CORNER_RADIUS = 5;
    private static final int PADDING = 5;
    private static final int GAP = 3;
    private static final int ICON_WIDTH = 10;
    private static final int ICON_SIZE = 10;
    private static final int MIN_HEIGHT = 8;
    private static final String FONT_NAME = "helvetica";
    private static final String FONT_FAMILY = "SanSerif";
    private String clipId = null;
    private String fillUrl = null;
    private String name;
    private String type;
    private boolean isElement;
    private String imageName;
    private int width = 1;
    private int height = 1;
    private int nameRowHeight;
    private int nameBaseline;
    private int typeBaseline;

    private Point position = new Point();
    /**
     * Negative until measured; each axis is computed once and then reused.
     */
    private Point size = new Point(-1, -1);

    public DataParticleNode(final String clipId, final boolean isElement, final String imageName,
                            final String name, final String type,
                            final String fillUrl
    ) {
        this.clipId = clipId; 
        this.isElement = isElement;
        this.imageName = imageName;
        this.name = name;
        this.type = type;
        this.fillUrl = fillUrl;
        // A null name or type becomes empty, so stringWidth and drawText always receive a string.
        if (this.name == null) {
            this.name = "";
        }
        if (this.type == null) {
            this.type = "";
        }
    }


    public int getDesiredHeight(final DiagramLayoutContext context) {
        if (size.y < 0) {
            FontMetrics nameFont = nameFontMetrics(context);
            FontMetrics typeFont = typeFontMetrics(context);
            // The name row is at least MIN_HEIGHT tall, even for a very small font.
            final int nameHeight = Math.max(nameFont.getHeight(), MIN_HEIGHT);
            nameBaseline = nameFont.getAscent()+1;
            nameRowHeight = nameHeight + 2;

            // Example: a name font of height 13 and ascent 10 with a type font of height 9 and
            // ascent 7 gives nameRowHeight 15, nameBaseline 11, typeBaseline 23 and size.y 13 + 9
            // + 5 = 27.
            typeBaseline = typeFont.getAscent() + 1 + nameRowHeight;
            size.y = nameHeight + typeFont.getHeight() + PADDING;
        }
        return size.y;
    }

    public int getDesiredWidth(final DiagramLayoutContext context) {
        if (size.x < 0) {
            FontMetrics nameFont = nameFontMetrics(context);

            // The name width gets a fixed 23 pixels added, and the type line needs room for GAP
            // plus an ICON_SIZE image after its text. Example: a name 60 wide and a type 50 wide
            // give max(83, 63) = 83.
            int nameWidth = 23 + nameFont.stringWidth(name);

            FontMetrics typeFont = typeFontMetrics(context);
            int typeWidth = typeFont.stringWidth(type) + GAP + ICON_SIZE;

            size.x = Math.max(nameWidth, typeWidth);
        }

        return size.x;
    }

    static FontMetrics nameFontMetrics(final DiagramLayoutContext context) {
        // Looked up first so the Font and its metrics are built once per context; the first caller
        // stores them.
        FontMetrics metrics = (FontMetrics) context.getContextValue(NAME_FONT_METRICS_KEY);
        if (metrics == null) {
            Graphics graphics = context.getGraphics();

            HashMap attribMap = new HashMap();
            attribMap.put(TextAttribute.FAMILY, FONT_FAMILY);
            attribMap.put(TextAttribute.FONT, FONT_NAME);
            attribMap.put(TextAttribute.WEIGHT, NAME_WEIGHT);
            attribMap.put(TextAttribute.SIZE, NAME_SIZE);

            // The metrics are taken from the context's Graphics and reused for every later call
            // with the same context.
            metrics = graphics.getFontMetrics(new Font(attribMap));
            context.setContextValue(NAME_FONT_METRICS_KEY, metrics);
        }

        return metrics;
    }

    private static FontMetrics typeFontMetrics(final DiagramLayoutContext context) {
        FontMetrics metrics = (FontMetrics) context.getContextValue(TYPE_FONT_METRICS_KEY);
        if (metrics == null) {
            Graphics graphics = context.getGraphics();

            HashMap attribMap = new HashMap();
            attribMap.put(TextAttribute.FAMILY, FONT_FAMILY);
            attribMap.put(TextAttribute.FONT, FONT_NAME);
            attribMap.put(TextAttribute.WEIGHT, TYPE_WEIGHT);
            attribMap.put(TextAttribute.SIZE, TYPE_SIZE);

            // Built like the name metrics but at TYPE_SIZE and stored under TYPE_FONT_METRICS_KEY,
            // so the two fonts never overwrite each other in the cache.
            metrics = graphics.getFontMetrics(new Font(attribMap));
            context.setContextValue(TYPE_FONT_METRICS_KEY, metrics);
        }

        return metrics;
    }

    public void setPosition(final int x, final int y) {
        position.x = x;
        position.y = y;
    }

    public Point getConnectionPoint() {
        return new Point(position.x, position.y + size.y/2);
    }

    public void render(final SvgDraw draw) {
        final int radius;
        final int typeY;
        final int typeHeight;
        final String typeFillGradient;
        // Elements get square corners and a type band only below the name row; other particles get
        // rounded corners and a band covering nearly the whole box, filled through the id clipId.
        if (isElement) {
            radius = 0;
            typeY = position.y + nameRowHeight;
            typeHeight = size.y - nameRowHeight - 1;
            typeFillGradient = null;
        } else {
            radius = CORNER_RADIUS;
            typeY = position.y+1;
            typeHeight = size.y - 2;
            typeFillGradient = "url(#"+clipId+")";

        }

        // full background (for right part)
        draw.drawRect(position.x, position.y, size.x, size.y, "element", radius, radius, null);

        {       // icon: diamond for elements, circle otherwise
            // The icon fills an 8 pixel square inset 2 pixels from the top-left corner, and the
            // diamond touches the middle of each side.
            final int iconSize = 8;
            int iconLeft = position.x + 2;
            int iconTop = position.y + 2;
            int iconCentreX = iconLeft + iconSize/2;
            int iconCentreY = iconTop + iconSize/2;
            if (isElement) {
                draw.startPoly();
                draw.addPolyPoint(iconCentreX, position.y + 2);
                draw.addPolyPoint(position.x + 2, iconCentreY);
                draw.addPolyPoint(iconCentreX, position.y + 2 + iconSize);
                draw.addPolyPoint(position.x + 2 + iconSize, iconCentreY);
                draw.addPoly(false, "nodeStyle");
            } else {
                draw.drawCircle(iconCentreX, iconCentreY, iconSize/2, "nodeStyle");
            }
        }

        {       // draw name
            // Name text starts at x + 11, past the icon, on the baseline set by getDesiredHeight.
            draw.drawText(position.x + 8 + GAP,
                position.y + nameBaseline, "elName",
                name);
        }

        // type display.
        draw.drawRect(position.x + 1, typeY, size.x - 2, typeHeight,
                      "elTypeBkgnd",
                      radius, radius, typeFillGradient);

        {
            // Registers a clip path named clipId covering the area below the name row, the id that
            // the type band's fill refers to; elements skip this because their band has no fill.
            if (!isElement) {
                draw.startDefinitions();

                draw.startClipPath(clipId);
                draw.drawRect(position.x, position.y + nameRowHeight, size.x, size.y-nameRowHeight-1, null, 0, 0, null);
                draw.endClipPath();

                draw.endDefinitions();
            }
        }

        draw.drawText(
            position.x + 1,
            position.y + typeBaseline,
            "elType",
            type);

        // The image sits flush with the right edge, centred on the line between the name row and
        // the type band.
        draw.drawImage(
            position.x + size.x- ICON_SIZE,
            position.y + nameRowHeight - ICON_SIZE/2,
            ICON_SIZE,
            ICON_SIZE,
            imageName);
    }
}
