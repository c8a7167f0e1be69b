/*
 * Public mutable fields describe one file or folder entry; a new instance is selectable,
 * unselected and has type 0.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

public class DefineFile implements Serializable {
    public int iconResId; // 图标资源
    public String name; // 名字
    public String mime; // 后缀
    public int leftBottomResId; // 图片左下资源
    /** 是否可以选择 */
    public boolean isCanSelect = true;
    public boolean isSelect = false;

    public int type = 0; // 0代表文件,1代表文件夹

    public String prompt;
    public String fileId;

}
