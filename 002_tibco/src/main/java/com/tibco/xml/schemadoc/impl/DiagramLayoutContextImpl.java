/*
 * Backs layout with the Graphics of an off-screen 1x1 RGB image, used for font metrics, and a
 * string-keyed map that caches values such as those metrics.
 */
package com.tibco.xml.schemadoc.impl;

import com.tibco.xml.schemadoc.DiagramLayoutContext;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.HashMap;

class DiagramLayoutContextImpl implements DiagramLayoutContext {
    private BufferedImage image;
    private Graphics graphics;

    public DiagramLayoutContextImpl() {
        this.image = new BufferedImage(1,1, BufferedImage.TYPE_INT_RGB);
        this.graphics = image.getGraphics();
    }

    /**
     * Releases the Graphics, but getGraphics still returns the disposed object afterwards, so call
     * this only once measuring is done.
     */
    public void dispose() {
        graphics.dispose();
    }

    public Graphics getGraphics() {
        return graphics;
    }

    public Object getContextValue(final String key) {
        return contextMap.get(key);
    }

    public void setContextValue(final String key, final Object value) {
        contextMap.put(key, value);
    }

    private HashMap /* String -> Object */ contextMap = new HashMap();

}
