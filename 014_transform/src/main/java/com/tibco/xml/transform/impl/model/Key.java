/*
 * Models a key declaration as three independently settable values: a name, a match pattern and a
 * use expression. Each setter stores its argument as given, null included, and each getter returns
 * the stored value. The node reports no children, so a tree walk treats a key as a leaf even
 * though its pattern and expression have structure of their own.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmKey;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.xpath.pattern.XPathPatternNode;
import com.tibco.xml.xquery.model.QmExprBundle;

public class Key extends AbstractTmMarkup implements TmKey {


    /**
     * Null until setName is called; nothing here checks that a name was ever set.
     */
    private ExpandedName name;

    private XPathPatternNode match;

    private QmExprBundle use;


    public Key( TmNode parent, int row, int col ) {
        super( parent, row, col );
    }

    public ExpandedName getXmlName() {
        return ExprElementNames.KEY;
    }

    /**
     * @see TmKey#getName()
     */
    public ExpandedName getName() {
        return name;
    }

    /**
     * @see TmKey#setName(ExpandedName)
     */
    public void setName( ExpandedName name ) {
        this.name = name;
    }

    /**
     * @see TmKey#getMatch()
     */
    public XPathPatternNode getMatch() {
        return match;
    }

    /**
     * @see TmKey#setMatch(XPathPatternNode)
     */
    public void setMatch( XPathPatternNode match ) {
        this.match = match;
    }

    /**
     * @see TmKey#getUse()
     */
    public QmExprBundle getUse() {
        return use;
    }

    /**
     * @see TmKey#setUse(QmExprBundle)
     */
    public void setUse( QmExprBundle use ) {
        this.use = use;
    }

    /**
     * NB does NOT recurse.
     *
     * @see TmNode#hasChildren()
     */
    public boolean hasChildren() {
        // The match pattern and use expression are not exposed as child nodes, so this is always
        // false and getChildren returns the shared empty array.
        return false;
    }

    /**
     * @see TmNode#getChildren()
     */
    public TmNode[] getChildren() {
        return EMPTY_CHILDREN;
    }
}
