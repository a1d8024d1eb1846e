/*
 * Describes an attribute in the XML Schema instance namespace, identified by a local name and
 * typed by a NativeType. It carries no identity term or error message, accepts any literal value,
 * and never reports an unresolved reference.
 */
package com.tibco.xml.xmodel.schema;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.XmlUtils;
import com.tibco.xml.xmodel.xpath.ErrorMessage;

public class XsiAttribute implements IAttribute {
    private MyExpandedName expandedName;
    private NativeType nativeType;
    
    public XsiAttribute (String aLocalName, NativeType aNativeType) {
        // The namespace is always the schema-instance one; only the local name varies per
        // instance.
        expandedName = MyExpandedName.makeName("http://www.w3.org/2001/XMLSchema-instance", aLocalName);
        nativeType = aNativeType;
    }
    
    public MyExpandedName getExpandedName() {
        return expandedName;
    }

    public String getQualifiedName(INamespaceResolver aNamespaceResolver) {
        // Passes the literal namespace rather than reading it from the expanded name, which holds
        // the same value set in the constructor.
        return XmlUtils.getQualifiedName("http://www.w3.org/2001/XMLSchema-instance", getLocalName(), aNamespaceResolver);
    }

    public IType getType() {
        return nativeType;
    }

    public Object getIdentityTerm() {
        return null;
    }
    
    public String getErrorMessage() {
        return null;
    }

    public String getLocalName() {
        return expandedName.getLocalName();
    }

    public String toString() {
        return "XsiAttribute:" + getLocalName();
    }

    public ErrorMessage checkLiteralValue(String aValue) {
        // Null for every value, so no literal is ever flagged.
        return null;
    }

    public String getTargetPrefix() {
        return "xsi";
    }

    public boolean isUnresolvedRef() {
        return false;
    }


}
