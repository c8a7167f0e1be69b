/*
 * Shared constants: storage folders under one app folder, broadcast action names, page-type codes
 * passed between screens, and screen size fields filled in at runtime.
 */
package com.mellania.ejianli.utils;

import android.os.Environment;

/**
 * 全局变量：文件目录、广播名、页面类型
 */
public class UtilVar {

	/**
	 * Built once, when the class loads, from the external storage root, so every path below shares
	 * the same prefix.
	 */
	private static final String APP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dhyt";
	/** 下载文件目录 */
	public static final String FILE_PARENT_PATH = APP_PATH + "/file";
	/** 网页模板目录 */
	public static final String TEMPLATE_PARENT_PATH = APP_PATH + "/template";
	/** 签名图片目录 */
	public static final String TEMPLATE_SIGNATURE = APP_PATH + "/signature";

	/** 广播：pdf 页面加载完成 */
	public static final String PDF_LOAD_FINISHI = "com.mellania.ejianli.PDF_LOAD_FINISH";
	/** 广播：删除 pdf 上的签名 */
	public static final String ACTION_PDF_DELETE_SIGN = "com.mellania.ejianli.PDF_DELETE_SIGN";

	/** 关联楼层列表页面："pageType" 不可编辑 / 可编辑 */
	public static final int LINK_FLOOR_LIST_PAGE_TYPE_UNEDITABLE = 0;
	/**
	 * Passed as the "pageType" extra and compared by value, so these numbers must stay distinct.
	 */
	public static final int LINK_FLOOR_LIST_PAGE_TYPE_EDITABLE = 1;

	/** 选完单体后要进入的页面（FloorList_mian 的 "toPage"） */
	public static final int TO_PAGE_GCHL_FLOOR_SGBY = 1; // 施工报验
	public static final int TO_PAGE_GCHL_FLOOR_TASK_MANAGE = 2; // 任务管理
	public static final int TO_PAGE_GCHL_FLOOR_LSSJ = 3; // 历史数据
	public static final int TO_PAGE_GCHL_FLOOR_GCZT = 4; // 工程状态
	public static final int TO_PAGE_GCHL_FLOOR_SGCL = 5; // 施工处理
	public static final int TO_PAGE_GCHL_FLOOR_JDGL = 6; // 进度管理
	public static final int TO_PAGE_GCHL_FLOOR_YJL = 7; // 月计量
	public static final int TO_PAGE_GCHL_FLOOR_ZLQQ = 8; // 资料欠缺
	public static final int TO_PAGE_GCHL_FLOOR_GCJD = 9; // 工程节点

	/** 屏幕宽高（启动页写入） */
	public static int screenWidth;
	/**
	 * Both stay 0 until some code assigns them, so reading them earlier gives zero sizes.
	 */
	public static int screenHeight;
}
