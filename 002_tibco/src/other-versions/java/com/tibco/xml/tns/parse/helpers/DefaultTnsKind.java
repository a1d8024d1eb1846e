/*
 * Provides one shared namespace kind that offers no well-known fragments and no fragmented
 * namespace. Its collided components are bare placeholders that hold only a name and a component
 * type. Each placeholder reports only errors added to it directly, so a whole-tree walk finds
 * nothing below it.
 */
package com.tibco.xml.tns.parse.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.tns.TnsComponent;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsFragmentedNamespace;
import com.tibco.xml.tns.parse.TnsNamespaceKind;

/**
 * Default, minimal implementation of the TnsNamespaceKind interface.
 * Does not support fragmentation.
 */
public class DefaultTnsKind implements TnsNamespaceKind {
	private static final TnsNamespaceKind instance = new DefaultTnsKind();

	protected DefaultTnsKind() {}

	public static TnsNamespaceKind getInstance() {
		return instance;
	}

	public String getNamespaceClassName() {
		return getClass().getName();
	}

	private static final TnsFragment[] emptyFragments = new TnsFragment[] {};

	public TnsFragment[] getWellKnownFragments() {
		return emptyFragments;
	}

	public TnsFragmentedNamespace createFragmentedNamespace() {
		// Callers get null here instead of a namespace object, since this kind does not fragment.
		return null;
	}

	public boolean canFragmentsBeReused() {
		return true;
	}

	public TnsComponent createCollidedComponent(ExpandedName name,
			int componentType) {
		return new CollidedComponent(name, componentType);
	}

	private static final class CollidedComponent extends TnsErrorContainerImpl
			implements TnsComponent {
		private final ExpandedName expandedName;
		private final int componentType;

		public CollidedComponent(ExpandedName expandedName, int componentType) {
			this.expandedName = expandedName;
			this.componentType = componentType;
		}

		public int getComponentType() {
			return componentType;
		}

		/**
		 * A collision placeholder belongs to no fragment.
		 */
		public TnsFragment getContainingFragment() {
			return null;
		}

		public ExpandedName getExpandedName() {
			return expandedName;
		}

		/**
		 * isWholeTree is ignored because the placeholder has no child parts; only its own errors
		 * at or above minSeverity reach the reporter.
		 */
		public void reportErrors(TnsErrorReporter reporter, TnsErrorSeverity minSeverity, boolean isWholeTree) {
			reportOwnErrors(reporter, minSeverity);
		}
		
	}

}
