/*
 * Lists the signed-in company's purchase records. onCreate sets the list layout and top bar, then
 * asks MoneyDetailDao for records by the user id in slot 2. The callback either toasts an error or
 * maps each record into a row for a SimpleAdapter.
 */
package vellenor.com.cn.company;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vellenor.com.cn.BaseActivity;
import vellenor.com.cn.PlainActivity;
import vellenor.com.cn.R;
import vellenor.com.cn.common.http.BaseCallBack;
import vellenor.com.cn.common.util.SharedPreferencesKeeper;
import vellenor.com.cn.dao.MoneyDetailDao;
import vellenor.com.cn.user.entity.BuyRecordsEnity;

/**
 * 购买记录: the signed-in company's purchase records, a row each with name, time and price.
 */
public class MoneyDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        PlainActivity.initTopBar(this, "购买记录");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", SharedPreferencesKeeper.readInfomation(this, 2));
        MoneyDetailDao.getListInfo(1, "http://api.jobsite.example/rights/getBuyRecordsByUserId.do", params,
                new BaseCallBack() {
                    @Override
                    public void success(Object data) {
                        // The timeout comes as this string instead of a list.
                        if (data.toString().equals("网络请求超时")) {
                            showToastMsg("网络请求超时");
                            return;
                        }
                        // Each row map uses the keys name, time and price, which must match the
                        // from array given to the SimpleAdapter below.
                        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                        for (BuyRecordsEnity record : (List<BuyRecordsEnity>) data) {
                            Map<String, String> row = new HashMap<String, String>();
                            row.put("name", record.getRecordsName());
                            row.put("time", record.getRecordsTime());
                            // Price is shown with a ￥ prefix, e.g. a price of 30 shows as "￥30".
                            row.put("price", "￥" + record.getPrice());
                            rows.add(row);
                        }
                        // With no records the empty notice is shown, and the adapter is still set
                        // with an empty list.
                        if (rows.isEmpty()) {
                            findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
                        }
                        ((ListView) findViewById(R.id.lv_list)).setAdapter(new SimpleAdapter(
                                MoneyDetailActivity.this, rows, R.layout.item_money_detail,
                                new String[]{"name", "time", "price"},
                                new int[]{R.id.money_detail_name, R.id.money_detail_time, R.id.money_detail_price}));
                    }

                    @Override
                    public void failed(Object data) {
                        // Any failure, whatever its cause, shows the same toast.
                        showToastMsg("网络访问错误");
                    }
                });
    }
}
