/*
 * Shows a set of local pictures in a swipeable pager, with one text box for writing a description
 * of the picture on screen, and returns all descriptions joined into one string. Descriptions live
 * in mDescribeArray, one slot per picture. onPageSelected saves the text of the page being left
 * into its slot and loads the slot of the new page, tracking the current page in mIndexStartDes.
 * The confirm button saves the last edit, joins the slots with commas and returns the result under
 * "describeStr" with RESULT_OK.
 */
package com.teltavia.nanan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.nanan.R;
import com.teltavia.nanan.adapter.ViewPagerAdapter;
import com.teltavia.nanan.util.AppUtil;
import com.teltavia.nanan.util.ScreenUtils;
import com.teltavia.nanan.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class DescribeBigPicActivity extends BaseActivity implements View.OnClickListener {

	@BaseActivity.ID(value="btnLeft_titlelayout")
	private ImageView  btnLeft_titlelayout;
	@BaseActivity.ID(value="btaddDescribel")
	private Button btaddDescribel;
	@BaseActivity.ID(value="tvchangedescribeOk")
	private TextView tvchangedescribeOk;
	@BaseActivity.ID(value="etdescribe")
	private EditText etdescribe;
	@BaseActivity.ID(value="tvitlelayout")
	private TextView tvitlelayout;
	@BaseActivity.ID(value="lldescribe")
	private LinearLayout lldescribe;
	@BaseActivity.ID(value="lldescribeShow")
	private LinearLayout lldescribeShow;
	@BaseActivity.ID(value="rladdpicture")
	private RelativeLayout rladdpicture;
	@BaseActivity.ID(value="scdescribe")
	private ScrollView scdescribe;
	/**
	 * One inflated page view per picture, in the same order as mPicUrls, handed to the pager
	 * adapter.
	 */
	private List<View> mAdvPics = new ArrayList<View>();

	private ViewPagerAdapter mBigPicAdpter; // 图集适配器
	private List<String> mPicUrls = new ArrayList<String>();// 图片URL列表
	private int mIndexStart = 0; // 开始位置
	/**
	 * One-based number of the current page, so the current description slot is mIndexStartDes-1;
	 * the next-picture button reads it as the zero-based index of the following page.
	 */
	private int mIndexStartDes = 1; // VIEWPAGER滑动List 描述开始位置
	private MyViewPager mVpBigPic; // 图片集ViewPager

	private int screenHeight;
	private int topbarHeight;
	/**
	 * Null or empty slots mean no description and become a single space when joined.
	 */
	private String[] mDescribeArray;
	private Handler mHandler;
	private String describeStr = "";
	private int topheight;//上次页面图片底部高度
	//VIEWPAGER滑动List 描述列表
	private ArrayList<String> imgDescsList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_describe_big_pic);
		mIndexStart = getIntent().getIntExtra("indexStart", 0);
		mIndexStartDes = mIndexStart + 1;
		mPicUrls = getIntent().getStringArrayListExtra("imagelist");
		imgDescsList = getIntent().getStringArrayListExtra("imgDescs");
		topheight = getIntent().getIntExtra("topheight", 60);
		//移除列表末尾的"add"占位项
		if (mPicUrls.size()>0 && mPicUrls.get(mPicUrls.size()-1).equals("add")) {
			mPicUrls.remove(mPicUrls.size()-1);
		}
		if (mPicUrls.size()>0) {
			// Sized after the placeholder is removed, so "add" never gets a slot.
			mDescribeArray = new String[mPicUrls.size()];
		}
		//给图片描述默认赋值
		if(mDescribeArray.length>0&&imgDescsList.size()>0&&mDescribeArray.length>=imgDescsList.size()){
			// The guard keeps the copy inside the array: with 3 pictures and 2 passed
			// descriptions, slots 0 and 1 are filled and slot 2 stays null.
			for(int i=0; i<imgDescsList.size(); i++){
				mDescribeArray[i]=imgDescsList.get(i);
			}
		}
		
		// Prefills the editor with the description of the picture the pager opens on.
		if (imgDescsList.size()>mIndexStart) {
			etdescribe.setText(imgDescsList.get(mIndexStart));
		}
		//多张图片时显示rladdpicture，并调整图片描述框的底部边距
		if (mPicUrls.size()>1) {
			RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams)lldescribe.getLayoutParams();
			// With the default topheight of 60 the bottom margin is 60*3/2 = 90 pixels.
			mLayoutParams.setMargins(0, 0, 0, topheight*3/2);
			lldescribe.setLayoutParams(mLayoutParams);
			rladdpicture.setVisibility(View.VISIBLE);
		}else {
			RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams)lldescribe.getLayoutParams();
			mLayoutParams.setMargins(0, 0, 0, 0);
			lldescribe.setLayoutParams(mLayoutParams);
			rladdpicture.setVisibility(View.GONE);
		}
		getIntentParams();
		initControls();
	}
	protected void initControls() {
		mHandler = new Handler();
		btnLeft_titlelayout.setOnClickListener(this);
		btaddDescribel.setOnClickListener(this);
		tvchangedescribeOk.setOnClickListener(this);
		etdescribe.setOnClickListener(this);
		topbarHeight = getIntent().getIntExtra("topbarHeight", 0);
		screenHeight = ScreenUtils.getScreenHeight(mContext);
		LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams)lldescribeShow.getLayoutParams();
		// Multiplication runs before the integer division, so a topbarHeight of 101 on a 1920
		// pixel screen gives 1920-151 = 1769.
		mLayoutParams.height = screenHeight-topbarHeight*3/2;
		lldescribeShow.setLayoutParams(mLayoutParams);

		//返回前一页面
		findViewById(R.id.btnLeft_titlelayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DescribeBigPicActivity.this.finish();
			}
		});
	
		// Posted rather than called directly, so the scroll runs after onCreate has finished
		// rather than during setup.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
					scdescribe.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
		
	}
	
	/**
	 * Sets the "n/total" counter, builds one page per picture and opens the pager at the start
	 * page.
	 */
	private void getIntentParams() {
		//显示当前是第几张
		if (mPicUrls!=null) {
			tvitlelayout.setText((mIndexStart+1)+"/"+mPicUrls.size());
		}
		// 图片集
		mVpBigPic = (MyViewPager) findViewById(R.id.viewpagerCompanyIntroduce);
		mVpBigPic.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.describeviewpager));
		mVpBigPic.setPadding(10,0,10,0);
		for (int i = 0; i < mPicUrls.size(); i++) {
			// Each page comes from big_pic_loading with its progress bar hidden.
			View rv = View.inflate(DescribeBigPicActivity.this, com.teltavia.nanan.R.layout.big_pic_loading, null);
			ImageView ivCompanyPic = (ImageView) rv.findViewById(com.teltavia.nanan.R.id.iv_big_pic_loading);
			ProgressBar proBar = (ProgressBar) rv.findViewById(com.teltavia.nanan.R.id.probar_big_pic_loading);
			proBar.setVisibility(View.GONE);
			mAdvPics.add(rv);
			       // 读取本地图片   
			        String picUrl="file://"+mPicUrls.get(i).replace("\\", "");
			if (!TextUtils.isEmpty(picUrl)) {
				ImageLoader.getInstance().displayImage(picUrl, ivCompanyPic);
			}
		}
		mBigPicAdpter = new ViewPagerAdapter(mAdvPics);
		mVpBigPic.setAdapter(mBigPicAdpter);
		mVpBigPic.setOnPageChangeListener(new GuidePageChangeListener());
		mVpBigPic.setCurrentItem(mIndexStart);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvchangedescribeOk:
			//保存当前页的图片描述
			mDescribeArray[mIndexStartDes-1]= etdescribe.getText().toString();
			// Empty slots become " " and every slot but the last gets a trailing comma: slots
			// {"a", null, "c"} give "a, ,c".
			for (int i = 0; i < mDescribeArray.length; i++) { 
				//图片描述用","分割
				if (i==(mDescribeArray.length-1)) {
					if (TextUtils.isEmpty(mDescribeArray[i])) {
						describeStr=describeStr+" ";
					}else {
						describeStr=describeStr+mDescribeArray[i];
					}
				}else {
					if (TextUtils.isEmpty(mDescribeArray[i])) {
						describeStr=describeStr+" "+",";
					}else {
						describeStr=describeStr+mDescribeArray[i]+",";
					}
				}
				
			}
			Intent intent = new Intent();
			intent.putExtra("describeStr", describeStr);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.btnLeft_titlelayout:
			finish();
			break;
		case R.id.etdescribe:
			// ScrollView clamps the offset to its content, so scrolling by the screen height moves
			// as far down as the content allows.
			scdescribe.scrollTo(0, screenHeight);
			break;
		case R.id.btaddDescribel:
			// On page 1 of 3, mIndexStartDes is 1, so the pager moves to index 1; on the last page
			// the count equals mIndexStartDes and the toast shows instead.
			if (mPicUrls.size()>mIndexStartDes) {
				mVpBigPic.setCurrentItem(mIndexStartDes);
			}else {
				showToast("已经是最后一张");
			}
			break;
		default:
			break;
		
		}
		
	}


	
	/**
	 * 选择监听
	 */
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Runs on every scroll state change, so the keyboard is asked to close as soon as a
			// swipe starts.
			AppUtil.KeyBoard(etdescribe, "close");
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			// Ignores positions past the end of the picture list.
			if (mPicUrls == null || mPicUrls.size() <= arg0) {
				return;
			}
			//自动保存翻页前的图片描述
			if (mIndexStartDes>arg0) {
				// Moving back from page 3 (mIndexStartDes 3) to index 1 saves the editor into slot
				// 2, then loads slot 1 or clears the editor and shows the hint.
				mDescribeArray[mIndexStartDes-1]= etdescribe.getText().toString();
				if (mDescribeArray.length>=arg0 && mDescribeArray[arg0] != null && !TextUtils.isEmpty(mDescribeArray[arg0].trim())) {
					etdescribe.setText(mDescribeArray[arg0]);
				}else {
					etdescribe.setText("");
					etdescribe.setHint("请输入图片描述...");
				}
			}else {
				// Moving forward treats the slot just before arg0 as the page being left: from
				// index 1 to index 2 the text goes into slot 1.
				mDescribeArray[arg0-1]= etdescribe.getText().toString();
				if (mDescribeArray.length>=arg0+1 && mDescribeArray[arg0] != null && !TextUtils.isEmpty(mDescribeArray[arg0].trim())) {
					etdescribe.setText(mDescribeArray[arg0]);
				}else {
					etdescribe.setText("");
					etdescribe.setHint("请输入图片描述...");
				}
			}
			// Both fields now hold the one-based number of the new page.
			mIndexStart = arg0 + 1;
			mIndexStartDes = arg0+1;
			tvitlelayout.setText((arg0+1)+"/"+mPicUrls.size());
		}
	}
	
	//将当前view转化为bitmap
	private Bitmap createBitmap(View view) {
		// Copies the view's current drawing into a new ARGB_8888 bitmap of the same size;
		// Bitmap.createBitmap throws for a view whose width or height is still zero.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		// Returning false leaves fling gestures unhandled here.
		return false;
	}
	

}
