/*
 * Parses the XML file named in args[0] into a node tree and evaluates two expressions over one
 * focus built on that tree, printing each result as a string; args[1] is read as XPath and args[2]
 * as XQuery.
 */
import com.tibco.xml.XMLSDK;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.XQueryExpr;
import com.tibco.xml.xquery.XQueryStaticArgs;
import org.xml.sax.InputSource;

/** Evaluates XPath (args[1]) and XQuery (args[2]) expressions over an XML file (args[0]). */
public class XPathExample {
    public static void main(String[] args) throws Exception {
        XMLSDK sdk = new XMLSDK();
        XiNode doc = sdk.createParser().parse(new InputSource(args[0]));
        ExprFocus focus = sdk.createXQueryExprFocus(doc, 1, 1);
        XQueryStaticArgs xpath2 = sdk.createXQueryStaticArgs();
        xpath2.setMajorVersion(2);
        // The XPath text is parsed, and its expression compiled, under the same version-2 static
        // arguments.
        XQueryExpr path = sdk.createXQueryCompiler().compile(sdk.createXPathParser().parse(args[1], xpath2).getExpression(), xpath2);
        System.out.println("XPath  " + args[1] + " = " + path.stringValue(focus, sdk.createXQueryDynamicArgs()));
        // The XQuery gets fresh static arguments, not the version-2 set made for the XPath above.
        XQueryExpr query = sdk.createXQueryCompiler().compile(args[2], sdk.createXQueryStaticArgs());
        System.out.println("XQuery " + args[2] + " = " + query.stringValue(focus, sdk.createXQueryDynamicArgs()));
    }
}
