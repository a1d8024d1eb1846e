package com.tibco.xml.transform.style;

/**
 * Module setting without any options.
 */
class ModuleSettingImpl implements TmModuleSetting {
}
