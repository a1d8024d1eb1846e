/*
 * Checks two version banners against fixed text: one printed by a main and captured, with carriage
 * returns removed so line endings don't matter, and one returned directly as a build string.
 */
package com.tibco.xml.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The version banners read their build details from the Version bundles. */
public class VersionBannerTest {

    @Test
    public void bannersComeFromTheVersionBundles() throws Exception {
        assertEquals("XML SOAP Version 5.51.0.0 (XML SDK 5.51.0)\n",
            ToolOutput.of(() -> com.tibco.xml.soap.Version.main(new String[0])).replace("\r", ""));
        assertEquals("AE2XSD Version 5.51.0.0 (XML SDK 5.51.0)",
            com.tibco.xml.schema.parse.ae.Version.getBuildString());
    }
}
