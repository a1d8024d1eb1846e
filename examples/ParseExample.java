/*
 * Parses the file named by args[0], collects the id attribute of each element child of the root,
 * appends them space-separated as a new ids element under the root and prints the whole document.
 */
import com.tibco.xml.XMLSDK;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import java.util.Iterator;
import org.xml.sax.InputSource;

/** Parses an XML file into the data model, adds to it and serializes it back. */
public class ParseExample {
    public static void main(String[] args) throws Exception {
        XiNode doc = new XMLSDK().createParser().parse(new InputSource(args[0]));
        // The document's first child is taken as the root element.
        XiNode root = XiChild.getFirstChild(doc);
        StringBuilder ids = new StringBuilder();
        for (Iterator<?> it = root.getChildren(); it.hasNext();) {
            XiNode child = (XiNode) it.next();
            // Only element children count; text and comments between them are skipped.
            if (child.getNodeKind() == XmlNodeKind.ELEMENT) {
                ids.append(' ').append(child.getAttributeStringValue(ExpandedName.makeName("id")));
            }
        }
        // trim drops the leading space that the first append adds.
        root.appendElement(ExpandedName.makeName("ids"), ids.toString().trim());
        System.out.println(XiSerializer.serialize(doc));
    }
}
