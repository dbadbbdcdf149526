/*
 * Form for filing a new inquiry or editing an existing one. When the "update_issue" extra holds
 * that same string, it fetches the post named by "politics_id" and fills in the title, content,
 * type and region; otherwise the form starts blank. The area comes back from PoliticsAreaActivity
 * and photos from the system picker, both through onActivityResult. Each photo is kept as Base64
 * text and previewed before the add button. submit checks the required fields, posts everything,
 * and on code "0" sends two refresh broadcasts and closes with RESULT_OK.
 */
package com.teltavia.nanan.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teltavia.nanan.R;
import com.teltavia.nanan.bean.response.WzAdd_back;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.conversation.customview.DropMenu;
import com.teltavia.nanan.conversation.customview.DropMenuClickInterface;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.PoliticsAreaVo;
import com.teltavia.nanan.dataclass.PoliticsHomeVo;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.dataclass.WzSaveDataClass;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我要问政 / 修改问政（extra "update_issue"，"politics_id"）：标题、内容、类别、所属区域、联系人、照片
 */
public class PoliticsIssueActivity extends BaseActivity implements View.OnClickListener, DropMenuClickInterface {

    /**
     * These codes let onActivityResult tell an area result from a photo result.
     */
    private final int REQUEST_AREA = 0x201;
    private final int REQUEST_PHOTO = 0x202;
    private final int MAX_PHOTO = 3;
    private EditText etTitle, etContent, etName, etPhone;
    private DropMenu typeDropMenu;
    private TextView tvArea;
    private LinearLayout llPhotos;
    private ImageView ivAdd;
    /**
     * 0 means no type chosen yet, and submit rejects it; otherwise it is the menu position plus 1.
     */
    private int type = 0;// 1建言献策 2投诉举报 3咨询求助 4其他
    /**
     * -1 means no area chosen yet, and submit rejects it.
     */
    private long regionId = -1;// 所属区域id
    /**
     * -1 marks a new post; any other value is sent as "id" on submit.
     */
    private long politicsId = -1;// 修改时的问政id
    /**
     * One entry per chosen photo in pick order; submit joins them with commas into "imgs".
     */
    private List<String> photos = new ArrayList<>();// Base64 图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.politics_issue_activity);
        findViewById(R.id.subject_title_back).setOnClickListener(this);
        findViewById(R.id.politics_issue_tv_submit).setOnClickListener(this);
        etTitle = (EditText) findViewById(R.id.politics_issue_et_title);
        etContent = (EditText) findViewById(R.id.politics_issue_et_content);
        etName = (EditText) findViewById(R.id.politics_issue_et_name);
        etPhone = (EditText) findViewById(R.id.politics_issue_et_phone);
        typeDropMenu = (DropMenu) findViewById(R.id.politics_issue_type_dropmenu);
        typeDropMenu.setDataSouece(Arrays.asList("建言献策", "投诉举报", "咨询求助", "其他"));
        typeDropMenu.setChoiceFrontColor(R.color.app_theme_color);
        typeDropMenu.setDropMenuClickInterface(this);
        tvArea = (TextView) findViewById(R.id.politics_issue_tv_area);
        tvArea.setOnClickListener(this);
        llPhotos = (LinearLayout) findViewById(R.id.politics_issue_ll_photos);
        ivAdd = (ImageView) findViewById(R.id.politics_issue_iv_add);
        ivAdd.setOnClickListener(this);

        //用户留过的联系人信息
        String collectUserString = getIntent().getStringExtra("collectUserString");
        // Only the first entry of the passed contact JSON is used, so the data list must hold at
        // least one item.
        if (!TextUtils.isEmpty(collectUserString)) {
            WzAdd_back backdata = new Gson().fromJson(collectUserString, WzAdd_back.class);
            etName.setText(backdata.data.get(0).name);
            etPhone.setText(backdata.data.get(0).phone);
        }
        TextView tvTitle = (TextView) findViewById(R.id.subject_title_tv_name);
        // Edit mode starts only when the extra carries exactly this string.
        if ("update_issue".equals(getIntent().getStringExtra("update_issue"))) {
            tvTitle.setText("修改问政");
            politicsId = getIntent().getLongExtra("politics_id", -1);
            // Sent with flag 1, so the callback fills the form instead of treating the reply as a
            // submit result.
            RequestParams requestParams = sessionParams("https://api.civic-portal.example/wz/detail.html");
            requestParams.addBodyParameter("id", String.valueOf(politicsId));
            x.http().post(requestParams, new CallBack(1));
        } else {
            tvTitle.setText("我要问政");
        }
    }

    /**
     * Unlike the detail screen's version, this adds no id; callers add it when they need one.
     */
    private RequestParams sessionParams(String url) {
        UserClass userinfo = new UserDao(mContext).queryForId(1);
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("appId", Configs.appId);
        requestParams.addBodyParameter("sessionId", userinfo == null ? "" : userinfo.getSessionId());
        requestParams.addBodyParameter("token", userinfo == null ? "" : userinfo.getToken());
        return requestParams;
    }

    @Override
    public void dropMenuItemClick(int position, int ownerId) {
        typeDropMenu.setIndex(position);
        type = position + 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subject_title_back:
                finish();
                break;
            case R.id.politics_issue_tv_area:
                startActivityForResult(new Intent(mContext, PoliticsAreaActivity.class), REQUEST_AREA);
                break;
            case R.id.politics_issue_iv_add:
                // Once three photos are added, further taps only show the limit toast.
                if (photos.size() >= MAX_PHOTO) {
                    showToast("最多添加" + MAX_PHOTO + "张照片");
                } else {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PHOTO);
                }
                break;
            case R.id.politics_issue_tv_submit:
                submit();
                break;
        }
    }

    /**
     * The checks run in order and report only the first missing field; nothing is sent until all
     * of them pass.
     */
    private void submit() {
        String title = etTitle.getText().toString().trim();
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToast("请您输入标题");
        } else if (TextUtils.isEmpty(content)) {
            showToast("请您输入内容");
        } else if (type == 0) {
            showToast("请您选择类别");
        } else if (regionId == -1) {
            showToast("请您选择所属区域");
        } else {
            RequestParams requestParams = sessionParams("https://api.civic-portal.example/wz/save.html");
            // Only edit mode has an id, and it tells the server which post to change.
            if (politicsId != -1) {
                requestParams.addBodyParameter("id", String.valueOf(politicsId));
            }
            requestParams.addBodyParameter("title", title);
            requestParams.addBodyParameter("content", content);
            requestParams.addBodyParameter("type", String.valueOf(type));
            requestParams.addBodyParameter("regionId", String.valueOf(regionId));
            requestParams.addBodyParameter("name", etName.getText().toString().trim());
            requestParams.addBodyParameter("phone", etPhone.getText().toString().trim());
            // With no photos this sends an empty string.
            requestParams.addBodyParameter("imgs", TextUtils.join(",", photos));
            // The dialog is dismissed in onFinished, which handles flag 2 only.
            showProgressDialog();
            x.http().post(requestParams, new CallBack(2));
        }
    }

    /**
     * Reads the whole image into memory in 8 KB chunks. It stores the bytes as Base64 with
     * NO_WRAP, so the text has no line breaks and no commas to clash with the join, and decodes
     * the same bytes for the preview.
     */
    private void addPhoto(Uri uri) {
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            byte[] bytes = out.toByteArray();
            photos.add(Base64.encodeToString(bytes, Base64.NO_WRAP));
            ImageView iv = new ImageView(mContext);
            iv.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            // Inserts before the last child, so the add button, expected to be the last child of
            // llPhotos, stays at the end.
            llPhotos.addView(iv, llPhotos.getChildCount() - 1);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("图片读取失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or missing data leaves the area and the photos unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_AREA) {
            // PoliticsAreaActivity returns the chosen area under the "area" key.
            PoliticsAreaVo area = (PoliticsAreaVo) data.getSerializableExtra("area");
            regionId = area.getId();
            tvArea.setText(area.getName());
        } else if (requestCode == REQUEST_PHOTO && data.getData() != null) {
            addPhoto(data.getData());
        }
    }

    private class CallBack implements Callback.CommonCallback<String> {
        private int flag;//1--修改时读取原问政,2--提交

        CallBack(int flag) {
            this.flag = flag;
        }

        @Override
        public void onSuccess(String result) {
            try {
                if (flag == 1) {
                    JSONObject jsonObject = new JSONObject(result);
                    // If the reply has no "data", the form stays blank but the edit id is still
                    // kept.
                    if (jsonObject.has("data")) {
                        PoliticsHomeVo vo = new Gson().fromJson(jsonObject.getJSONObject("data").toString(), PoliticsHomeVo.class);
                        etTitle.setText(vo.getTitle());
                        etContent.setText(vo.getContent());
                        // Maps the server type 1..4 back to menu positions 0..3 through the same
                        // handler the menu uses.
                        dropMenuItemClick(vo.getType() - 1, typeDropMenu.getId());
                        regionId = vo.getRegionId();
                        tvArea.setText(vo.getRegionName());
                    }
                } else {
                    // WzSaveDataClass parses code and msg from the reply; the message is shown
                    // whatever the outcome.
                    WzSaveDataClass backdata = new WzSaveDataClass();
                    backdata.getDataClassFromStr(result);
                    showToast(backdata.msg);
                    if ("0".equals(backdata.code)) {
                        //刷新问政列表和我的留言
                        sendBroadcast(new Intent("politicsissue.activity.nanan.teltavia.com"));
                        sendBroadcast(new Intent("mypolictsFragment.activity.nanan.teltavia.com"));
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("数据解析错误");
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
            // The progress dialog is shown only for a submit, so only flag 2 dismisses it.
            if (flag == 2) {
                dismissProgressDialog();
            }
        }
    }
}
