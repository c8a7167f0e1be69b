/*
 * Adapts child-node items to NoteNameAdapter by returning each item's name. Everything else comes
 * from the shared base.
 */
package com.mellania.ejianli.adapter;

import android.app.Activity;

import com.mellania.ejianli.bean.ChildNoteInfo;

import java.util.List;

/**
 * 清单树某一级的子节点：一行一个节点名称
 */
public class ChildNoteHistoryListAdapter extends NoteNameAdapter<ChildNoteInfo.MsgEntity.ChildNote> {

    public ChildNoteHistoryListAdapter(Activity activity, List<ChildNoteInfo.MsgEntity.ChildNote> list) {
        super(activity, list);
    }

    @Override
    protected String getName(ChildNoteInfo.MsgEntity.ChildNote item) {
        // Called for each item shown.
        return item.getName();
    }
}
