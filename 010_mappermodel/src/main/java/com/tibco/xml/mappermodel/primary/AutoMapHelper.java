/*
 * Maps source tree nodes onto target marker nodes whose local names match case-insensitively, in
 * two phases. The static recurseDownTree walks target children against source children and sorts
 * each match into one of three lists: marker, copy-of or for-each mappings. doAutoMap fills those
 * lists from the two roots, then hands them to a new helper whose doExecute rewrites target
 * bindings through the inherited fixer methods and the shared model. Each apply step only iterates
 * its list, so the lists must be complete before doExecute runs.
 */
package com.tibco.xml.mappermodel.primary;

import com.tibco.xml.mappermodel.exports.AutoMapOptionsExp;
import com.tibco.xml.mappermodel.leftside.AttributeTreeNode;
import com.tibco.xml.mappermodel.leftside.ElementTreeNode;
import com.tibco.xml.mappermodel.leftside.SourceTreeNode;
import com.tibco.xml.mappermodel.primary.formula.MapperBindingFixer;
import com.tibco.xml.mappermodel.primary.formula.MapperModel;
import com.tibco.xml.xmodel.bind.CopyOfBinding;
import com.tibco.xml.xmodel.bind.ForEachBinding;
import com.tibco.xml.xmodel.bind.virt.MarkerBinding;
import com.tibco.xml.xmodel.bind.virt.VirtualDataComponentBinding;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeSupport;

import java.util.ArrayList;
import java.util.Iterator;

/**
 *	Class to help doing automapping.
 */
public class AutoMapHelper extends MapperBindingFixer {

	/**
	 * The caller fills these lists; a null or empty list makes doExecute skip that phase.
	 */
	private ArrayList<NodeMapping> markerMappings;
	private ArrayList<NodeMapping> copyOfMappings;
	private ArrayList<NodeMapping> forEachMappings;

	public AutoMapHelper(
		MapperModel mModel,
		ArrayList<NodeMapping> pMarkerMappings,
		ArrayList<NodeMapping> pCopyOfMappings,
		ArrayList<NodeMapping> pForEachMappings) {

		super(mModel);

		this.markerMappings = pMarkerMappings;
		this.copyOfMappings = pCopyOfMappings;
		this.forEachMappings = pForEachMappings;
		this.mModel = mModel;
	}

	/**
	 * Markers nested under a for-each target are collected during recursion, so running for-each
	 * first means their relative XPath is computed once the enclosing for-each binding is in
	 * place.
	 */
	protected void doExecute() {
		// ordering is: foreach, marker, copy-of.
		if (forEachMappings != null && forEachMappings.size() > 0) {
			applyForEachMappings();
		}

		if (markerMappings != null && markerMappings.size() > 0) {
			applyMarkerMappings();
		}

		if (copyOfMappings != null && copyOfMappings.size() > 0) {
			applyCopyOfMappings();
		}
	}

	private void applyForEachMappings() {

		// Each source path is computed relative to the target before any binding changes, then the
		// target's marker and ancestor bindings are replaced and the target is wrapped in a new
		// for-each over that path.
		for (Iterator i = forEachMappings.iterator(); i.hasNext();) {
			NodeMapping m = (NodeMapping)i.next();
			TargetNode targetNode = m.mRightTreeNode;

			String xpath = m.mSourceTreeNode.getRelativeXPath(targetNode, false, null);

			replaceMarkerAndAncestorBindings(targetNode);

			// Now create a nice new foreach binding
			surroundWith(
				new ForEachBinding(null, xpath, targetNode.getBinding().getVersion()),
				targetNode);

			// A complex target keeps its old context so that, after redoReports recomputes
			// contexts, nested formulas can be rewritten from the old context to the new one. A
			// simple target just selects the context item with ".".
			if (targetNode.isComplex()) {
				ExprContext oldContext = targetNode.getContext();
				mModel.redoReports();
				updateNestedFormula(targetNode, oldContext, targetNode.getContext(), xpath);
			} else {
				setXPathInVdc(targetNode, (VirtualDataComponentBinding)targetNode.getBinding(), ".");
			}
		}
	}

	private void applyMarkerMappings() {

		for (Iterator i = markerMappings.iterator(); i.hasNext();) {
			NodeMapping m = (NodeMapping)i.next();
			TargetNode targetNode = m.mRightTreeNode;
			doSetXPathForMarker(targetNode, m.mSourceTreeNode.getRelativeXPath(targetNode));
		}
	}

	private void applyCopyOfMappings() {

		for (Iterator i = copyOfMappings.iterator(); i.hasNext();) {
			NodeMapping m = (NodeMapping)i.next();
			TargetNode targetNode = m.mRightTreeNode;
			String xpath = m.mSourceTreeNode.getRelativeXPath(targetNode, false, null);

			CopyOfBinding binding = new CopyOfBinding(
				null, xpath, targetNode.getBinding().getVersion());
			replaceBinding(targetNode, binding);

			// The copy-of replaces the whole subtree, so drop any existing children.
			if (targetNode.getChildCount() > 0) {
				targetNode.clearChildren();
			}
		}
	}

	public static void doAutoMap(
		MapperModel mModel,
		SourceTreeNode sourceRoot,
		TargetNode targetRoot,
		AutoMapOptionsExp options) {

		// Recursion starts at level 0, which is the only level allowed to try the one-level-deeper
		// fallback.
		ArrayList markerMappings = new ArrayList();
		ArrayList copyOfMappings = new ArrayList();
		ArrayList forEachMappings = new ArrayList();

		// Fills the list-arguments within.
		recurseDownTree(sourceRoot, targetRoot, markerMappings,
			copyOfMappings, forEachMappings, options, 0);

		(new AutoMapHelper(
			mModel,
			markerMappings,
			copyOfMappings,
			forEachMappings)).doExecute();
	}

	/**
		Matches the marker children of targetRoot against the children of sourceRoot by
		local name (case-insensitive) and fills the list-arguments with the resulting mappings.

		Anything left unmapped is not added to the lists.
		If a complex element marker finds no match at the top level, the source element
		children are tried one level deeper.
	*/
	public static void recurseDownTree(
		SourceTreeNode sourceRoot,	// The matching node, but you need to do children.
		TargetNode targetRoot,
		ArrayList<NodeMapping> markerMappings,
		ArrayList<NodeMapping> copyOfMappings,
		ArrayList<NodeMapping> forEachMappings,
		AutoMapOptionsExp options,
		int recursionLevel) {

		// Only marker children are considered; the label lets an attribute match jump straight to
		// the next target child.
		outerLoop:
		for (TargetNode targetChild : targetRoot.getChildArray()) {
			if (!targetChild.isMarker()) {
				continue;
			}

			XType targetXType = ((MarkerBinding)targetChild.getBinding()).getMarkerType();
			// Repeats are stripped, so a repeating marker is matched by its item type. Complexity
			// and local name come from that stripped type.
			targetXType = XTypeSupport.stripRepeats(targetXType);
			boolean targetMarkerIsComplex = XTypeSupport.isComplex(targetXType);

			String markerName = targetXType.getLocalName();
			if (markerName == null) {
				continue;
			}

			int typeCode = targetXType.getTypeCode();

			if (typeCode == 4) {
				// Attribute marker: take the first source attribute with the same name.
				for (SourceTreeNode sourceChild : sourceRoot.getChildArray()) {
					if (sourceChild instanceof AttributeTreeNode
							&& markerName.equalsIgnoreCase(((AttributeTreeNode)sourceChild).getLocalName())) {
						markerMappings.add(new NodeMapping(sourceChild, targetChild));
						continue outerLoop;
					}
				}
				continue;
			}

			// An element match needs the same local name and the same shape: a source with
			// children pairs only with a complex marker, one without children only with a simple
			// marker.
			if (typeCode == 3) {
				// Element marker.
				boolean matched = false;
				for (SourceTreeNode sourceChild : sourceRoot.getChildArray()) {

					if (!(sourceChild instanceof ElementTreeNode)) {
						continue;
					}

					ElementTreeNode elementNode = (ElementTreeNode)sourceChild;
					XType sourceXType = elementNode.getXType();

					String sourceLocalName = elementNode.getLocalName();
					if (!markerName.equalsIgnoreCase(sourceLocalName)) {
						continue;
					}

					boolean sourceHasChildren = XTypeSupport.hasChildren(sourceXType);
					if (sourceHasChildren != targetMarkerIsComplex) {
						continue;
					}

					// Copy-of wins when enabled and allowed by both types. Otherwise for-each is
					// used and the children of this pair are matched at the unchanged level. If
					// neither option applies, scanning continues with later source children.
					if (sourceHasChildren) {
						if (options.getDoCopyOf()
								&& XTypeSupport.isCopyOfPossible(sourceXType, targetXType)) {
							copyOfMappings.add(new NodeMapping(sourceChild, targetChild));
							matched = true;
							break;
						}

						if (options.getDoForEach()) {
							// Put it in the forEach set and carry on recursing for markers.
							forEachMappings.add(new NodeMapping(sourceChild, targetChild));
							recurseDownTree(sourceChild, targetChild, markerMappings,
									copyOfMappings, forEachMappings, options, recursionLevel);
							matched = true;
							break;
						}
					} else {
						// A simple source occurring at most once maps directly as a marker; a
						// repeating one, for example max 3, becomes a for-each only if enabled.
						if (sourceChild.getMax() <= 1) {
							markerMappings.add(new NodeMapping(sourceChild, targetChild));
							matched = true;
							break;
						}

						if (options.getDoForEach()) {
							forEachMappings.add(new NodeMapping(sourceChild, targetChild));
							matched = true;
							break;
						}
					}
				}

				// No match found: for a complex marker at the top level, try one level deeper.
				if (!matched
						&& recursionLevel <= 0
						&& targetMarkerIsComplex
						&& options.getDoMatchChildren()
						&& options.getDoForEach()) {

					// Each element child of sourceRoot is tried as the root for this marker, using
					// fresh lists at level 1, so that call cannot fall back again. The first
					// attempt yielding at least one marker mapping is merged along with its
					// copy-of and for-each lists; attempts with only copy-of or for-each results
					// are dropped.
					for (SourceTreeNode sourceGrandchild : sourceRoot.getChildArray()) {

						if (!(sourceGrandchild instanceof ElementTreeNode)) {
							continue;
						}

						ArrayList shouldBeEmptySet0 = new ArrayList();
						ArrayList shouldBeEmptySet1 = new ArrayList();
						ArrayList shouldBeEmptySet2 = new ArrayList();
						recurseDownTree(sourceGrandchild, targetChild, shouldBeEmptySet0, shouldBeEmptySet1, shouldBeEmptySet2, options, recursionLevel + 1);
						if (shouldBeEmptySet0.size() > 0) {
							// OK, found something.
							markerMappings.addAll(shouldBeEmptySet0);
							copyOfMappings.addAll(shouldBeEmptySet1);
							forEachMappings.addAll(shouldBeEmptySet2);
							break;
						}
					}
				}
			}
		} // targetChild loop.
	}	// recurseDownTree.
}
