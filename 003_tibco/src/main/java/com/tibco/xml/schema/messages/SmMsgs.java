/*
 * Declares string constants used as message keys for schema errors, plus one dotted name in the
 * same package that is kept apart from the keys. Callers compare or look up messages by these
 * constants, so each value matters more than its field name. The class only holds constants and
 * cannot be created.
 */
package com.tibco.xml.schema.messages;

/**
Message keys for schema errors.
*/
public class SmMsgs {

    /**
     * A dotted path into this package, not a message key; the key constants below are separate
     * from it.
     */
    public static final String RSC = "com.tibco.xml.schema.messages.SchemaErrors";

    /**
     * The private constructor stops any instance from being made; everything is reached
     * statically.
     */
    private SmMsgs() {
    }
    
    /**
     * These keys carry an "sm_" prefix, unlike the plain keys further down.
     */
    public static final String include_mismatch = "sm_include_mismatch";
    public static final String empty = "sm_empty"; 
    
    public static final String sm_duplicate_fna = "sm_duplicate_fna";
    
    /**
     * The field name and value differ here: src_resolve holds "src_resolve_4", while
     * src_resolve_all holds "src_resolve". Code must use the constant, not a string built from the
     * field name.
     */
    public static final String src_resolve                             = "src_resolve_4";
    public static final String src_resolve_all                         = "src_resolve";
    public static final String src_include_wf                          = "src_include_wf";
    public static final String src_include_match                       = "src_include_match";
    public static final String src_import_wf                           = "src_import_wf";
    public static final String src_import_no_ns                        = "src_import_no_ns";
    public static final String src_import_no_ns_2                      = "src_import_no_ns_2";
    public static final String src_import_no_loc                       = "src_import_no_loc";
    public static final String src_import_match                        = "src_import_match";
    public static final String src_redefine_resolve                    = "src_redefine_resolve";
    public static final String src_redefine_wf                         = "src_redefine_wf";
    public static final String src_redefine_match                      = "src_redefine_match";
    /**
     * Each redefine key below is a separate value, so adding one needs a matching message under
     * the same string.
     */
    public static final String src_redefine_types                      = "src_redefine_types";
    
    public static final String src_redefine_only_one_group             = "src_redefine_only_one_group";
    public static final String src_redefine_req_group                  = "src_redefine_req_group";
    public static final String src_redefine_existing_group             = "src_redefine_existing_group";
    public static final String src_redefine_group                      = "src_redefine_group";
    
    public static final String src_redefine_only_one_attgroup          = "src_redefine_only_one_attgroup";
    public static final String src_redefine_existing_attgroup          = "src_redefine_existing_attgroup";
    public static final String src_redefine_attgroup                   = "src_redefine_attgroup";


    /**
     * The deriv_ok_restr keys share a prefix and differ only by suffix; the exact suffix is the
     * key.
     */
    public static final String deriv_ok_restr_attr_not_found           = "deriv_ok_restr_attr_not_found";
    public static final String deriv_ok_restr_attr_not_found_wc        = "deriv_ok_restr_attr_not_found_wc";
    public static final String deriv_ok_restr_attr_req_opt             = "deriv_ok_restr_attr_req_opt";
    public static final String deriv_ok_restr_attr_st                  = "deriv_ok_restr_attr_st";
    public static final String deriv_ok_restr_attr_fixed               = "deriv_ok_restr_attr_fixed";
    public static final String deriv_ok_restr_wc_subset                = "deriv_ok_restr_wc_subset";
    public static final String deriv_ok_restr_wc_pc                    = "deriv_ok_restr_wc_pc";
    public static final String deriv_ok_restr_wc_disallowed            = "deriv_ok_restr_wc_disallowed";
    public static final String deriv_ok_restr_attr_req_missing         = "deriv_ok_restr_attr_req_missing";
    
    public static final String sch_props_correct_2                     = "sch_props_correct_2";
    /**
     * From here on, several values use hyphens and field names that differ from their values (for
     * example bad_regex is "dt-regex"), so a value cannot be guessed from its name.
     */
    public static final String bad_regex                                = "dt-regex";
    public static final String bad_facet                                = "dt-facet"; 
    
    public static final String overrideFixedAttr                        = "au-props-correct-2";
    
    public static final String enum_req_notation                        = "enumeration-required-notation";
    
    /**
     * The _d and _f pairs hold the "-default" and "-fixed" forms of the same key, for element and
     * attribute properties.
     */
    public static final String e_props_c_2_d = "e-props-correct-2-default";
    public static final String e_props_c_2_f = "e-props-correct-2-fixed";
    
    public static final String a_props_c_2_d = "a-props-correct-2-default";
    public static final String a_props_c_2_f = "a-props-correct-2-fixed";
    
    public static final String e_props_correct_id = "e-props-correct-id";
    public static final String a_props_correct_id  = "a-props-correct-id";

} // SmMsgs
