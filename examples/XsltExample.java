/*
 * Applies the stylesheet in args[1] to the XML file in args[0] in two ways and prints both
 * outputs: first with parsed node trees passed in and out through node buckets, then with the
 * stylesheet and input read as streams and the output written as text.
 */
import com.tibco.xml.XMLSDK;
import com.tibco.xml.datamodel.XiParser;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.trax.XiNodeBucket;
import java.io.File;
import java.io.FileReader;
import java.io.StringWriter;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import org.xml.sax.InputSource;

/** Runs a stylesheet (args[1]) over an XML file (args[0]): on the data model, then through trax streams. */
public class XsltExample {
    public static void main(String[] args) throws Exception {
        XMLSDK sdk = new XMLSDK();
        XiParser parser = sdk.createParser();
        Transformer direct = sdk.createTransformerFactory().newTransformer(new XiNodeBucket(parser.parse(new InputSource(args[1]))));
        XiNodeBucket tree = new XiNodeBucket();
        // The empty bucket receives the result tree, which is then serialized to text for
        // printing.
        direct.transform(new XiNodeBucket(parser.parse(new InputSource(args[0]))), tree);
        System.out.println("data model: " + XiSerializer.serialize(tree.getNode()));

        TransformerFactory trax = new com.tibco.xml.transform.trax.DefaultTransformerFactory();
        StringWriter out = new StringWriter();
        trax.newTransformer(new StreamSource(new File(args[1]))).transform(new StreamSource(new FileReader(args[0])), new StreamResult(out));
        System.out.println("trax: " + out);
    }
}
