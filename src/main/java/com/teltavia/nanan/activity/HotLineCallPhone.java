/*
 * Asks the user to confirm a phone call before opening the dialer. initview reads the
 * "phonesString" extra: a comma-separated value fills two or three number rows, while anything
 * without a comma shows a single "call this number?" prompt. Tapping a number, or confirm in
 * single mode, starts the dialer and closes the screen; cancel and taps on either container only
 * close it. onPause sets a slide-down transition for leaving.
 */
package com.teltavia.nanan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltavia.nanan.R;

/**
 * 拨打之前的确定activity页面
 */
public class HotLineCallPhone extends BaseActivity implements View.OnClickListener{

	private TextView tv_phone_num1,tv_phone_num2,tv_phone_num3,tv_phone_num4,tv_single_num,tv_confirm,tv_cancle;
	private LinearLayout layout,layoutSingle;
	private LinearLayout mLinearLayout;
	private String callString = "";
	/**
	 * The comma-split pieces of callString, set only when more than one number is passed.
	 */
	private String[] phonesString;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_phone);
		
		initview();
	}

	@SuppressLint("NewApi") 
	private void initview() {
		layout = (LinearLayout) findViewById(R.id.tv_phone_parent);
		layoutSingle = (LinearLayout) findViewById(R.id.tv_single_phone_parent);
		
		tv_phone_num1 = (TextView) findViewById(R.id.tv_phone_num1);
		tv_phone_num2 = (TextView) findViewById(R.id.tv_phone_num2);
		tv_phone_num3 = (TextView) findViewById(R.id.tv_phone_num3);
		tv_phone_num4 = (TextView) findViewById(R.id.tv_phone_num4);
		tv_single_num = (TextView) findViewById(R.id.tv_single_num_notice);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		
		tv_phone_num1.setOnClickListener(this);
		tv_phone_num2.setOnClickListener(this);
		tv_phone_num3.setOnClickListener(this);
		
		mLinearLayout = (LinearLayout) findViewById(R.id.lldaynighmode);
		
		tv_phone_num4.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
		layout.setOnClickListener(this);
		layoutSingle.setOnClickListener(this);
		
		//传过来的可拨打的电话
		callString = getIntent().getExtras().getString("phonesString", "");
		if(callString.contains(",")){//多个电话的分割
			layoutSingle.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			// "110,120" splits into two items; a trailing comma as in "110," splits into just one,
			// so neither of the 2 or 3 branches fills any row.
			phonesString = callString.split(",");
			if(phonesString!=null&&phonesString.length>0)
			{
				// With two numbers the first and third rows are used and the middle one is hidden;
				// only lengths 2 and 3 set any row text.
				if (phonesString.length == 2) {
					tv_phone_num1.setText(phonesString[0]);
					tv_phone_num3.setText(phonesString[1]);
					tv_phone_num1.setVisibility(View.VISIBLE);
					tv_phone_num2.setVisibility(View.GONE);
					tv_phone_num3.setVisibility(View.VISIBLE);
					layout.setVisibility(View.VISIBLE);
				}else if (phonesString.length == 3) {
					tv_phone_num1.setText(phonesString[0]);
					tv_phone_num2.setText(phonesString[1]);
					tv_phone_num3.setText(phonesString[2]);
					tv_phone_num1.setVisibility(View.VISIBLE);
					tv_phone_num2.setVisibility(View.VISIBLE);
					tv_phone_num3.setVisibility(View.VISIBLE);
					layout.setVisibility(View.VISIBLE);
				}
			}
		}else {//单个电话
			layout.setVisibility(View.GONE);
			layoutSingle.setVisibility(View.VISIBLE);
			// callString is shown as passed, untrimmed; the dial path trims it.
			tv_single_num.setText("您确定拨打" + callString +"吗?");
		}
		
	}

	@Override
	public void onClick(View v) {

		 // Stays null for the closing taps, so only the dial cases reach the startActivity block
		 // below.
		 Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_single_phone_parent:
			finish();
			break;
		case R.id.tv_cancle://取消
			finish();
			break;
		case R.id.tv_confirm://拨打电话
			// ACTION_DIAL opens the dialer with the number filled in and waits for the user to
			// place the call.
			intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+callString.trim()));
			break;

		case R.id.tv_phone_parent:
			finish();
			break;
		case R.id.tv_phone_num1:
			intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+tv_phone_num1.getText().toString().trim()));
			break;
		case R.id.tv_phone_num2:
			intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+tv_phone_num2.getText().toString().trim()));
			break;
		case R.id.tv_phone_num3:
			intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+tv_phone_num3.getText().toString().trim()));
			break;

		case R.id.tv_phone_num4://取消
			finish();
			break;
		default:
			break;
		}
		
		if(intent!=null){
			// The flag starts the dialer in a new task, and finish closes this screen, so
			// returning from the dialer does not land here.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Set in onPause so the slide animation applies to the transition that follows finish.
		overridePendingTransition(R.anim.slide_up_in,R.anim.slide_down_out);
	}
}
