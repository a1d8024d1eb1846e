/*
 * Emits an SVG document element by element through an SXEContentHandler. start must come first: it
 * stores the handler and writes the XML header, the doctype and the svg root with its size,
 * viewBox and namespace attributes. end flushes the handler. Polygons and paths build up text in
 * two reusable buffers: startPoly and addPolyPoint feed addPoly, and startPath and the addPath*
 * calls feed addPath. Each writes its buffer as one attribute and then empties it. defs and
 * clipPath are opened by a start method and flushed by the matching end method, so shapes drawn in
 * between are written inside them.
 */
package com.tibco.xml.svg;

import com.tibco.xml.util.SXEContentHandler;

import java.awt.Point;

public class SvgDrawImpl implements SvgDraw {
	/**
	 * Null until start runs, so any drawing call made before start fails on a null handler.
	 */
	private SXEContentHandler contentHandler = null;
	
	/**
	 * Holds "x,y" pairs separated by single spaces for the points attribute.
	 */
	private StringBuffer polyPoints = new StringBuffer();
	/**
	 * Holds path commands separated by single spaces for the d attribute.
	 */
	private StringBuffer pathData = new StringBuffer();
	
	/**
	 * Size and viewBox strings are written exactly as given, for example "100px" and "0 0 100
	 * 100".
	 */
	public void start(SXEContentHandler contentHandler, String absoluteWidth, String absoluteHeight, String viewboxValue) {
		this.contentHandler = contentHandler;
        contentHandler.writeHeader("1.0", null, null);
        contentHandler.writeDocType("svg", "-//W3C//DTD SVG 20010904//EN", "http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd", null);
        contentHandler.writeElem("svg");
        contentHandler.writeAttr("width", absoluteWidth);
        contentHandler.writeAttr("height", absoluteHeight);
        contentHandler.writeAttr("viewBox", viewboxValue);
        contentHandler.writeAttr("xmlns", "http://www.w3.org/2000/svg");
        contentHandler.writeAttr("xmlns:xlink", "http://www.w3.org/1999/xlink");
	}
    
    public void end() {
        contentHandler.flush();
    }

    public void addStyles(String styleSheet) {
        contentHandler.writeElem("style", -1);
        contentHandler.writeAttr("type", "text/css");
        contentHandler.writeCDATA(styleSheet);
        contentHandler.flush("style");
    }

    /**
     * Corner radii are written only when nonzero, and class and clip-path only when non-null. For
     * example, drawRect(1,2,3,4,null,0,5,null) writes x, y, width, height and ry="5".
     */
    public void drawRect(int x, int y, int width, int height, String styleClasses, int roundX, int roundY, String clipPath) {
        contentHandler.writeElem("rect", -1);
        writeIntAttr("x", x);
        writeIntAttr("y", y);
        writeIntAttr("width", width);
        writeIntAttr("height", height);
        if (styleClasses != null) {
        	contentHandler.writeAttr("class", styleClasses);
        }
        if (roundX != 0) {
	        writeIntAttr("rx", roundX);
        }
        if (roundY != 0) {
	        writeIntAttr("ry", roundY);
        }
        if (clipPath != null) {
            contentHandler.writeAttr("clip-path", clipPath);
        }
        contentHandler.flush("rect");
    }

    public void drawText(int x, int y, String styleClasses, String string) {
        // Null or empty text writes no element at all.
        if (string != null && string.length() > 0) {
            contentHandler.writeElem("text", -1);
            writeIntAttr("x", x);
            writeIntAttr("y", y);
            if (styleClasses != null) {
            	contentHandler.writeAttr("class", styleClasses);
            }
            contentHandler.writeText(string);
            contentHandler.flush("text");
        }
    }

    public void startPoly() {
        // StringBuffer.delete clamps the end index to the current length, so this empties the
        // buffer whatever its size.
        polyPoints.delete(0, Integer.MAX_VALUE);
    }

    public void addPolyPoint(int x, int y) {
    	// Points 1,2 and 3,4 added in turn yield "1,2 3,4"; the first point gets no leading space.
    	appendSeparator(polyPoints, ' ');
        polyPoints.append(x);
        polyPoints.append(',');
        polyPoints.append(y);
    }
    
    public void addPolyPoint(Point point) {
    	addPolyPoint(point.x, point.y);
    }

    public void addPoly(boolean polyline, String styleClasses) {
        String tagName = polyline ? "polyline" : "polygon";
        contentHandler.writeElem(tagName, -1);
        if (styleClasses != null) {
        	contentHandler.writeAttr("class", styleClasses);
        }
        // If no points were added since the last reset, the attribute is written empty.
        contentHandler.writeAttr("points", polyPoints.toString());
        contentHandler.flush(tagName);
        // Emptying here lets the next shape start clean even if startPoly is not called.
        polyPoints.delete(0, Integer.MAX_VALUE);
    }
    
    public void drawCircle(int cx, int cy, int cr, String styleClasses) {
        contentHandler.writeElem("circle", -1);
        if (styleClasses != null) {
        	contentHandler.writeAttr("class", styleClasses);
        }
        writeIntAttr("cx", cx);
        writeIntAttr("cy", cy);
        writeIntAttr("r", cr);
        contentHandler.flush("circle");
    }
    
    public void drawImage(int x, int y, int width, int height, String imageURL) {
        // A null or empty URL writes nothing.
        if (imageURL != null && imageURL.length() != 0) {
            contentHandler.writeElem("image", -1);
            contentHandler.writeAttr("xlink:href", imageURL);
            writeIntAttr("width", width);
            writeIntAttr("height", height);
            writeIntAttr("x", x);
            writeIntAttr("y", y);
            contentHandler.flush("image");
        }
	}
    
    public void startPath() {
    	pathData.delete(0, Integer.MAX_VALUE);
    }
    
    public void addPathMove(boolean absolute, int x, int y) {
    	appendSeparator(pathData, ' ');
    	// Uppercase command letters are absolute and lowercase relative. For example,
    	// addPathMove(true,0,0) followed by addPathLine(false,5,5) gives "M 0,0 l 5,5".
    	pathData.append(absolute ? "M " : "m ");
        pathData.append(x);
        pathData.append(',');
        pathData.append(y);
    }
    
    public void addPathLine(boolean absolute, int x, int y) {
    	appendSeparator(pathData, ' ');
    	pathData.append(absolute ? "L " : "l ");
        pathData.append(x);
        pathData.append(',');
        pathData.append(y);
    }
    
	/**
	 * Writes radii, rotation, the two flags as 1 or 0, then the end point. For example,
	 * addPathArc(true,10,20,0,true,false,30,40) appends "A 10,20 0 1,0 30,40".
	 */
	public void addPathArc(boolean absolute, int rx, int ry, int rotation, boolean largeArcs, boolean sweep, int x, int y) {
    	appendSeparator(pathData, ' ');
    	pathData.append(absolute ? "A " : "a ");
    	pathData.append(rx);
    	pathData.append(",");
    	pathData.append(ry);
    	pathData.append(' ');
        pathData.append(rotation);
    	pathData.append(' ');
    	pathData.append(largeArcs ? '1' : '0');
    	pathData.append(',');
        pathData.append(sweep ? '1' : '0');
    	pathData.append(' ');
    	pathData.append(x);
        pathData.append(',');
        pathData.append(y);
	}
	
	public void addPath(String styleClasses) {
        contentHandler.writeElem("path", -1);
        if (styleClasses != null) {
        	contentHandler.writeAttr("class", styleClasses);
        }
        contentHandler.writeAttr("d", pathData.toString());
        contentHandler.flush("path");
        // Emptied after writing so the following path starts clean.
        pathData.delete(0, Integer.MAX_VALUE);
    }
	
    public void startDefinitions() {
    	// Elements written before endDefinitions belong to this defs element.
    	contentHandler.writeElem("defs", -1);
    }
    
    public void endDefinitions() {
    	contentHandler.flush("defs");
    }
    
    public void startClipPath(String clipName) {
        // The id set here is what a rect's clip-path argument refers to.
        contentHandler.writeElem("clipPath");
        contentHandler.writeAttr("id", clipName);
    }
    
    public void endClipPath() {
        contentHandler.flush("clipPath");
    }
    
	/**
	 * Adds the separator only when the buffer is non-empty and does not already end with it, which
	 * keeps separators single and avoids a leading one.
	 */
	private void appendSeparator(StringBuffer buffer, char separator) {
		if (buffer.length() != 0 && buffer.charAt(buffer.length() - 1) != separator) {
    		buffer.append(separator);
    	}
	}

	/**
	 * Writes the value in plain decimal form, with a minus sign when negative.
	 */
	private void writeIntAttr(String name, int value) {
		contentHandler.writeAttr(name, Integer.toString(value));
	}
}
