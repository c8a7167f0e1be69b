package com.wellevio.handwrite;

/**
 * 往 PDF 上写手写内容时用的页码：图纸页面切换时记下当前显示的是第几页（从 1 开始）。
 */
public class HandWriteToPDF {

    /** 当前显示的页码，从 1 开始 */
    public static int writePageNumble = 1;
}
