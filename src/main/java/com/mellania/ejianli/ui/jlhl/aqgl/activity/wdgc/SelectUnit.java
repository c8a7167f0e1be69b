/*
 * Serializable holder for a list of sign entries, each with a unit name, title, result and
 * suggestion text, flags that say whether a result or suggestion is needed, template ids and a
 * boolean selection flag.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc;

import java.io.Serializable;
import java.util.List;

class SelectUnit implements Serializable {
    public List<Sign> signs;

    static class Sign implements Serializable {

        public String name;//单位名称
        public String title;//职务
        public String result;
        public String suggestion;
        public String dangerous_task_mime_sign_id;
        public int sign_type;//签字类型 0 项目部 1 总承包 2 监理
        public String need_result;//0 不需要结果
        // 1 需要 没有结果 ，可输入结果
        public String need_suggestion;//0 不需要意见
        // 1 需要 没有意见，可输入意见
        public String unit_kind;
        public String dangerous_tmp_sign_id;
        public String dangerous_template_id;
        public boolean isSelected;
    }

}
