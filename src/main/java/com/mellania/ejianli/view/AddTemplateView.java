/*
 * Shows a titled list of DefineFile rows with an add button by inflating base_add_template into
 * itself, and wires the list only once a setData overload is called. The two list-based overloads
 * share one flow: store the list, hide the content block and stop if the list is null or empty,
 * otherwise install a MyAdapter and a click handler that opens items whose type code is 6 in
 * BaseShowWebViewActivity and shows a toast for any other item. The adapter-based overloads
 * install a caller's adapter instead. Row check icons flip each DefineFile's isSelect flag, which
 * getSelectFileList reads back. On detach, the paths in downPathList are deleted from disk.
 */
package com.mellania.ejianli.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.ui.BaseShowWebViewActivity;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加模板 View
 */
public class AddTemplateView extends LinearLayout{
	
	/**
	 * The same list instance is handed to MyAdapter, so isSelect toggles made in rows and removals
	 * made by removeIndextof are what getSelectFileList later reads.
	 */
	private List<DefineFile> fileList;
	private LinearLayout ll_content;
	private ListView lv;
	private Activity activity;
	private Fragment fragment;
	private TextView tv_title;
	private Context context;
	private ImageView iv_add;
	//下载到本地的文件路径，当AddTemplateView.onDetachedFromWindow时候，删除这些文档
	private List<String> downPathList = new ArrayList<String>();
	
	/**
	 * Inflating with this as the root attaches the layout to the view itself, which is why
	 * bindViews can find the children directly and must run after inflation.
	 */
	public AddTemplateView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.base_add_template, this);
		bindViews();
	}

	private void bindViews() {
		ll_content = (LinearLayout) findViewById(R.id.ll_content_base_fujian);
		lv = (ListView) findViewById(R.id.lv_base_fujian);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_add = (ImageView) findViewById(R.id.iv_add);
	}
	
	/**
	 * 非文件模块用到的方法使用这个
	 * @param activity
	 * @param fileList
	 */
	public void setData(final Activity activity, final List<DefineFile> fileList) {
		this.activity = activity;
		this.fileList = fileList;
		// On a null or empty list the method returns before touching lv, so any adapter and click
		// listener from an earlier call stay on the hidden list.
		if(fileList != null && fileList.size() > 0) {
			ll_content.setVisibility(View.VISIBLE);
		}else {
			ll_content.setVisibility(View.GONE);
			return ;
		}
		lv.setAdapter(new MyAdapter(context, fileList));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Position indexes fileList directly because the adapter is built from this same
				// list and no header rows are added to lv here.
				DefineFile definFile = fileList.get(position);
				//类型6为html模板
				int type =  Util.getFileType(definFile.mime);
				String path = definFile.mime;
				//是模板，打开模板
				if(type == 6) {
					Intent intent = new Intent(context, BaseShowWebViewActivity.class);
					intent.putExtra("url", path);
					// A blank name falls back to a title derived from the mime string by
					// StringUtil.getHtmlName, the same rule the adapter uses for row text.
					if(!StringUtil.isNullOrEmpty(definFile.name)) {
						intent.putExtra("title", definFile.name);
					}else {
						intent.putExtra("title", StringUtil.getHtmlName(definFile.mime));
					}
					
					context.startActivity(intent);
				}else {
					ToastUtils.shortgmsg(context, "当前不是模板");
				}
			}
		});
	}
	
	/**
	 * 文件模块用到的setData方法使用这个方法
	 * @param fragment
	 * @param fileList
	 */
	public void setData(final Fragment fragment, final List<DefineFile> fileList, boolean isCanCopy, boolean isPdfCanSign,
			int pdfRequestCode) {
		// Runs the same store, hide-or-show and click-handling flow as the Activity overload,
		// keeping the Fragment instead of the Activity.
		this.fragment = fragment;
		this.fileList = fileList;
		if(fileList != null && fileList.size() > 0) {
			ll_content.setVisibility(View.VISIBLE);
		}else {
			ll_content.setVisibility(View.GONE);
			return ;
		}
		// A fresh adapter is created on each call rather than refreshing the old one.
		lv.setAdapter(new MyAdapter(context, fileList));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				DefineFile definFile = fileList.get(position);
				//类型6为html模板
				int type =  Util.getFileType(definFile.mime);
				String path = definFile.mime;
				//是模板，打开模板
				if(type == 6) {
					Intent intent = new Intent(context, BaseShowWebViewActivity.class);
					intent.putExtra("url", path);
					if(!StringUtil.isNullOrEmpty(definFile.name)) {
						intent.putExtra("title", definFile.name);
					}else {
						intent.putExtra("title", StringUtil.getHtmlName(definFile.mime));
					}
					
					context.startActivity(intent);
				}else {
					ToastUtils.shortgmsg(context, "当前不是模板");
				}
			}
		});
	}

	/**
	 * Unlike the list overloads, neither adapter overload changes ll_content visibility or sets a
	 * click listener, and fileList keeps whatever an earlier call stored.
	 */
	public void setData(final Fragment fragment, BaseAdapter adapter) {
		this.fragment = fragment;
		lv.setAdapter(adapter);
	}
	
	public void setData(final Activity activity, BaseAdapter adapter) {
		this.activity = activity;
		lv.setAdapter(adapter);
	}
	
	/**
	 * A null or empty string leaves the title from the layout or an earlier call unchanged.
	 */
	public void setText(String str) {
		if(!StringUtil.isNullOrEmpty(str)) {
			tv_title.setText(str);
		}
	} 
	
	
	
   /**
    * Binds each DefineFile to a row showing its icon, an optional corner badge, a name and a check
    * icon.
    */
   class MyAdapter extends BaseListAdapter<DefineFile>{

		private ViewHolder holder;
		public MyAdapter(Context context, List<DefineFile> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through ListView's convertView, so every branch below sets both
			// visible and hidden states; otherwise a reused row would keep the previous item's
			// look.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_add_template_view, null);
				holder = new ViewHolder();
				holder.iv_icon_item_fujian = (ImageView) convertView.findViewById(R.id.iv_icon_item_fujian);
				holder.tv_name_item_fujian = (TextView) convertView.findViewById(R.id.tv_name_item_fujian);
				holder.iv_select_item_fujian = (ImageView) convertView.findViewById(R.id.iv_select_item_fujian);
				holder.iv_left_bottom_item_fujian = (ImageView) convertView.findViewById(R.id.iv_left_bottom_item_fujian);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final DefineFile file = list.get(position);
			
			//文件类型的图标
			if(file.iconResId == 0) {
				holder.iv_icon_item_fujian.setImageResource(R.drawable.html_icon);
			}else {
				holder.iv_icon_item_fujian.setImageResource(file.iconResId);
			}
			
			// The corner badge appears only for a nonzero leftBottomResId and is hidden otherwise.
			if(file.leftBottomResId != 0) {
				holder.iv_left_bottom_item_fujian.setVisibility(View.VISIBLE);
				holder.iv_left_bottom_item_fujian.setImageResource(file.leftBottomResId);
			}else {
				holder.iv_left_bottom_item_fujian.setVisibility(View.GONE);
			}
			
			if(!StringUtil.isNullOrEmpty(file.name)) {
				holder.tv_name_item_fujian.setText(file.name);
			}else {
				holder.tv_name_item_fujian.setText(StringUtil.getHtmlName(file.mime));
			}
			
			int type =  Util.getFileType(file.mime);
			String path = file.mime;
			
			if(file.isSelect) {
				holder.iv_select_item_fujian.setImageResource(R.drawable.checked);
			}else {
				holder.iv_select_item_fujian.setImageResource(R.drawable.uncheck);
			}
			
			//如果可以选中
			if(file.isCanSelect) {
				holder.iv_select_item_fujian.setVisibility(View.VISIBLE);
				holder.iv_select_item_fujian.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						file.isSelect = !file.isSelect;
						notifyDataSetChanged();
					}
				});
			}else {
				holder.iv_select_item_fujian.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		class ViewHolder {
			private ImageView iv_icon_item_fujian;
			private ImageView iv_left_bottom_item_fujian;
			private TextView tv_name_item_fujian;
			private ImageView iv_select_item_fujian;
		}
	}

   @Override
   protected void onDetachedFromWindow() {
		// Removes each recorded download path that still exists on disk; missing files are
		// skipped.
		super.onDetachedFromWindow();
		UtilLog.e("tag", "onDetachedFromWindow-----");
		//删除下载到本地的文件
		if(downPathList != null && downPathList.size() > 0) {
			for (String downPath : downPathList) {
				File file = new File(downPath);
				if(file.exists()) {
					file.delete();
				}
			}
		}
		
   }
   
   /**
    * Returns a new list that is empty when fileList is null or empty; for example, three files
    * with only the second selected give a list holding that one file.
    */
   public List<DefineFile> getSelectFileList() {
	   List<DefineFile> selectFileList = new ArrayList<DefineFile>();
	   if(Util.isListNotNull(fileList)) {
		   for (DefineFile file : fileList) {
			if(file.isSelect) {
				selectFileList.add(file);
			}
		   }
	   }
	   return selectFileList;
   }

	/**
	 * A null listener is ignored, so the previous listener stays attached.
	 */
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		if(listener != null) {
			lv.setOnItemLongClickListener(listener);
		}
	}   
	
	/**
	 * Replaces the template-opening handler installed by the list-based setData overloads; a null
	 * listener leaves that handler in place.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		if(listener != null) {
			lv.setOnItemClickListener(listener);
		}
	}

	/**
	 * Indices outside 0 to size minus 1 are ignored; a valid index removes the entry from the
	 * shared list and rebuilds the adapter so the rows match the list again.
	 */
	public void removeIndextof(int index) {
		if(index >= 0 && index < fileList.size()) {
			fileList.remove(index);
			lv.setAdapter(new MyAdapter(context, fileList));
		}
	}
	
	   /**
	    * 去掉ListView的分割线，并将内容背景设为透明
	    */
	   
	   public void setDividerHeight() {
		   // Alpha 0 on the content background drawable makes it fully transparent without
		   // removing it.
		   lv.setDivider(null);
		   ll_content.getBackground().setAlpha(0);
	   }
	   
	   public void setOnAddListener(OnClickListener listener) {
		   if(listener != null) {
			   iv_add.setOnClickListener(listener);
		   }
	   }
	   
	   /**
	    * Takes a View visibility constant, for example View.GONE, and applies it to the add icon.
	    */
	   public void setAddVisible(int visible) {
		   iv_add.setVisibility(visible);
	   }
	   
	   public int getAddVisible() {
		   return iv_add.getVisibility();
	   }
}
