package com.tibco.xml.wsil.parse;

import com.tibco.sax.ShallowContentHandler;
import com.tibco.xml.wsil.WsiSupport;
import com.tibco.xml.wsil.build.WsiMutableComponent;
import com.tibco.xml.wsil.build.WsiMutableWsil;

import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Base class for content handlers for parsing WSIL components.
 */
public abstract class ComponentHandler extends ShallowContentHandler {
    /**
     * Returns the top-level "wsil" component.
     */
	public WsiMutableWsil getWsil() {
		return ((WsilContentDriver)getDriver()).getWsil();
	}

	/**
	 * Returns the driver for this component hierarchy.
	 */
	public WsilContentDriver getWsilDriver() {
		return (WsilContentDriver)getDriver();
	}

    /**
     * Returns the component associated with this component handler.
     */
	protected WsiMutableComponent getComponent() {
		return component;
	}

	/**
	 * Sets the component handled by this component handler.
	 * The component is essentially associated with the handler; one component handler
	 * handles one component.
	 */
	protected void setComponent(WsiMutableComponent component) {
		this.component = component;
	}

	/**
	 * Returns the handler map.
	 * The handler map associates namespace-qualified element names with their content handlers.
	 * Sub-classes set the handler map to allow "startChild" to find its child handler.
	 */
	protected Map getHandlerMap() {	
		return handlerMap;
	}

	/**
	 * Sets the handler map; see getHandlerMap.
	 */
	protected void setHandlerMap(Map handlerMap) {
		this.handlerMap = handlerMap;
	}

	/**
	 * Initialises the handler map.
	 * Sub-classes if successful set the handler map to allow "startChild" to find its child handler.
	 */
	boolean initHandlerMap() {
		return true;
	}

	/**
	 * Creates the component; see factoryComponent.
	 */
	void createComponent() {
		setComponent(factoryComponent());
	}

	/**
	 * Overridden implementation that initialises the child handler map and creates the component.
	 * Sub-classes should call this method before performing their own initilialisation. 
	 */
    public void start(String ns, String localName, String qName, Attributes attributes) throws SAXException {
		// This runs on every element start. initHandlerMap fills the map only the first time,
		// while createComponent replaces any earlier component.
		initHandlerMap();
		createComponent();
    }
    
    
	/**
	 * Implementation that looks up the child content handler, using the namespace and localName,
	 * from the handler map. 
	 */
    public ShallowContentHandler startChild(String ns, String localName, String qName,
                                            Attributes attributes) throws SAXException {
    	ShallowContentHandler child = null;
    	// No child handler is returned for an element with no namespace, outside the three WSIL
    	// namespaces, or absent from the map. Such elements are not collected.
    	if (handlerMap != null && ns != null) {
    		if ( ns.equals(WsiSupport.NS_WSIL) || ns.equals(WsiSupport.NS_WSIL_WSDL) || ns.equals(WsiSupport.NS_WSIL_UDDI) ) {
	            
    			// Keys join the namespace URI and local name with no separator, e.g. NS_WSIL +
    			// "service".
    			child = (ShallowContentHandler)handlerMap.get(ns+localName);
	            
	            if (child != null) {
		            // If the handler is already in use then create a new instance of the handler.
	            	if ( child.isInUse() ) {
	            		try {
		            		// If instantiation fails, the trace is printed and the busy handler is
		            		// returned.
		            		child = (ShallowContentHandler)child.getClass().newInstance();
		            	} catch (InstantiationException ignored) {
		            		ignored.printStackTrace();
		            	} catch (IllegalAccessException ignored) {
		            		ignored.printStackTrace();
		            	}
		            	handlerMap.put(localName, child);
	            	}
	            }
	        }
    	}
        return child;
    }
    
    
	/**
	 * Calls the abstract method endChild(String, String, ComponentHandler) and 
	 * then clears the child handler's component.
	 */
    public void endChild(String ns, String localName, String qName,
                         ShallowContentHandler child) throws SAXException {
    	// Children that are not ComponentHandlers are ignored. After the subclass has taken the
    	// component, it is cleared so a later element cannot pick up the old one.
    	if (child != null && child instanceof ComponentHandler) {
    		ComponentHandler componentHandler = (ComponentHandler)child;
            endChild(ns, localName, componentHandler);
            componentHandler.setComponent(null);
        }
    }
    
	/**
	 * Abstract pass-through to the concrete endChild method.
	 */
	protected abstract void endChild(String ns, String localName, ComponentHandler child) throws SAXException;

	/**
	 * Factory creation of the appropriate component instance.
	 */
	protected abstract  WsiMutableComponent factoryComponent();
	
	protected Map handlerMap;

	protected WsiMutableComponent component;
}
