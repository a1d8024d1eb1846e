package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.IXDataConsts;
import com.tibco.xml.xmodel.XsltSerializer;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.mmodel.IAliasMappingPlus;
import com.tibco.xml.xmodel.schema.MyExpandedName;

import org.xml.sax.SAXException;

/**
 * A ping element: a placeholder element of the ping extension for the output at its target
 * path. It is not checked.
 */
public class PingBinding extends ElementBinding implements IPingThingBinding {

    private final String targetPath;
    private IAliasMappingPlus targetMapping;

    public PingBinding(BindingElementInfo elementInfo, MyExpandedName name, String targetPath) {
        super(elementInfo, name, XsltVersion.DEFAULT_VERSION);
        this.targetPath = targetPath;
    }

    public String getTargetPath() {
        return targetPath;
    }

    /** Written with the ping affix before its local name, as it was read. */
    public MyExpandedName getElementName() {
        return MyExpandedName.makeName(getName().getNamespaceURI(), IXDataConsts.PING_AFFIX + getName().getLocalName());
    }

    protected void writeAttributes(XsltSerializer out) throws SAXException {
        if (targetPath != null) {
            out.attribute(MyExpandedName.makeName(null, "targetPath"), targetPath);
        }
    }

    public IAliasMappingPlus getTargetAliasMappingPlus() {
        return targetMapping;
    }

    public void setTargetAliasMappingPlus(IAliasMappingPlus mapping) {
        this.targetMapping = mapping;
    }

    /** With a mapping, whether the mapping is simple; without, an element is not. */
    public boolean isSimple() {
        return targetMapping != null ? targetMapping.isSimple() : false;
    }

    public boolean isPingStuff() {
        return true;
    }
}
