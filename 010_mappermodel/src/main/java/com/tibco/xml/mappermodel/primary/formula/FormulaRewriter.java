package com.tibco.xml.mappermodel.primary.formula;

import com.tibco.xml.mappermodel.leftside.SourceTreeNode;
import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.XsltHelper;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.CopyOfBinding;
import com.tibco.xml.xmodel.bind.ParamBinding;
import com.tibco.xml.xmodel.bind.StylesheetBinding;
import com.tibco.xml.xmodel.bind.TemplateBinding;
import com.tibco.xml.xmodel.schema.IPart;
import com.tibco.xml.xmodel.schema.IParticleTerm;
import com.tibco.xml.xmodel.schema.MyStack;
import com.tibco.xml.xmodel.xpath.XPathUtilities;
import com.tibco.xml.xmodel.xpath.expr.Expr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * An utility to serialize each target as a stand alone stylesheet.  Rewrite formulas for those using elements
 * in stand predefined parameters.
 *
 */
public class FormulaRewriter {

	/**
	 * usedParamNames lists parameters to declare and varNames lists parameters to remove.
	 * applyPendingParams empties both after each stylesheet. wildcardVars lives for a single
	 * rewriteFormulas call.
	 */
	private MapperModel model;
	private HashSet<String> usedParamNames = new HashSet<String>();
	private HashSet<String> varNames = new HashSet<String>();
	private HashMap<String, String> wildcardVars = new HashMap<String, String>();
	private boolean indent;

	public FormulaRewriter(MapperModel model, boolean indent) {
		this.model = model;
		this.indent = indent;
	}

	/**
	 * Serialize each top template member as an xslt word with predefined variables.
	 * @return array of predefined xslt for each target member.
	 */
	public String[] serializeEachChild(StylesheetBinding tsb0) {
		TemplateBinding tb0 = XsltHelper.findTemplateNode(tsb0);
		if (tb0.getChildCount() == 0) {
			return MapperModel.EMPTY_PATH;
		}
		// Only the first child of the template is serialized.
		Binding tyf = tb0.getChild(0); // ignore other children

		// A copy-of at the top is expanded into one stylesheet per message child.
		if (tyf.isCopyOfBinding()) {
			return this.expandCopyOf(tsb0, (CopyOfBinding) tyf);
		}

		if (!this.model.getTargetRoot().getChild(0).isMessage()) {
			return MapperModel.EMPTY_PATH;
		}

		// if tyf is a part, serialize each message independently.

		if (tyf.getChildCount() == 0) {
			return MapperModel.EMPTY_PATH;
		}

		// Flags are indexed by target member position and matched to tyf children by the same
		// index. Positions past the end of the array count as false.
		boolean[] isPartWAttr = getPartAttrFlags();
		String[] result = new String[tyf.getChildCount()];

		int i = 0;
		for (Binding pca : tyf.getChildArray()) {

			// clone the stylesheet for each child
			StylesheetBinding tsb = cloneTemplate(tsb0);
			TemplateBinding tb = XsltHelper.findTemplateNode(tsb);

			Binding pc; // cloned node tree, except on parts with element attribute. In that case, @* matter.

			// For a part with an element attribute, the member's first child is used instead of
			// the member itself.
			if (i < isPartWAttr.length && isPartWAttr[i] && pca.getChildCount() > 0) {
				pc = pca.getChild(0).clone();

			} else {
				pc = pca.clone();
			}
			// The clone is detached so it can be added under the new template.
			pc.clearParent();

			tb.addChild(pc);

			HashSet<String> potUsed = new HashSet<String>(); // First rewrite formulas using non-local variables.
			rewriteFormulas(pc, potUsed);

			// then, declare undeclared parameters. This has to be done after formula rewrite.
			for (Binding child: tsb.getChildArray()) {
				String name;
				if (child.isParamBinding() && !potUsed.contains(name = ((ParamBinding) child).getParamName())) {
					this.varNames.add(name);
				}
			}
			// This also empties varNames and usedParamNames for the next child.
			applyPendingParams(tsb);

			String xslt = tsb.serializeWithIndentOption(this.indent);
			result[i++] = xslt;
		}
		return result;
	}

	private void applyPendingParams(StylesheetBinding tsb) {
		ArrayList<Binding> dup = tsb.getChildArray();

		// first, remove collected parameters from tsb
		for (int j = dup.size() - 1; j >= 0 ; j--) {
			Binding fromOrig = dup.get(j);
			if (fromOrig.isParamBinding() && this.varNames.contains(((ParamBinding) fromOrig).getParamName())) {
				dup.remove(j);
			}
		}

		for (String name : this.usedParamNames) {
			// Each parameter is inserted at position 0. They come out of a HashSet, so their
			// relative order is not fixed.
			tsb.addChildAt(0, new ParamBinding(null, name, tsb.getVersion()));
		}
		this.varNames.clear();
        this.usedParamNames.clear();
	}

	/**
	 * Rewrite parameter names in formula, to reflect the source param naming scheme.
	 * This method also collect predefined variable names and used parameter names.
	 * @param pc - the rewritable top member node
	 * @param pv2n - collects the predefined variable name.
	 */
	private boolean rewriteFormulas(final Binding pc, HashSet<String> pv2n) {
		boolean hasLocalVars = false;
		// The walk is depth-first: a node's formula is rewritten before its children are pushed.
		MyStack<Binding> stk = new MyStack<Binding>(pc);
		while (!stk.isEmpty()) {
			Binding mb = stk.pop();
			String formula = mb.getFormula();
			if (null != formula) {
				Expr expr = this.model.parseFormula(formula);
				String[][] paths = XPathUtilities.getPaths(MapperModel.EMPTY_PATH, expr);
				if (paths.length > 0) {
					for (String [] path0 : paths) {
						String []path = path0;

						// replace "*" with immediate parent path
						for (int i = 1; i < path.length; i++) {
							// A "*" step truncates the path so that it resolves to an ancestor
							// node.
							if ("*" == path[i]) {
								path = Arrays.copyOfRange(path, 0, i - 1);
							}
						}

						SourceTreeNode srcNode = this.model.getSourceTreeNodeFromXPath(path, this.model
								.getNamespaceResolver(), false);
						if (null != srcNode && null != pv2n) {
							pv2n.add(srcNode.getVarName());
						}
						// A null srcNode, or a path under a variable node, gives null here, so the
						// formula is left unchanged. This also guards the srcNode.isPart() call
						// below.
						SourceTreeNode srcPart = findPartAncestor(srcNode);
						if (null == srcPart)
							continue;
						hasLocalVars = true;
						// Rewrites accumulate: each path is applied to the output of the previous
						// rewrite.
						formula = rewriteFormulaWithMap(formula, srcPart, srcNode.isPart(), 
								this.varNames, this.usedParamNames, this.wildcardVars, 
								this.model.getNamespaceResolver(), false);
					}
				}
				// The formula is written back even when no path was rewritten.
				mb.setFormula(formula);
			}  // if (null != formula)
			stk.push(mb.getChildArray());
		}
		this.wildcardVars.clear();
		return hasLocalVars;
	}

	/**
	 * Rewrites the formula without tracking wildcard variables.
	 */
	static public String rewriteFormula(String path, SourceTreeNode sn,  
			boolean isPart, HashSet<String> pv2n, HashSet<String> usedParamNames, 
			INamespaceResolver namespaceReso, boolean inSametemplate) {
		return rewriteFormulaWithMap(path, sn,  
				isPart, pv2n, usedParamNames, null, namespaceReso, inSametemplate);
	}

	/**
	 * @param path2 xpath in source tree
	 * @param sp a node in source tree
	 * @param isPart what kind of node is passed in
	 * @param fmpv2n - collects the predefined variable name.
	 * @param pv2n - collects the parameter name.
	 * @param pathVars - variables used to previous rewritten xpath
	 * @return rewritten xpath string
	 */
	static public String rewriteFormulaWithMap(String path2, SourceTreeNode sp, 
			boolean isPart, HashSet<String> fmpv2n, HashSet<String> pv2n, HashMap<String, String> pathVars,
			INamespaceResolver namespaceReso, boolean inSametemplate) {
		// sp must hold an IPart, otherwise this cast fails. Callers pass the result of
		// findPartAncestor.
		IPart childSpt = (IPart)sp.getParticleTerm();
		String childName = sp.getLocalName();
		String parentVar = sp.getVarName();
		// For example, parentVar "p1" and child "e0" give "p1.e0".
		String groupVarName = parentVar + '.' + childName;
		String []path1 = {};
		String formula;


		if (null != fmpv2n) {
			fmpv2n.add(parentVar);
			// There could be two mappings that are basically /p/node() and /p/@* or reverse order
			// The node() takes precedence. @* will be processed first, we need to remember that
			if (isPart && null != pathVars) {
				// For example, "$p1/@*" splits into ["$p1", "@*"]. The first token is one
				// character longer than parentVar because of the '$'.
				path1 = path2.split("/");
				if (path1.length == 2 && path1[0].length() == parentVar.length() + 1 &&
						path1[0].substring(1).equals(parentVar)) {
					// The first "@*" seen for a variable is remembered. A later "node()" for the
					// same variable drops that entry and declares parentVar itself as a parameter.
					if (!pathVars.containsKey(parentVar) && path1[1].equals("@*")) {
						pathVars.put(parentVar, "@*");  
					} else if (path1[1].equals("node()") && "@*".equals(pathVars.get(parentVar))) {
						pathVars.remove(parentVar);  //remove @* entry
						pv2n.add(parentVar); //this is our new wildcard
					}

				}
			}

			// The group variable is declared whenever names are being collected.
			pv2n.add(groupVarName);  // always declare the /p1/node()/childname/child/text() variables.
		}

		if (childSpt.isPartWithElementAttr() && !isPart) {  // has PWEA AND the node is not itself
			// (/p1/node()) a PWA, return /p1/node()/e0/@e0
			SourceTreeNode grandChild = sp.getFirstChild(); // /edf:process/e0/@e0/text()
			String revisedChildText = grandChild.getXStepName(false, namespaceReso);
			String[] allChildText = grandChild.getAllPossibleXStepName(false, namespaceReso);

			formula = '$' + parentVar + '/' + childName + '/';
			int x = path2.indexOf(formula);
			if (0 <= x) {
				int end = x + formula.length();
				if (path2.length() > x + 2 && "/*".equals(path2.substring(end - 1, end + 1))) {
					revisedChildText ="*";
				}
			}

			if (inSametemplate) {
				StringBuilder __buf = new StringBuilder().append('$').append(parentVar).append('/').append(childName).append('/')
						.append(revisedChildText);

				String toBeChecked = __buf.toString();
				String toBeRemoved = __buf.append('/').toString();
				// Alternative step names are tried only when the preferred one is absent. If
				// several match, the last one wins.
				if (!path2.contains(toBeChecked) && null != allChildText && allChildText.length > 1) {
					for (String currentChild : allChildText) {
						if (currentChild != null && ! currentChild.isEmpty()) {
							StringBuilder __buf1 = new StringBuilder().append('$').append(parentVar).append('/').append(childName).
									append('/').append(currentChild);

							if (path2.contains(__buf1.toString())) {
								toBeChecked = __buf1.toString();
								toBeRemoved = __buf1.append('/').toString();
							}
						}
					}
				}

				// The prefix with its trailing '/' is removed first, so no leading '/' is left
				// behind. For example, "$p1/e0/x/y" becomes "y".
				formula = path2.replace(toBeRemoved, "");
				formula = formula.replace(toBeChecked, "");

			} else {
				String toBeChecked = '$' + parentVar + '/' + childName + '/' + revisedChildText;
				if (!path2.contains(toBeChecked) && null != allChildText && allChildText.length > 1) {
					for (String currentChild : allChildText) {
						if (currentChild != null && ! currentChild.isEmpty()) {
							String __buf = '$' + parentVar + '/' + childName + '/' + currentChild;
							if (path2.contains(__buf)) {
								toBeChecked = __buf;
							}
						}
					}
				}
				// For example, "$p1/e0/x/y" becomes "$p1.e0/y".
				formula = path2.replace(toBeChecked, '$' + groupVarName);
			}

		} else {
			if (inSametemplate) {
				StringBuilder __buf = new StringBuilder().append('$').append(parentVar).append('/').append(childName);

				String toBeChecked = __buf.toString();
				String toBeRemoved = __buf.append('/').toString();

				// For example, "$p1/e0/y" becomes "y". Outside the same template it becomes
				// "$p1.e0/y".
				formula = path2.replace(toBeRemoved, "");
				formula = formula.replace(toBeChecked, "");
			} else {
				formula = path2.replace('$' + parentVar + '/' + childName, '$' + groupVarName);
			}


		}

		return formula;
	}


	private String [] expandCopyOf(StylesheetBinding tsb0, CopyOfBinding copyOfMb0) {
		String []path0 = copyOfMb0.getFormula().split("/");
		SourceTreeNode grSpt = this.model.getSourceTreeNodeFromXPath(path0, this.model.getNamespaceResolver(), false);
		// Only a formula that resolves to a message node is expanded; anything else yields
		// EMPTY_PATH.
		if (null != grSpt && grSpt.isMessage()) {
            SourceTreeNode[] spa = grSpt.getChildArray();
            String[] result = new String[spa.length];
            int i = 0;
            for (SourceTreeNode sp : spa) {
                StylesheetBinding tsb = cloneTemplate(tsb0);
                TemplateBinding tb = XsltHelper.findTemplateNode(tsb);

                String childName = sp.getLocalName();
                String parentVar = sp.getVarName();
                String groupVarName = parentVar + '.' + childName;
                // Each child becomes a copy-of of "$p1.e0". The parameter p1 is then removed and
                // p1.e0 is declared.
                String formula = '$' + groupVarName;

                Binding child = new CopyOfBinding(null, formula, tsb0.getVersion());
                tb.addChild(child);

                this.varNames.add(parentVar);
                this.usedParamNames.add(groupVarName);
                
                this.applyPendingParams(tsb);
                String xslt = tsb.serializeWithIndentOption(this.indent);

                result[i++] = xslt;
            }
            return result;
        } else {
            return MapperModel.EMPTY_PATH;
        }

	}


	/**
	 * Duplicate top binding member, except those param bindings not in current template set.
	 * @param tsb0
	 * @return cloned tsb0, without any unbound parameters.
	 */
	private StylesheetBinding cloneTemplate(StylesheetBinding tsb0) {
		StylesheetBinding tsb = (StylesheetBinding)tsb0.cloneShallow();
		tsb.copyQNameResolver(tsb0);
		for (Binding b: tsb0.getChildArray()) {
			// Parameters outside tsb0's param set are dropped; every other child is copied
			// shallowly.
			if (!b.isParamBinding() || tsb0.isInParamSet(((ParamBinding) b).getParamName())) {
				tsb.addChild(b.cloneShallow());
			}
		}
		return tsb;
	}

	/**
	 * Get the part node for "sp" or null if we find a variable node first.
	 * @param sp
	 * @return the first node starting with "sp" and walking up its parents that 
	 * returns true for isPart(), or null when a variable node is reached first
	 * or no such node exists
	 */
	static public SourceTreeNode findPartAncestor(SourceTreeNode sp) {
		while (null != sp) { 
			if (sp.isPart()) {
				return sp;
			}   else if (sp.isVariableNode()){ //user variable space has no parts
				return null;
			} else
				sp = sp.getParent();
		} 
		return null; // not a part
	}

	private boolean[] getPartAttrFlags() {
		// The target root must already have a first child.
		TargetNode tn = this.model.getTargetRoot().getChild(0); // the member node is a element target
		boolean[] a = new boolean[tn.getChildCount()];
		int i = 0;
		for (TargetNode ttn: tn.getChildArray()) {
			IParticleTerm pt = ttn.getParticleTerm();
			a[i++] = (pt instanceof IPart) ? ((IPart)pt).isPartWithElementAttr() : false;
		}
		return a;
	}


	public String serializeRewritten(StylesheetBinding tsb0) {
		TemplateBinding tb0 = XsltHelper.findTemplateNode(tsb0);
		if (tb0.getChildCount() == 0) {
			return "";
		}
		// The whole stylesheet is cloned so tsb0 keeps its original formulas.
		StylesheetBinding tsb =(StylesheetBinding) tsb0.clone();
		// Returns null when no formula referred to a part, but "" when the template is empty.
		if (!rewriteFormulas((Binding) tsb, null)) {
			return null;
		}
		collectUnboundParams(tsb0);
		applyPendingParams(tsb);
		String xslt = tsb.serializeWithIndentOption(this.indent);
		return xslt;
	}


	private void collectUnboundParams(StylesheetBinding tsb0) {
		for (Binding b: tsb0.getChildArray()) {
			String name;
			if (b.isParamBinding() && !tsb0.isInParamSet(name = ((ParamBinding) b).getParamName())) {
				this.varNames.add(name);
			}
		}
	}

}
