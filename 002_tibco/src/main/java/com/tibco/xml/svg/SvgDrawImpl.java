package com.tibco.xml.svg;

import com.tibco.xml.util.SXEContentHandler;

import java.awt.Point;

/**
 * An implementation of {@link SvgDraw} for drawing simple SVG files.
 */
public class SvgDrawImpl implements SvgDraw {
    
    /** The writer to use. */
    private SXEContentHandler writer = null;
    
    /**
     * A string buffer for constructing points. This is cleared and re-used
     * between polylines.
     */
    private StringBuffer polyPoints = new StringBuffer();
    
    /**
     * A string buffer for constructing path move/line/arc data. This is
     * cleared and re-used between calls.
     */
    private StringBuffer pathData = new StringBuffer();

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.svg.SvgDraw#start(com.tibco.xml.util.SXEContentHandler, java.lang.String, java.lang.String, java.lang.String)
     */
    public void start(SXEContentHandler writer, String width, String height, String viewBox) {
        // start must precede every other call: until then the writer is null. The writer is kept
        // for all later drawing calls.
        this.writer = writer;
        writer.writeHeader("1.0", null, null);
        writer.writeDocType("svg", PUBLIC_ID, SYSTEM_ID, null);
        // The root svg element stays open until end(). Its attributes must be written before any
        // child, so they attach to svg and not to a later element.
        writer.writeElem("svg");
        writer.writeAttr("width", width);
        writer.writeAttr("height", height);
        writer.writeAttr("viewBox", viewBox);
        writer.writeAttr("xmlns", SVG_NAMESPACE);
        writer.writeAttr("xmlns:xlink", XLINK_NAMESPACE);
    }
    
    /*
     * (non-Javadoc)
     * @see com.tibco.xml.svg.SvgDraw#end()
     */
    public void end() {
        // Ends the SVG, so the root svg element opened in start is closed here.
        writer.flush();
    }
    
    /*
     * (non-Javadoc)
     * @see com.tibco.xml.svg.SvgDraw#addStyles(java.lang.String)
     */
    public void addStyles(String css) {
        // The CSS is written as a CDATA section, so characters such as '>' in selectors need no
        // escaping.
        writer.writeElem("style", -1);
        writer.writeAttr("type", "text/css");
        writer.writeCDATA(css);
        // Closes the style element opened above, as every flush(name) below does for its own
        // element.
        writer.flush("style");
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.svg.SvgDraw#drawRect(int, int, int, int, java.lang.String, int, int, java.lang.String)
     */
    public void drawRect(int x, int y, int width, int height, String style,
            int rx, int ry, String clipPath) {
        writer.writeElem("rect", -1);
        writeIntAttr("x", x);
        writeIntAttr("y", y);
        writeIntAttr("width", width);
        writeIntAttr("height", height);
        // A null style omits the class attribute altogether, here and in every other draw method.
        if (style != null) {
            writer.writeAttr("class", style);
        }
        // A zero radius is left out. In SVG a single given radius applies to both axes, so rx=5,
        // ry=0 still rounds both with radius 5.
        if (rx != 0) {
            writeIntAttr("rx", rx);
        }
        if (ry != 0) {
            writeIntAttr("ry", ry);
        }
        if (clipPath != null) {
            // Written verbatim, so the caller passes the full reference, e.g. "url(#c1)" for a
            // clip path started with id "c1".
            writer.writeAttr("clip-path", clipPath);
        }
        writer.flush("rect");
    }
    
    /*
     * (non-Javadoc)
     * @see com.tibco.xml.svg.SvgDraw#drawText(int, int, java.lang.String, java.lang.String)
     */
    public void drawText(int x, int y, String style, String text) {
        // Null or empty text writes nothing, not even an empty text element.
        if ((text != null) && (text.length() > 0)) {
            writer.writeElem("text", -1);
            writeIntAttr("x", x);
            writeIntAttr("y", y);
            if (style != null) {
                writer.writeAttr("class", style);
            }
            writer.writeText(text);
            writer.flush("text");
        }
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.svg.SvgDraw#startPoly()
     */
    public void startPoly() {
        // StringBuffer.delete clamps the end index to the length, so this empties the buffer
        // whatever its size.
        polyPoints.delete(0, Integer.MAX_VALUE);
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.svg.SvgDraw#addPolyPoint(int, int)
     */
    public void addPolyPoint(int x, int y) {
        // Points (1,2) then (3,4) give "1,2 3,4".
        appendSeparator(polyPoints, ' ');
        polyPoints.append(x);
        polyPoints.append(',');
        polyPoints.append(y);
    }
    
    /*
     * (non-Javadoc)
     * @see com.tibco.xml.svg.SvgDraw#addPolyPoint(java.awt.Point)
     */
    public void addPolyPoint(Point point) {
        // point must not be null.
        addPolyPoint(point.x, point.y);
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.svg.SvgDraw#addPoly(boolean, java.lang.String)
     */
    public void addPoly(boolean connect, String style) {
        // true gives an open polyline, false a closed polygon.
        String tag = (connect ? "polyline" : "polygon");
        writer.writeElem(tag, -1);
        if (style != null) {
            writer.writeAttr("class", style);
        }
        // Written even when no points were added, giving an empty points attribute.
        writer.writeAttr("points", polyPoints.toString());
        writer.flush(tag);
        // Cleared after writing, so the next poly starts empty even without startPoly.
        polyPoints.delete(0, Integer.MAX_VALUE);
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.svg.SvgDraw#drawCircle(int, int, int, java.lang.String)
     */
    public void drawCircle(int cx, int cy, int r, String style) {
        writer.writeElem("circle", -1);
        if (style != null) {
            writer.writeAttr("class", style);
        }
        writeIntAttr("cx", cx);
        writeIntAttr("cy", cy);
        writeIntAttr("r", r);
        writer.flush("circle");
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.svg.SvgDraw#drawImage(int, int, int, int, java.lang.String)
     */
    public void drawImage(int x, int y, int width, int height, String imgHref) {
        if ((imgHref != null) && (imgHref.length() != 0)) {
            writer.writeElem("image", -1);
            writer.writeAttr("xlink:href", imgHref);
            writeIntAttr("width", width);
            writeIntAttr("height", height);
            writeIntAttr("x", x);
            writeIntAttr("y", y);
            writer.flush("image");
        }
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.svg.SvgDraw#startPath()
     */
    public void startPath() {
        pathData.delete(0, Integer.MAX_VALUE);
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.svg.SvgDraw#addPathMove(boolean, int, int)
     */
    public void addPathMove(boolean isAbs, int x, int y) {
        appendSeparator(pathData, ' ');
        // A move to 10,20 then a relative line of 5,0 gives "M 10,20 l 5,0".
        pathData.append(isAbs ? "M " : "m ");
        pathData.append(x);
        pathData.append(',');
        pathData.append(y);
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.svg.SvgDraw#addPathLine(boolean, int, int)
     */
    public void addPathLine(boolean isAbs, int x, int y) {
        appendSeparator(pathData, ' ');
        pathData.append(isAbs ? "L " : "l ");
        pathData.append(x);
        pathData.append(',');
        pathData.append(y);
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.svg.SvgDraw#addPathArc(boolean, int, int, int, boolean, boolean, int, int)
     */
    public void addPathArc(boolean isAbs, int rx, int ry, int rot, boolean largeArc,
            boolean sweep, int x, int y) {
        appendSeparator(pathData, ' ');
        // addPathArc(true, 5, 5, 0, false, true, 20, 10) gives "A 5,5 0 0,1 20,10". SVG requires
        // the two flags as 1 or 0.
        pathData.append(isAbs ? "A " : "a ");
        pathData.append(rx);
        pathData.append(",");
        pathData.append(ry);
        pathData.append(' ');
        pathData.append(rot);
        pathData.append(' ');
        pathData.append(largeArc ? '1' : '0');
        pathData.append(',');
        pathData.append(sweep ? '1' : '0');
        pathData.append(' ');
        pathData.append(x);
        pathData.append(',');
        pathData.append(y);
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.svg.SvgDraw#addPath(java.lang.String)
     */
    public void addPath(String style) {
        writer.writeElem("path", -1);
        if (style != null) {
            writer.writeAttr("class", style);
        }
        writer.writeAttr("d", pathData.toString());
        writer.flush("path");
        // Cleared after writing, so the next path starts empty even without startPath.
        pathData.delete(0, Integer.MAX_VALUE);
    }
    
    /*
     * (non-Javadoc)
     * @see com.tibco.xml.svg.SvgDraw#startDefinitions()
     */
    public void startDefinitions() {
        // The defs element stays open until endDefinitions.
        writer.writeElem("defs", -1);
    }
    
    /*
     * (non-Javadoc)
     * @see com.tibco.xml.svg.SvgDraw#endDefinitions()
     */
    public void endDefinitions() {
        writer.flush("defs");
    }
    
    /*
     * (non-Javadoc)
     * @see com.tibco.xml.svg.SvgDraw#startClipPath(java.lang.String)
     */
    public void startClipPath(String id) {
        writer.writeElem("clipPath");
        writer.writeAttr("id", id);
    }
    
    /*
     * (non-Javadoc)
     * @see com.tibco.xml.svg.SvgDraw#endClipPath()
     */
    public void endClipPath() {
        writer.flush("clipPath");
    }
    
    /**
     * Append a separator character to a string buffer. The character is
     * not appended if it matches the last character of the buffer, or if
     * the buffer is currently empty.
     * 
     * @param buffer the buffer to append the separator to
     * @param separator the separator character
     */
    private void appendSeparator(StringBuffer buffer, char separator) {
        // An empty buffer gets no leading separator. A buffer already ending in the separator gets
        // no second one.
        if (buffer.length() == 0) {
            return;
        }
        if (buffer.charAt(buffer.length() - 1) == separator) {
            return;
        }
        buffer.append(separator);
    }
    
    /**
     * Write an attribute using an int value.
     * 
     * @param name the attribute name
     * @param value the value
     */
    private void writeIntAttr(String name, int value) {
        writer.writeAttr(name, Integer.toString(value));
    }
    

}
