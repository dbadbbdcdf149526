// Stand-in for the Baidu map SDK's screen (a MapView centred on a scenic spot): no map here, it names the spot and its coordinates.
package com.teltavia.nanan.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.teltavia.nanan.dataclass.SceneryContentVo;

public class BaiduMapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SceneryContentVo vo = (SceneryContentVo) getIntent().getSerializableExtra("sceneryContentVo");
        TextView text = new TextView(this);
        text.setText(vo == null ? "地图不可用" : vo.getName() + "\n" + vo.getPlace() + "\n" + vo.getLat() + "," + vo.getLng());
        setContentView(text);
    }
}
