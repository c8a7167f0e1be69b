/*
 * Collects a rectification record to send: the record id, the result text, the chosen items as
 * AlterChoseBean, the files to attach and the ids of attachments to delete. canNet is the check to
 * run before the record is used: it shows a toast and returns false at the first missing required
 * value, and it fills in an empty delete list.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.entity;

import android.content.Context;

import com.mellania.ejianli.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddAlterRecordBean {

    private String safety_common_check_question_id;//隐患ID
    private String rectification_result;//整改结果
    private List<AlterChoseBean> itemLists;//选中项目
    private List<File> files;
    private List<Integer> del_files;//删除的附件

    /**
     * Returns true only when the record id is non-null and at least one item is chosen; the result
     * text and the files are not checked.
     */
    public boolean canNet(Context context) {
        boolean isOk = false;
        if (safety_common_check_question_id == null) {
            ToastUtils.shortgmsg(context, "记录id不能为空");

        } else {
            // Set to an empty list so that callers reading del_files after a passing check get a
            // list, not null; this happens even when the item check below then fails.
            if (del_files == null) {
                del_files = new ArrayList<Integer>();
            }
            if (itemLists == null || itemLists.size() == 0) {
                ToastUtils.shortgmsg(context, "检查项问题");
            } else {
                isOk = true;
            }
        }
        return isOk;
    }

    public String getSafety_common_check_question_id() {
        return safety_common_check_question_id;
    }

    public void setSafety_common_check_question_id(String safety_common_check_question_id) {
        this.safety_common_check_question_id = safety_common_check_question_id;
    }

    public String getRectification_result() {
        return rectification_result;
    }

    public void setRectification_result(String rectification_result) {
        this.rectification_result = rectification_result;
    }

    public List<AlterChoseBean> getItemLists() {
        return itemLists;
    }

    public void setItemLists(List<AlterChoseBean> itemLists) {
        this.itemLists = itemLists;
    }

    public List<File> getFiles() {
        return files;
    }

    public void setFiles(List<File> files) {
        this.files = files;
    }

    public List<Integer> getDel_files() {
        return del_files;
    }

    public void setDel_files(List<Integer> del_files) {
        this.del_files = del_files;
    }
}
