/*
 * Shows and edits the signed-in user's profile (nickname, gender, email and a round head picture),
 * read from the local user record with id 1. Taps on the rows open bottom dialogs or child
 * screens, and their results come back through onActivityResult. A camera or gallery image is
 * scaled into the head view by setPic, which then posts it as a Base64 string. The callBack class
 * tells its three requests apart by a flag: gender change (1), image upload (2) and head change
 * (3). A successful upload stores the returned URL locally and then starts the head-change
 * request, while mCurrentPhotoPath carries the image path from capture setup through result
 * handling to the upload.
 */
package com.teltavia.nanan.activity.firstpage;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseActivity;
import com.teltavia.nanan.bean.response.AllBackData;
import com.teltavia.nanan.bean.response.UrlResponseBean;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.util.BaseTools;
import com.teltavia.nanan.util.ImageFactory;
import com.teltavia.nanan.util.Options;
import com.teltavia.nanan.view.BottomDialog;
import com.teltavia.nanan.view.BottomDiaogThreeButton;
import com.teltavia.nanan.view.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.ProgressCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

//个人资料界面
public class MyInfoActivity extends BaseActivity implements OnClickListener {

	/**
	 * Prefix and suffix of the temporary camera file name built in createImageFile.
	 */
	private static final String JPEG_FILE_START = "IMG_";
	private static final String JPEG_FILE_END = ".jpg";
	/**
	 * Permission request codes, matched only in onRequestPermissionsResult; they are kept apart
	 * from the activity request codes 1, 2, 4 and 5.
	 */
	private static final int CAMER_REQUEST_CODE = 101;
	private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 100;

	private FragmentActivity activity;
	private LinearLayout liner_head, liner_name, liner_sex, liner_email;
	private CircleImageView iv_headPic;
	private TextView tv_nickName, tv_sex, tv_title, tv_email;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Set by setUpPhotoFile before the camera starts, replaced by the gallery path in
	 * handlePickImage, read by setPic for the upload, and cleared after a camera result is
	 * handled.
	 */
	private String mCurrentPhotoPath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.my_info_act);
		options = Options.getListOptions();
		imageLoader = ImageLoader.getInstance();
		initView();
		initUserData();
	}

	/**
	 * Fills the text views from local row 1, so initView must already have run.
	 */
	private void initUserData() {
		UserClass userinfo = new UserDao(activity).queryForId(1);
		tv_nickName.setText(userinfo.getNickname());
		tv_sex.setText(userinfo.getSex());
		tv_email.setText(userinfo.getEmail());
		// The default drawable stays unless there is a token and a non-empty image URL; otherwise
		// ImageLoader fetches the URL with the shared list options.
		if (userinfo.getToken() == null || userinfo.getToken() == ""
				|| userinfo == null || userinfo.getImg_url() == null
				|| userinfo.getImg_url().equals("")) {
			iv_headPic.setImageResource(R.drawable.personal_head_default);
		} else {
			imageLoader.displayImage(userinfo.getImg_url(), iv_headPic, options);
		}
	}

	private void initView() {
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// The slide runs opposite to the one used when opening the name and email screens,
				// so going back looks like a reverse move.
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_top_title);
		tv_title.setText("个人资料");
		liner_head = (LinearLayout) findViewById(R.id.liner_head);
		liner_head.setOnClickListener(this);
		liner_name = (LinearLayout) findViewById(R.id.liner_name);
		liner_name.setOnClickListener(this);
		liner_sex = (LinearLayout) findViewById(R.id.liner_sex);
		liner_sex.setOnClickListener(this);
		liner_email = (LinearLayout) findViewById(R.id.liner_email);
		liner_email.setOnClickListener(this);
		iv_headPic = (CircleImageView) findViewById(R.id.iv_headPic);
		// Shows the default head until initUserData decides whether a remote image can be loaded.
		iv_headPic.setImageResource(R.drawable.personal_head_default);
		tv_nickName = (TextView) findViewById(R.id.tv_nickName);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_email = (TextView) findViewById(R.id.tv_email);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.liner_head:
			// Head row: a bottom dialog whose first button takes a photo and whose second picks
			// one from the gallery.
			final BottomDialog dialog = new BottomDialog(this);
			Button button1 = (Button) dialog.getButton1();
			Button button2 = (Button) dialog.getButton2();
			button1.setText("拍照");
			button2.setText("图库");
			dialog.btn_1_Listener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Without camera permission this only asks for it; the user must tap again
						// after granting, because onRequestPermissionsResult just shows a toast.
						if (ContextCompat.checkSelfPermission(mContext,
								Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions(
									mContext,
									new String[] { Manifest.permission.CAMERA },
									CAMER_REQUEST_CODE);
						} else {
							Intent takePictureIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);

							// Create the File where the photo should go
							try {
								// The empty file is created first and its URI passed as
								// EXTRA_OUTPUT, so the camera app writes the full image there and
								// handleTakeImage reads the stored path instead of the result
								// intent.
								File f = setUpPhotoFile();
								mCurrentPhotoPath = f.getAbsolutePath();
								Log.d("path", mCurrentPhotoPath);
								takePictureIntent.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(f));
							} catch (IOException e) {
								e.printStackTrace();
								// Clearing the path makes handleTakeImage skip its work; the
								// camera still opens, with no output target.
								mCurrentPhotoPath = null;
							}
							// Request code 1 routes the result to handleTakeImage.
							startActivityForResult(takePictureIntent, 1);
							dialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			dialog.btn_2_Listener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The gallery branch is gated on write-storage permission, handled the
						// same way as the camera one.
						if (ContextCompat
								.checkSelfPermission(
										mContext,
										Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat
									.requestPermissions(
											mContext,
											new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
											WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
						} else {
							Intent takePhotoIntent = new Intent(
									Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							// Request code 2 routes the returned intent to handlePickImage.
							startActivityForResult(takePhotoIntent, 2);
							dialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			dialog.btn_cancel_Listener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			break;
		case R.id.liner_name:
			// On an OK result for code 4 the nickname is re-read from local row 1, so the child
			// screen must save the new name there.
			Intent intent = new Intent(this, ChangeNameActivity.class);
			startActivityForResult(intent, 4);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		case R.id.liner_sex:
			// Gender row: each option dismisses the dialog and passes its label to setSex; tv_sex
			// changes only after the server accepts it.
			final BottomDiaogThreeButton dialogSex = new BottomDiaogThreeButton(
					this);
			Button buttonMan = (Button) dialogSex.getButton1();
			Button buttonWoman = (Button) dialogSex.getButton2();
			Button button3 = (Button) dialogSex.getButton3();
			buttonMan.setText("男");
			buttonWoman.setText("女");
			button3.setText("保密");
			dialogSex.btn_1_Listener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogSex.dismiss();
					setSex("男");
				}
			});
			dialogSex.btn_2_Listener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogSex.dismiss();
					setSex("女");
				}
			});
			dialogSex.btn_3_Listener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogSex.dismiss();
					setSex("保密");
				}
			});

			dialogSex.btn_cancel_Listener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogSex.dismiss();
				}
			});
			break;
		case R.id.liner_email:
			// Code 5 works like code 4, refreshing only the email view from the local record.
			Intent intentEmail = new Intent(this, ChangeEmailActivity.class);
			startActivityForResult(intentEmail, 5);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled or failed child screens return a non-OK code and change nothing here.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				handleTakeImage();
				break;
			case 2:
				handlePickImage(intent);
				break;
			case 4:
				UserClass userinfo4 = new UserDao(activity).queryForId(1);
				tv_nickName.setText(userinfo4.getNickname());
				break;
			case 5:
				UserClass userinfo5 = new UserDao(activity).queryForId(1);
				tv_email.setText(userinfo5.getEmail());
				break;
			default:
				break;
			}
		}
	}

	private void handlePickImage(Intent intent) {
		// Turns the picked content URI into a file path through the DATA column; it returns
		// quietly when there is no cursor, no row or no such column.
		Uri selectedImage = intent.getData();
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		if (cursor == null) {
			return;
		}
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
		cursor.close();
		if (picturePath == null) {
			return;
		}
		// Stored first because setPic uploads the file at mCurrentPhotoPath, not its own argument.
		mCurrentPhotoPath = picturePath;
		setPic(iv_headPic, picturePath);
	}

	private void handleTakeImage() {
		// Null when the output file could not be created; after display and the gallery scan the
		// path is reset for the next capture.
		if (mCurrentPhotoPath != null) {
			setPic(iv_headPic, mCurrentPhotoPath);
			galleryAddPic(mCurrentPhotoPath);
			mCurrentPhotoPath = null;
		}
	}

	/**
	 * Asks the media scanner to index the new photo so it appears in the gallery.
	 */
	private void galleryAddPic(String srcPath) {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(srcPath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		sendBroadcast(mediaScanIntent);
	}

	public String getAlbumName() {
		return "SampleAlbum";
	}

	/**
	 * Builds the album folder inside the shared public Pictures directory.
	 */
	public File getAlbumStorageDir(String albumName) {
		return new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				albumName);
	}

	/**
	 * Returns null when storage is unmounted or the folder cannot be made; mkdirs also returns
	 * false for an existing folder, hence the exists check.
	 */
	private File getAlbumDir() {
		File storageDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			storageDir = getAlbumStorageDir(getAlbumName());
			if (storageDir != null) {
				if (!storageDir.mkdirs()) {
					if (!storageDir.exists()) {
						Log.d("SampleAlbum", "failed to create directory");
						return null;
					}
				}
			}
		} else {
			Log.v(getString(R.string.app_name),
					"External storage is not mounted READ/WRITE.");
		}
		return storageDir;
	}

	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = JPEG_FILE_START + timeStamp + "_";
		File albumF = getAlbumDir();
		// Name looks like IMG_yyyyMMdd_HHmmss_ plus a random part and .jpg; with a null album
		// folder File.createTempFile falls back to the default temp directory.
		File imageF = File.createTempFile(imageFileName, JPEG_FILE_END, albumF);
		return imageF;
	}

	private File setUpPhotoFile() throws IOException {
		File f = createImageFile();
		// Records the path here as well, so any caller of setUpPhotoFile leaves the shared state
		// pointing at the new file.
		mCurrentPhotoPath = f.getAbsolutePath();
		return f;
	}

	/**
	 * Decodes twice: first bounds only, to read the size without allocating pixels, then a
	 * subsampled bitmap sized to the view.
	 */
	private void setPic(ImageView mImageView, String srcPath) {
		int targetW = mImageView.getWidth();
		int targetH = mImageView.getHeight();

		// Get the size of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

		// Determine how much to scale down the bitmap
		int scaleFactor = 2; // default sample size
		if ((targetW > 0) || (targetH > 0)) {
			// Example: a 3000x2000 photo in a 300x300 view gives min(10, 6) = 6; the decoder
			// rounds inSampleSize down to a power of two, so 4.
			scaleFactor = Math.min(photoW / targetW, photoH / targetH);
		}
		// Decode the bitmap with inSampleSize set
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;
		Bitmap bitmap1 = BitmapFactory.decodeFile(srcPath, bmOptions);
		mImageView.setImageBitmap((bitmap1));

		// Both callers set mCurrentPhotoPath to srcPath beforehand, so the uploaded file is the
		// one just displayed.
		String base64String = ImageFactory.bitmapToString(mCurrentPhotoPath);
		uploadImg(base64String);
	}

	/**
	 * Builds a sibling path by cutting the last four characters and adding "_beifen.jpg", e.g.
	 * /a/IMG_1.jpg becomes /a/IMG_1_beifen.jpg; a compression error is only logged and the path is
	 * still returned.
	 */
	private String getCompressImg(String picturePath) {
		String newImgPath = picturePath.substring(0,
				(picturePath.length() - 4))
				+ "_beifen" + JPEG_FILE_END;
		try {
			ImageFactory.compressAndGenImage(picturePath, newImgPath, 1024,
					false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return newImgPath;
	}

	/**
	 * Maps the dialog label to the server code (1, 2 or 0) and sends it with the token of local
	 * row 1; the label rides in the callback so it can be saved on success.
	 */
	private void setSex(String sex) {
		RequestParams requestParams = new RequestParams(
				"https://api.newsportal.example/my/modifyGender.html");
		requestParams.addBodyParameter("appId", Configs.appId);
		requestParams.addBodyParameter("token",
				new UserDao(activity).queryForId(1).getToken());
		if (sex.equals("男")) {
			requestParams.addBodyParameter("gender", "1");
		} else if (sex.equals("女")) {
			requestParams.addBodyParameter("gender", "2");
		} else if (sex.equals("保密")) {
			requestParams.addBodyParameter("gender", "0");
		}
		x.http().post(requestParams, new callBack(1, sex));
	}

	/**
	 * Sends only appId and the image data; the URL in the reply is then bound to the account by
	 * changeHeadPic.
	 */
	private void uploadImg(String base64String) {
		RequestParams requestParams = new RequestParams(
				"https://api.newsportal.example/my/uploadImg.html");
		requestParams.addBodyParameter("appId", Configs.appId);
		requestParams.addBodyParameter("pic", base64String);
		x.http().post(requestParams, new callBack(2, null));
	}

	/**
	 * Third step of a head change, tying the uploaded URL to the account through the stored token.
	 */
	private void changeHeadPic(String url) {
		RequestParams requestParams = new RequestParams(
				"https://api.newsportal.example/my/modifyHead.html");
		requestParams.addBodyParameter("appId", Configs.appId);
		requestParams.addBodyParameter("token",
				new UserDao(activity).queryForId(1).getToken());
		requestParams.addBodyParameter("head", url);
		x.http().post(requestParams, new callBack(3, null));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
			// Reports the outcome only; the camera or gallery action is not started again.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				showToast("授权成功");
			} else {
				showToast("授权失败");
			}
			break;
		case CAMER_REQUEST_CODE:
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				showToast("授权成功");
			} else {
				showToast("授权失败");
			}
			break;
		}
	}

	/**
	 * One instance per request; flag picks the response type and the follow-up step, and sex is
	 * read only when flag is 1.
	 */
	private class callBack implements ProgressCallback<String> {
		int flag = -1;
		String sex = "";

		public callBack(int flag, String sex) {
			this.flag = flag;
			this.sex = sex;
		}

		@Override
		public void onCancelled(CancelledException arg0) {
		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {
			BaseTools.getInstance()
					.showToast(MyInfoActivity.this, Configs.INTENT_ERROR);
		}

		@Override
		public void onFinished() {
			// Closes the progress dialog opened in onWaiting, whatever the outcome.
			BaseTools.getInstance().closeProgressDialog();
		}

		@Override
		public void onSuccess(String arg0) {
			System.out.println("返回数据：" + arg0);
			try {
				// Every flag follows the same rule: WANT_LOGIN_CODE sends the user to login, code
				// 0 is success, and any other code shows the server's message.
				if (flag == 1) {
					AllBackData backdata;
					Gson gson = new Gson();
					backdata = gson.fromJson(arg0, AllBackData.class);
					if (backdata != null
							&& backdata.code == Configs.WANT_LOGIN_CODE) {
						Configs.gotoLogin(activity);
					} else if (backdata != null && backdata.code == 0) {
						BaseTools
								.getInstance()
								.showToast(MyInfoActivity.this, "性别修改成功");
						UserClass userinfo = new UserDao(activity)
								.queryForId(1);
						// Setting the id keeps the update on the same row that every screen reads.
						userinfo.setId(1);
						userinfo.setSex(sex);
						new UserDao(activity).update(userinfo);
						tv_sex.setText(sex);
					} else {
						BaseTools.getInstance().showToast(MyInfoActivity.this,
								backdata.message);
					}
				}
				if (flag == 2) {
					UrlResponseBean backdata;
					Gson gson = new Gson();
					backdata = gson.fromJson(arg0, UrlResponseBean.class);
					if (backdata != null
							&& backdata.code == Configs.WANT_LOGIN_CODE) {
						Configs.gotoLogin(activity);
					} else if (backdata != null && backdata.code == 0) {
						BaseTools
								.getInstance()
								.showToast(MyInfoActivity.this, "图片上传成功");
						UserClass userinfo = new UserDao(activity)
								.queryForId(1);
						// The URL is saved locally before the head change is confirmed, so the new
						// picture shows on the next load even if that step fails.
						userinfo.setImg_url(backdata.data.url);
						new UserDao(activity).update(userinfo);
						changeHeadPic(backdata.data.url);
					} else {
						BaseTools.getInstance().showToast(MyInfoActivity.this,
								backdata.message);
					}
				}
				if (flag == 3) {
					UrlResponseBean backdata;
					Gson gson = new Gson();
					backdata = gson.fromJson(arg0, UrlResponseBean.class);
					if (backdata != null
							&& backdata.code == Configs.WANT_LOGIN_CODE) {
						Configs.gotoLogin(activity);
					} else if (backdata != null && backdata.code == 0) {
						BaseTools
								.getInstance()
								.showToast(MyInfoActivity.this, "头像修改成功");
					} else {
						BaseTools.getInstance().showToast(MyInfoActivity.this,
								backdata.message);
					}
				}
			} catch (Exception e) {
				// Any parse or handling error ends with a single data-parsing toast instead of
				// crashing the callback.
				e.printStackTrace();
				BaseTools.getInstance().showToast(MyInfoActivity.this,
						"数据解析错误");
			}
		}

		@Override
		public void onLoading(long arg0, long arg1, boolean arg2) {
		}

		@Override
		public void onStarted() {
		}

		@Override
		public void onWaiting() {
			// Blocks the screen with a progress dialog while the request waits, for all three
			// request kinds.
			BaseTools.getInstance().openProgressDialog(MyInfoActivity.this,
					null, "网络交互中，请稍后...");
		}
	}
}
