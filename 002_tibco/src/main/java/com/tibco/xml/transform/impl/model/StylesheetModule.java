/*
 * Represents one loaded stylesheet document, holding either a transform or a literal result
 * element as its single reported child. Version and output-property queries are answered from
 * whichever child is present. expandModuleRefs loads each include or import through the
 * transform's module references and copies the referenced top-level elements into this module's
 * transform. The precedence, included flag and parent reference are updated during that expansion.
 * getPrecedence of an included module defers to the module containing its reference.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlResolver;
import com.tibco.xml.transform.model.TmFunction;
import com.tibco.xml.transform.model.TmLiteralResultElement;
import com.tibco.xml.transform.model.TmModule;
import com.tibco.xml.transform.model.TmModuleRef;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmTopLevelElementIterator;
import com.tibco.xml.transform.model.TmTransform;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Transform Model Stylesheet Module.
 */
public final class StylesheetModule extends TmNodeBase implements TmModule {
    private final String systemId;
    private TmTransform transform;
    private TmLiteralResultElement lre;

    // Transient data used in expanding include/imports.
    private boolean wasIncluded = false;
    /**
     * Passed to each referenced module when it is loaded, and raised or copied after each import
     * or include during expansion.
     */
    private int precedence = 0;
    /**
     * Must be set before the module is marked as included, because getPrecedence then dereferences
     * it.
     */
    private TmModuleRef parentModuleRef = null;
    private XmlNodeTest loadConfig = null;

    /**
     * Filled lazily by getOutputProperties on the first call and returned directly afterwards.
     */
    private final HashMap outputProperties = new HashMap();

    public StylesheetModule(String systemId) {
        this.systemId = systemId;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.transform.model.TmNode#getXmlName()
     */
    public ExpandedName getXmlName() {
        // A module has no element name of its own; only its transform or literal result element
        // child carries one.
        return null;
    }

    public TmTransform getTransform() {
        return transform;
    }

    public void setTransform(TmTransform transform) {
        this.transform = transform;
    }

    public TmLiteralResultElement getLRE() {
        return lre;
    }

    public void setLRE(TmLiteralResultElement lre) {
        this.lre = lre;
    }

    /**
     * Reads from the transform if present, otherwise from the literal result element. With neither
     * set it throws a bare RuntimeException, so call it only after a child has been added.
     */
    public BigDecimal getTmVersion() {
        if (transform != null) {
            return transform.getTmVersion();
        }
        if (lre != null) {
            return lre.getTmVersion();
        }
        throw new RuntimeException();
    }

    /**
     * Writes to the same child getTmVersion reads from, with the transform taking priority, and
     * throws RuntimeException when neither child exists.
     */
    public void setTmVersion(BigDecimal version) {
        if (transform != null) {
            transform.setTmVersion(version);
        } else if (lre != null) {
            lre.setTmVersion(version);
        } else {
            throw new RuntimeException();
        }
    }

    /**
     * Defaults are put first and the transform's properties are copied over them. For example, a
     * transform declaring indent true yields indent TRUE while encoding stays utf-8. Because the
     * map is only filled while empty, later transform changes are not picked up, and callers
     * receive the live internal map.
     */
    public Map getOutputProperties() {
        if (outputProperties.isEmpty()) {
            outputProperties.put("encoding", "utf-8");
            outputProperties.put("indent", Boolean.FALSE);
            outputProperties.put("omit-xml-declaration", Boolean.FALSE);
            if (transform != null) {
                outputProperties.putAll(transform.getOutputProperties());
            }
        }
        return outputProperties;
    }

    /**
     * Keeps only the first transform and the first literal result element; later ones of the same
     * kind are ignored without error. Function children are accepted and discarded, and any other
     * node type raises RuntimeException.
     */
    public void addChild(TmNode child) {
        if (child instanceof TmTransform) {
            if (transform == null) {
                transform = (TmTransform) child;
            }
        } else if (child instanceof TmLiteralResultElement) {
            if (lre == null) {
                lre = (TmLiteralResultElement) child;
            }
        } else if (child instanceof TmFunction) {
            // functions are accepted but not stored here.
        } else {
            // error
            throw new RuntimeException();
        }
    }
    public boolean hasChildren() {
        if (transform != null) {
            return true;
        }
        if (lre != null) {
            return true;
        }
        return false;
    }
    /**
     * Reports at most one child; when both were added, the transform takes precedence over the
     * literal result element.
     */
    public TmNode[] getChildren() {
        if (transform != null) {
            return new TmNode[] {transform};
        }
        if (lre != null) {
            return new TmNode[] {lre};
        }
        return EMPTY_NODES;
    }

    /**
     * Expand Include/Import elements and add in imported Templates and Globals.
     *
     * @param resolver The Xml Resolver used to load included or imported modules.
     * @throws IOException If there are IO problems loading included or imported modules.
     * @throws SAXException If there are parsing problems loading included or imported modules.
     */
    public void expandModuleRefs(XmlResolver resolver)
        throws IOException, SAXException {
        // Only a transform can carry include or import references, so a module holding just a
        // literal result element returns at once.
        if (transform == null) {
            return;
        }
        boolean reset = false;
        TmModuleRef[] moduleRefs = transform.getModuleReferences();
        for (int i = 0; i < moduleRefs.length; i++) {
            TmModuleRef moduleRef = moduleRefs[i];

            if (moduleRef.isImport()) {
                reset = true;
            }
            // Each reference is loaded with the current precedence, which the previous reference
            // in this loop may already have changed.
            TmModule module =
                moduleRef.getReferencedTmModule(precedence, resolver);
            // A null module ends expansion of this and all remaining references without raising an
            // error.
            if (module == null) {
                return;
            }

            // An import puts this module one above the loaded module, while an include adopts the
            // loaded module's precedence and marks it included. For example, importing a module
            // whose precedence is 2 leaves this module at 3 for the next reference.
            if (moduleRef.isImport()) {
                precedence = module.getPrecedence() + 1;
            } else {
                precedence = module.getPrecedence();
                module.setWasIncluded(true);
            }

            // add
            TmTransform tmpTransform = module.getTransform();
            // A referenced module without a transform cannot be merged and raises
            // UnsupportedOperationException.
            if (tmpTransform == null) {
                throw new UnsupportedOperationException();
            } else {
                // The referenced transform's top-level elements are appended to this module's
                // transform in iteration order, after the elements already there.
                TmTopLevelElementIterator i2 = tmpTransform.getTopLevelElementList().iterator();
                while (i2.hasNext()) {
                    this.transform.addChild(i2.next());
                }
            }
        }
    }

    public XmlNodeTest getLoadConfig() {
        return loadConfig;
    }

    //
    // Transient data used in include/import processing.
    //

    public TmModuleRef getParentTmModuleRef() {
        return parentModuleRef;
    }

    public void setParentTmModuleRef(TmModuleRef parent) {
        this.parentModuleRef = parent;
    }

    /**
     * Set the module precedence.
     */
    public void setPrecedence(int precedence) {
        // The stored value is ignored by getPrecedence while the module is marked as included.
        this.precedence = precedence;
    }

    public int getPrecedence() {
        // For an included module this follows the parent reference to the containing module and
        // asks it, recursing up through any chain of includes. A missing parent reference here
        // throws NullPointerException.
        return (this.wasIncluded) ? parentModuleRef.getContainingTmModule().getPrecedence() : this.precedence;
    }

    /**
     * Records whether this module was included (rather than imported).
     */
    public void setWasIncluded(boolean wasIncluded) {
        this.wasIncluded = wasIncluded;
    }

    public boolean getWasIncluded() {
        return wasIncluded;
    }

    /**
     * Note - doesn't support changing system id.
     */
    public String getSystemId() {
        return systemId;
    }
}
