/*
 * Attribute term contract: its type, its local, expanded and prefixed names, an
 * unresolved-reference flag, and a check of a literal value that returns an ErrorMessage.
 */
package com.tibco.xml.xmodel.schema;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.xpath.ErrorMessage;

public interface IAttribute extends IParticleTerm

{
	public IType getType();
	public String getLocalName();
	public MyExpandedName getExpandedName();
	public String getQualifiedName(INamespaceResolver resolver);
	public String getTargetPrefix();
	public boolean isUnresolvedRef();
	ErrorMessage checkLiteralValue(String value);

}
