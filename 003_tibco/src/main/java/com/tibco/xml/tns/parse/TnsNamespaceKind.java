package com.tibco.xml.tns.parse;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.tns.TnsComponent;

/**
 * Identifies the kind of TargetNamespace to expect for a namespace type.
 */
public interface TnsNamespaceKind {

	/**
	 * @return the name of the namespace type.
	 */
	public String getNamespaceClassName();

	/**
	 * Gives namespaces introducing a set of known components
	 * a chance to do so.
	 */
	public TnsFragment[] getWellKnownFragments();

	/**
	 * @return an empty namespace for this kind.
	 */
	public TnsFragmentedNamespace createFragmentedNamespace();

	/**
	 * Create a temporary component to store collision error information against.
	 */
	public TnsComponent createCollidedComponent(
			ExpandedName name,
			int collidedComponentType);

	/**
	 * Determines whether fragments of this kind of namespace may be reused.
	 */
	public boolean canFragmentsBeReused();
}
