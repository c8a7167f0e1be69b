/*
 * Adapts history document entries to NoteNameAdapter by returning each entry's name. Folders and
 * templates are handled alike.
 */
package com.mellania.ejianli.adapter;

import android.app.Activity;

import com.mellania.ejianli.bean.DataHistoryInfo;

import java.util.List;

/**
 * 历史资料的目录和模板：一行一个名称
 */
public class DataHistoryAdapter extends NoteNameAdapter<DataHistoryInfo.MsgEntity.DocumentsEntity> {

    public DataHistoryAdapter(Activity activity, List<DataHistoryInfo.MsgEntity.DocumentsEntity> list) {
        super(activity, list);
    }

    @Override
    protected String getName(DataHistoryInfo.MsgEntity.DocumentsEntity item) {
        return item.getName();
    }
}
