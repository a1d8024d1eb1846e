/*
 * Exposes fixed version and build constants through static getters and prints them from main. With
 * no arguments, main prints banners and calls the main methods of XMLSDK, the ae2xsd Version class
 * and the soap Version class. With any argument, main prints one HTML table row that combines all
 * of their version numbers.
 */
package com.tibco.xml;

import com.tibco.xml.schema.parse.ae2xsd.Version;

public final class TIBCOXMLVersion {

    public static String getBuildNo() {
        return BUILD_NO;
    }

    public static String getBuildString() {
        return BUILD_STRING;
    }

    public static int getVersionMajor() {
        return VERSION_MAJOR;
    }

    public static int getVersionMinor() {
        return VERSION_MINOR;
    }

    public static int getVersionUpdate() {
        return VERSION_UPDATE;
    }

    public static String getBuildDate() {
        return BUILD_DATE;
    }


    public static void main(String[] args) {
        // In the no-argument case each component prints its own report under its banner. The same
        // empty args array is passed on to each of those main methods.
        if (args.length == 0) {
            System.out.println(getBuildString());

            System.out.println("");
            System.out.println("################################ " +
                "XMLSDK Version " +
                "################################");
            XMLSDK.main(args);

            System.out.println("");
            System.out.println("################################ " +
                "AE2XSD Version " +
                "################################");
            Version.main(args);

            System.out.println("################################ " +
                "WSSDK Version " +
                "#################################");
            com.tibco.xml.soap.Version.main(args);
        } else {
            // Any argument at all selects this branch, and the argument values are ignored. The
            // row has eight cells: this library's major.minor.update plus build number, the XMLSDK
            // version string, a fixed N/A, the ae2xsd version in dotted form, the soap version in
            // dotted form, the build date, and two empty cells.
            String build_info = " <tr>\n" +
                "  <td>" +
                getVersionMajor() + "." +
                getVersionMinor() + "." +
                getVersionUpdate() + " " +
                getBuildNo() +
                "</td>\n" +
                "  <td>" + XMLSDK.getVersionStr() + "</td>\n" +
                "  <td>N/A</td>\n" +
                "  <td>" +
                Version.getVersionMajor() + "." +
                Version.getVersionMinor() + "." +
                Version.getVersionUpdate() + " " +
                Version.getBuildNumber() +
                "</td>\n" +
                "  <td>" +
                com.tibco.xml.soap.Version.getVersionMajor() + "." +
                com.tibco.xml.soap.Version.getVersionMinor() + "." +
                com.tibco.xml.soap.Version.getVersionUpdate() + " " +
                com.tibco.xml.soap.Version.getBuildNumber() +
                "</td>\n" +
                "  <td>" +
                getBuildDate() + "</td>\n" +
                "  <td></td>\n" +
                "  <td></td>\n" +
                " </tr>";
            System.out.println(build_info);
        }
    }

    private static final int VERSION_MAJOR = 5;
    private static final int VERSION_MINOR = 3;
    private static final int VERSION_UPDATE = 2;
    private static final String BUILD_NO = "V6";
    private static final String BUILD_DATE = "Fri, Jan 6, 2006 16:09 PST";
    /**
     * Built once at class load from the constants above, so getBuildString always agrees with the
     * individual getters. The text ends with the name of the build host.
     */
    private static final String BUILD_STRING = "TIBCOXML Version " +
        VERSION_MAJOR + "." +
        VERSION_MINOR + "." +
        VERSION_UPDATE + " " +
        BUILD_NO + " of " +
        BUILD_DATE + " on buildhost.example";

    // Suppress default constructor for noninstantiability
    private TIBCOXMLVersion() {
    }

}
