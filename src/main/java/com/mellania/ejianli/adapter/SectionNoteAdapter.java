/*
 * Lists a floor's sections through NoteNameAdapter and labels each row with the section number
 * followed by 段.
 */
package com.mellania.ejianli.adapter;

import android.app.Activity;

import com.mellania.ejianli.bean.SectionNoteInfo;

import java.util.List;

/**
 * 楼层的分段列表：一行一段，显示段号（如“3段”）
 */
public class SectionNoteAdapter extends NoteNameAdapter<SectionNoteInfo.MsgEntity.SectionsEntity> {

    public SectionNoteAdapter(Activity activity, List<SectionNoteInfo.MsgEntity.SectionsEntity> list) {
        super(activity, list);
    }

    @Override
    protected String getName(SectionNoteInfo.MsgEntity.SectionsEntity item) {
        // This is plain string concatenation, so a section_num of 12 yields "12段".
        return item.getSection_num() + "段";
    }
}
