/*
 * Adapts an XSD attribute declaration to IAttribute, computing its expanded name once from the
 * declaration's target namespace and name. The type wrapper and error message are resolved on
 * first request and cached. Equality depends only on the identity of the wrapped declaration,
 * which is also returned as the identity term.
 */
package com.tibco.xml.mappermodel.emfapi.super_;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.XmlUtils;
import com.tibco.xml.xmodel.schema.IAttribute;
import com.tibco.xml.xmodel.schema.IType;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ErrorMessage;

import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDTypeDefinition;

/**
 * IAttribute implementation wrapping an EMF XSDAttributeDeclaration.
 */
public class XsdAttribute implements IAttribute {

	private XSDAttributeDeclaration declaration;
	private MyExpandedName expandedName;
	private IType type;

	/**
	 * A separate flag is needed because a resolved message may be null; testing errorMessage for
	 * null would repeat the lookup on every call.
	 */
	private boolean errorMessageResolved;
	private java.lang.String errorMessage;

	public XsdAttribute(XSDAttributeDeclaration declaration) {
		this.declaration = declaration;
		this.expandedName = MyExpandedName.makeName(this.declaration.getTargetNamespace(), this.declaration.getName());
	}

	public MyExpandedName getExpandedName() {
		return expandedName;
	}

	public java.lang.String getLocalName() {
		return expandedName.getLocalName();
	}

	public java.lang.String getQualifiedName(INamespaceResolver nsResolver) {
		return XmlUtils.getQualifiedName(expandedName, nsResolver);
	}

	public java.lang.String getTargetPrefix() {
		return XsdUtil.getTargetPrefix(declaration);
	}

	/**
	 * @see com.tibco.xml.xmodel.schema.IAttribute#getType()
	 */
	public IType getType() {
		if (type == null) {
			XSDTypeDefinition xsdTypeDef = declaration.getType();
			type = XsdUtil.wrapType(xsdTypeDef);
		}
		return type;

	}

	public java.lang.String getErrorMessage() {

		if (!errorMessageResolved) {
			errorMessage = XsdUtil.getErrorMessage(declaration);
			errorMessageResolved = true;
		}

		return errorMessage;
	}

	@Override
	public boolean equals(Object anObject) {

		// Two wrappers are equal only when they wrap the very same declaration object;
		// declarations with equal names but distinct objects compare unequal.
		if (anObject instanceof XsdAttribute) {

			XSDAttributeDeclaration oDeclaration = ((XsdAttribute) anObject).declaration;
			if (this.declaration != oDeclaration) {
				return false;
			}
			return true;
		}

		return false;
	}

	/**
	 * @see com.tibco.xml.xmodel.schema.IAttribute#isUnresolvedRef()
	 */
	public boolean isUnresolvedRef() {

		// A declaration with no container is treated as a reference that never resolved.
		if (declaration.getContainer() == null) {
			return true;
		}

		return false;
	}

	public Object getIdentityTerm() {
		return declaration;
	}

	/**
	 * Checks lexical string against type restrictions.
	 * 
	 * @param string
	 *            lexical string
	 * @return ErrorMessage, or <code>null</code> if the type is not a simple type wrapper.
	 */
	public ErrorMessage checkLiteralValue(java.lang.String string) {

		// getType is called rather than reading the field, so the cached type is filled before the
		// cast below reads the field.
		if (getType() instanceof XsdSimpleType) {
			return ((XsdSimpleType) type).assessValue(string);
		}

		return null;
	}
}
