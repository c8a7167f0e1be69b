/*
 * Contract for a callback that reacts to a list position being deleted or added.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.fragment;

public interface ArchiveAddCallBack {
    public void del(int position);
    public void add(int position);
}
