/*
 * Runs a tool's static main with System.out and System.err both sent to one UTF-8 byte stream,
 * then puts the saved streams back and returns everything printed as one text. It also writes
 * UTF-8 input files into a folder and holds a shared schema with one instance that is expected to
 * pass it and one expected to fail. Tests write their files first, then pass the returned paths to
 * a captured run.
 */
package com.tibco.xml.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Runs a tool's main with standard output and error captured, and writes its input files. */
public final class ToolOutput {

    /**
     * Lets a lambda that calls a main declared to throw checked exceptions be passed to of.
     */
    public interface Main {
        void run() throws Exception;
    }

    /** Standard output and standard error of the run, in one text. */
    public static String of(Main main) throws Exception {
        // Both streams are saved before the swap so that the finally block can restore them even
        // when run throws; otherwise later tests would print into a dead capture.
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(bytes, true, "UTF-8");
        System.setOut(capture);
        System.setErr(capture);
        try {
            main.run();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return bytes.toString("UTF-8");
    }

    /**
     * Overwrites any earlier file of that name and returns its path string, ready to drop into a
     * tool's argument array.
     */
    public static String write(File dir, String name, String text) throws IOException {
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /** The purchase order schema, a valid and an invalid instance of it. */
    public static final String PO_XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:po'"
        + " elementFormDefault='qualified'><xs:element name='order'><xs:complexType><xs:sequence>"
        + "<xs:element name='qty' type='xs:positiveInteger' maxOccurs='unbounded'/></xs:sequence>"
        + "<xs:attribute name='date' type='xs:date'/></xs:complexType></xs:element></xs:schema>";
    public static final String GOOD_XML = "<order xmlns='urn:po' date='2024-01-31'><qty>2</qty></order>";
    public static final String BAD_XML = "<order xmlns='urn:po' date='yesterday'><qty>-2</qty><extra/></order>";

    private ToolOutput() {
    }
}
