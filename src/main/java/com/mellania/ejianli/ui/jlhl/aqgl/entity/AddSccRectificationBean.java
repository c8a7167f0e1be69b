/*
 * Holds a rectification order for a check: the check id, the advice text, the units and the
 * deadline. All four are set once by the constructor, and toString is their only reader.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.entity;

public class AddSccRectificationBean {
    private String safety_common_check_id;//	安全巡检ID
    private String rectification_idea;//	整改意见
    private String rectification_units;
    private String rectification_deadline;//	整改截至时间

    public AddSccRectificationBean(String safety_common_check_id, String rectification_idea, String rectification_units, String rectification_deadline) {
        this.safety_common_check_id = safety_common_check_id;
        this.rectification_idea = rectification_idea;
        this.rectification_units = rectification_units;
        this.rectification_deadline = rectification_deadline;
    }

    /**
     * Builds JSON members without the enclosing braces: the id and the deadline are unquoted, and
     * the two text fields are quoted but not escaped. Example: id 83 with deadline 1509181691
     * gives "safety_common_check_id":83,…,"rectification_deadline":1509181691.
     */
    @Override
    public String toString() {
        return "\"safety_common_check_id\":" + safety_common_check_id + "" +
                ",\"rectification_idea\":\"" + rectification_idea + "\"" +
                ",\"rectification_units\":\"" + rectification_units + "\"" +
                ",\"rectification_deadline\":" + rectification_deadline;
    }
}
