package com.tibco.xml.mappermodel.exports;

public class XPathValidatorExp {
}
