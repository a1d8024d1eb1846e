/*
 * Rewrites a flat list of template-body nodes into a nested form where each variable becomes a let
 * whose children are the nodes that follow it. normalize scans the list and appends each
 * non-variable node after normalizing it in place. At the first variable it recurses on the rest
 * of the list and stops. For example, [A, V1, B, V2, C] becomes [A, Let(V1){B, Let(V2){C}}], with
 * each let also holding the variable's own normalized body.
 */
package com.tibco.xml.transform.model;

import com.tibco.xml.transform.impl.model.LetImpl;
import com.tibco.xml.transform.impl.model.TemplateBodyContainer;
import com.tibco.xml.transform.impl.model.TmInsideTemplateBodyListImpl;

public class TmNormalSupport {

	private static final boolean enabled=true;
	/**
	 * The first matching type wins; characters, copy-of, number and sequence nodes are left
	 * unchanged, while any other expression or unknown node throws.
	 */
	private static void normalizeBody(TmInsideTemplateBody orig) {
		if(orig instanceof TmVariable) {
			((TmVariable)orig).normalize();
		} else
		if(orig instanceof TmHasTemplateBody) {
			((TmHasTemplateBody)orig).normalize();
		} else
		if(orig instanceof TmApplyTemplates) {
			((TmApplyTemplates)orig).normalize();
		} else if(orig instanceof TmCallTemplate) {
			((TmCallTemplate)orig).normalize();
		} else if(orig instanceof TmChoose) {
			((TmChoose)orig).normalize();
		} else if(orig instanceof TmCharacters) {
		} else if(orig instanceof TmCopyOf) {
		} else if(orig instanceof TmNumber) {
		} else if(orig instanceof TmSequence) {
		} else if(orig instanceof TmExpr) {
			throw new UnsupportedOperationException(orig.getClass().getName());
		} else {
			throw new RuntimeException(orig.getClass().getName());
		}		
	}
	public static TmInsideTemplateBody[] normalize(TmInsideTemplateBody[] bodyKids) {
		TmInsideTemplateBodyListImpl ret=new TmInsideTemplateBodyListImpl();
		for(int i=0;i<bodyKids.length;i++){
			TmInsideTemplateBody kid=bodyKids[i];
			// The tail after this variable is normalized first and added to the let, so every
			// later sibling moves under the let and out of the returned array.
			if(kid instanceof TmVariable) {
				TmVariable ready=(TmVariable) kid;
				TmInsideTemplateBody[] tailBodyKids=new TmInsideTemplateBody[
					bodyKids.length-i-1];
				for(int j=0;j<tailBodyKids.length;j++) {
					tailBodyKids[j]=bodyKids[i+1+j];
				}
				TmInsideTemplateBody[] normalTail=normalize(tailBodyKids);
				LetImpl newLet=new LetImpl(ready.getParent(),
                        ready.getLineNumber(), ready.getColumnNumber());
				newLet.setName(ready.getName());
				newLet.setSelect(ready.getSelect());
				newLet.setType(ready.getType());
				TmInsideTemplateBody[] subBodyKids=ready.getTemplateBody().toArray();
				TmInsideTemplateBody[] normalBody=normalize(subBodyKids);
				// An empty variable body adds no container, so the let holds only the tail.
				if(normalBody.length>0) {
					TemplateBodyContainer container=new TemplateBodyContainer(newLet);
					addChildren(container, normalBody);
					newLet.addChild(container);
				}
				// Added after the container, so the container, when present, is the let's first
				// child.
				addChildren(newLet, normalTail);
				ret.add(newLet);
				// the rest of the body was handled by the recursive call
				break;
			} else {
				normalizeBody(kid);
				ret.add(kid);
			}
		}
		return ret.toArray();
	}
	private static void addChildren(TmNode parent, TmNode[] kids) {
		for(int i=0;i<kids.length;i++) {
			parent.addChild(kids[i]);
		}		
	}
}
