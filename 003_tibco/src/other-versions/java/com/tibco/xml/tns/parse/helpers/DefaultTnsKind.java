/*
 * Default namespace kind, shared through getInstance: no well-known fragments, no fragmented
 * namespace, and fragments that may be reused. Collisions are recorded on CollidedComponent
 * placeholders that hold an expanded name, a component type and their own errors. Subclasses
 * extend it through the protected constructor, and getNamespaceClassName reports the runtime
 * class, so a subclass reports its own name.
 */
package com.tibco.xml.tns.parse.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.tns.TnsComponent;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsFragmentedNamespace;
import com.tibco.xml.tns.parse.TnsNamespaceKind;

/**
 * Default namespace kind; its class name is the namespace class name.
 */
public class DefaultTnsKind
     implements TnsNamespaceKind {

	/**
	 * The single shared instance, built when the class is initialized.
	 */
	private static final TnsNamespaceKind instance = new DefaultTnsKind();
	/**
	 * A shared empty array, so getWellKnownFragments allocates nothing on each call.
	 */
	private final static TnsFragment[] noFragments = new TnsFragment[0];

	public static TnsNamespaceKind getInstance() {
		return instance;
	}

	protected DefaultTnsKind() {
	}

	public String getNamespaceClassName() {
		return this.getClass().getName();
	}
	public TnsFragment[] getWellKnownFragments() {
		return noFragments;
	}

	/**
	 * Returns null rather than a namespace object, so callers of this kind get no namespace to
	 * fill.
	 */
	public TnsFragmentedNamespace createFragmentedNamespace() {
		return null;
	}

	public boolean canFragmentsBeReused() {
		return true;
	}

	public TnsComponent createCollidedComponent(
		ExpandedName expandedName,
		int componentType) {
		return new CollidedComponent(expandedName, componentType);
	}

	/**
	 * Placeholder that belongs to no fragment (getContainingFragment is null); it stores collision
	 * errors through its inherited error lists.
	 */
	private static final class CollidedComponent
		extends TnsErrorContainerImpl
		implements TnsComponent {
		private final ExpandedName expandedName;
		private final int componentType;

		public CollidedComponent(
			ExpandedName expandedName,
			int componentType) {
			this.expandedName = expandedName;
			this.componentType = componentType;
		}

		public int getComponentType() {
			return componentType;
		}

		public TnsFragment getContainingFragment() {
			return null;
		}

		public ExpandedName getExpandedName() {
			return expandedName;
		}

		/**
		 * Reports only its own errors and ignores recurse, since it contains no other containers.
		 */
		public void reportErrors(
			TnsErrorReporter errorContext,
			TnsErrorSeverity severity,
			boolean recurse) {
			reportOwnErrors(errorContext, severity);
		}
	}
}
