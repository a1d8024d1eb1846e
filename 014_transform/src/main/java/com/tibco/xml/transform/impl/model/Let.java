/*
 * Models a let element whose children are sorted on arrival by addChild. A TmIn child fills a
 * single slot, template-body children are appended to an ordered list, and anything else goes to
 * the superclass. getChildren presents the in child first and then the body in insertion order.
 * normalize follows the same order.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceTypeBundle;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmIn;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmLet;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.xquery.model.QmExprBundle;

import org.xml.sax.SAXException;

final public class Let extends AbstractTmElement implements TmLet {


    private ExpandedName name;

    private QmExprBundle select;

    private SmSequenceTypeBundle type;

    /**
     * Holds only the latest TmIn passed to addChild; a second one replaces the first without
     * error.
     */
    private TmIn in;

    /**
     * Created with the element and never replaced; getTemplateBody returns this same live list, so
     * callers' edits change this element's children.
     */
    private final TemplateBodyList templateBody = new TemplateBodyList();


    public Let( TmNode parent, int row, int col ) {
        super( parent, row, col );
    }


    /**
     * @see TmNode#getXmlName()
     */
    public ExpandedName getXmlName() {
        return ExprElementNames.LET;
    }

    /**
     * @see TmLet#getName()
     */
    public ExpandedName getName() {
        return name;
    }

    /**
     * @see TmLet#setName(ExpandedName)
     */
    public void setName( ExpandedName name ) {
        this.name = name;
    }

    /**
     * @see TmLet#getSelect()
     */
    public QmExprBundle getSelect() {
        return select;
    }

    /**
     * @see TmLet#setSelect(QmExprBundle)
     */
    public void setSelect( QmExprBundle select ) {
        this.select = select;
    }

    /**
     * @see TmLet#getType()
     */
    public SmSequenceTypeBundle getType() {
        return type;
    }

    /**
     * @see TmLet#setType(SmSequenceTypeBundle)
     */
    public void setType( SmSequenceTypeBundle type ) {
        this.type = type;
    }

    /**
     * @see TmLet#getIn()
     */
    public TmIn getIn() {
        return in;
    }

    /**
     * @see TmLet#getTemplateBody()
     */
    public TmInsideTemplateBodyList getTemplateBody() {
        return templateBody;
    }


    /**
     * The TmIn test runs first, so a child that implements both TmIn and TmInsideTemplateBody
     * lands in the in slot and not in the body.
     */
    public void addChild( TmNode child ) {
        if ( child instanceof TmIn ) {
            in = (TmIn) child;
        } else if ( child instanceof TmInsideTemplateBody ) {
            templateBody.add( (TmInsideTemplateBody) child );
        } else {
            super.addChild( child );
        }
    }

    /**
     * Note: does NOT recurse.
     *
     * @see TmNode#hasChildren()
     */
    public boolean hasChildren() {
        // True when either the in slot is filled or the body list has at least one entry; the
        // check looks only one level deep.
        return in != null || templateBody.size() > 0;
    }

    /**
     * @see TmNode#getChildren()
     */
    public TmNode[] getChildren() {
        // Example: with an in child and two body nodes b1 and b2, the result is the three-element
        // array {in, b1, b2}. Without an in child it is just the body array, which is empty when
        // there is no body.
        TmNode[] childrenArr;
        if ( in != null ) {
            childrenArr = new TmNode[]{in};
            childrenArr = concatChildren( childrenArr, templateBody.toArray() );
        } else {
            childrenArr = templateBody.toArray();
        }
        return childrenArr;
    }

    /**
     * The in child is normalized before the body. The body list is then rebuilt from its
     * normalized form, so indexes taken before this call may no longer be valid.
     */
    public void normalize() {
        if ( in != null ) {
            in.normalize();
        }
        templateBody.normalizeBodies();
    }

    public void emit( XmlContentHandler ch ) throws SAXException {
        ch.startElement( ExprElementNames.LET, null, XSDL.UNTYPED_ANY );
        //TODO code me!
        ch.endElement( ExprElementNames.LET, null, XSDL.UNTYPED_ANY );
    }
}
