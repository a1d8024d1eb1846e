/*
 * Builds a JUnit suite for a single input file out of chained validation tests. Two tests feed a
 * second one: nodeChained wraps nodeOnly, and fileChained passes the node it builds to
 * fileOnlyTest, whose accept stores it as its document. A third, fileSink, feeds a sink that
 * ignores nodes. A MultiPassValidationTest over nodeChained, fileChained and fileSink is always
 * added, while the five single tests are added only for files whose lowercased absolute path
 * contains xsdpr.
 */
package com.tibco.xml.validation.testsuite;

import com.tibco.xml.datamodel.XiNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import junit.framework.Assert;
import junit.framework.TestSuite;

import org.xml.sax.InputSource;

/** A TestSuite for an individual file. */
public class FileTestSuite extends TestSuite {

    public FileTestSuite(final File input, final boolean valid) {
        super(input.getPath());

        try {
            final InputSource in = new InputSource(new FileInputStream(input));
            in.setSystemId(input.getAbsolutePath());

            final FileValidationTest fileOnlyTest =
                new FileValidationTest(input, valid, null);

            final boolean isNamespace = false;
            final NodeValidationTest nodeOnly =
                new NodeValidationTest(input, isNamespace, null);

            final NodeValidationTest nodeChained =
                new NodeValidationTest(input, isNamespace, nodeOnly);
            final FileValidationTest fileChained =
                new FileValidationTest(input, false, fileOnlyTest);

            final NodeSink sink = new NodeSink() {
                {
                    attach(FileTestSuite.this);
                }

                public void accept(final XiNode n) {
                }

                private final void attach(final FileTestSuite ts) {

                }
            };
            final FileValidationTest fileSink =
                new FileValidationTest(input, false, sink);

            // These flags are static, so they stay off for every FileValidationTest and
            // NodeValidationTest in the same JVM. With writeOutputFiles false, setUp collects
            // errors in an in-memory stream instead of a .txt file.
            FileValidationTest.writeOutputFiles = false;
            NodeValidationTest.validateOutput = false;

            addTest(new MultiPassValidationTest(
                    input, false, nodeChained, fileChained, fileSink));

            // the separate tests are only added for files under an xsdPR path
            final String namespace = in.getSystemId().toLowerCase();
            // The match must lie past index 0, so a path such as /data/xsdPR/a.xml, with its match
            // at 6, qualifies.
            if (namespace.indexOf("xsdpr") > 0) {
                addTest(nodeChained);
                addTest(fileChained);
                addTest(nodeOnly);
                addTest(fileSink);
                addTest(fileOnlyTest);
            }

        } catch (final FileNotFoundException fnfe) {
            Assert.fail(fnfe.getMessage());
        } catch (final IOException ioe) {
            ioe.printStackTrace();
            Assert.fail(ioe.getLocalizedMessage());
        }
    }
}
