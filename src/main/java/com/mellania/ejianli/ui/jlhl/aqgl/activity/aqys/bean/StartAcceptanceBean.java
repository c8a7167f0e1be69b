/*
 * Collects the inputs of an acceptance submission: public string fields that default to empty
 * strings, plus lists of chosen items, files to send and file ids to delete. canUp checks whether
 * the items allow sending and uses the Context given at construction to show its toast.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean;

import android.content.Context;

import com.mellania.ejianli.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StartAcceptanceBean {
    public String project_group_id = "";
    public String node_parent_id = "";
    public String node_id = "";
    public String safety_acceptance_id = "";
    public String project_ids = "";
    public String question_desc = "";
    public String location = "";
    /**
     * A String starting at "-1", not an int, so callers compare it with equals.
     */
    public String satus = "-1";
    public List<ACCNodeChoseEntity> itemLists = new ArrayList<>();
    public List<File> files = new ArrayList<>();
    public List<Integer> delete_file_ids = new ArrayList<>();
    private final Context context;
    public StartAcceptanceBean(Context context) {
        this.context=context;
    }

    /**
     * Returns false and shows one centered toast when itemLists is empty or when all items have
     * status "4"; e.g. three items with statuses "4", "4", "1" count 2 of 3, so it returns true.
     */
    public boolean canUp(){
        boolean res=true;
        if (itemLists.isEmpty()) {
            res = false;

           ToastUtils.centermsg(context,"验收节点内容为空");
        }else{
            // refuse when every item has status "4"
            int temp=0;
            for (int i = 0; i < itemLists.size(); i++) {
                if (itemLists.get(i).getStatus().equals("4")){
                    temp++;
                }
            }
            if (temp==itemLists.size()){
                res=false;
                ToastUtils.centermsg(context,"验收节点内容为空");
            }
        }
        return res;
    }
}
