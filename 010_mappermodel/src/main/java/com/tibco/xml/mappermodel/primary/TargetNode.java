package com.tibco.xml.mappermodel.primary;

import com.tibco.xml.xmodel.ErrorLevel;
import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.XmlUtils;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.BindingUtils;
import com.tibco.xml.xmodel.bind.CommentBinding;
import com.tibco.xml.xmodel.bind.CopyBinding;
import com.tibco.xml.xmodel.bind.CopyOfBinding;
import com.tibco.xml.xmodel.bind.DataComponentBinding;
import com.tibco.xml.xmodel.bind.ForEachBinding;
import com.tibco.xml.xmodel.bind.ForEachGroupBinding;
import com.tibco.xml.xmodel.bind.IPingThingBinding;
import com.tibco.xml.xmodel.bind.IfBinding;
import com.tibco.xml.xmodel.bind.OtherwiseBinding;
import com.tibco.xml.xmodel.bind.PingMarkerBinding;
import com.tibco.xml.xmodel.bind.PingVirtualBinding;
import com.tibco.xml.xmodel.bind.SetVariableBinding;
import com.tibco.xml.xmodel.bind.SortBinding;
import com.tibco.xml.xmodel.bind.TemplateReport;
import com.tibco.xml.xmodel.bind.TextBinding;
import com.tibco.xml.xmodel.bind.UnknownBinding;
import com.tibco.xml.xmodel.bind.ValueOfBinding;
import com.tibco.xml.xmodel.bind.WhenBinding;
import com.tibco.xml.xmodel.bind.virt.BindingVirtualizer;
import com.tibco.xml.xmodel.bind.virt.CopyContentsOfBinding;
import com.tibco.xml.xmodel.bind.virt.MarkerBinding;
import com.tibco.xml.xmodel.bind.virt.VirtualAttributeBinding;
import com.tibco.xml.xmodel.bind.virt.VirtualDataComponentBinding;
import com.tibco.xml.xmodel.bind.virt.VirtualElementBinding;
import com.tibco.xml.xmodel.bind.virt.VirtualForEachGroupBinding;
import com.tibco.xml.xmodel.bind.virt.VirtualGroupingBinding;
import com.tibco.xml.xmodel.mmodel.IAliasMappingPlus;
import com.tibco.xml.xmodel.mmodel.IMapperModel;
import com.tibco.xml.xmodel.schema.IParticleTerm;
import com.tibco.xml.xmodel.schema.IType;
import com.tibco.xml.xmodel.schema.MessagePartName;
import com.tibco.xml.xmodel.schema.MyElement;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.schema.MyExpandedPath;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.TextRange;
import com.tibco.xml.xmodel.xpath.expr.Expr;
import com.tibco.xml.xmodel.xpath.type.XOccurrence;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeSupport;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * One node in an XSLT target tree.
 * <p>
 * A TargetNode has current and possibly invalidated status information,
 * stored in the TemplateReport object it points to.
 */
public final class TargetNode {

	/**
	 * EMPTY_CHILDREN and smNoChildrenList are shared sentinels that every childless node points
	 * to. Code compares against them by identity, and addChild replaces the sentinel before
	 * adding. They must never be mutated.
	 */
	private static final TargetNode[] EMPTY_CHILDREN = new TargetNode[] {
	};
	public static final ArrayList<TargetNode> smNoChildrenList = new ArrayList<TargetNode>(0);
	private static final UnknownBinding DUMMY_BINDING = new UnknownBinding(null,
			MyExpandedName.makeName("dummy"), XsltVersion.DEFAULT_VERSION);
	/**
	 * Placeholder so the report getters can be called before any report is set. Its binding is
	 * DUMMY_BINDING, which never matches a real node's binding. buildChildrenBasedOnBinding relies
	 * on that to tell "no report yet" apart.
	 */
	private static final TemplateReport DUMMY_REPORT = new TemplateReport(DUMMY_BINDING, null);

	/**
	 * The binding owned by this node.
	 * It can change if a node gets a different binding without replacing the model node.
	 */
	private Binding binding;
	/**
	 * The report describing this node's status; a dummy report while no report is set.
	 */
	private TemplateReport report;
	private TargetNode parent;
	private ArrayList<TargetNode> children;
	//computed fields
	private boolean formulaHidden;
	private int minOccurs;
	private int maxOccurs;
	/**
	 * True if the computed type is different from the expected type.
	 */
	private boolean substituted;
	private String rootLabel;
	private IMapperModel mapperModel;
	private boolean highlighted;
	private static final int KIND_NONE = 0;
	private static final int KIND_FORMULA = 1;
	private static final int KIND_TEXT = 2;
	private static final int KIND_COMMENT = 3;
	private static final int KIND_LITERAL = 4;

	public TargetNode(Binding xslt, IMapperModel mapperModel) {
		binding = xslt;
		children = smNoChildrenList;
		report = DUMMY_REPORT;
		this.mapperModel = mapperModel;
	}

	public String getToolTip() {
		// Ping nodes show the error text first, then the ping tool tip, separated by a newline.
		// Here the mapper model must be an IMapperModelForUI.
		if (isPingStuff()) {
			String errorText = getErrorText();
			IAliasMappingPlus amp = ((IPingThingBinding) binding).getTargetAliasMappingPlus();
			String pingToolTip = ((IMapperModelForUI) mapperModel).getPingSupport().getToolTip(amp,
					false);
			if (errorText == null) {
				return pingToolTip;
			}
			if (pingToolTip == null) {
				return errorText;
			}
			return errorText + '\n' + pingToolTip;
		}
		XType type = getComputedType();
		String typeText = null;
		if (type != null) {
			// A non-literal xsl:element shows its AVT name, and a type-substituted element shows
			// the qualified substitution name. Unresolved references show no type text. Otherwise
			// the simple type string is used, falling back to the expanded name with repeats
			// stripped.
			if (isXslElement()) {
				typeText = getXslAvtName();
			} else if (isTypeSubtituted()) {
				typeText = XmlUtils.getQualifiedName(getSubstitutionName(),
						getNamespaceResolver());
			} else if (!isUnresolvedRef()) {
				typeText = XTypeSupport.getSimpleTypeString(type, mapperModel.getNamespaceResolver());
				if (null == typeText) {
					MyExpandedName name = XTypeSupport.stripRepeats(type).getName();
					if (null != name) {
						typeText = name.getExpandedForm();
					}
				}
			}
		}
		String errorText = getErrorText();
		if (typeText == null && errorText == null) {
			return null;
		} else if (errorText == null) {
			return typeText;
		} else if (typeText == null) {
			return errorText;
		} else {
			return typeText + '\n' + errorText;
		}
	}

	/**
	 * Mark as highlighed (or don't).
	 * @param hilite
	 */
	public void setHilight(boolean hilite) {
		highlighted = hilite;
	}

	/**
	 * @return true if node is highlighted
	 */
	public boolean isHilighted() {
		return highlighted;
	}

	/**
	 * Recursively search for a target node, using a subset path.
	 * @param targetPath
	 * @param pathPos
	 * @return the target node, or null if the subset path does not match any target node.
	 */
	public TargetNode getChildNodeFromPath(MyExpandedPath targetPath, int pathPos) {
		// Children without an ename (control statements such as if or for-each) are transparent.
		// The search descends into them without consuming a path step. Only the first named child
		// matching the current step is followed. If its subtree has no match, null is returned
		// without trying later siblings.
		for (TargetNode tn : children) {
			Binding xslt = tn.getBinding();
			MyExpandedName eName = xslt.getEName();
			if (eName == null) {
				tn = tn.getChildNodeFromPath(targetPath, pathPos);
				if (tn != null) {
					return tn;
				}
			} else {
				// A named child reached after the path is used up ends the search with null.
				if (pathPos >= targetPath.size()) {
					return null;
				}
				if (eName.equals(targetPath.get(pathPos))) {
					if (pathPos == targetPath.size() - 1) {
						return tn;
					}
					return tn.getChildNodeFromPath(targetPath, pathPos + 1);
				}
			}
		}
		return null;
	}

	/**
	 * Recursively determine whether the subtree under this node
	 * is type substituted, for copy-of determination.
	 */
	public boolean isAnySubstitution() {
		if (isMarker()) {
			return false;
		}
		if (isSubstituted()) {
			return true;
		}
		for (TargetNode tn : getChildArray()) {
			if (tn.isAnySubstitution()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return for complex types which are not anonymous, the simple XSD name of the data type.
	 */
	public MyExpandedName getTypeNameInSchema() {
		// Simple types and anonymous complex types, which have no local name, give null.
		XType type = getActualComputedType();
		if (type == null) {
			return null;
		}
		IType ct = type.getActualType();
		if (ct == null || !ct.isComplex()) {
			return null;
		}
		String localName = ct.getLocalName();
		if (localName != null) {
			return MyExpandedName.makeName(ct.getNamespace(), localName);
		}
		return null;
	}

	public Binding getNormalizedBinding() {
		return BindingVirtualizer.normalize(binding, null);
	}

	public void setRootLabel(String s) {
		rootLabel = s;
	}

	/**
	 * @return Icon id for this node, not including text overlays.
	 */
	public String getIconId() {
		return binding.getIconId(report);
	}

	public String getOverlayIconId() {
		if (isSubstituted()) {
			return "substituted";
		}
		if (isNillOrNillableHint()) {
			return "iconnil16"; //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * Get icon ID with overlays.
	 * @return icon plus overlay icons
	 */
	public String getIconWithOverlayId() {
		String icon = getIconId();
		String overlay = getOverlayIconId();
		// The overlay id is appended directly to the icon id with no separator.
		if (overlay != null && icon != null) {
			return icon + overlay;
		}
		return icon;
	}

	/**
	 * @return the (root label if template), or the display label of the binding.  Does not include Occurrence text.
	 */
	public String getDisplayName() {
		// A template shows rootLabel, which is null until setRootLabel is called. Other nodes fall
		// back to the expected type when no computed type exists.
		if (isTemplate()) {
			return rootLabel;
		} else {
			XType t = report.getComputedType();
			if (t == null) { //if not computed or error
				t = report.getExpectedType();
			}
			return binding.getDisplayLabel(t);
		}
	}

	public String getStatementType() {
		return binding.getStmtTypeCode();
	}

	/**
	 * Sets children array to 'no children'.
	 */
	public void clearChildren() {
		children = smNoChildrenList;
	}

	/**
	 * Returns the computed substituited state..
	 */
	public boolean isSubstituted() {
		return substituted;
	}

	/**
	 * Whether the xsi:type is a subsituted type.
	 * @return boolean
	 */
	public boolean isTypeSubtituted() {
		if (binding instanceof VirtualElementBinding && isSubstituted()) {
			if (((VirtualElementBinding) binding).getTypeSubstitution() != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true if a attribute is substituted; the type of the expected and computed type are different.
	 * @return boolean
	 */
	public boolean isAttributeSubtituted() {
		return binding instanceof VirtualAttributeBinding && isSubstituted();
	}

	/**
	 * Get the name for for the type substitution.
	 * @return the ename for the type substitution
	 */
	public MyExpandedName getSubstitutionName() {
		if (isSubstituted()) {
			if (binding instanceof VirtualAttributeBinding) {
				return ((VirtualAttributeBinding) binding).getEName();
			}
			// Any substituted node that is not a VirtualAttributeBinding must be a
			// VirtualElementBinding. The xsi:type substitution name is preferred over the element
			// name.
			VirtualElementBinding vede = (VirtualElementBinding) binding;
			MyExpandedName substitution = vede.getTypeSubstitution();
			if (substitution != null) {
				return substitution;
			}
			return vede.getName();
		}
		return null;
	}

	/**
	 * Get a "coerce to" directive code for the expected type.
	 * @return the coerce code
	 */
	public int getCoerceCode() {
		// The checks run in this order and the first match wins. For example, a wildcard element
		// gets 5 even if it would also pass a later test. 0 is returned when nothing matches.
		XType expected = report.getExpectedType();
		if (XTypeSupport.isWildcardElement(expected)) {
			return 5;
		}
		if (XTypeSupport.isComplex(expected)) {
			return 3;
		}
		if (XTypeSupport.isAny(expected)) {
			return 4;
		}
		if (XTypeSupport.isAnySimpleType(expected)) {
			return 1;
		}
		if (XTypeSupport.isAttribute(expected)) {
			return 7;
		}
		return 0;
	}

	/**
	 * Is this an attribute binding or marker?
	 *
	 * @return boolean
	 */
	public boolean isAttribute() {
		return binding.isAttributeBinding();
	}

	/**
	 * @return computed type.
	 */
	public XType getComputedType() {
		return report.getComputedType();
	}

	/**
	 * @return expected type.
	 */
	public XType getExpectedType() {
		return report.getExpectedType();
	}

	/**
	 * Gets the expression context.
	 */
	public ExprContext getContext() {
		return report.getContext();
	}

	/**
	 * Gets the formula (expression).
	 */
	public Expr getExpr() {
		return report.getXPathExpression();
	}


	/**
	 * Would the CellEditor provide an editable expression?
	 * @return boolean
	 */
	public boolean isSetableExpr() {
		// A ping node accepts a formula before any other test, including explicit nil.
		if (isPing()) {
			return true;
		}
		if (isExplicitNill()) {
			return false;
		}
		//the binding has to be able to accept formula
		if (!binding.canSetFormula()) {
			return false;
		}
		//complex and choice nodes take no formula
		if (isComplex() || isChoice()) {
			return false;
		}
		return true;
	}

	/**
	 * Is an "inline expression" (as opposed to a formula from a text node).
	 * @return boolean
	 */
	public boolean isEditableExpr() {
		// A comment is always editable. A wildcard is editable only if it already has a formula.
		// Ping nodes are excluded here even though isSetableExpr accepts them.
		if (isComment()) {
			return true;
		}
		if (!isSetableExpr()) {
			return false;
		}
		if (isWildcard() && !binding.hasFormula()) {
			return false;
		}
		if (isPingStuff()) {
			return false;
		}
		return true;
	}

	/**
	 * Get the namespace resolver for use with this node.
	 * @return namespace resolver
	 */

	public INamespaceResolver getNamespaceResolver() {
		return mapperModel.getNamespaceResolver();
	}

	/**
	 * The result of this can change as the child array changes.
	 */
	public TargetNode[] getChildren() {
		// Returns a snapshot array. Later edits to the child list do not show up in it.
		if (getChildCount() == 0) {
			return EMPTY_CHILDREN;
		}
		return children.toArray(new TargetNode[getChildCount()]);
	}

	/**
	 * Replaces the binding that this node uses.
	 * This **does not** affect the status.
	 */
	public void setBinding(Binding xslt) {
		binding = xslt;
	}

	/**
	 * Fast, internal access for reading only.
	 *
	 * @return ArrayList<TargetNode>
	 */
	public ArrayList<TargetNode> getChildArray() {
		// This returns the live list, possibly the shared sentinel, so callers must not modify it.
		return children;
	}

	public ArrayList<TargetNode> getChildArrayCopy() {
		return new ArrayList<TargetNode>(children);
	}

	/**
	 * The list is copied and every element is re-parented to this node. Passing null or the
	 * sentinel makes the node childless.
	 */
	public void setChildArray(ArrayList<TargetNode> list) {
		if (list == null || list == smNoChildrenList) {
			children = smNoChildrenList;
		} else {
			children = new ArrayList<TargetNode>(list);
			for (TargetNode tn : children) {
				tn.parent = this;
			}
		}
	}

	/**
	 * Replace this node in its parent with another node.
	 * @param newNode
	 */
	public final void replaceInParentWith(TargetNode newNode) {
		// Requires a parent containing this node. The new node takes over the same index.
		TargetNode parent = this.parent;
		int indexInParent = parent.getIndexOfChild(this);
		parent.removeChild(indexInParent);
		parent.addChild(indexInParent, newNode);
	}

	/**
	 * Remove a child at an index.
	 * No reset message is sent.
	 */
	public void removeChild(int index) {
		children.get(index).parent = null;
		children.remove(index);
	}

	/**
	 * Fast access to child count.
	 * @return integer
	 */
	public final int getChildCount() {
		return children.size();
	}

	/**
	 * @return true if per binding type builds any new child.
	 */
	public final boolean checkForNewChildren() {
		// Building only happens while the node has no children, so repeated calls cannot duplicate
		// nodes.
		if (children.size() > 0) {
			return false;
		}
		return buildChildrenBasedOnBinding();
	}

	/**
	 * Fast access to a child node.
	 * @param index
	 * @return model node
	 */
	public final TargetNode getChild(int index) {
		return children.get(index);
	}

	/**
	 * Fast access to parent.
	 * @return parent, or null for template (root)
	 */
	public final TargetNode getParent() {
		return parent;
	}

	/**
	 * @return the discriminating node for recursion.
	 */
	public Object getIdentityTerm() {
		//We return any marker as the recursion node.
		if (isMarker()) {
			return ((MarkerBinding) binding).getIdentityTerm();
		}
		if (report == null) {
			return null;
		}
		XType t = report.getComputedType();
		if (t == null) {
			return null;
		}
		t = XTypeSupport.stripRepeatsAndParens(t);
		return t.getIdentityTerm();
	}

	public IParticleTerm getParticleTerm() {
		if (isMarker()) {
			return null;
		}
		if (report == null) {
			return null;
		}
		XType t = report.getComputedType();
		if (t == null) {
			return null;
		}
		t = XTypeSupport.stripRepeatsAndParens(t);
		return t.getParticleTerm();
	}

	/**
	 * Fast access to child index.
	 * @return index in parent, or -1 if not found.
	 */
	public int getIndexInParent() {
		// Requires a non-null parent.
		return parent.getIndexOfChild(this);
	}

	public int getIndexOfChild(Object child) {
		int cnt = this.getChildCount();
		for (int c = 0; c < cnt; c++) {
			if (child == this.getChild(c)) {
				return c;
			}
		}
		return -1;
	}

	/**
	 * @return whether node is a complex type node.
	 */
	public boolean isComplex() {
		return XTypeSupport.isComplex(report.getComputedType());
	}

	public boolean isComplexWithSimpleContent() {
		return XTypeSupport.isComplexTypeWithSimpleContent(report.getComputedType());
	}

	/**
	 * @return true if node has typed value.
	 */
	public boolean isSimple() {
		return XTypeSupport.hasTypedValue(report.getComputedType());
	}

	/**
	 * @return true if node is untyped Any type.
	 */
	public boolean isAnyType() {
		return XTypeSupport.isAny(report.getComputedType());
	}

	/**
	 * @return whether repeats are permitted by the computed type.
	 */
	public boolean isRepeatPossible() {
		XType computedType = report.getComputedType();
		if (computedType == null) {
			return false;
		}
		if (computedType.quantifier().getMaxOccurs() > 1) {
			return true;
		}
		return false;
	}

	/**
	 * @return whether repeats are permitted by the expected type.
	 */
	public boolean isRepeatPossible2() {
		XType expectedType = report.getExpectedType();
		if (expectedType == null) {
			return false;
		}
		return expectedType.quantifier().getMaxOccurs() > 1;
	}

	/**
	 * @return computed type with repeats removed.
	 */
	public XType getActualComputedType() {
		XType computedType = report.getComputedType();
		if (computedType == null) {
			return null;
		}
		return XTypeSupport.stripRepeatsAndParens(computedType);
	}

	/**
	 * @return whether the node is a choice node.
	 */
	public boolean isChoice() {
		XType ct = getActualComputedType();
		if (ct == null) {
			return false;
		}
		if (ct.getTypeCode() == 11) {
			return true;
		}
		return false;
	}

	/**
	 * @return whether this node is an xsl:choose node.
	 */
	public boolean isChoose() {
		return binding.isChooseBinding();
	}


	/**
	 * @return true if no otherwise child, false if not a choose, or if a choose has an otherwise child.
	 */
	public boolean isChooseWithNoOtherwise() {
		if (!isChoose()) {
			return false;
		}
		//node must have no otherwise child
		for (TargetNode child : children) {
			// Only direct children are examined for an otherwise branch.
			if (child.getBinding() instanceof OtherwiseBinding) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return whether this node is an xsl:when node.
	 */
	public boolean isWhen() {
		return binding instanceof WhenBinding;
	}

	/**
	 * @return whether this node is an xsl:otherwise node.
	 */
	public boolean isOtherwise() {
		return binding instanceof OtherwiseBinding;
	}

	/**
	 * @return whether computed type is a wildcard.
	 */
	public boolean isWildcard() {
		XType computedType = getComputedType();
		if (computedType == null) {
			return false;
		}
		return computedType.isWildcard();
	}

	/**
	 * Can the run of same-named siblings starting at the first of them take another node?
	 *
	 * @return boolean
	 */
	public boolean isSameTypeSequenceSiblingFull() {
		// Returns true while the run has room for another node. For example, with an expected
		// maxOccurs of 3 and two same-named siblings, 3 > 2 gives true. Counting stops at the
		// first marker or differently named sibling. The limit comes from the expected type of the
		// first node in the run. Requires a parent.
		int cnt = 0;
		String name = getDisplayName();
		ArrayList<TargetNode> al = parent.getChildArray();
		int fcnt = parent.getChildCount();
		int firsti = getIndexOfFirstSameTypeSequenceSibling();
		for (int i = firsti; i < fcnt; i++) {
			TargetNode match = al.get(i);
			if (!match.getDisplayName().equals(name) || match.isMarker()) {
				break;
			}
			cnt++;
		}
		TargetNode first = al.get(firsti);
		XType expectedType = first.getTemplateReport().getExpectedType();
		if (expectedType == null) {
			return false;
		}
		if (expectedType.quantifier().getMaxOccurs() > cnt) {
			return true;
		}
		return false;
	}

	/**
	 * @return index of the first node in this node's sequence set of same name.
	 */
	public int getIndexOfFirstSameTypeSequenceSibling() {
		// Walks left while the display name matches. Markers are included in the run here. For
		// siblings [a, b, b, b], calling this on index 3 returns 1.
		String name = getDisplayName();
		ArrayList<TargetNode> al = parent.getChildArray();
		int firsti = getIndexInParent();
		for (int i = firsti; i >= 0; i--) {
			TargetNode match = al.get(i);
			if (!match.getDisplayName().equals(name)) {
				break;
			}
			firsti = i;
		}
		return firsti;
	}

	/**
	 * @return index of the most right hand same name sibling.
	 */
	public int getIndexOfLastSameTypeSequenceSibling() {
		// Mirror of the method above, walking right. For [b, b, a], calling this on index 0
		// returns 1.
		String name = getDisplayName();
		ArrayList<TargetNode> al = parent.getChildArray();
		int firsti = getIndexInParent();
		int fcnt = parent.getChildCount();
		for (int i = firsti; i < fcnt; i++) {
			TargetNode match = al.get(i);
			if (!match.getDisplayName().equals(name)) {
				break;
			}
			firsti = i;
		}
		return firsti;
	}

	/**
	 * @return index of the first sequence sibling marker.
	 */
	public int getIndexOfFirstSameTypeMarkerSequenceSibling() {
		String name = getDisplayName();
		ArrayList<TargetNode> al = parent.getChildArray();
		int fcnt = parent.getChildCount();
		// Scans the run from its first node. Returns -1 if the run ends before any marker is
		// found.
		int firsti = getIndexOfFirstSameTypeSequenceSibling();
		for (int i = firsti; i < fcnt; i++) {
			TargetNode node = al.get(i);
			if (!node.getDisplayName().equals(name)) {
				return -1;
			}
			if (node.isMarker()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return true if the computed type is text, or if binding is text.
	 */
	public boolean isText() {
		if (binding instanceof TextBinding) {
			return true;
		}
		if (binding instanceof MarkerBinding) {
			return XTypeSupport.isText(getComputedType());
		}
		return false;
	}

	/**
	 * @return true if the TargetNode model is for a mixed node.
	 */
	public boolean isMixed() {
		XType computedType = getComputedType();
		if (computedType != null && computedType.isMixed()) {
			return true;
		}
		return false;
	}

	/**
	 * @return true if the node represent an xsl for-each-group node.
	 */
	public boolean isForEachGroup() {
		return binding instanceof ForEachGroupBinding;
	}

	/**
	 * @return whether this node is an xsl foreach.
	 */
	public boolean isForEach() {
		return binding.isForEachBinding();
	}

	/**
	 * @return true if the computed type is sequence.
	 */
	public boolean isSequence() {
		XType ct = getActualComputedType();
		if (ct == null) {
			return false;
		}
		if (ct.getTypeCode() == 10) {
			return true;
		}
		return false;
	}

	/**
	 * @return true if this is a marker node.
	 */
	public boolean isMarker() {
		return binding.isMarker();
	}

	/**
	 * @return true if this is a comment node.
	 */
	public boolean isComment() {
		return binding.isCommentBinding();
	}

	public boolean isVariable() {
		return binding instanceof SetVariableBinding;
	}

	public boolean isTemplate() {
		return binding.isTemplateBinding();
	}

	public boolean isRoot() {
		if (getParent() != null && getParent().isTemplate()) {
			return true;
		}
		return false;
	}

	/**
	 * @return true if this node can be deleted from its parent.
	 */
	public boolean canDelete() {
		// Substituted nodes are never deletable. A ping node is deletable only when it is not
		// applicable. The root without a parent is not deletable. Non-data components are always
		// deletable. A data component is deletable only when its expected type is both optional
		// and repeating. For example, 0..unbounded gives true, while 0..1 and 1..n give false.
		if (isSubstituted()) {
			return false;
		}
		if (isPing()) {
			return ((PingVirtualBinding) binding).getNotApplicable();
		}
		if (parent == null) {
			return false;
		}
		if (!isDataComponent()) {
			return true;
		}
		if (getExpectedType() == null) {
			return true;
		}
		XOccurrence oc = getExpectedType().quantifier();
		if (oc.getMaxOccurs() > 1 && oc.getMinOccurs() == 0) {
			parent.getChildren();
			return true;
		}
		if (isMarker()) {
			return false;
		}
		return false;
	}

	/**
	 * @return true if this node can have mapping removed.
	 */
	public boolean canRemoveMapping() {
		// For ping nodes this is the complement of canDelete. A substituted node can always have
		// its mapping removed.
		if (isSubstituted()) {
			return true;
		}
		if (isPing()) {
			return !((PingVirtualBinding) binding).getNotApplicable();
		}
		if (isMarker()) {
			return false;
		} else if (!isDataComponent()) {
			return false;
		}
		if (getExpectedType() == null) {
			return false;
		}
		//general case
		return true;
	}

	/**
	 * @param xslt
	 * @return target node in the subset ownd by this node, which owns xslt as binding
	 */
	public TargetNode findTargetForBinding(Binding xslt) {
		if (binding == xslt) {
			return this;
		}
		for (TargetNode child : children) {
			TargetNode result = child.findTargetForBinding(xslt);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	/**
	 * @return target node from this modelNode's model subset, having the given identityTerm.
	 */
	public TargetNode findTargetWithIdentity(Object identityTerm) {
		// A null identityTerm matches the first node in depth-first order whose own identity is
		// null.
		if (identityTerm == getIdentityTerm()) {
			return this;
		}
		if (children != null) {
			for (TargetNode child : children) {
				TargetNode result = child.findTargetWithIdentity(identityTerm);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

	public boolean isUnresolvedRef() {
		XType expected = getExpectedType();
		return expected != null ? expected.isUnresolvedRef() : false;
	}

	public boolean isListType() {
		if (getExpectedType() == null) {
			return false;
		}
		if (XTypeSupport.isListType(getExpectedType())) {
			return true;
		}
		return false;
	}

	public boolean isPingStuff() {
		return binding.isPingStuff();
	}

	public boolean isPing() {
		return binding instanceof PingVirtualBinding;
	}

	public boolean isPingMarker() {
		return binding instanceof PingMarkerBinding;
	}

	/**
	 * @return true if the computed type is a data component (type code 3 or 4).
	 */
	public boolean isDataComponent() {
		if (isWildcard()) {
			return false;
		}
		if (isPingStuff()) {
			return false;
		}
		XType computedType = getActualComputedType();
		//copy-of uses the child output context
		if (binding.isCopyOfBinding()) {
			computedType = report.getChildOutputContext();
		}
		if (computedType == null) {
			return false;
		}
		int typeCode = computedType.getTypeCode();
		if (typeCode != 4 && typeCode != 3) {
			return false;
		}
		return true;
	}

	/**
	 * @return ename of this node.
	 */
	public MyExpandedName getEName() {
		if (binding.isPingStuff()) {
			return binding.getName();
		}
		if (isMarker()) {
			return XTypeSupport.stripRepeats(((MarkerBinding) binding).getMarkerType()).getName();
		}
		return binding.getName();
	}

	/**
	 * Get the report which tells this node's relation to the input/ouput models.
	 * @return the report.
	 */
	public TemplateReport getTemplateReport() {
		return report;
	}

	public Binding getBinding() {
		return binding;
	}

	/**
	 * Check for an assigned xmlns:prefix; cause one to be added if the
	 * type has a namespace, and no prefix is in the context.
	 *
	 */
	public void checkForXmlnsPrefix() {
		// This can register a new prefix on the model's shared namespace resolver. It does so only
		// for a non-empty namespace that has no prefix yet, using the computed type's suggested
		// target prefix.
		if (!isDataComponent()) {
			return;
		}
		MyExpandedName eName = getEName();
		if (eName == null) {
			return;
		}
		String nsuri = eName.getNamespaceURI();
		if (nsuri != null && nsuri.length() > 0) {
			INamespaceResolver nsr = mapperModel.getNamespaceResolver();
			if (nsr.getPrefixForNamespaceURI(nsuri) == null) {
				nsr.getOrAddPrefixForNamespaceURI(nsuri,
						XTypeSupport.getTargetPrefix(report.getComputedType()));
			}
		}
		return;
	}

	/**
	 * This is only valid for data components.  This is NOT syntactically qualified...
	 * @return the prefix to use
	 */
	public String getTargetPrefix() {
		if (!isDataComponent()) {
			return null;
		}
		MyExpandedName eName = getEName();
		if (eName == null) {
			return null;
		}
		String nsuri = eName.getNamespaceURI();
		if (nsuri != null && nsuri.length() > 0) {
			return XTypeSupport.getTargetPrefix(report.getComputedType());
		}
		return null;
	}

	/**
	 * @return the XSLT target path for this node.
	 */
	public final String getPathString() {
		StringBuilder sb = new StringBuilder();
		appendPath(sb);
		return sb.toString();
	}

	//recursive!
	private final void appendPath(StringBuilder sb) {
		// The template and anything above it contribute nothing, and neither do nodes without an
		// ename. The unregistered fallback prefix is only used in the text, never added to the
		// resolver. For example, unqualified names give "a/b/@c".
		if (parent != null && !parent.isTemplate()) {
			parent.appendPath(sb);
		}
		MyExpandedName eName = getEName();
		if (eName != null) {
			if (sb.length() > 0) {
				sb.append('/');
			}
			String nsuri = eName.getNamespaceURI();
			if (nsuri != null && nsuri.length() > 0) {
				//look up the existing prefix or pick an auto prefix
				String pfx = mapperModel.getNamespaceResolver().getPrefixForNamespaceURI(nsuri);
				if (pfx == null) {
					pfx = XTypeSupport.getTargetPrefix(report.getComputedType());
				}
				sb.append(pfx).append(':');
			}
			if (binding.isAttributeBinding()) {
				sb.append('@');
			}
			sb.append(eName.getLocalName());
		}
	}

	/**
	 * @return true if any new child was built.
	 */
	public boolean buildChildrenBasedOnBinding() {
		// A binding with no children (choose, when, for-each, marker) is first expanded into a
		// populated binding. A real report drives the expansion when one is set. Otherwise, only a
		// marker can be expanded, from its own marker type.
		if (!binding.hasChildren()) {
			//expand an empty binding (choose, when, for-each...) into a non-empty binding
			if (report != null && report != DUMMY_REPORT) {
				BindingUtils.expandBinding(report);
			} else if (binding instanceof MarkerBinding) {
				XType markerType = ((MarkerBinding) binding).getMarkerType();
				BindingUtils.expandBinding(binding, markerType);
			}
		}
		return buildChildrenFromExistingBindingTree();
	}

	/**
	 * @return true if a new child was built.
	 */
	public boolean buildChildrenFromExistingBindingTree() {
		int bindingChildCount = binding.getChildCount();
		if (bindingChildCount == 0) {
			return false;
		}
		// Template parameters are skipped, so child nodes start at the first non-parameter
		// binding. This appends to any existing children, so a second call duplicates them;
		// checkForNewChildren guards against that.
		int start = BindingUtils.getTemplateFirstNonParameter(binding);
		if (start >= bindingChildCount) {
			return false;
		}
		Binding child;
		for (int i = start; i < bindingChildCount; i++) {
			child = binding.getChild(i);
			TargetNode node = new TargetNode(child, mapperModel);
			addChild(node);
			node.parent = this;
			// Children under a marker are not expanded further here. Their subtrees are built
			// later, on demand, through checkForNewChildren.
			if (!isMarker()) {
				//Keep building children if they were pre-built special but not under a single hosting marker.
				node.buildChildrenBasedOnBinding();
			}
		}
		return true;
	}

	/**
	 * True when an ancestor has the same identity term, meaning the same schema term recurs below
	 * itself. A node with no identity is never recursive.
	 */
	public boolean isRecursiveNode() {
		Object identity = getIdentityTerm();
		if (identity == null) {
			return false;
		}
		TargetNode loop = parent;
		while (loop != null) {
			if (loop.getIdentityTerm() == identity) {
				return true;
			}
			loop = loop.getParent();
		}
		return false;
	}

	@Override
	public String toString() {
		if (isMarker()) {
			return "Marker: " + ((MarkerBinding) binding).getMarkerType().toString();
		}
		return "TargetNode " + binding.getName().getLocalName();
	}

	public TargetNode removeChildAt(int pos) {
		TargetNode child = children.remove(pos);
		child.parent = null;
		return child;
	}

	/**
	 * @param pos
	 * @param child
	 */
	public final void addChild(int pos, TargetNode child) {
		if (children == smNoChildrenList) {
			children = new ArrayList<TargetNode>();
		}
		children.add(pos, child);
		child.parent = this;
	}

	//Does not send msg!!
	public void addChild(TargetNode child) {
		if (children == smNoChildrenList) {
			children = new ArrayList<TargetNode>();
		}
		children.add(child);
		child.parent = this;
	}

	public String getXPathExpression() {
		// Comments return their comment text regardless of isSetableExpr or formulaHidden.
		if (binding instanceof CommentBinding) {
			return ((CommentBinding) binding).getComment();
		}
		if (!isSetableExpr()) {
			return null;
		}
		if (formulaHidden) {
			return null;
		}
		return binding.getFormula();
	}

	/**
	 * Unlike getXPathExpression, this ignores formulaHidden and isSetableExpr.
	 */
	public boolean hasXPathExpression() {
		String formula = binding.getFormula();
		if (formula != null && formula.length() > 0) {
			return true;
		}
		return false;
	}

	public String getVariableName() {
		if (binding instanceof SetVariableBinding) {
			return ((SetVariableBinding) binding).getVariableName();
		}
		return ""; //$NON-NLS-1$
	}

	public String getXslAvtNamespace() {
		if (binding instanceof DataComponentBinding) {
			return ((DataComponentBinding) binding).getAvtNamespace();
		}
		return null;
	}

	/**
	 * Returns "" for non-data-components, while getXslAvtNamespace returns null.
	 */
	public String getXslAvtName() {
		if (binding instanceof DataComponentBinding) {
			return ((DataComponentBinding) binding).getAvtName();
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Return true if this is an element binding that is not literal.
	 * @return boolean
	 */
	public boolean isXslElement() {
		if (binding instanceof VirtualElementBinding) {
			return !((VirtualElementBinding) binding).isLiteral();
		}
		return false;
	}

	/**
	 * Return true if the element binding explicitly sets nil.
	 * @return boolean
	 */
	public boolean getExplicitNilFlag() {
		if (binding instanceof VirtualElementBinding) {
			return ((VirtualElementBinding) binding).isExplicitNil();
		}
		return false;
	}

	/**
	 * @return the most serious error text of the report.
	 */
	public String getErrorText() {
		return report.getMostSeriousErrorText(mapperModel.isMissingIsWarning());
	}

	public boolean isFixableTypeCastError() {
		return report.isFixableTypeCastError();
	}

	/**
	 * @return the node's error level, reflecting the error levels of children.
	 */
	public ErrorLevel getErrorLevel() {
		// The first child reporting ERROR decides the result. Otherwise, any child WARNING is
		// returned without consulting this node's own report. Only when no child warns does the
		// node's own most serious level count.
		if (isRecursivelyErrorFree()) {
			return ErrorLevel.NONE;
		} else {
			if (getChildCount() == 0) {
				return report.getMostSeriousErrorLevel(mapperModel.isMissingIsWarning());
			} else {
				boolean seenWarning = false;
				for (TargetNode node : children) {
					ErrorLevel errorLevel = node.getErrorLevel();
					if (errorLevel == ErrorLevel.ERROR) {
						return errorLevel;
					} else if (errorLevel == ErrorLevel.WARNING) {
						seenWarning = true;
					}
				}
				return seenWarning ? ErrorLevel.WARNING : report.getMostSeriousErrorLevel(mapperModel.isMissingIsWarning());
			}
		}
	}

	public String getErrorLevelString() {
		ErrorLevel level = getErrorLevel();
		if (level == ErrorLevel.ERROR) {
			return "error"; //$NON-NLS-1$
		} else if (level == ErrorLevel.WARNING) {
			return "warning"; //$NON-NLS-1$
		} else if (level == ErrorLevel.NONE) {
			return "none"; //$NON-NLS-1$
		} else {
			return null;
		}
	}

	public boolean isRecursivelyErrorFree() {
		return report.isRecursivelyErrorFree();
	}

	public TextRange getErrorRange() {
		return report.getMostSeriousErrorTextRange();
	}

	public void clearErrorRange() {
		report.clearMostSeriousErrorTextRange();
	}

	/**
	 * Get the cardinality string for display in forest, if any.
	 */
	public String getCardinalityChar() {
		final int kInfinityCutoff = 1000;
		// Worked values for (min, max): (0,1) gives "?", (0,1000) gives "*", (1,5000) gives "+",
		// (2,2) gives "(2)", (2,5000) gives "(2, +)" and (2,5) gives "(2,5)". The "(n, +)" case
		// needs max strictly above 1000, so (2,1000) gives "(2,1000)". Both fields stay zero until
		// setReports runs.
		if ((minOccurs == 1) && (maxOccurs == 1)) {
			return ""; // no qualifier //$NON-NLS-1$
		} else if ((minOccurs == 0) && (maxOccurs == 1)) {
			return "?"; //$NON-NLS-1$
		} else if ((minOccurs == 0) && (maxOccurs >= kInfinityCutoff)) {
			return "*"; //$NON-NLS-1$
		} else if ((minOccurs == 1) && (maxOccurs >= kInfinityCutoff)) {
			return "+"; //$NON-NLS-1$
		} else // specific numbers (unbounded if Integer.MAX_VALUE
		if ((minOccurs == maxOccurs) && (minOccurs != Integer.MAX_VALUE)) {
			return "(" + minOccurs + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		} else if ((minOccurs < maxOccurs) && (minOccurs != Integer.MAX_VALUE)
				&& (maxOccurs > kInfinityCutoff)) {
			return "(" + minOccurs + ", +)"; //$NON-NLS-1$ //$NON-NLS-2$
		} else if ((minOccurs < maxOccurs) && (minOccurs != Integer.MAX_VALUE)) {
			return "(" + minOccurs + "," + maxOccurs + ")"; //$NON-NLS-1$//$NON-NLS-2$
		} else {
			return "";
		}
	}

	/**
	 * Clears the report and recurs.
	 * I.e It marks that the substiution related stuff is no longer valid, for now.
	 *
	 */
	public void clearReports() {
		// This only swaps in the dummy report. The substituted, formulaHidden and occurrence
		// fields are not recomputed, so they keep the values from the last setReports.
		report = DUMMY_REPORT;
		for (TargetNode node : children) {
			node.clearReports();
		}
	}

	/**
	 * Sets the reports for this subtree.
	 */
	public final void setReports(TemplateReport rep) {
		// Report children are paired with node children by position. Child i gets rep.getChild(i),
		// so both trees must have the same shape and order. If rep has no children, the
		// descendants keep the reports they already had.
		setReport(rep);
		int childCount;
		if (rep.hasChildren()) {
			childCount = children.size();
		} else {
			return;
		}
		for (int i = 0; i < childCount; i++) {
			children.get(i).setReports(rep.getChild(i));
		}
	}

	/**
	 * Precondition: the report must belong to this node's own binding, compared by identity, or a
	 * RuntimeException is thrown. The status flags are then recomputed from the new report.
	 */
	private void setReport(TemplateReport rep) {
		report = rep == null ? DUMMY_REPORT : rep;
		if (report.getBinding() != binding) {
			throw new RuntimeException();
		}
		updateStatusFlags();
	}

	private void updateStatusFlags() {
		XOccurrence oc = computeOccurrence();
		minOccurs = oc.getMinOccurs();
		maxOccurs = oc.getMaxOccurs();
		boolean hasInput = computeContentKind() != KIND_NONE;
		XType type;
		boolean hasTypedValue = false;
		type = report.getComputedType();
		if (type != null) {
			hasTypedValue = XTypeSupport.hasTypedValue(type) && !XTypeSupport.isAny(type);
		}
		// The formula is hidden for markers, and for virtual data components that have a typed
		// value but no inline input. getXPathExpression then returns null.
		boolean hasHiddenEquiv = !hasInput && binding instanceof VirtualDataComponentBinding && hasTypedValue;
		formulaHidden = binding instanceof MarkerBinding || hasHiddenEquiv;
		XType expectedType = getExpectedType();
		XType computedType = getComputedType();
		// Substitution rules. Markers are never substituted. An attribute with no expected type
		// always counts as substituted. Other nodes missing either type are not substituted.
		// Otherwise the prime types are compared, with a same-instance shortcut first.
		if (isMarker()) { //doesn't matter if attribute
			substituted = false;
		} else if (isAttribute()) {
			if (expectedType != null && computedType == null) {
				substituted = false;
			} else if (expectedType != null) {
				XType primeExpectedType = expectedType.prime();
				XType primeComputedType = computedType.prime();
				substituted = !primeExpectedType.equalsType(primeComputedType);
			} else {
				substituted = true;
			}
		} else if (expectedType == null || computedType == null) {
			substituted = false;
		} else if (expectedType == computedType) {
			substituted = false;
		} else {
			XType primeExpectedType = expectedType.prime();
			XType primeComputedType = computedType.prime();
			substituted = !primeExpectedType.equalsType(primeComputedType);
		}
	}

	private XOccurrence computeOccurrence() {
		// Every branch below overwrites this initial value. Only markers take an occurrence from
		// their type, defaulting to exactly one when the type has none.
		XOccurrence oc = XOccurrence.OPTIONAL;
		if (binding instanceof VirtualElementBinding) {
			VirtualElementBinding veb = (VirtualElementBinding) binding;
			oc = veb.getCopyMode().isOutputOptional() ? XOccurrence.OPTIONAL : XOccurrence.EXACTLY_ONE;
		} else if (binding instanceof VirtualAttributeBinding) {
			VirtualAttributeBinding vab = (VirtualAttributeBinding) binding;
			oc = vab.getCopyMode().isOutputOptional() ? XOccurrence.OPTIONAL : XOccurrence.EXACTLY_ONE;
		} else if (binding instanceof MarkerBinding) {
			oc = ((MarkerBinding) binding).getMarkerType().getOccurrence();
			if (oc == null) {
				oc = XOccurrence.EXACTLY_ONE;
			}
		} else {
			oc = XOccurrence.EXACTLY_ONE;
		}
		return oc;
	}

	/**
	 * @return true if the computed type is nillable.  Does not mean that xsi:nil is explicitly specified. May not be required.
	 */
	public boolean isNillOrNillableHint() {
		// A missing computed type falls back to the explicit nil flag. Markers use their marker
		// type's nillability.
		if (binding instanceof VirtualElementBinding) {
			if (getComputedType() != null) {
				return getComputedType().isNillable();
			}
			return ((VirtualElementBinding) binding).isExplicitNil();
		} else if (binding instanceof MarkerBinding) {
			return ((MarkerBinding) binding).getMarkerType().isNillable();
		}
		return false;
	}

	/**
	 * @return true if the type is nillable.  Disregards the explicit nil setting.  Useful when a type is to be set.
	 */
	public boolean isNillable() {
		if (binding instanceof VirtualElementBinding) {
			if (getComputedType() != null) {
				return getComputedType().isNillable();
			}
		}
		return false;
	}

	/**
	 * isExplicitNill.
	 * @return true if the element binding explicitly sets nil
	 */
	public boolean isExplicitNill() {
		if (binding instanceof VirtualElementBinding) {
			return ((VirtualElementBinding) binding).isExplicitNil();
		} else {
			return false;
		}
	}

	private int computeContentKind() {
		int inputKind = KIND_NONE;
		if (binding instanceof VirtualElementBinding) {
			VirtualElementBinding veb = (VirtualElementBinding) binding;
			// Explicit nil wins over an inline formula, so a nil element counts as having no
			// input. For attributes, the literal check runs before the formula checks.
			if (!veb.getHasInlineFormula() || veb.isExplicitNil()) {
				inputKind = KIND_NONE;
			} else if (veb.getInlineIsText()) {
				inputKind = KIND_TEXT;
			} else {
				inputKind = KIND_FORMULA;
			}
		} else if (binding instanceof VirtualAttributeBinding) {
			VirtualAttributeBinding vab = (VirtualAttributeBinding) binding;
			if (vab.isLiteral()) {
				inputKind = KIND_LITERAL;
			} else if (!vab.getHasInlineFormula()) {
				inputKind = KIND_NONE;
			} else if (vab.getInlineIsText()) {
				inputKind = KIND_TEXT;
			} else {
				inputKind = KIND_FORMULA;
			}
		} else if (binding instanceof MarkerBinding) {
			XType computedType = ((MarkerBinding) binding).getMarkerType();
			if (XTypeSupport.isConcreteDataComponentType(computedType)) {
				// A marker counts as having input only if its type is a concrete data component
				// with a non-empty typed value.
				if (XTypeSupport.isEmptySet(computedType.typedValue())) {
					inputKind = KIND_NONE;
				} else {
					inputKind = KIND_FORMULA;
				}
			} else {
				inputKind = KIND_NONE;
			}
		} else if (binding instanceof CopyOfBinding) {
			inputKind = KIND_FORMULA;
		} else if (binding instanceof CopyBinding) {
			inputKind = KIND_FORMULA;
		} else if (binding instanceof CopyContentsOfBinding) {
			inputKind = KIND_FORMULA;
		} else if (binding instanceof VirtualForEachGroupBinding) {
			inputKind = KIND_FORMULA;
		} else if (binding instanceof ForEachBinding) {
			inputKind = KIND_FORMULA;
		} else if (binding instanceof VirtualGroupingBinding) {
			inputKind = KIND_FORMULA;
		} else if (binding instanceof IfBinding) {
			inputKind = KIND_FORMULA;
		} else if (binding instanceof OtherwiseBinding) {
			inputKind = KIND_NONE;
		} else if (binding instanceof SortBinding) {
			inputKind = KIND_FORMULA;
		} else if (binding instanceof CommentBinding) {
			inputKind = KIND_COMMENT;
		} else if (binding instanceof TextBinding) {
			inputKind = KIND_TEXT;
		} else if (binding instanceof ValueOfBinding) {
			inputKind = KIND_FORMULA;
		} else if (binding instanceof SetVariableBinding) {
			if (binding.getFormula() != null) {
				inputKind = KIND_FORMULA;
			} else {
				inputKind = KIND_NONE;
			}
		} else if (binding instanceof WhenBinding) {
			inputKind = KIND_FORMULA;
		}
		return inputKind;
	}

	public boolean isMessage() {
		XType xt = report.getComputedType();
		return xt != null ? xt.isMessage() : false;
	}

	public boolean isPart() {
		XType xt = report.getComputedType();
		return xt != null ? xt.isPart() : false;
	}

	public MessagePartName getMessagePartName() {
		if (!isPart()) {
			return null;
		}
		//ASSUMPTION: computed type should be MessagePartElement in case of part
		MyElement elem = (MyElement) report.getComputedType().getParticleTerm();
		return new MessagePartName(elem.getMessageNameForPart(), elem.getExpandedName().getLocalName());
	}
}
