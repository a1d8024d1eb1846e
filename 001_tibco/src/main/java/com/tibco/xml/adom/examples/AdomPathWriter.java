/*
 * Prints an Adom as lines of text, each starting with the path that Utilities.contextToPath builds
 * from the node's Context: elements and text appear as quoted values, attributes with "/@" and
 * their name, and nested Adoms between an opening and a closing line. convertFile reads the XML
 * file named by args[0] into an XMLSource. It then has AdomPathEvaluator.evaluate run this writer,
 * passed in both argument positions, over that Adom, and writes to the file named by args[1].
 */
package com.tibco.xml.adom.examples;

import com.tibco.xml.adom.Adom;
import com.tibco.xml.adom.AbstractAdomEvaluator;
import com.tibco.xml.adom.AdomPathEvaluator;
import com.tibco.xml.adom.Utilities;
import com.tibco.xml.adom.XMLSource;
import com.tibco.xml.util.Context;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;

public class AdomPathWriter extends AbstractAdomEvaluator {

    protected AdomPathWriter(Writer out) {
        this.out = new PrintWriter(out);
    }

    protected PrintWriter out;

    public Object evaluateAdom(String _path, Adom _adom, Context _context)
        throws Exception {
        String s = Utilities.contextToPath(_context);
        out.println(s + " = [");
        // The inherited call sits between the two marker lines, so anything printed for the nested
        // content appears inside them.
        super.evaluateAdom(_path, _adom, _context);
        out.println("] = " + s);
        return null;
    }

    public Object evaluateElement(String _path, String _value,
                                  Context _context) throws Exception {
        String s = Utilities.contextToPath(_context);
        out.println(s + " = \"" + _value + "\"");
        return null;
    }

    public Object evaluateAttribute(String _path, String _value,
                                    Context _context) throws Exception {
        String s = Utilities.contextToPath(_context);
        out.println(s + "/@" + _path + " = \"" + _value + "\"");
        return null;
    }

    public Object evaluateText(String _value, Context _context) throws
        Exception {
        String s = Utilities.contextToPath(_context);
        out.println(s + " TEXT = \"" + _value + "\"");
        return null;
    }


    public static void convertFile(String[] args) throws Exception {

        Reader in = new FileReader(args[0]);
        Writer out = new FileWriter(args[1]);

        XMLSource src = Utilities.createXMLSource(in, null);
        AdomPathWriter converter = new AdomPathWriter(out);
        AdomPathEvaluator.evaluate(src.getAdom(), converter, converter);

        out.close();
        in.close();
    }


}
