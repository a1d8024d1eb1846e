/*
 * Checks that the plug-in's image registry setup registers at least one icon, that none is the
 * missing-image descriptor, and that each loads as 16 by 16 image data. An anonymous ImageRegistry
 * subclass intercepts put, so the descriptors are collected in registration order instead of being
 * stored.
 */
package com.tibco.xml.mapperui.exports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import com.tibco.xml.mapperui.MapperExample;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.junit.Assume;
import org.junit.Test;

/**
 * The plug-in's icons: every path its image registry loads is found in the plug-in's bundle, so
 * no icon of the mapper shows JFace's missing-image marker. Needs a display (Xvfb in .ci/run).
 */
public class PluginIconsTest {

    @Test
    public void everyRegisteredIconIsInThePlugInsBundle() throws Exception {
        // Skips rather than fails where no DISPLAY variable is set, since the registry is created
        // on a display.
        Assume.assumeTrue("needs a display", System.getenv("DISPLAY") != null);
        Display display = MapperExample.startHost();
        Map<String, ImageDescriptor> icons = new LinkedHashMap<String, ImageDescriptor>();
        // Overriding put captures each key and descriptor; a duplicate key keeps the later
        // descriptor.
        MapperUIPlugin.getDefault().initializeImageRegistry(new ImageRegistry(display) {
            @Override
            public void put(String key, ImageDescriptor descriptor) {
                icons.put(key, descriptor);
            }
        });
        // Without this check, an empty map would let the loop below pass without testing anything.
        assertFalse(icons.isEmpty());
        for (Map.Entry<String, ImageDescriptor> icon : icons.entrySet()) {
            // assertNotSame compares references, so an icon fails only when its descriptor is the
            // shared missing-image instance itself.
            assertNotSame(icon.getKey(), ImageDescriptor.getMissingImageDescriptor(), icon.getValue());
            // 100 is the zoom in percent, so the data has the unscaled size.
            ImageData data = icon.getValue().getImageData(100);
            assertEquals(icon.getKey(), 16, data.width);
            assertEquals(icon.getKey(), 16, data.height);
        }
    }
}
