package com.tibco.xml.mapperui.exports;

import com.tibco.xml.mapperui.tabs.IIconIds;
import com.tibco.xml.xmodel.IDataIconIds;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The plugin class for the UI mapper.
 * The plugin ID is <b>com.tibco.xml.mapperui</b>.
 * @see AbstractUIPlugin
 * 
 *
 */
public final class MapperUIPlugin extends AbstractUIPlugin implements IIconIds, IDataIconIds {

    /**
     * initializeImageRegistry resolves the bundle by this ID. The icon paths resolve only when it
     * equals the bundle's symbolic name.
     */
    public static final String MAPPER_PLUGIN_ID = "com.tibco.xml.mapperui";

    // Singleton pattern
	private static MapperUIPlugin plugin;


	public MapperUIPlugin() {
		super();
		
		// Set in the constructor, so it is in place before start() runs. It is a JVM-wide property
		// and is seen by every other bundle that reads it.
		System.setProperty("com.tibco.sax.SaxSupport.USE_DEFAULT_FACTORY", "true");
		// The singleton is registered at construction, not in start(), so getDefault() returns
		// this instance as soon as the framework creates the plugin.
		plugin = this;
	}
	
	/*
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
	    super.start(context);
    }
	
	/*
	 * At the stop of the plugin, the plugin instance is removed.
	 * 
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		// Cleared after super.stop(), so getDefault() returns null once the plugin has stopped.
		// The static image helpers below all call getDefault(), so they are usable only while the
		// plugin is started.
		plugin = null;
	}
	
	/**
	 * @return The shared instance of the {@link MapperUIPlugin} class.
	 */
	public static MapperUIPlugin getDefault() {
		return plugin;
	}
	
	/**
	 * @return The standard missing icon image.
	 */
	public static Image getMissingIconImage() {
		// Needs a running workbench. The shared elements image is used for any missing icon.
		return PlatformUI.getWorkbench().getSharedImages().getImage(
				ISharedImages.IMG_OBJ_ELEMENT);
	}
	
	/**
	 * Returns the Image indicated by the passed in key
	 * from the IIcon registry.
	 * @param iconKey The key to use to look-up
	 * the Image from the registry.
	 * @return The {@link Image} stored in the
	 * registry under the passed in key, or the
	 * missing icon if the key is null.
	 * {@link IIconIds} for a list of keys.
	 */
	public static Image getImage(String iconKey) {
		// A null key short-circuits to the shared image. A non-null key that was never registered
		// gets whatever ImageRegistry returns for an unknown key, which is null.
		if (iconKey == null) {
			return getMissingIconImage();
		}
		return getDefault().getImageRegistry().get(iconKey);
	}

	/**
	 * Returns an image from the registry, overlaid with 
	 * an error decoration of a warning decoration, based on the error argument.
	 * 
	 * @param iconKey the key to use to look-up the Image from the registry
	 * @param error true to decorated with an error, false to decorated with a warning
	 */
	public static Image getImageWithErrorDecoration(String iconKey, boolean error) {
		return getImageWithErrorDecoration(iconKey, null, error);
	}
	
	/**
	 * Returns an image passed in, overlaid with an error decoration
	 * or a warning decoration, based on the error argument.
	 * 
	 * @param iconKey the key to use to look-up the Image when creating the a combined key
	 * @param image the image to be decorated
	 * @param error true to decorated with an error, false to decorated with a warning
	 */
	public static Image getImageWithErrorDecoration(String iconKey, Image image, boolean error) {
		// A null key becomes "missing" with the shared image. In that case any image passed in is
		// replaced, and all null-key requests share one cached entry per severity.
		if (iconKey == null) {
			iconKey = "missing";
			image = getMissingIconImage();
		}
		// The cache key is the icon key plus the severity. For example, "typed" with error gives
		// "typederror", and with warning gives "typedwarning". The image argument is not part of
		// the key, so a later call with the same key but a different image gets the first cached
		// result.
		String combinedKey = iconKey + (error? "error" : "warning");		
		ImageRegistry imageReg = getDefault().getImageRegistry();
		// The decorated descriptor is built only on the first request. Later calls reuse the
		// registry entry, and the registry owns and disposes the image it creates.
		if (imageReg.get(combinedKey) == null) {
			// Falls back to the registered icon when no image was supplied.
			if (image == null) {
				image = getImage(iconKey);
			}
			String errorImageID = (error? ISharedImages.IMG_DEC_FIELD_ERROR : ISharedImages.IMG_DEC_FIELD_WARNING);
			ImageDescriptor errImgDec =
				PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(errorImageID);
			
			// The error or warning marker goes in the bottom-left corner of the base image.
			ImageDescriptor errg = new DecorationOverlayIcon(image, errImgDec, IDecoration.BOTTOM_LEFT);
			imageReg.put(combinedKey, errg);
		}
		return imageReg.get(combinedKey);
	}

	/**
	 * Returns the ImageDescriptor indicated by the passed in key
	 * from the IIcon registry.
	 * @param iconKey The key to use to look-up
	 * the Image from the registry.
	 * @return The {@link ImageDescriptor} stored in the
	 * registry under the passed in key, or null if
	 * there is none. {@link IIconIds} for a list of keys.
	 */
	public static ImageDescriptor getImageDescriptor(String iconKey) {
		// Returns null for an unregistered key.
		return getDefault().getImageRegistry().getDescriptor(iconKey);
	}
	
	/**
	 * Returns an overlaid Image indicated by the passed in keys
	 * from the IIcon registry. These Images are cached for future reuse.
	 * @param baseIcon The key to use to look-up the base Image
	 * from the registry.
	 * @param overlayIcon The key to use to look-up the overlay Image
	 * from the registry.
	 * @return The {@link Image} stored in the
	 * registry under the combined key.
	 * {@link IIconIds} for a list of keys.
	 */
	public static Image getOverlayImages(String baseIcon, String overlayIcon) {
		
		// The combined key is a plain concatenation. For example, "typed" and "iconnil16" give
		// "typediconnil16". Different pairs that concatenate to the same string share one cache
		// entry.
		String overlaidIconName = baseIcon + overlayIcon;
		ImageRegistry reg = getDefault().getImageRegistry();
		Image img = reg.get(overlaidIconName);
		
		if (img == null) {
			// ImageRegistry.put throws if the key already exists, so it is reached only after get
			// returned null. The composite is drawn at a fixed 16x16 size, and the registry then
			// owns and disposes the created Image.
			reg.put(overlaidIconName, 
					new OverlayImageDesc(
							reg.getDescriptor(baseIcon),
							reg.getDescriptor(overlayIcon),
							new Point(16,16)).createImage());
			// Re-read so the returned instance is the one the registry holds.
			img = reg.get(overlaidIconName);
		}
		
		return img;
	}
	
    /**
     * {@inheritDoc}
     * @see org.eclipse.ui.plugin.AbstractUIPlugin#initializeImageRegistry(ImageRegistry)
     */
    protected void initializeImageRegistry(ImageRegistry reg) {
        // Icon paths below are relative to the root of the bundle found by MAPPER_PLUGIN_ID.
        // AbstractUIPlugin calls this on the first getImageRegistry().
        Bundle bundle = Platform.getBundle(MAPPER_PLUGIN_ID);
    	
    	// Keys must be unique, because the registry rejects a second put for an existing key.
    	// Several keys share one file, for example "uri" reuses the string icon and "typecast"
    	// reuses checked.gif. Each key still gets its own descriptor.
    	registerIcon(reg, bundle, "parentno", "icons/parentno.gif");
    	registerIcon(reg, bundle, "sequence", "icons/sequence.gif");
    	registerIcon(reg, bundle, "unionico", "icons/choice.gif");
    	registerIcon(reg, bundle, "iconString16", "icons/string_type_16x16.gif");
    	registerIcon(reg, bundle, "123icon", "icons/integer_type_16x16.gif");
    	registerIcon(reg, bundle, "realnumb", "icons/float_type_16x16.gif");
    	registerIcon(reg, bundle, "boolean", "icons/boolean_type_16x16.gif");
    	registerIcon(reg, bundle, "dateicon", "icons/date_type_16x16.gif");
    	registerIcon(reg, bundle, "timeicon", "icons/time_type_16x16.gif");
    	registerIcon(reg, bundle, "binary", "icons/iconBinary16.gif");
    	registerIcon(reg, bundle, "uri", "icons/string_type_16x16.gif");
    	registerIcon(reg, bundle, "iconAny16", "icons/iconAny16.gif");
    	registerIcon(reg, bundle, "javaObject", "icons/iconJavaObject.png");
    	registerIcon(reg, bundle, "addCoercion", "icons/addCoercion.png");
    	registerIcon(reg, bundle, "removeSelectedCoercions", "icons/removeSelectedCoercions.png");
    	registerIcon(reg, bundle, "removeAllCoercions", "icons/removeAllCoercions.png");
    	registerIcon(reg, bundle, "iconnil16", "icons/iconNil16.png");
    	registerIcon(reg, bundle, "substituted", "icons/iconSubstituted16.gif");
    	registerIcon(reg, bundle, "typed", "icons/iconTyped16.png");
    	registerIcon(reg, bundle, "untyped", "icons/iconUntyped16.png");
    	registerIcon(reg, bundle, "iconForEach16", "icons/iconForEach16.png");
    	registerIcon(reg, bundle, "iconForEachGroup16", "icons/iconForEachGroup16.png");
    	registerIcon(reg, bundle, "iconChoose16", "icons/iconChoose16.png");
    	registerIcon(reg, bundle, "iconWhen16", "icons/iconWhen16.png");
    	registerIcon(reg, bundle, "iconOtherwise16", "icons/iconOtherwise16.png");
    	registerIcon(reg, bundle, "iconVariableDoc", "icons/mapVarDoc_16x16.png");
    	registerIcon(reg, bundle, "iconVariableElement", "icons/mapVarElement_16x16.png");
    	registerIcon(reg, bundle, "iconVariablePart", "icons/mapVarPart_16x16.png");
    	registerIcon(reg, bundle, "iconCopy16", "icons/iconCopy16.png");
    	registerIcon(reg, bundle, "iconGroupBy16", "icons/iconGroupBy16.png");
    	registerIcon(reg, bundle, "iconSort16", "icons/iconSort16.png");
    	registerIcon(reg, bundle, "iconIf16", "icons/iconIf16.png");
    	registerIcon(reg, bundle, "iconText16", "icons/iconText16.png");
    	registerIcon(reg, bundle, "iconGenerateComment16", "icons/iconXslComment16.png");
    	registerIcon(reg, bundle, "iconWildcard16", "icons/iconWildcard16.png");
    	registerIcon(reg, bundle, "iconTypeCopy16", "icons/iconTypeCopy16.png");
    	registerIcon(reg, bundle, "iconValueOf16", "icons/iconValueOf16.png");
    	registerIcon(reg, bundle, "iconGeneratePI16", "icons/iconGeneratePI16.png");
    	registerIcon(reg, bundle, "iconSourceComment16", "icons/comment.png");
    	registerIcon(reg, bundle, "iconTemplate16", "icons/mapper_16x16.png");
    	registerIcon(reg, bundle, "repair", "icons/checkrepair.png");
    	registerIcon(reg, bundle, "statement", "icons/statement_tab.png");
    	registerIcon(reg, bundle, "deleteItem", "icons/deleteItem.png");
    	registerIcon(reg, bundle, "deleteLine", "icons/removeMapping.png");
    	registerIcon(reg, bundle, "left", "icons/arrow_left.png");
    	registerIcon(reg, bundle, "right", "icons/arrow_right.png");
    	registerIcon(reg, bundle, "up", "icons/arrow_up.png");
    	registerIcon(reg, bundle, "down", "icons/arrow_down.png");
    	registerIcon(reg, bundle, "deselectall", "icons/deselectall.gif");
    	registerIcon(reg, bundle, "selectall", "icons/selectall.gif");
    	registerIcon(reg, bundle, "showwarnings", "icons/showwarnings.gif");
    	registerIcon(reg, bundle, "checked", "icons/checked.gif");
    	registerIcon(reg, bundle, "unchecked", "icons/unchecked.gif");
    	registerIcon(reg, bundle, "typecast", "icons/checked.gif");
    	registerIcon(reg, bundle, "tibcoFunc", "icons/tibco_ref.gif");
    	registerIcon(reg, bundle, "xmlFunc", "icons/xml_ref.gif");
    	registerIcon(reg, bundle, "browseIcon", "icons/browse.gif");
    	registerIcon(reg, bundle, "gotoIcon", "icons/goto.png");
    	registerIcon(reg, bundle, "clearIcon", "icons/clear.gif");
    	registerIcon(reg, bundle, "empty", "icons/empty_16x16.gif");
    	registerIcon(reg, bundle, "inputAlias", "icons/icInputAlias_16x16.png");
    	registerIcon(reg, bundle, "outputAlias", "icons/icOutputAlias_16x16.png");
    	registerIcon(reg, bundle, "wsdlMessage", "icons/wsdlMessage.png");
    	registerIcon(reg, bundle, "wsdlPart", "icons/wsdl_part_16x16.gif");
    	registerIcon(reg, bundle, "pingState", "icons/mapPingState_16x16.png");
    	registerIcon(reg, bundle, "pongState", "icons/mapPongState_16x16.png");
    	registerIcon(reg, bundle, "pong1State", "icons/mapPong1State_16x16.png");
    	registerIcon(reg, bundle, "pong2State", "icons/mapPong2State_16x16.png");
    	
    }

	private void registerIcon(ImageRegistry reg, Bundle bundle,
			String iconKey, String relativePath) {
		// FileLocator.find returns null when the path is absent from the bundle. createFromURL
		// then returns the JFace missing-image descriptor instead of failing.
		reg.put(iconKey, ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path(relativePath), null)));
	}
}
