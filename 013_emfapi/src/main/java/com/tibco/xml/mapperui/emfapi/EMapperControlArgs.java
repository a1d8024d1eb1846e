package com.tibco.xml.mapperui.emfapi;

import com.tibco.xml.mapperui.exports.MapperControlArgsExp;

/**
 * The creation arguments of an IEMapperControl, as EMapperFactory takes them.
 */
public class EMapperControlArgs extends MapperControlArgsExp {
}
