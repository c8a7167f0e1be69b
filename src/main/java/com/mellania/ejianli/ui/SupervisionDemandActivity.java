/*
 * Lets the user adjust seven per-category counts and pick one of three images as a level, then
 * returns all of them to the calling activity. onCreate reads the counts and the level from the
 * launching intent, shows them, and starts one working counter per category from them. Paired
 * buttons then step each counter and copy accepted values into the fields that are returned.
 * Tapping an image sets the level and redraws all three backgrounds. The confirm text view puts
 * the level and the seven counts into a result intent with RESULT_OK, while the cancel text view
 * only finishes.
 */
package com.mellania.ejianli.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SupervisionDemandActivity extends Activity{
private Activity activity;
	
	//取消与确认
	private TextView textView1;
	private TextView textView2;
	//数量的加或减
	private TextView textView3;
	private TextView textView4;
	private TextView textView5;
	private TextView textView6;
	private TextView textView7;
	private TextView textView8;
	private TextView textView9;
	//加或减的按钮
	private Button btn1;
	private Button btn2;
	private Button btn3;
	private Button btn4;
	private Button btn5;
	private Button btn6;
	private Button btn7;
	private Button btn8;
	private Button btn9;
	private Button btn10;
	private Button btn11;
	private Button btn12;
	private Button btn13;
	private Button btn14;
	
	private TextView img_text1;
	private TextView img_text2;
	private TextView img_text3;
	
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	
	private List<ImageView> imageViewList;
	
	/**
	 * Working counters, one per category in display order from textView3 to textView9. Each click
	 * listener steps its own counter, and the matching *_num field is copied from it only when the
	 * new value is accepted.
	 */
	int num=0;
	int num1=0;
	int num2=0;
	int num3=0;
	int num4=0;
	int num5=0;
	int num6=0;
	
	/**
	 * Level chosen among the three images, stored 1-based. It is 0 when the intent carries no
	 * level, and then no image is drawn as selected.
	 */
	private int zongjian_level;
	/**
	 * Values sent back on confirm. They start from the intent and change only through the click
	 * listeners.
	 */
	private int tj_num=0;
	private int jd_num=0;
	private int sn_num=0;
	private int jl_num=0;
	private int aq_num=0;
	private int zly_num=0;
	private int other_num=0;
	
	private GridView gridVeiw1;
	private List<Map<String,Object>> data;
	
	private boolean at = false;
	private int abc = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supervision_demand_page);
		imageViewList=new ArrayList<ImageView>();
		textView3 = (TextView) findViewById(R.id.supervision_demand_page_textView3);
		textView4 = (TextView) findViewById(R.id.supervision_demand_page_textView4);
		textView5 = (TextView) findViewById(R.id.supervision_demand_page_textView5);
		textView6 = (TextView) findViewById(R.id.supervision_demand_page_textView6);
		textView7 = (TextView) findViewById(R.id.supervision_demand_page_textView7);
		textView8 = (TextView) findViewById(R.id.supervision_demand_page_textView8);
		textView9 = (TextView) findViewById(R.id.supervision_demand_page_textView9);
		
		btn1 = (Button) findViewById(R.id.supervision_demand_page_btn1);
		btn2 = (Button) findViewById(R.id.supervision_demand_page_btn2);
		btn3 = (Button) findViewById(R.id.supervision_demand_page_btn3);
		btn4 = (Button) findViewById(R.id.supervision_demand_page_btn4);
		btn5 = (Button) findViewById(R.id.supervision_demand_page_btn5);
		btn6 = (Button) findViewById(R.id.supervision_demand_page_btn6);
		btn7 = (Button) findViewById(R.id.supervision_demand_page_btn7);
		btn8 = (Button) findViewById(R.id.supervision_demand_page_btn8);
		btn9 = (Button) findViewById(R.id.supervision_demand_page_btn9);
		btn10 = (Button) findViewById(R.id.supervision_demand_page_btn10);
		btn11 = (Button) findViewById(R.id.supervision_demand_page_btn11);
		btn12 = (Button) findViewById(R.id.supervision_demand_page_btn12);
		btn13 = (Button) findViewById(R.id.supervision_demand_page_btn13);
		btn14 = (Button) findViewById(R.id.supervision_demand_page_btn14);
		
		imageView1=(ImageView) findViewById(R.id.supervision_demand_page_img1);
		imageView2=(ImageView) findViewById(R.id.supervision_demand_page_img2);
		imageView3=(ImageView) findViewById(R.id.supervision_demand_page_img3);
		
		img_text1=(TextView) findViewById(R.id.supervision_demand_page_img1_text1);
		img_text2=(TextView) findViewById(R.id.supervision_demand_page_img2_text2);
		img_text3=(TextView) findViewById(R.id.supervision_demand_page_img3_text3);

		//取消与确定
		textView2 = (TextView) this.findViewById(R.id.supervision_demand_page_textView2);
		textView1 = (TextView) this.findViewById(R.id.supervision_demand_page_textView1);
		//取消
		textView1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The tag is the only thing each shared listener reads to tell its two buttons apart:
		// every odd-numbered button gets "-" and every even-numbered one gets "+".
		btn1.setTag("-");
		btn2.setTag("+");
		btn3.setTag("-");
		btn4.setTag("+");
		btn5.setTag("-");
		btn6.setTag("+");
		btn7.setTag("-");
		btn8.setTag("+");
		btn9.setTag("-");
		btn10.setTag("+");
		btn11.setTag("-");
		btn12.setTag("+");
		btn13.setTag("-");
		btn14.setTag("+");
		Intent intent=getIntent();
		//从上一页所得数值
		tj_num=intent.getIntExtra("tj_num", 0);
		jd_num=intent.getIntExtra("jd_num", 0);
		sn_num=intent.getIntExtra("sn_num", 0);
		jl_num=intent.getIntExtra("jl_num", 0);
		aq_num=intent.getIntExtra("aq_num", 0);
		zly_num=intent.getIntExtra("zly_num", 0);
		other_num=intent.getIntExtra("other_num", 0);
		// Missing extras default to 0, so a launch without extras shows every count as 0 and no
		// image selected.
		zongjian_level=intent.getIntExtra("zongjian_level", 0);
		// 加减从上一页的人数接着算
		num=tj_num;
		num1=jd_num;
		num2=sn_num;
		num3=jl_num;
		num4=aq_num;
		num5=zly_num;
		num6=other_num;
		
		textView3.setText(String.valueOf(tj_num));
		textView4.setText(String.valueOf(jd_num));
		textView5.setText(String.valueOf(sn_num));
		textView6.setText(String.valueOf(jl_num));
		textView7.setText(String.valueOf(aq_num));
		textView8.setText(String.valueOf(zly_num));
		textView9.setText(String.valueOf(other_num));
		//初始化
		imageViewList.clear();
		imageViewList.add(imageView1);
		imageViewList.add(imageView2);
		imageViewList.add(imageView3);
		// Converts the 1-based level to a list index. For example, level 2 gives index 1, so
		// imageView2 gets supervisor_badge_show and the other two get their plain drawables. Level
		// 0 gives -1, which matches no index.
		int zongjian_level_selectIndex=zongjian_level-1;
		for (int i=0;i<imageViewList.size();i++) {
			 // Both arrays follow the order of imageViewList (glass, badge, cap), so the same
			 // index must refer to the same image in both arrays and in the list.
			 int[] selectArrId={R.drawable.supervisor_glass_show,R.drawable.supervisor_badge_show,R.drawable.supervisor_cap_show};
			 int[] unselectArrId={R.drawable.supervisor_glass , R.drawable.supervisor_badge,R.drawable.supervisor_cap};
			for (int j=0;j<imageViewList.size();j++) {
				if(j == zongjian_level_selectIndex){
					imageViewList.get(j).setBackgroundResource(selectArrId[j]);
				}else{
					imageViewList.get(j).setBackgroundResource(unselectArrId[j]);
				}
			}
		}
		for(int i=0;i<imageViewList.size();i++){
			// Copied into a final local so the anonymous listener captures this image's own
			// position.
			final int index=i;
			ImageView imageView=imageViewList.get(i);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int[] selectArrId={R.drawable.supervisor_glass_show,R.drawable.supervisor_badge_show,R.drawable.supervisor_cap_show};
					int[] unselectArrId={R.drawable.supervisor_glass , R.drawable.supervisor_badge,R.drawable.supervisor_cap};
					// Stores the 1-based level that confirm sends back, then redraws all three
					// images so the previous choice loses its selected drawable.
					zongjian_level=index+1;
					for (int j=0;j<imageViewList.size();j++) {
						if(j == index){
							imageViewList.get(j).setBackgroundResource(selectArrId[j]);
						}else{
							imageViewList.get(j).setBackgroundResource(unselectArrId[j]);
						}
					}
				}
			});
		}
		// Runs after the initial setText calls, so the text watcher does not fire for the values
		// loaded from the intent.
		setViewListener();
		//确认
		textView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new intent is built rather than reusing the incoming one, so the result
				// carries only these eight extras.
				Intent intent = new Intent();
				intent.putExtra("zongjian_level", zongjian_level);
				intent.putExtra("tj_num", tj_num);
				intent.putExtra("jd_num", jd_num);
				intent.putExtra("sn_num", sn_num);
				intent.putExtra("jl_num", jl_num);
				intent.putExtra("aq_num", aq_num);
				intent.putExtra("zly_num", zly_num);
				intent.putExtra("other_num", other_num);
				// The cancel action finishes without setting a result,
				// so the caller gets RESULT_CANCELED.
				SupervisionDemandActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	/**
	 * Wires each pair of buttons to one listener class per category: btn1/btn2 go to textView3,
	 * btn3/btn4 to textView4, and so on through btn13/btn14 to textView9.
	 */
	private void setViewListener() {
		btn1.setOnClickListener(new OnButtonClickListener());
		btn2.setOnClickListener(new OnButtonClickListener());
		btn3.setOnClickListener(new OnButtonClickListener1());
		btn4.setOnClickListener(new OnButtonClickListener1());
		btn5.setOnClickListener(new OnButtonClickListener2());
		btn6.setOnClickListener(new OnButtonClickListener2());
		btn7.setOnClickListener(new OnButtonClickListener3());
		btn8.setOnClickListener(new OnButtonClickListener3());
		btn9.setOnClickListener(new OnButtonClickListener4());
		btn10.setOnClickListener(new OnButtonClickListener4());
		btn11.setOnClickListener(new OnButtonClickListener5());
		btn12.setOnClickListener(new OnButtonClickListener5());
		btn13.setOnClickListener(new OnButtonClickListener6());
		btn14.setOnClickListener(new OnButtonClickListener6());
		// The watcher writes num, the counter of textView3 only.
		textView3.addTextChangedListener(new OnTextChangeListener());
	}

	/**
	 * Steps num for the first category, with the tag choosing the direction. The text view's
	 * content only gates the step. When the text is empty, the counter is reset to 0 and shown as
	 * "0" without touching tj_num. Otherwise the new value is shown and copied into tj_num, unless
	 * the step would leave it negative.
	 */
	class OnButtonClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			String numString = textView3.getText().toString();
			if (numString != null && !numString.equals("")) {
				if (v.getTag().equals("-")) {
					if (++num < 0) {
						num--;
					} else {
						// This setText also fires the text watcher, which parses the same value
						// back into num.
						textView3.setText(String.valueOf(num));
						Log.i("TEghgfhfdgd",num+"");
						tj_num=num;
					}
				}else if(v.getTag().equals("+")){
					// Decrements first, then checks. From 0 this gives -1, which is rolled back to
					// 0 with no redraw, so the count has a floor of zero.
					if (--num < 0) {
						num++;
					} else {
						textView3.setText(String.valueOf(num));
						Log.i("Tkljkljk",num+"");
						tj_num=num;
					}
				}
			} else {
				// Resets only the working counter. tj_num keeps its last accepted value, so
				// confirm still returns that value.
				num=0;
				textView3.setText("0");
			}
		}
	}
	/**
	 * Same stepping rules as OnButtonClickListener, applied to num1, textView4 and jd_num. No text
	 * watcher is attached to textView4, so num1 changes only here.
	 */
	class OnButtonClickListener1 implements OnClickListener {
		@Override
		public void onClick(View v) {
			String numString = textView4.getText().toString();
			if (numString != null && !numString.equals("")) {
				if (v.getTag().equals("-")) {
					if (++num1 < 0) {
						num1--;
					} else {
						textView4.setText(String.valueOf(num1));
						jd_num=num1;
					}
				}else if(v.getTag().equals("+")){
					// From 0, the decrement is undone and jd_num stays at 0.
					if (--num1 < 0) {
						num1++;
					} else {
						textView4.setText(String.valueOf(num1));
						jd_num=num1;
					}
				}
			} else {
				num1=0;
				textView4.setText("0");
			}
		}
	}

	/**
	 * Same stepping rules, applied to num2, textView5 and sn_num.
	 */
	class OnButtonClickListener2 implements OnClickListener {
		@Override
		public void onClick(View v) {
			String numString = textView5.getText().toString();
			if (numString != null && !numString.equals("")) {
				if (v.getTag().equals("-")) {
					if (++num2 < 0) {
						num2--;
					} else {
						textView5.setText(String.valueOf(num2));
						sn_num=num2;
					}
				}else if(v.getTag().equals("+")){
					// A decrement from 0 is rolled back, so sn_num is never set below zero here.
					if (--num2 < 0) {
						num2++;
					} else {
						textView5.setText(String.valueOf(num2));
						sn_num=num2;
					}
				}
			} else {
				num2=0;
				textView5.setText("0");
			}
		}
	}
	/**
	 * Same stepping rules, applied to num3, textView6 and jl_num.
	 */
	class OnButtonClickListener3 implements OnClickListener {
		@Override
		public void onClick(View v) {
			String numString = textView6.getText().toString();
			if (numString != null && !numString.equals("")) {
				if (v.getTag().equals("-")) {
					if (++num3 < 0) {
						num3--;
					} else {
						textView6.setText(String.valueOf(num3));
						jl_num=num3;
					}
				}else if(v.getTag().equals("+")){
					// A decrement from 0 is rolled back, so jl_num is never set below zero here.
					if (--num3 < 0) {
						num3++;
					} else {
						textView6.setText(String.valueOf(num3));
						jl_num=num3;
					}
				}
			} else {
				num3=0;
				textView6.setText("0");
			}
		}
	}
	/**
	 * Same stepping rules, applied to num4, textView7 and aq_num.
	 */
	class OnButtonClickListener4 implements OnClickListener {
		@Override
		public void onClick(View v) {
			String numString = textView7.getText().toString();
			if (numString != null && !numString.equals("")) {
				if (v.getTag().equals("-")) {
					if (++num4 < 0) {
						num4--;
					} else {
						textView7.setText(String.valueOf(num4));
						aq_num=num4;
					}
				}else if(v.getTag().equals("+")){
					// A decrement from 0 is rolled back, so aq_num is never set below zero here.
					if (--num4 < 0) {
						num4++;
					} else {
						textView7.setText(String.valueOf(num4));
						aq_num=num4;
					}
				}
			} else {
				num4=0;
				textView7.setText("0");
			}
		}
	}
	/**
	 * Same stepping rules, applied to num5, textView8 and zly_num.
	 */
	class OnButtonClickListener5 implements OnClickListener {
		@Override
		public void onClick(View v) {
			String numString = textView8.getText().toString();
			if (numString != null && !numString.equals("")) {
				if (v.getTag().equals("-")) {
					if (++num5 < 0) {
						num5--;
					} else {
						textView8.setText(String.valueOf(num5));
						zly_num=num5;
					}
				}else if(v.getTag().equals("+")){
					// A decrement from 0 is rolled back, so zly_num is never set below zero here.
					if (--num5 < 0) {
						num5++;
					} else {
						textView8.setText(String.valueOf(num5));
						zly_num=num5;
					}
				}
			} else {
				num5=0;
				textView8.setText("0");
			}
		}
	}
	/**
	 * Same stepping rules, applied to num6, textView9 and other_num. This is the last of the seven
	 * per-category listeners.
	 */
	class OnButtonClickListener6 implements OnClickListener {
		@Override
		public void onClick(View v) {
			String numString = textView9.getText().toString();
			if (numString != null && !numString.equals("")) {
				if (v.getTag().equals("-")) {
					if (++num6 < 0) {
						num6--;
					} else {
						textView9.setText(String.valueOf(num6));
						other_num=num6;
					}
				}else if(v.getTag().equals("+")){
					// A decrement from 0 is rolled back, so other_num is never set below zero
					// here.
					if (--num6 < 0) {
						num6++;
					} else {
						textView9.setText(String.valueOf(num6));
						other_num=num6;
					}
				}
			} else {
				// Empty text resets num6 and shows "0", but other_num is left unchanged.
				num6=0;
				textView9.setText("0");
			}
		}
	}
	//文本改变事件
	class OnTextChangeListener implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		/**
		 * Only this callback does work; the other two are empty. It keeps num in step with
		 * textView3's text and never writes tj_num.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			String numString = s.toString();
			if (numString != null && !numString.equals("")) {
				// Because the buttons set the text to String.valueOf(num), this parse normally
				// yields the value num already holds. For example, text "3" sets num to 3.
				int numInt = Integer.parseInt(numString);
				// A negative parsed value is ignored and num keeps its previous value.
				if (numInt >= 0) {
					num = numInt;
				}
			} else {
				// Empty text sets num to 0, matching what the click listener does when it finds
				// the text empty.
				num = 0;
			}
		}
	}
}
