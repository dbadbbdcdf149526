/*
 * Composes and publishes a photo post made of text, the place held in Configs, up to nine pictures
 * and one description per picture. mPictures backs the grid, and mDescs runs parallel to its real
 * paths. The ADD marker stays at the end while there is room for another picture. Tapping ADD
 * offers the camera or the gallery; tapping a picture opens DescribeBigPicActivity to edit the
 * descriptions. Publishing encodes the pictures on a worker thread, then send posts everything and
 * either closes with RESULT_OK or opens login.
 */
package com.teltavia.nanan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.nanan.R;
import com.teltavia.nanan.adapter.CommonAdapter;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.SendShootInfoSaveDataClass;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.util.ImageFactory;
import com.teltavia.nanan.view.BottomDialog;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 发布随手拍：文字、地点和图片（拍照或从图库选），每张图片可写描述；发布成功返回 RESULT_OK
 */
public class ReleaseMessageActivity extends BaseActivity implements View.OnClickListener {

    /** 最多上传的图片数 */
    private static final int MAX_PICTURE = 9;
    /**
     * These request codes route the gallery, camera and description results in onActivityResult.
     */
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final int REQUEST_DESCRIBE = 3;
    /** 图片列表末尾的"添加图片"项 */
    private static final String ADD = "add";

    @ID("iv_back")
    private ImageView iv_back;
    @ID("tv_top_title")
    private TextView tv_top_title;
    @ID("tv_right")
    private TextView tv_right;
    @ID("et_content")
    private EditText et_content;
    @ID("tv_place")
    private TextView tv_place;
    @ID("gv_pictures")
    private GridView gv_pictures;

    /** 已选图片的路径（末尾可能是 ADD） */
    private ArrayList<String> mPictures = new ArrayList<String>();
    /** 每张图片的描述 */
    private ArrayList<String> mDescs = new ArrayList<String>();
    private CommonAdapter mCommonAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_message);
        tv_top_title.setText("发布随手拍");
        tv_right.setText("发布");
        tv_place.setText(Configs.place);
        // Starting with the marker shows an add tile even in an empty grid.
        mPictures.add(ADD);
        // The adapter is given mPictures itself, so changes appear after notifyDataSetChanged.
        mCommonAdapter = new CommonAdapter(this, mPictures, R.layout.item_release_picture, ViewHolder.class,
                mHandleCallBack);
        gv_pictures.setAdapter(mCommonAdapter);
        gv_pictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ADD.equals(mPictures.get(position))) {
                    choosePicture();
                } else {
                    // 写图片描述
                    Intent intent = new Intent(mContext, DescribeBigPicActivity.class);
                    // Sends the full list, including the ADD marker, with the current
                    // descriptions; indexStart opens the tapped picture first.
                    intent.putStringArrayListExtra("imagelist", new ArrayList<String>(mPictures));
                    intent.putStringArrayListExtra("imgDescs", new ArrayList<String>(mDescs));
                    intent.putExtra("indexStart", position);
                    startActivityForResult(intent, REQUEST_DESCRIBE);
                }
            }
        });
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    public static class ViewHolder {
        ImageView iv_picture;
    }

    private CommonAdapter.HandleCallBack mHandleCallBack = new CommonAdapter.HandleCallBack() {
        @Override
        public void handle(int position, View convertView, ViewGroup parent, Object holder, Object item) {
            ImageView iv_picture = ((ViewHolder) holder).iv_picture;
            if (ADD.equals(item)) {
                iv_picture.setImageResource(R.drawable.addpicture_send);
            } else {
                ImageLoader.getInstance().displayImage("file://" + item, iv_picture);
            }
        }
    };

    /** 拍照或从图库选择 */
    private void choosePicture() {
        final BottomDialog dialog = new BottomDialog(this);
        ((Button) dialog.getButton1()).setText("拍照");
        ((Button) dialog.getButton2()).setText("图库");
        dialog.btn_1_Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                dialog.dismiss();
            }
        });
        dialog.btn_2_Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ReadLocalImageActivity.class);
                // Passes the number of free slots, so with 4 pictures the gallery may return up to
                // 5.
                intent.putExtra("picNum", MAX_PICTURE - mDescs.size());
                startActivityForResult(intent, REQUEST_PICK);
                dialog.dismiss();
            }
        });
        dialog.btn_cancel_Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the lists stay as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PICK) {
            // The gallery screen returns its paths under "selectorpicture".
            addPictures(data.getStringArrayListExtra("selectorpicture"));
        } else if (requestCode == REQUEST_CAMERA) {
            // 相机返回的照片存到本应用的图片目录
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
            try {
                FileOutputStream out = new FileOutputStream(file);
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // addPictures skips any path whose file does not exist.
            addPictures(Arrays.asList(file.getAbsolutePath()));
        } else if (requestCode == REQUEST_DESCRIBE) {
            // The describer returns descriptions joined by commas. Limit -1 keeps trailing empty
            // entries, so "a,," gives three items and the count still matches the pictures.
            mDescs.clear();
            mDescs.addAll(Arrays.asList(data.getStringExtra("describeStr").split(",", -1)));
        }
    }

    /**
     * Removes the marker, adds each existing path with an empty description while there are fewer
     * than nine, then puts the marker back if there is still room. For example, with 7 pictures
     * and 3 new paths, 2 are added, the third is dropped and no marker returns.
     */
    private void addPictures(List<String> paths) {
        mPictures.remove(ADD);
        for (String path : paths) {
            if (mDescs.size() < MAX_PICTURE && new File(path).exists()) {
                mPictures.add(path);
                mDescs.add("");
            }
        }
        if (mDescs.size() < MAX_PICTURE) {
            mPictures.add(ADD);
        }
        mCommonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                final String content = et_content.getText().toString().trim();
                // Publishing needs text or at least one picture, and mDescs holds exactly one
                // entry per picture.
                if (TextUtils.isEmpty(content) && mDescs.isEmpty()) {
                    showToast("请输入随手拍内容或选择图片");
                    return;
                }
                // Disabled to block repeat taps; onFinished enables it again.
                tv_right.setEnabled(false);
                showProgressDialog();
                // 图片压缩转码较慢，放到子线程
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the marker and joins the encoded pictures with commas in grid
                        // order, so they line up with the joined descriptions.
                        final StringBuilder imgs = new StringBuilder();
                        for (String path : mPictures) {
                            if (!ADD.equals(path)) {
                                imgs.append(imgs.length() > 0 ? "," : "").append(ImageFactory.bitmapToString(path));
                            }
                        }
                        // Goes back to the main thread because send starts the request and its
                        // callbacks touch views.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                send(content, imgs.toString());
                            }
                        });
                    }
                }).start();
                break;
        }
    }

    private void send(String content, String imgs) {
        UserClass user = new UserDao(this).queryForId(1);
        RequestParams requestParams = new RequestParams("https://api.newsapp.example/shootInfoSave.html");
        requestParams.addBodyParameter("appId", Configs.appId);
        // Reads stored user row 1 and sends empty strings where its session id or token is null.
        requestParams.addBodyParameter("sessionId", user.getSessionId() == null ? "" : user.getSessionId());
        requestParams.addBodyParameter("token", user.getToken() == null ? "" : user.getToken());
        requestParams.addBodyParameter("content", content);
        requestParams.addBodyParameter("imgs", imgs);
        requestParams.addBodyParameter("descs", TextUtils.join(",", mDescs));
        requestParams.addBodyParameter("place", Configs.place);
        requestParams.addBodyParameter("lng", Configs.lng);
        requestParams.addBodyParameter("lat", Configs.lat);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                SendShootInfoSaveDataClass dc = new SendShootInfoSaveDataClass();
                dc.getDataClassFromStr(result);
                showToast(dc.msg);
                if ("0".equals(dc.code)) {
                    setResult(RESULT_OK);
                    finish();
                } else if ((Configs.WANT_LOGIN_CODE + "").equals(dc.code)) {
                    Configs.gotoLogin(mContext);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(Configs.INTENT_ERROR);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after both success and failure, so the publish button always becomes usable
                // again.
                dismissProgressDialog();
                tv_right.setEnabled(true);
            }
        });
    }
}
