/*
 * Gathers rectification data for submitting: chosen node items, result text, a status code, new
 * files and the ids of files to delete.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean;

import android.content.Context;

import com.mellania.ejianli.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 整改数据
 */

public class ReviewACCBean {
    public String safety_acceptance_id;

    //最终要提交的节点数据
    public List<ACCNodeChoseEntity> itemLists = new ArrayList<>();
    public String rectification_result = "";
    public String rectification_status = "0";//1 整改中 0 验收中
    public List<File> files = new ArrayList<>();
    public List<Integer> delete_file_ids = new ArrayList<>();

    /**
     * Returns false and calls ToastUtils.centermsg with a prompt only when the result text is
     * empty; the field starts as an empty string, and a null value there would throw.
     */
    public boolean canUp(Context context) {
        boolean can = true;
        if (rectification_result.isEmpty()) {
            ToastUtils.centermsg(context, "请输入整改意见");
            can = false;
        }
        return can;
    }
}
