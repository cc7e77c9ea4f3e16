/*
 * Shows positions that match a keyword or a job category. onCreate titles the screen, binds the
 * list field to a CommPosAdapter, sets the tap handler, and requests page 1 of 10 from HomeDao.
 * The success callback appends to that same list and notifies the adapter, and the tap handler
 * reads the list by position. Because all three share one list, a tapped row opens the position
 * shown in it.
 */
package vellenor.com.cn.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vellenor.com.cn.BaseActivity;
import vellenor.com.cn.PlainActivity;
import vellenor.com.cn.R;
import vellenor.com.cn.common.http.BaseCallBack;
import vellenor.com.cn.dao.HomeDao;
import vellenor.com.cn.user.adapter.CommPosAdapter;
import vellenor.com.cn.user.entity.PostEntity;

/**
 * The first ten positions found by a keyword or a job category (extras keyword, posTypeName,
 * postTypeId); a tap opens the position's details.
 */
public class PosListActivity extends BaseActivity {
    /**
     * Owned by this activity and read by the adapter by reference. Each change must be followed by
     * notifyDataSetChanged.
     */
    private List<PostEntity> list = new ArrayList<PostEntity>();
    private CommPosAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        String keyword = getIntent().getStringExtra("keyword");
        // Falls back to posTypeName only when keyword is exactly "". A missing keyword extra is
        // null and is used as the title as is.
        PlainActivity.initTopBar(this, "".equals(keyword) ? getIntent().getStringExtra("posTypeName") : keyword);
        ListView listView = (ListView) findViewById(R.id.lv_list);
        adapter = new CommPosAdapter(list, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PosListActivity.this, PostDetailActivity.class);
                // posId and userId are both taken from the tapped entry and sent as extras to
                // PostDetailActivity.
                intent.putExtra("posId", list.get(position).getPosId());
                intent.putExtra("userId", list.get(position).getUserId());
                startActivity(intent);
                overridePendingTransition(R.anim.push_down_in, R.anim.push_up_stay);
            }
        });
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("keyword", keyword);
        params.put("postTypeId", getIntent().getStringExtra("postTypeId"));
        // Only page 1 is requested, so the screen never shows more than 10 positions.
        params.put("pageNo", "1");
        params.put("pageSize", "10");
        HomeDao.getHomePosInfo(1, "http://boss.jobsite.example/search/searchPosition.do", params, new BaseCallBack() {
            @Override
            public void success(Object data) {
                // The timeout comes as this string instead of a list.
                if (data.toString().equals("网络请求超时")) {
                    showToastMsg("网络请求超时");
                } else {
                    // Every success value other than the timeout text is cast to a list of
                    // PostEntity; any other type would throw ClassCastException.
                    list.addAll((List<PostEntity>) data);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failed(Object data) {
                // Any failure shows the same toast, whatever object HttpNet reported.
                showToastMsg("网络访问错误");
            }
        });
    }
}
