/*
 * Supplies diagram layout with a Graphics for measuring text and a string-keyed map where nodes
 * cache shared values such as font metrics. The Graphics comes from a 1x1 offscreen image, and
 * cleanup disposes it.
 */
package com.tibco.xml.schemadoc.impl;

import com.tibco.xml.schemadoc.DiagramLayoutContext;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.HashMap;

class ComponentContext
    implements DiagramLayoutContext
{
    public void cleanup() {
        // After cleanup the Graphics from getGraphics is disposed, so this should be the last call
        // on the context.
        graphics.dispose();
    }

    public Graphics getGraphics() {
        return graphics;
    }

    public Object getContextValue(String key) {
        return this.contextValues.get(key);
    }

    public void setContextValue(String key, Object value) {
        this.contextValues.put(key, value);
    }

    public ComponentContext() {
        // A 1x1 image is enough because its Graphics is used for font metrics, not for drawing.
        this.offscreenImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        this.graphics = this.offscreenImage.getGraphics();
    }

    private BufferedImage offscreenImage;
    private Graphics graphics;
    private HashMap contextValues = new HashMap();
}
