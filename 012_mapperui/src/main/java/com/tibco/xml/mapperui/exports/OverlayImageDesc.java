package com.tibco.xml.mapperui.exports;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Point;

/**
 * ImageDescriptor for to be draw when drawing overlay images.
 */
class OverlayImageDesc extends CompositeImageDescriptor {

    /**
     * getSize reports this value, so the composite is created at this size whatever the sizes of
     * the two source images.
     */
    private Point size = null;
    private ImageDescriptor baseImage = null;
    private ImageDescriptor overlayImage = null;
    
    /**
     * Constructor.
     * @param baseImage
     * @param overlayImage
     * @param size
     */
    public OverlayImageDesc(ImageDescriptor baseImage, ImageDescriptor overlayImage, Point size) {
        this.baseImage = baseImage;
        this.overlayImage = overlayImage;
        this.size = size;
    }

    /**
     * Draws the base image and the overlay image.
     * @see org.eclipse.jface.resource.CompositeImageDescriptor#drawCompositeImage(int, int)
     */
    protected void drawCompositeImage(int arg0, int arg1) {
        // Both images are drawn at the origin. The overlay is drawn second, so it covers the base
        // wherever it is opaque. Swapping these two lines hides the overlay.
        drawImage(baseImage.getImageData(), 0, 0);
        drawImage(overlayImage.getImageData(), 0,0);
    }

    /**
     * @see org.eclipse.jface.resource.CompositeImageDescriptor#getSize()
     */
    protected Point getSize() {
        return this.size;
    }
}
