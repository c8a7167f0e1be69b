/*
 * Lets the user draw a signature on a TuYaView, then save it or return it to the caller. The seek
 * bar sets the stroke width in dp, from 0 to 40, starting at 2. The clear button and the menu key
 * both call redo. One right-hand button saves in the background; the other saves on the UI thread
 * and finishes with the image path as the result. A path returned by the signature-manager screen
 * with RESULT_OK is forwarded the same way, though its button is hidden.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.TuYaView;

public class BaseSignatureActivity extends BaseActivity{
	
	private TuYaView tuYaView ; 
	private String template_id;
	private TextView tv_use_allread_exsit , tv_clear ;
	private SeekBar sb ; 
	/**
	 * Defaults to true when the caller passes no such extra.
	 */
	private boolean  isExsitAreadySinged = true  ;
	/**
	 * Width in dp; it is converted to pixels each time it is passed to TuYaView.
	 */
	private int paintWidth  = 2 ; 
	private final int TO_MANAGE= 0  ; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_signature);
		fetchIntent() ; 
		bindViews() ; 
		bindListens() ; 
		initDatas();
	}
	
	private void bindListens() {
		
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress is used directly as dp and converted by Util.dip2px, so progress 10
				// gives 10dp in pixels and progress 0 gives zero width.
				paintWidth = progress ; 
				tuYaView.setPaintWidth(Util.dip2px(context, paintWidth));
			}
		}) ; 
		
		tv_clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tuYaView.redo() ; 
			}
		});
		
		tv_use_allread_exsit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BaseSignatureManageActivity.class) ; 
				startActivityForResult(intent, TO_MANAGE);
			}
		});
		
	}

	private void fetchIntent(){
		Intent intent  = getIntent() ; 
		template_id = intent.getStringExtra("template_id") ;
		isExsitAreadySinged  = intent.getBooleanExtra("isExsitAreadySinged", isExsitAreadySinged) ;
	}
	
	private void bindViews(){
		tuYaView = (TuYaView) findViewById(R.id.tuyaview_base_signature); 
		tv_use_allread_exsit = (TextView) findViewById(R.id.tv_use_allread_exsit_base_signature);
		tv_clear = (TextView) findViewById(R.id.tv_clear_base_signature);
		sb = (SeekBar) findViewById(R.id.sb_base_signature);
	}
	
	private void initDatas() {
		setBaseTitle("签名");
		setRight2Text("使用");
		
		sb.setMax(40);
		// The max of 40 and start of 2 match paintWidth's default. The listener is already
		// attached, so this call can fire it with the same width.
		sb.setProgress(2);
		tuYaView.setPaintWidth(Util.dip2px(context, paintWidth)) ; 
		tuYaView.setPaintColor(this.getResources().getColor(R.color.black))  ; 
		tv_use_allread_exsit.setVisibility(View.GONE);  //不提供使用已有的签名
	}

	//保存
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// An empty canvas only shows a toast; nothing is written.
		if(tuYaView.getEmpty()){
			Toast.makeText(context, "当前没有签名内容", 2000).show() ; 
		}else{
			final Dialog dialog = Util.createProgressDialog(context, "正在保存...") ; 
			dialog.show() ; 
			new AsyncTask<Void, Void, String>(){

				@Override
				protected String doInBackground(Void... params) {
					// The file name is "signatureImg" plus template_id. A null or empty returned
					// path counts as a failed save.
					return tuYaView.saveToSDCard("signatureImg" + template_id) ;
				}
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					dialog.dismiss() ;
					if(!StringUtil.isNullOrEmpty(result)){
						Toast.makeText(context, "保存成功", 2000).show() ; 
					}else{
						Toast.makeText(context, "保存失败,请重新保存", 2000).show() ; 
					}
				}
				
			}.execute();
		}
	}
	//使用
	@Override
	public void onRight2Click() {
		super.onRight2Click();
		if(tuYaView.getEmpty()){
			Toast.makeText(context, "当前没有签名内容", 2000).show() ; 
		}else{
			// Unlike onRight1Click, this save runs on the UI thread. With no template_id, an empty
			// name is passed to saveToSDCard.
			String path = "";   
			if(!TextUtils.isEmpty(template_id)){
				path = tuYaView.saveToSDCard("signatureImg" + template_id) ;
			}else{
				path = tuYaView.saveToSDCard("") ;
			}
			Intent intent = new Intent() ; 
			intent.putExtra("path", path) ;
			setResult(RESULT_OK, intent) ; 
			finish() ; 
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and menu are consumed here. Back finishes without calling setResult, and menu
		// clears the drawing. Other keys get the default handling.
		boolean flag = true ; 
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			tuYaView.redo() ; 
		} else {
			flag =  super.onKeyDown(keyCode, event);
		}
		return flag ; 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A path chosen in the manager screen is forwarded unchanged as this activity's own
		// RESULT_OK result.
		if(requestCode == TO_MANAGE &&  resultCode == RESULT_OK){
			String path = data.getStringExtra("path") ;
			Intent intent = new Intent() ; 
			intent.putExtra("path", path) ; 
			setResult(RESULT_OK, intent) ; 
			finish() ; 
		}
	}

}
