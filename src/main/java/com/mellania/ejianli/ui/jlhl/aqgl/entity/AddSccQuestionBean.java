/*
 * Collects a hazard report to send: the group, project ids, location, node, description, check id,
 * files, chosen NodeChoseEntity items and attachment ids to delete. canNet checks these in order
 * and also changes some fields in place, so values read after the call may differ from the ones
 * that were set.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.entity;

import android.content.Context;

import com.mellania.ejianli.utils.ToastUtils;

import java.io.File;
import java.util.List;

public class AddSccQuestionBean {

    private String project_group_id;//组ID
    private String project_ids;//工程ID(一个，如果是一个组，项目id为空)
    private String location;//地点
    private String node_id;//节点ID(安全检查类型对应的节点id)
    private String question_desc;//隐患描述
    private String safety_common_check_id;//隐患提报:新增隐患是只有一个""
    private List<File> files;
    private List<NodeChoseEntity> itemLists;
    private List<Integer> delete_file_ids;//删除的附近ids，没有可以不传

    /**
     * Checks the group id, then the node id, then the items; the first failure shows its toast and
     * returns false, and the later checks and changes are skipped. Example: with the group set and
     * node_id null, location is already normalized but question_desc is left untouched.
     */
    public boolean canNet(Context context) {
        boolean isOk = false;
        if (project_group_id == null) {
            ToastUtils.shortgmsg(context, "请选择具体的工程");
        } else {
            // A null project id replaces the check id with an empty string, overwriting any value
            // set before; a non-null project id leaves the check id as it was.
            if (project_ids == null) {
                safety_common_check_id = "";
            }
            // Null becomes an empty string; an empty string is simply assigned again.
            if (location == null || location.isEmpty()) {
                location = "";
            }
            if (node_id == null) {
                ToastUtils.shortgmsg(context, "节点id为空");
            } else {
                if (question_desc == null || question_desc.isEmpty()) {
                    question_desc = "";
                }
                // An empty list fails the same way as null; files and delete_file_ids are not
                // checked and may stay null.
                if (itemLists == null || itemLists.size() == 0) {
                    ToastUtils.shortgmsg(context, "检查内容不能为空");
                } else {
                    isOk = true;
                }
            }
        }
        return isOk;
    }

    public String getProject_group_id() {
        return project_group_id;
    }

    public void setProject_group_id(String project_group_id) {
        this.project_group_id = project_group_id;
    }

    public String getProject_ids() {
        return project_ids;
    }

    public void setProject_ids(String project_ids) {
        this.project_ids = project_ids;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getNode_id() {
        return node_id;
    }

    public void setNode_id(String node_id) {
        this.node_id = node_id;
    }

    public String getQuestion_desc() {
        return question_desc;
    }

    public void setQuestion_desc(String question_desc) {
        this.question_desc = question_desc;
    }

    public String getSafety_common_check_id() {
        return safety_common_check_id;
    }

    public void setSafety_common_check_id(String safety_common_check_id) {
        this.safety_common_check_id = safety_common_check_id;
    }

    public List<File> getFiles() {
        return files;
    }

    public void setFiles(List<File> files) {
        this.files = files;
    }

    public List<NodeChoseEntity> getItemLists() {
        return itemLists;
    }

    public void setItemLists(List<NodeChoseEntity> itemLists) {
        this.itemLists = itemLists;
    }

    public List<Integer> getDelete_file_ids() {
        return delete_file_ids;
    }

    public void setDelete_file_ids(List<Integer> delete_file_ids) {
        this.delete_file_ids = delete_file_ids;
    }
}
