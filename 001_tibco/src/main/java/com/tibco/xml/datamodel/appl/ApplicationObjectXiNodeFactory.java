/*
 * A factory that can build only namespace nodes. createNamespace wraps a
 * NamespaceApplicationObject holding the given prefix and URI in an ApplicationObjectXiNode. Every
 * other creation method, and copyNode, returns null, so callers get a node back from this factory
 * only for namespaces and must handle null for every other kind. The one instance lives in
 * INSTANCE, because the constructor is private.
 */
package com.tibco.xml.datamodel.appl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

/**
 * An XiFactory that only creates namespace nodes; all other methods return null.
 */
class ApplicationObjectXiNodeFactory implements XiFactory {
	/**
	 * Private, so code outside this class reaches the factory only through INSTANCE.
	 */
	private ApplicationObjectXiNodeFactory() {
	}

	/**
	 * Shared instance, typed as the XiFactory interface. It holds no state, so one object serves
	 * all callers.
	 */
	public static final XiFactory INSTANCE = new ApplicationObjectXiNodeFactory();

	/**
	 * @see com.tibco.xml.datamodel.XiFactory#copyNode(com.tibco.xml.datamodel.XiNode)
	 */
	public XiNode copyNode(XiNode sourceNode) {
		// Copying is not done here: the caller gets null, not a copy of sourceNode.
		return null;
	}

	/**
	 * @see com.tibco.xml.datamodel.XiFactory#createComment(java.lang.String)
	 */
	public XiNode createComment(String content) {
		return null;
	}

	/**
	 * @see com.tibco.xml.datamodel.XiFactory#createDocument()
	 */
	public XiNode createDocument() {
		return null;
	}

    /**
     * @see com.tibco.xml.datamodel.XiFactory#createDocument(java.lang.String)
     */
    public XiNode createDocument(String documentUri) {
        return null;
    }

	/**
	 * @see com.tibco.xml.datamodel.XiFactory#createElement(com.tibco.xml.data.primitive.ExpandedName)
	 */
	public XiNode createElement(ExpandedName name) {
		// Element creation is unsupported through every overload in this class, and each one
		// returns null in the same way.
		return null;
	}

    /**
     * @see com.tibco.xml.datamodel.XiFactory#createFragment()
     */
    public XiNode createFragment() {
        return null;
    }
    
    /**
	 * @see com.tibco.xml.datamodel.XiFactory#createNamespace(String, String)
	 */
	public XiNode createNamespace(String prefix, String namespaceUri) {
		// The prefix and URI are stored as given, with no check. The resulting node reports the
		// NAMESPACE kind, a name built from "xmlns" and the prefix, and the URI as its typed
		// value.
		return new ApplicationObjectXiNode(new NamespaceApplicationObject(prefix, namespaceUri));
	}

	/**
	 * @see com.tibco.xml.datamodel.XiFactory#createProcessingInstruction(java.lang.String, java.lang.String)
	 */
	public XiNode createProcessingInstruction(String target, String data) {
		return null;
	}

	/**
	 * @see com.tibco.xml.datamodel.XiFactory#createTextNode(java.lang.String)
	 */
	public XiNode createTextNode(String content) {
		return null;
	}

    /**
     * @see com.tibco.xml.datamodel.XiFactory#createTextNode(com.tibco.xml.data.primitive.XmlTypedValue)
     */
    public XiNode createTextNode(XmlTypedValue value) {
        return null;
    }

    /**
	 * @see com.tibco.xml.datamodel.XiFactory#createElement(com.tibco.xml.data.primitive.ExpandedName, java.lang.String)
	 */
	public XiNode createElement(ExpandedName name, String content) {
		return null;
	}

    /**
     * @see com.tibco.xml.datamodel.XiFactory#createElement(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.data.primitive.XmlTypedValue)
     */
    public XiNode createElement(ExpandedName name, XmlTypedValue value) {
        return null;
    }

    /**
     * @see com.tibco.xml.datamodel.XiFactory#createElement(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.schema.SmElement, com.tibco.xml.schema.SmType)
     */
    public XiNode createElement(ExpandedName name, SmElement smElement, SmType smType) {
        return null;
    }

    /**
     * @see com.tibco.xml.datamodel.XiFactory#createAttribute(com.tibco.xml.data.primitive.ExpandedName, java.lang.String)
     */
    public XiNode createAttribute(ExpandedName name, String content) {
        // Attribute creation also yields null, whichever overload is used.
        return null;
    }

    /**
     * @see com.tibco.xml.datamodel.XiFactory#createAttribute(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.data.primitive.XmlTypedValue, com.tibco.xml.schema.SmAttribute)
     */
    public XiNode createAttribute(ExpandedName name, XmlTypedValue value, SmAttribute sm) {
        return null;
    }
    
    /**
	 * @see com.tibco.xml.datamodel.XiFactory#createAttribute(java.lang.String, java.lang.String)
	 */
	public XiNode createAttribute(String name, String text) {
		return null;
	}

    /**
     * @see com.tibco.xml.datamodel.XiFactory#createAttribute(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.data.primitive.XmlTypedValue)
     */
    public XiNode createAttribute(ExpandedName name, XmlTypedValue value) {
        return null;
    }

	/**
	 * @see com.tibco.xml.datamodel.XiFactory#createFragment(java.lang.String)
	 */
	public XiNode createFragment(String content) {
		return null;
	}
}
