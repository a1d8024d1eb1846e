package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableComponentFactoryTNS;
import com.tibco.xml.tns.parse.TnsErrorSeverity;

import java.util.Iterator;

/**
 * A named table component
 */
public abstract class DefaultNamedComponent extends DefaultComponent implements CollectingErrorHandler {
	/**
	 * Null until a name or namespace is set; getName and getNamespace return null until then.
	 */
	private ExpandedName expandedName;

	/**
	 * While resolving, we maintain a reference to the real error handler. When
	 * it is done, we release it.
	 */
	protected transient SmSchemaError.Handler m_nextHandler;

	/**
	 * Default constructor 
	 */
	public DefaultNamedComponent() {
		super();
	}

	/**
	 * Create a new named component with a particular expanded name.
	 * @param name
	 */
	public DefaultNamedComponent(ExpandedName name) {
		expandedName = name;
	}

	/**
	 * Create a new named component with a particular namespace/qname.
	 * @param namespace
	 * @param qName
	 */
	public DefaultNamedComponent(String namespace,String qName) {
		expandedName = ExpandedName.makeName(namespace, qName);
	}

	//
	// Implementation of SmComponent
	//
	public String getName() {
		if(expandedName != null){
			return expandedName.getLocalName();  
		} 
		return null;	
	}
	
	public void setName(String localName) {
		if (expandedName != null) {
			// The namespace is kept. With no expanded name yet, the namespace is null.
			expandedName = ExpandedName.makeName(expandedName.getNamespaceURI(), localName);
		} else {
			expandedName = new ExpandedName(null, localName);
		}
	}
	/**
	 * @return the namespace of this component.
	 */
	public String getNamespace() {
		if(expandedName != null){
			return expandedName.getNamespaceURI();
		}else{
			return null;
		}
	}
	
	/**
	 * Set the namespace on the component.
	 * @param namespace
	 */
	public void setNamespace(String namespace) {
		if(expandedName != null){
			// The name is rebuilt only when the namespace actually differs.
			if (!SmSupport.equalStrings(expandedName.getNamespaceURI(), namespace)) {
				expandedName = ExpandedName.makeName(namespace, expandedName.getLocalName());
			}
		} else {
			// Gives a namespace with a null local name.
			expandedName = new ExpandedName(namespace, null);
		}
	}


	/** implements {@link com.tibco.xml.schema.SmComponent#getExpandedName() SmComponent#getExpandedName()}
	 */
	public ExpandedName getExpandedName() {
		return expandedName;
	}
	
	
	/** Set the expanded name of this component.
	 */
	public void setExpandedName(ExpandedName expandedName) {		
		this.expandedName = expandedName;		
	}

	/**
	 * See if this component has already been checked. If true it has, otherwise
	 * do the check.
	 *
	 * @param handler Handler to use for checking component.
	 */
	public void checkErrors(SmSchemaError.Handler handler, MutableComponentFactory factory) throws SmException {
		// Does nothing once the component is resolved.
		if (!isResolved()) {
			if(expandedName != null && (!(factory instanceof MutableComponentFactoryTNS)
					                || !((MutableComponentFactoryTNS)factory).isTargetNamespaceCacheAware())) {
				// Route errors through this component, which forwards them to the given handler.
				m_nextHandler = handler;
				doCheckErrors(this, factory);
				// m_nextHandler is cleared afterwards. error() and warning() forward to it, so
				// they may only be called during doCheckErrors.
				m_nextHandler = null;
			}else{
				// Keep given handler
				doCheckErrors(handler, factory);
			}
			
			// Free the cached design object reference if not reversible.
			if (!m_reversible) {
				setDesignTime(null);
			}
		}
	}

	public void error(SmSchemaError error) throws SmException {
		m_nextHandler.error(new ComponentSchemaError(this, error));
	}

	public void warning(SmSchemaError warning) throws SmException {
		m_nextHandler.warning(new ComponentSchemaError(this, warning));
	}

	/**
	 * @see CollectingErrorHandler#isCollecting()
	 */
	public boolean isCollecting() {
		if (m_nextHandler instanceof CollectingErrorHandler) {
			return ((CollectingErrorHandler) m_nextHandler).isCollecting();
		}
		return false;
	}

	/**
	 * @see com.tibco.xml.schema.impl.CollectingErrorHandler#addElementForLateResolution(DefaultElement)
	 */
	public void addElementForLateResolution(DefaultElement element)
		throws SmException {
		if (m_nextHandler instanceof CollectingErrorHandler) {
			((CollectingErrorHandler) m_nextHandler).addElementForLateResolution(element);
		}
		else {
			// The next handler can't collect elements, so report it as an error.
			error(
				new ComponentSchemaError(
					element,
					new DefaultSchemaError(
						element,
						"Cannot call addElementForLateResolution on a non-ElementCollectingHandler")));
		}
	}
	
    /**
     * @see com.tibco.xml.schema.impl.CollectingErrorHandler#getElementsForLateResolution()
     */
    public Iterator getElementsForLateResolution() {
        if (m_nextHandler instanceof CollectingErrorHandler) {
            return ((CollectingErrorHandler) m_nextHandler).getElementsForLateResolution();
        }
        else {
            return null;
        }
    }

	public boolean isConstraintChecking() {
		return isConstraintChecking(m_nextHandler);
	}

	/**
	 * Get the top handler in the error handler hierarchy.
	 */
	public SmSchemaError.Handler getOriginalHandler() {
		SmSchemaError.Handler next = m_nextHandler;
		// Follows nested component handlers down to the first handler that is not a component.
		if (next instanceof DefaultNamedComponent) {
			next = ((DefaultNamedComponent) next).getOriginalHandler();
		}
		return next;
	}

	/**
	 * Obtain a String description of the component for the purposes of logging.
	 *
	 * @return The expanded name of the component.
	 */
	public String toString() {
		if (expandedName != null)
			return expandedName.toString();
		return "null";
	}

	/**
	 * @see Object#clone()
	 */
	@Override
	public MutableComponent shallowClone() {
		DefaultNamedComponent clone = (DefaultNamedComponent)super.shallowClone();
		clone.expandedName = expandedName;
		return clone;
	}

	public Iterator getErrors(final TnsErrorSeverity onlyNew, final boolean chain) {
		return finalGetErrors(onlyNew,chain);
	}

	public boolean hasErrors(final TnsErrorSeverity onlyNew, final boolean chain) {
		if (!chain)
			return hasErrors(onlyNew);
		return finalHasErrors(onlyNew,true);
	}

	/**
	 * If the namespace of the component is to be located in the current 
	 * namespace, fix it up.
	 *
	 * @param namespace String
	 */
	public void assumeNamespace(final String namespace) {
		ExpandedName currentExpandedName = expandedName;
		// Only names carrying the "##targetNamespace" placeholder are rewritten to the given
		// namespace. The local name is kept.
		if (currentExpandedName != null && "##targetNamespace" == currentExpandedName.getNamespaceURI()) {
			final String localName = currentExpandedName.getLocalName();
			if(localName == null && namespace == null) {
				setExpandedName(new ExpandedName(null, null));
			} else {
				setExpandedName(ExpandedName.makeName(namespace, localName));
			}
		}
	}
}
