/*
 * Supplies a Graphics for font measurement and a keyed value cache used during layout.
 */
package com.tibco.xml.schemadoc;

import java.awt.Graphics;

public interface DiagramLayoutContext {
    Graphics getGraphics();
    Object getContextValue(final String key);
    void setContextValue(String nameFontMetricsKey, Object value);
}
