/*
 * Shows a list of convenience entries grouped by type. onCreate inflates the layout and
 * initControl binds an adapter to list1, then getconvenience posts the stored session id and token
 * with xUtils. On a successful reply CallBack appends the entries to list, records each run of
 * typeSortNo values in listclassification, and getdata turns each recorded type into one group in
 * list1 before refreshing the adapter. onResume only re-reads the stored credentials; it does not
 * fetch again.
 */
package com.teltavia.nanan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltavia.nanan.R;
import com.teltavia.nanan.adapter.MyListViewFragmentConvenienceAdapter;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.ConvenienceDataClass;
import com.teltavia.nanan.dataclass.UserClass;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ConvenienceActivity extends BaseActivity {

    private String sessionId="";
    private UserClass user;
    private String token="";
    private List<String> listclassification;
    private ArrayList<ArrayList<ConvenienceDataClass.ConvenienceInfo>> mItemList;
    private List<ConvenienceDataClass.ConvenienceInfo> list=new ArrayList<>();
    /**
     * Backing list of the adapter; each element is one type group built by getdata.
     */
    private List<ConvenienceDataClass.ConvenienceDataInfo> list1;
    private ConvenienceDataClass.ConvenienceDataInfo convenienceDataInfo;
    private MyListViewFragmentConvenienceAdapter adapter;
    /**
     * Dereferenced in initControl right after setContentView, so it must be bound by then.
     */
    @ID("listview_fragment_convenience2")
    private ListView listview_fragment_convenience2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_convenience);
        initControl();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes sessionId and token from the database each time the activity returns; the list
        // is not reloaded.
        getSessionIdAndToken();
    }

    private void initControl(){
        listclassification=new ArrayList<>();
        list1=new ArrayList<>();
        adapter=new MyListViewFragmentConvenienceAdapter(ConvenienceActivity.this,list1);
        listview_fragment_convenience2.setAdapter(adapter);
        getconvenience();
    }

    /**
     * 获取便民信息
     */
    private void getconvenience() {
        // Credentials are read here because this first call comes from onCreate, before onResume
        // has filled the fields.
        getSessionIdAndToken();
        mItemList=new ArrayList<>();
        RequestParams requestParamCom=new RequestParams("https://api.portal.example/convenience.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("sessionId", sessionId);
        requestParamCom.addBodyParameter("token", token);
        // flag 1 selects the convenience-list branch in CallBack.onSuccess; the view arguments
        // play no part in it.
        x.http().post(requestParamCom,new CallBack(1,null,null,null));
    }

    /**
     * 从数据库中获取用户信息
     */
    private void getSessionIdAndToken(){
        try {
            // Row 1 is the stored user; if it is missing the exception is caught and sessionId and
            // token keep their previous values, empty at first.
            user=new UserDao(getApplicationContext()).queryForId(1);
            if (TextUtils.isEmpty(user.getSessionId())){
                sessionId="";
            }else {
                sessionId=user.getSessionId();
            }
            if (TextUtils.isEmpty(user.getToken())){
                token="";
            }else {
                token=user.getToken();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * flag chooses how a reply is handled; only 1 is handled in onSuccess.
     */
    private class CallBack implements Callback.ProgressCallback<String>{
        private int flag;
        private ImageView imageView;
        private TextView textView;
        private LinearLayout linearLayout;

        public CallBack(int flag,ImageView imageView,TextView textView,LinearLayout linearLayout){
            this.flag=flag;
            this.imageView=imageView;
            this.textView=textView;
            this.linearLayout=linearLayout;
        }

        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
        }

        @Override
        public void onSuccess(String result) {
            if (flag==1){
                ConvenienceDataClass dc=new ConvenienceDataClass();
                dc.getDataClassFromStr(result);
                if (dc.data!=null&&dc.data.dataList!=null){
                    // Entries are used only when the reply parsed with data, a non-null list and
                    // code "0"; otherwise the reply is dropped without a message.
                    if (dc.code!=null &&dc.code.equals("0")){
                        if (dc.data.dataList.size()>0){
                            list.addAll(dc.data.dataList);
                            if (list!=null&&list.size()>0){
                                // Records typeSortNo each time it differs from the previous entry,
                                // so listclassification lists runs, not distinct values. Example:
                                // types A, A, B, A give [A, B, A].
                                String string=list.get(0).typeSortNo;
                                listclassification.add(list.get(0).typeSortNo);
                                for (int i=0;i<list.size();i++){
                                    if (!string.equals(list.get(i).typeSortNo)){
                                        if (i<list.size()) {
                                            listclassification.add(list.get(i).typeSortNo);
                                            string=list.get(i).typeSortNo;
                                        }
                                    }
                                }
                            }
                            // getdata needs both list and listclassification filled first.
                            getdata();
                            // The server message is shown on success too, whenever it is
                            // non-empty.
                            if (!TextUtils.isEmpty(dc.msg)){
                                showToast(dc.msg);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            showToast("获取数据失败2");
        }

        @Override
        public void onCancelled(Callback.CancelledException e) {
            showToast("获取数据失败1");
        }

        @Override
        public void onFinished() {
        }
    }

    /**
     * 便民信息
     */
    private  void getdata(){
        if (list!=null){
            for (int j=0;j<listclassification.size();j++){
                int count=0;
                String str = listclassification.get(j);
                    convenienceDataInfo = new ConvenienceDataClass.ConvenienceDataInfo();
                    convenienceDataInfo.dataList = new ArrayList<>();
                    // count stays 0, so each recorded type scans the whole list and collects every
                    // entry with that typeSortNo. With runs [A, B, A] over entries A, A, B, A, the
                    // groups are A with three, B with one, and A with three again.
                    for (int i = count; i < list.size(); i++) {
                            if (str.equals(list.get(i).typeSortNo) == true) {
                                convenienceDataInfo.dataList.add(list.get(i));
                            }
                    }
                    list1.add(convenienceDataInfo);
            }
        }
            // Refreshes the adapter once after all groups are added to list1.
            adapter.notifyDataSetChanged();
    }
}
