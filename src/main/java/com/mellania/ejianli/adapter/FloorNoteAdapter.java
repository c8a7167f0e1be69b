/*
 * Adapts floor entries to NoteNameAdapter by returning each floor's name. Row handling comes from
 * the base.
 */
package com.mellania.ejianli.adapter;

import android.app.Activity;

import com.mellania.ejianli.bean.FloorNote;

import java.util.List;

/**
 * 楼层列表：一行一个楼层名称
 */
public class FloorNoteAdapter extends NoteNameAdapter<FloorNote.MsgEntity.FloorsEntity> {

    public FloorNoteAdapter(Activity activity, List<FloorNote.MsgEntity.FloorsEntity> list) {
        super(activity, list);
    }

    @Override
    protected String getName(FloorNote.MsgEntity.FloorsEntity item) {
        return item.getName();
    }
}
