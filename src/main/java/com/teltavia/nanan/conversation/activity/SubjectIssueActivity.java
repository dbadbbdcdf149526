/*
 * Lets the user compose a topic with a title, a description, up to nine images from an album
 * picker or the camera, and one or more category labels supplied by the launching intent, then
 * uploads it. onCreate builds the views, then the add tile, then the label chips, and that order
 * matters because the later steps use views found by init. Image tiles and imagePathList are kept
 * in step through each tile's tag, while allImageCount decides whether the add tile is shown.
 * Submitting validates the form, encodes the images on a worker thread, and hands control back to
 * the main-thread handler, which posts the form and lets CallBack finish the screen.
 */
package com.teltavia.nanan.conversation.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseActivity;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.conversation.customview.XCFlowLayout;
import com.teltavia.nanan.conversation.utils.ImgHelper;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.TopicInfoSaveDataClass;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.util.ImageFactory;
import com.teltavia.nanan.util.Options;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.ProgressCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SubjectIssueActivity extends BaseActivity implements OnClickListener{
	/**
	 * 图片的数量
	 */
	private int allImageCount;
	private Context context;
	private int screeWidth;//屏幕宽度
	private int screeHeight;//屏幕高度
	/**
	 * Paths of the images currently shown, in tile order; each tile's tag holds its own path, so a
	 * close button removes its entry by value.
	 */
	private List<String> imagePathList;
	/** 调用相册的仪控code */
	private int REQUESTCODE_BT_ALBUM = 0x123;
	/** 调用相机的仪控code */
	private int REQUESTCODE_BT_TAKE_PHOTPO = 0x124;
	/** 需要选择的图片的数量 */
	private int cutsomeIamgeVount = 9;
	/** 相机拍照输出的文件uri */
	private Uri imageUri;
	private ImageView ivBack;
	private TextView tvTitle;
	private View ivAdd;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private LinearLayout llScrollview;
	private TextView tvIssue;
	private List<String> typedsIdList;//话题类型Id
	private List<String> dropKindList;//话题类型
	private XCFlowLayout xcFlowLayout;
	private List<String> choiseTypesList;//选中的话题类型ID
	/**
	 * Comma-joined encoded images for the "imgs" parameter, cleared at the start of every encoding
	 * run so a retry does not append to an earlier attempt.
	 */
	private StringBuffer imagesEncodBuffer;
	/**
	 * Message code the worker thread sends to handler once encoding succeeds.
	 */
	private final int ENC0DER_FINISH = 0x123;
	private String [] kindString;
	/**
	 * Paths returned by the most recent album pick; only the album branch of onActivityResult
	 * reads it.
	 */
	private ArrayList<String>mSelectPath;
	private EditText etTitle;
	private EditText etCotent;
	/**
	 * Permission request codes, matched in onRequestPermissionsResult to choose which result to
	 * report.
	 */
	private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 100;
	private static final int MCAMER_REQUEST_CODE = 101;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject_issue_activity);
		context=SubjectIssueActivity.this;
		imagesEncodBuffer=new StringBuffer();
		choiseTypesList=new ArrayList<String>();
		imagePathList=new ArrayList<String>();
		// init must run before initData and initKindViews, because they add children to
		// llScrollview and xcFlowLayout, which init looks up.
		init();
		initData();
		initKindViews();
	}
	private void init() {
		options=Options.getListOptions();
		imageLoader=ImageLoader.getInstance();
		ivBack=getView(R.id.subject_title_back);
		ivBack.setOnClickListener(this);
		tvTitle=getView(R.id.subject_title_tv_name);
		tvTitle.setVisibility(View.GONE);
		etTitle=getView(R.id.subject_issue_et_tg);
		etCotent=getView(R.id.subject_issue_et_describe);
		tvIssue=getView(R.id.subject_title_tv_issue);
		tvIssue.setVisibility(View.VISIBLE);
		tvIssue.setOnClickListener(this);
		llScrollview=getView(R.id.scrollview_linnear);
		xcFlowLayout=getView(R.id.xcflowlayout);
	}
	private void initData() {
		WindowManager windowManager = getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		//获取屏幕的长和宽
		screeWidth = outMetrics.widthPixels;
		screeHeight = outMetrics.heightPixels;
		// The add tile is a single reusable view; it is removed and re-added at the end of the row
		// so new images always appear before it.
		ivAdd = LayoutInflater.from(context).inflate(R.layout.choise_image_view, null);
		ImageView imageView=(ImageView) ivAdd.findViewById(R.id.image);
		// For a 1080-pixel-wide screen each tile is 360 by 360, so three fit across the row.
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(screeWidth/3, screeWidth/3);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.add_image);
		imageView.setImageBitmap(bitmap);
		ivAdd.setLayoutParams(layoutParams);
		ivAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		llScrollview.addView(ivAdd);
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initKindViews() {
		// Both extras must be present and the label list non-empty, since get(0) is called on it;
		// a label at position i selects the id typedsIdList.get(i).
		typedsIdList= getIntent().getStringArrayListExtra("typeIds");
		dropKindList=getIntent().getStringArrayListExtra("typeIdContent");
		// A leading all-categories label is dropped, so kindString is one slot shorter and only
		// the real categories become chips.
		if(dropKindList.get(0).equals("全部")){
			kindString = new String[dropKindList.size()-1];
			dropKindList.remove(0);
		}else{
			kindString = new String[dropKindList.size()];
		}
		for(int i=0;i<dropKindList.size();i++){
			kindString[i]=dropKindList.get(i);
		}
		// One MarginLayoutParams instance is reused for every chip, giving all labels the same 8
		// and 5 pixel margins.
		MarginLayoutParams lp = new MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
    	lp.leftMargin=8;
    	lp.rightMargin=8;
    	lp.topMargin=5;
    	lp.bottomMargin=5;
		for(int i=0;i<kindString.length;i++){
			final int position=i;	
		final TextView textView = new TextView(this);
		textView.setText(kindString[i]);
		textView.setBackground(getResources().getDrawable(R.drawable.bt_border));
		textView.setTextColor(getResources().getColor(R.color.app_theme_color));
		textView.setTextSize(18f);
		textView.setPadding(40, 18, 40, 18);
		textView.setOnClickListener(new OnClickListener() {
			// Each chip's listener keeps its own selection flag, so chips toggle independently of
			// one another.
			boolean clickStatus=false;
			@Override
			public void onClick(View v) {
				if(!clickStatus){
					textView.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
					textView.setTextColor(getResources().getColor(R.color.white));
					clickStatus=true;
		     		// Selecting a chip fills its background with the theme colour and appends its
		     		// id to choiseTypesList.
		     		choiseTypesList.add(typedsIdList.get(position));
				}else if(clickStatus){
					// Deselecting restores the border drawable and sets the padding again so the
					// chip keeps its original size.
					textView.setBackground(getResources().getDrawable(R.drawable.bt_border));
					textView.setTextColor(getResources().getColor(R.color.app_theme_color));
					textView.setPadding(40, 18, 40, 18);
					clickStatus=false;
		    		if(choiseTypesList.size()>0){
		    			// Removal is by value, so only the first matching id is removed.
		    			choiseTypesList.remove(typedsIdList.get(position));
		    		}
				}
			}
		});
		xcFlowLayout.addView(textView, lp);
		}
	}
    private void showDialog() {
    	// The dialog's buttons are wired before it is shown; its window is pinned to the bottom at
    	// full width.
    	View viewDialog = LayoutInflater.from(context).inflate(R.layout.subject_dialog_take_photo, null);
    	final Dialog dialog = new Dialog(context, R.style.take_photo_anim);
    	dialog.setContentView(viewDialog);
        dilogControlClick(dialog, viewDialog);
        Window window = dialog.getWindow();
        // 显示在屏幕底部
        window.setGravity(Gravity.BOTTOM);
        // 以下这两句是为了保证按钮可以水平满屏
        WindowManager.LayoutParams wl = window.getAttributes();
        // The MATCH_PARENT width passes through these params into the window attributes; on a
        // 1920-pixel-tall screen the height becomes 480.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screeHeight/4);
        wl.width = params.width;
        wl.height =params.height;

        // 设置显示大小
        window.setAttributes(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    private void dilogControlClick(final Dialog dialog, View view) {
		// 调用相册
		Button bt_album = (Button) view.findViewById(R.id.btn_pick_photo);
		bt_album.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Without storage permission this only requests it and leaves the dialog open;
					// onRequestPermissionsResult just reports the outcome, so the user must tap
					// the button again.
					if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(SubjectIssueActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
					} else {
						pickImage();
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
		// 进入相机照相
		Button bt_take_photo = (Button) view.findViewById(R.id.btn_take_photo);
		bt_take_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same pattern as the album button: a missing camera permission triggers a request
				// and nothing else.
				if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
						!= PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(SubjectIssueActivity.this, new String[]{Manifest.permission.CAMERA}, MCAMER_REQUEST_CODE);
				}else{
					 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		             // The photo goes to a new randomly named .png in the public DCIM directory;
		             // imageUri keeps that location so onActivityResult can read the file.
		             imageUri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), UUID.randomUUID()+".png"));
		             intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		             startActivityForResult(intent,REQUESTCODE_BT_TAKE_PHOTPO);
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		});
		// 取消
		Button bt_btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		bt_btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks and captures are ignored, so the row and the counters stay
		// unchanged.
		if (resultCode == RESULT_OK) {
			RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(screeWidth/3, screeWidth/3);
			if(requestCode == REQUESTCODE_BT_ALBUM){
				mSelectPath = data.getStringArrayListExtra("selectorpicture");
				allImageCount+=mSelectPath.size();
				// The add tile is taken out first so the new image tiles are appended ahead of it,
				// and it is re-added last only while room remains.
				llScrollview.removeView(ivAdd);
				for(int i=0;i<mSelectPath.size();i++){
					final View view =LayoutInflater.from(context).inflate(R.layout.choise_image_view, null);
					ImageView imageClose = (ImageView) view.findViewById(R.id.image_close);
					imageClose.setVisibility(View.VISIBLE);
					imageClose.bringToFront();
					imageClose.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// A close button removes its tile and path; when the count drops from
							// 9 to 8 (cutsomeIamgeVount-1), the add tile comes back.
							llScrollview.removeView(view);
							imagePathList.remove(view.getTag());
							allImageCount--;
							if(allImageCount==cutsomeIamgeVount-1){
								llScrollview.addView(ivAdd);	
							}
						}
					});
					ImageView imageView=(ImageView) view.findViewById(R.id.image);
					String filePath=mSelectPath.get(i);
					ImageLoader.getInstance().displayImage("file://"+filePath, imageView);
					view.setLayoutParams(layoutParams);
					llScrollview.addView(view);
					view.setTag(filePath);
					imagePathList.add(filePath);
				}
				// Example: with 7 images already shown and 2 picked, allImageCount becomes 9,
				// which is not below 9, so the add tile stays hidden.
				if(allImageCount<cutsomeIamgeVount){
					llScrollview.addView(ivAdd);
				}
				if(imagePathList.size()==9){
					llScrollview.removeView(ivAdd);	
				}
			}else if(requestCode ==REQUESTCODE_BT_TAKE_PHOTPO){
				// Camera branch: the count goes up before the tile is built, and the file path
				// comes from the imageUri set when the capture was launched.
				allImageCount++;
				llScrollview.removeView(ivAdd);
				try {
					final View view = LayoutInflater.from(context).inflate(R.layout.choise_image_view, null);
					ImageView imageClose = (ImageView) view.findViewById(R.id.image_close);
					imageClose.setVisibility(View.VISIBLE);
					imageClose.bringToFront();
					imageClose.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							llScrollview.removeView(view);
							allImageCount--;
							if(allImageCount==cutsomeIamgeVount-1){
								llScrollview.addView(ivAdd);	
							}
							 imagePathList.remove(view.getTag());
						}
					});
					ImageView imageView=(ImageView) view.findViewById(R.id.image);
					view.setLayoutParams(layoutParams);
					String filePath=imageUri.getPath();
					// Unlike the album branch, this load passes the shared display options.
					imageLoader.displayImage("file://"+filePath, imageView, options);
					llScrollview.addView(view);
					if(allImageCount<cutsomeIamgeVount){
						llScrollview.addView(ivAdd);
					}
					view.setTag(filePath);
					imagePathList.add(filePath);
					if(imagePathList.size()==9){
						llScrollview.removeView(ivAdd);	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Generic lookup so callers assign without an explicit cast; a view of the wrong type fails
	 * with ClassCastException at the assignment.
	 */
	@SuppressWarnings("unchecked")
	private <T extends View> T getView(int id){
		return (T) findViewById(id);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.subject_title_back:
			finish();
    		break;
		case R.id.subject_title_tv_issue:
    		// The issue button is disabled right away to block double submission; every failed
    		// check below re-enables it, and otherwise CallBack.onFinished or the encoding error
    		// handler does.
    		tvIssue.setClickable(false);
    		linkIsuue();
    		break;
		default:
			break;
		}
	}
	private void linkIsuue() {
		if(TextUtils.isEmpty(etTitle.getText().toString().trim())){
			Toast.makeText(context, "请您输入标题...", Toast.LENGTH_SHORT).show();
			tvIssue.setClickable(true);
		}else if(TextUtils.isEmpty(etCotent.getText().toString().trim())){
			Toast.makeText(context, "请您输入话题描述...", Toast.LENGTH_SHORT).show();
			tvIssue.setClickable(true);
		}else if (imagePathList.size()<1) {
			Toast.makeText(context, "请您添加照片...", Toast.LENGTH_SHORT).show();
			tvIssue.setClickable(true);
		}else if(choiseTypesList.size()<1){
			Toast.makeText(context, "请您选择添加分类的标签...", Toast.LENGTH_SHORT).show();
			tvIssue.setClickable(true);
		}else{
			showProgressDialog();
			base64Encoder(imagePathList);
		}
	}
	
	private void pickImage() {
		MultiImageSelector selector = MultiImageSelector.create(context);
		selector.showCamera(false);
		selector.count(cutsomeIamgeVount);
		selector.multi();
		// The cast holds because onCreate always creates imagePathList as an ArrayList.
		selector.origin((ArrayList<String>) imagePathList);
		selector.start((Activity) context, REQUESTCODE_BT_ALBUM);
	}

	/**
	 * Returns false, reporting the fling as not handled.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
	/**
	 * 图片编码格式转换
	 */
	private synchronized void base64Encoder(final List<String>list){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
						imagesEncodBuffer.setLength(0);
						for (int i = 0; i < list.size(); i++) {
							// Every entry except the last is followed by a comma; for three paths
							// the buffer becomes enc0,enc1,enc2, where the first two come from
							// ImageFactory.bitmapToString and the last from ImgHelper.encodeImage.
							if(i<list.size()-1){
								imagesEncodBuffer.append(ImageFactory.bitmapToString(list.get(i)));
								imagesEncodBuffer.append(",");
							}else{
								imagesEncodBuffer.append(ImgHelper.encodeImage(list.get(i)));
							}
						}
						handler.sendEmptyMessage(ENC0DER_FINISH);
				} catch (Exception e) {
					e.printStackTrace();
					// UI calls must run on the main thread, so the failure path posts its cleanup
					// through the same handler instead of touching views here.
					handler.post(new Runnable() {
						@Override
						public void run() {
							dismissProgressDialog();
							tvIssue.setClickable(true);
							showToast("图片读取失败");
						}
					});
				}
			}
		}).start();
	}
	/**
	 * Created while the activity is being constructed on the main thread, so handleMessage runs on
	 * the main looper and may read the EditTexts and start the request.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			StringBuffer typesIdStr=new StringBuffer();
			if(msg.what==ENC0DER_FINISH){
				// Selected ids are joined with commas in the order they were chosen; for
				// selections 3 then 7 the result is "3,7".
				for(int i=0;i<choiseTypesList.size();i++){
					if(i<choiseTypesList.size()-1){
						typesIdStr.append(choiseTypesList.get(i));
						typesIdStr.append(",");
					}else{
						typesIdStr.append(choiseTypesList.get(i));
					}
				}
				UserDao userDao = new UserDao(context);
				// Credentials come from the stored user row with id 1; the title and content are
				// read again at send time, trimmed as in validation.
				UserClass userinfo = userDao.queryForId(1);
				RequestParams requestParams = new RequestParams("https://api.topics.example/topicInfoSave.html");
				requestParams.addBodyParameter("appId", Configs.appId);
				requestParams.addBodyParameter("sessionId", userinfo.getSessionId());
				requestParams.addBodyParameter("token", userinfo.getToken());
				requestParams.addBodyParameter("name", etTitle.getText().toString().trim());
				requestParams.addBodyParameter("content", etCotent.getText().toString().trim());
				requestParams.addBodyParameter("imgs", imagesEncodBuffer.toString());
				requestParams.addBodyParameter("typeIds",typesIdStr.toString());
				x.http().post(requestParams, new CallBack());
			}
		};
	};
	/**
	 * Receives the result of the upload; onFinished runs after success or error and re-enables the
	 * issue button.
	 */
	public class CallBack implements ProgressCallback<String> {

		@Override
		public void onStarted() {
		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {

		}

		@Override
		public void onSuccess(String result) {
			TopicInfoSaveDataClass dc = new TopicInfoSaveDataClass();
			// The server message is shown whenever it is non-empty; otherwise a fixed success text
			// is shown.
			dc.getDataClassFromStr(result);
			dismissProgressDialog();
			if(dc != null && !TextUtils.isEmpty(dc.msg)){
				showToast(dc.msg);
			}else{
				showToast("发布成功");
			}
			// The screen closes with RESULT_OK only when the response code is "0"; any other code
			// leaves the form open so it can be resubmitted.
			if (!"0".equals(dc.code)) {
				return;
			}
			setResult(RESULT_OK);	
			finish();
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			// A network or parse failure only shows a generic error; the form keeps its contents.
			dismissProgressDialog();
			showToast(Configs.INTENT_ERROR);
		}

		@Override
		public void onCancelled(CancelledException cex) {

		}

		@Override
		public void onFinished() {
			tvIssue.setClickable(true);
		}

		@Override
		public void onWaiting() {
			
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Both permission cases only show whether the permission was granted; neither one restarts
		// the album or camera action.
		switch (requestCode) {
			case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showToast("授权成功");
				} else {
					showToast("授权失败");
				}
				break;
			case MCAMER_REQUEST_CODE:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showToast("授权成功");
				} else {
					showToast("授权失败");
				}
				break;
			default:
				break;
		}
	}
}
