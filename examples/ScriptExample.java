/*
 * Parses the script and the input into DOM trees, registers a printing remark handler, sets the
 * input as current node, compiles the script's root element and runs it.
 */
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.xmlscript.XPLScriptEngine;
import com.tibco.xml.xmlscript.XPLScriptEngineFactory;
import java.lang.reflect.Proxy;
import javax.xml.parsers.DocumentBuilderFactory;

/** Runs an XML script (args[0]) over a document (args[1]), printing each remark with its code. */
public class ScriptExample {
    public static void main(String[] args) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Without this, the JAXP parser records no namespace URIs on nodes.
        dbf.setNamespaceAware(true);
        XPLScriptEngine engine = XPLScriptEngineFactory.newInstance();
        // A dynamic proxy implements every XmlRemarkHandler method with one lambda that reads the
        // arguments by position, taking an exception at index 2 and a code at index 3, so every
        // handler method called must have at least four arguments in that layout.
        engine.setXmlRemarkHandler((XmlRemarkHandler) Proxy.newProxyInstance(XmlRemarkHandler.class.getClassLoader(),
                new Class[] { XmlRemarkHandler.class }, (proxy, method, remark) -> {
                    System.out.println(method.getName() + " [" + remark[3] + "] " + ((Exception) remark[2]).getMessage());
                    return null;
                }));
        engine.setCurrentNode(dbf.newDocumentBuilder().parse(args[1]));
        engine.compile(dbf.newDocumentBuilder().parse(args[0]).getDocumentElement());
        engine.execute();
    }
}
