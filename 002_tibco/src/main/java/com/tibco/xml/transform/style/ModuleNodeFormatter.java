/*
 * Formats a module node by handing its transform, or failing that its literal result element, back
 * to the style. The module writes no element of its own.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.transform.model.TmModule;
import com.tibco.xml.transform.model.TmNode;

import org.xml.sax.SAXException;

/**
 * Default implementation for sax based module node formatter.
 */
class ModuleNodeFormatter implements TmModuleFormat {
    @Override
    public void format(TmNode node, XmlContentHandler handler, TmStyle style) throws SAXException {
        TmModule module = (TmModule) node;
        
        if (module.getTransform()!=null) {
            style.format(module.getTransform(), handler);

        } else if (module.getLRE()!=null) {
            style.format(module.getLRE(), handler);

        } else {
            // A module with neither part fails with an unchecked exception that carries no
            // message.
            throw new RuntimeException();
        }
    }
}
