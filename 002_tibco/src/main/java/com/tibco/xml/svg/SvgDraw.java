package com.tibco.xml.svg;

import com.tibco.xml.util.SXEContentHandler;

import java.awt.Point;

/**
 * An interface for drawing simple SVG files.
 */
public interface SvgDraw {
    
    /** The SVG document public ID. */
    public static final String PUBLIC_ID = "-//W3C//DTD SVG 20010904//EN";
    
    /** The SVG document system ID. */
    public static final String SYSTEM_ID = "http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd";
    
    /** The SVG namespace. */
    public static final String SVG_NAMESPACE = "http://www.w3.org/2000/svg";
    
    /** The XLINK namespace. */
    public static final String XLINK_NAMESPACE = "http://www.w3.org/1999/xlink";

    /**
     * Write the prolog, and begin the SVG.
     * 
     * @param writer the writer
     * @param width width of image
     * @param height height of image
     * @param viewBox view box string
     */
    public void start(SXEContentHandler writer, String width, String height, String viewBox);
    
    /**
     * Write the styles from a CSS string.
     * 
     * @param css CSS string
     */
    public void addStyles(String css);
    
    /**
     * End the SVG.
     */
    public void end();
    
    /**
     * Draw a rectangle.
     * 
     * @param x x position of rectangle
     * @param y y position of rectangle
     * @param width width of rectangle
     * @param height height of rectangle
     * @param style style class of rectangle
     * @param rx x radius of rectangle corner, or 0 for no corner
     * @param ry y radius of rectangle corner, or 0 for no corner
     * @param clipPath the clip to apply, or null if none
     */
    public void drawRect(int x, int y, int width, int height,
            String style, int rx, int ry, String clipPath);
    
    /**
     * Draw a text item.
     * 
     * @param x x position of left text baseline
     * @param y y position of left text baseline
     * @param style style class of text
     * @param text text to render
     */
    public void drawText(int x, int y, String style, String text);
    
    /**
     * Start a polyline or polygon, as an alternative to path drawing
     * commands. This method clears any polyline information accumulated
     * with {@link #addPolyPoint(int, int)}, {@link #addPolyPoint(Point)}
     * and {@link #addPoly(boolean, String)}.
     */
    public void startPoly();

    /**
     * Add a point to the current polyline or polygon.
     * 
     * @param x x position of next point in poly
     * @param y y position of next point in poly
     */
    public void addPolyPoint(int x, int y);
    
    /**
     * Add a point to the current polyline or polygon.
     * 
     * @param point next point in poly
     */
    public void addPolyPoint(Point point);
    
    /**
     * Draw a polyline or polygon, from the list of points specified in
     * {@link #addPolyPoint(int, int)} or {@link #addPolyPoint(Point)}.
     * 
     * @param connect <code>true</code> if the polyline should be drawn as
     *          polyline, or <code>false</code> if it should be connected and
     *          drawn as polygon
     * @param style style class of polyline or polygon
     */
    public void addPoly(boolean connect, String style);
    
    /**
     * Draw a circle.
     * 
     * @param cx x centre position of circle
     * @param cy y centre position of circle
     * @param r radius of circle
     * @param style style class of circle
     */
    public void drawCircle(int cx, int cy, int r, String style);
    
    /**
     * Draw an image link.
     * 
     * @param x x position of image
     * @param y y position of image
     * @param width width of image
     * @param height height of image
     * @param href the HRef URL of image
     */
    public void drawImage(int x, int y, int width, int height, String href);
    
    /**
     * Start a path, as an alternative to using individual draw commands.
     * This method clears any path information accumulated with
     * {@link #addPathMove(boolean, int, int)},
     * {@link #addPathLine(boolean, int, int)} and
     * {@link #addPathArc(boolean, int, int, int, boolean, boolean, int, int)}.
     */
    public void startPath();
    
    /**
     * Append a move operation to the path.
     * 
     * @param abs <code>true</code> if the new position is absolute,
     *         <code>false</code> if it should be relative to the current position
     * @param x the new x position
     * @param y the new y position
     */
    public void addPathMove(boolean abs, int x, int y);
    
    /**
     * Append a line operation to the path.
     * 
     * @param abs <code>true</code> if the new position is absolute,
     *         <code>false</code> if it should be relative to the current position
     * @param x the new x position
     * @param y the new y position
     */
    public void addPathLine(boolean abs, int x, int y);
    
    /**
     * Append an arc drawing operation to the path.
     * 
     * @param abs <code>true</code> if the new position is absolute,
     *         <code>false</code> if it should be relative to the current position
     * @param rx the x radius of the ellipse fragment
     * @param ry the y radius of the ellipse fragment
     * @param rot the amount of x axis rotation in degrees
     * @param largeArc <code>true</code> if the larger of the two angles should be used
     * @param sweep <code>true</code> if the arc should be drawn clockwise
     * @param x the x coordinate of the end point
     * @param y the y coordinate of the end point
     */
    public void addPathArc(boolean abs, int rx, int ry,
            int rot, boolean largeArc, boolean sweep, int x, int y);
    
    /**
     * Draw the path to the SVG, from the drawing operations specified in
     * {@link #addPathMove(boolean, int, int)},
     * {@link #addPathLine(boolean, int, int)} and
     * {@link #addPathArc(boolean, int, int, int, boolean, boolean, int, int)}.
     * 
     * @param style style class of path
     */
    public void addPath(String style);
    
    /**
     * Write the start of a definitions section. Writing any content between
     * this and {@link #endDefinitions()} may cause the XML content to be
     * incorrect.
     */
    public void startDefinitions();
    
    /**
     * Write the end of a definitions section. This must follow
     * {@link #startDefinitions()}.
     */
    public void endDefinitions();
    
    /**
     * Write the start of a clip path. Writing any content between this and
     * {@link #endClipPath()} may cause the XML content to be incorrect.
     * 
     * @param id the ID of the clip path
     */
    public void startClipPath(String id);
    
    /**
     * Write the end of a clip path. This must follow {@link #startClipPath(String)}. 
     */
    public void endClipPath();
    
}
