/*
 * Holds string keys for schema error messages, which are looked up in the resource bundle named by
 * RSC. Each constant is only a key, and the message text lives in the bundle. The constants fall
 * into groups by name prefix: include, import and resolve problems, redefine problems,
 * restriction-derivation problems, and property-correctness problems.
 */
package com.tibco.xml.schema.messages;

/**
 * Constant string keys for schema messages.
 * The messages are looked up in the ResourceBundle named by {@link #RSC}.
 *
 */
public class SmMsgs {

	/**
	 * The base name of the bundle, resolved through the class path like any ResourceBundle name.
	 */
	public static final String RSC="com.tibco.xml.schema.messages.SchemaErrors";

	/**
	 * The string value, not the field name, is the bundle key. Renaming a field is harmless, but
	 * changing a value breaks the lookup unless the bundle changes too.
	 */
	public static final String sm_include_mismatch="sm_include_mismatch";
	public static final String sm_empty="sm_empty";
	public static final String sm_duplicate_fna="sm_duplicate_fna";
	public static final String src_resolve_4="src_resolve_4";
	public static final String src_resolve="src_resolve";
	public static final String src_include_wf="src_include_wf";
	public static final String src_include_match="src_include_match";
	public static final String src_import_wf="src_import_wf";
	public static final String src_import_no_ns="src_import_no_ns";
	public static final String src_import_no_ns_2="src_import_no_ns_2";
	public static final String src_import_no_loc="src_import_no_loc";
	public static final String src_import_match="src_import_match";

	/**
	 * Keys in this group all begin with src_redefine and are looked up in the same bundle as the
	 * rest.
	 */
	public static final String src_redefine_resolve="src_redefine_resolve";
	public static final String src_redefine_wf="src_redefine_wf";
	public static final String src_redefine_match="src_redefine_match";
	public static final String src_redefine_types="src_redefine_types";
	public static final String src_redefine_only_one_group="src_redefine_only_one_group";
	public static final String src_redefine_req_group="src_redefine_req_group";
	public static final String src_redefine_existing_group="src_redefine_existing_group";
	public static final String src_redefine_group="src_redefine_group";
	public static final String src_redefine_only_one_attgroup="src_redefine_only_one_attgroup";
	public static final String src_redefine_existing_attgroup="src_redefine_existing_attgroup";
	public static final String src_redefine_attgroup="src_redefine_attgroup";

	/**
	 * Restriction-derivation keys share the deriv_ok_restr prefix so related entries sit together
	 * in the bundle.
	 */
	public static final String deriv_ok_restr_attr_not_found="deriv_ok_restr_attr_not_found";
	public static final String deriv_ok_restr_attr_not_found_wc="deriv_ok_restr_attr_not_found_wc";
	public static final String deriv_ok_restr_attr_req_opt="deriv_ok_restr_attr_req_opt";
	public static final String deriv_ok_restr_attr_st="deriv_ok_restr_attr_st";
	public static final String deriv_ok_restr_attr_fixed="deriv_ok_restr_attr_fixed";

	public static final String deriv_ok_restr_wc_subset="deriv_ok_restr_wc_subset";
	public static final String deriv_ok_restr_wc_pc="deriv_ok_restr_wc_pc";
	public static final String deriv_ok_restr_wc_disallowed="deriv_ok_restr_wc_disallowed";
	
	/**
	 * Kept apart from the attribute group above, but looked up in the same bundle.
	 */
	public static final String deriv_ok_restr_attr_req_missing="deriv_ok_restr_attr_req_missing";
	
	public static final String sch_props_correct_2="sch_props_correct_2";
	/**
	 * From here on, several values use hyphens while the field names use underscores, so the
	 * bundle entries must use the hyphenated form.
	 */
	public static final String dt_regex="dt-regex";
	public static final String dt_facet="dt-facet";
	public static final String au_props_correct_2="au-props-correct-2";
	public static final String enumeration_required_notation="enumeration-required-notation";
	public static final String e_props_correct_2_default="e-props-correct-2-default";
	public static final String e_props_correct_2_fixed="e-props-correct-2-fixed";
	public static final String a_props_correct_2_default="a-props-correct-2-default";
	public static final String a_props_correct_2_fixed="a-props-correct-2-fixed";
	public static final String e_props_correct_id="e-props-correct-id";
	public static final String a_props_correct_id="a-props-correct-id";

	/**
	 * The private constructor keeps this class constants-only.
	 */
	private SmMsgs() {}
}
