/*
 * Shows a ten-per-page list of people in one of three modes chosen by the "type" extra: 0, 1, or
 * any other value. Each mode has its own title, endpoint, id parameter and MyContactDao method.
 * onCreate loads page 1 with action 1. Pull-to-refresh reloads page 1 with action 2, and scrolling
 * to the footer loads the next page with action 3. pos_pageIndex, pos_curLvDataState and
 * pos_loading are shared by the scroll listener and the response callbacks. Tapping a row opens
 * UserDetailActivity for that person.
 */
package vellenor.com.cn.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vellenor.com.cn.AppManager;
import vellenor.com.cn.BaseActivity;
import vellenor.com.cn.R;
import vellenor.com.cn.common.http.BaseCallBack;
import vellenor.com.cn.common.util.SharedPreferencesKeeper;
import vellenor.com.cn.common.util.SwipeRefUtils;
import vellenor.com.cn.company.adapter.CommUserAdapter;
import vellenor.com.cn.dao.MyContactDao;
import vellenor.com.cn.user.entity.PersonEntity;

/**
 * 描述：沟通过，查看过，收藏过的人
 */

public class ContactListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    private Activity activity;
    private ListView mlv_contact;
    private SwipeRefreshLayout msrl_contact;
    private TextView comm_top_bar_mid_text;
    /**
     * Page number sent as pageNo; callers set it before calling loadPosNetData.
     */
    private int pos_pageIndex = 1;
    /**
     * Footer state: 4 means all loaded, 5 means more can be loaded, 6 means the first page was
     * empty.
     */
    private int pos_curLvDataState;
    private CommUserAdapter posAdapter;
    private ProgressBar footer_progressbar;
    private TextView footer_textview;
    private View footer_view;
    private View have_no_data;
    /**
     * True while a request is running; it stops the scroll listener from starting another.
     */
    private boolean pos_loading = false;
    private List<PersonEntity> posList = new ArrayList<>();
    private int type = 0;
    /**
     * Sent as the "posId" parameter on every request.
     */
    private String posId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_favorite_ui);
        activity = this;
        initView();
    }

    private void initView() {
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
        mlv_contact = (ListView) findViewById(R.id.lv_contact);
        SwipeRefUtils.srlSetting(msrl_contact);
        footer_view = LayoutInflater.from(activity).inflate(R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
        have_no_data = findViewById(R.id.have_no_data);
        mlv_contact.addFooterView(footer_view);

        msrl_contact.setOnRefreshListener(this);
        mlv_contact.setOnScrollListener(this);
        // The adapter holds posList itself, so changes to the list show after
        // notifyDataSetChanged.
        posAdapter = new CommUserAdapter(posList, activity, 1);
        mlv_contact.setAdapter(posAdapter);
        // Missing extras fall back to type 0; exceptions from reading them are ignored.
        try {
            type = getIntent().getIntExtra("type", 0);
            if (type == 0) {
                comm_top_bar_mid_text.setText("沟通过的牛人");
            } else if (type == 1) {
                comm_top_bar_mid_text.setText("查看过我职位的");
            } else {
                comm_top_bar_mid_text.setText("收藏我职位的");
            }
            posId = getIntent().getStringExtra("posId");
        } catch (Exception e) {
        }

        // Initial load of page 1 with action 1, which replaces the list like a refresh.
        loadPosNetData(pos_pageIndex, 1);
        mlv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // The footer sits at position posList.size(), so it is skipped. With no header
                // views, position indexes posList directly.
                if (view != footer_view) {
                    Intent intent = new Intent(activity, UserDetailActivity.class);
                    intent.putExtra("posId", posList.get(position).getPostId());
                    intent.putExtra("userName", posList.get(position).getUserName());
                    intent.putExtra("userId", posList.get(position).getUserId());
                    intent.putExtra("posName", posList.get(position).getPostName());
                    intent.putExtra("from", 1);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * The request reads pos_pageIndex for pageNo, and listview_action chooses what a non-empty
     * reply does: 1 or 2 replace the list, 3 appends to it.
     */
    public void loadPosNetData(int index, final int listview_action) {
        if (!AppManager.isNetworkConnected(activity)) {
            // With no network, as after a failure or a timeout, the page index goes back to the
            // last page the list holds (at least 1), whether onScrollStateChanged had raised it or a
            // refresh had set it to 1. State 5 lets the next scroll to the bottom try again.
            pos_curLvDataState = 5;
            footer_textview.setText("网络无连接");
            pos_loading = false;
            SwipeRefUtils.setStopRefreshing(msrl_contact);
            footer_progressbar.setVisibility(View.GONE);
            pos_pageIndex = Math.max(1, (posList.size() + 9) / 10);
        } else {
            pos_loading = true;
            String url;
            if (type == 0) {
                url = "https://api.recruit.example/resumeFav/getResumeChatListByPage.do";
            } else if (type == 1) {
                url = "https://api.recruit.example/boss/getResumeViewedListByPage.do";
            } else {
                url = "https://api.recruit.example/favorite/getPositionFavViewedListByPage.do";
            }
            HashMap<String, String> params = new HashMap<>();
            // Type 0 sends the stored id as "userId" and type 1 sends it as "bossId". Other types
            // send no id, only posId and the paging values.
            if (type == 0) {
                params.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
            } else if (type == 1) {
                params.put("bossId", SharedPreferencesKeeper.readInfomation(activity, 2));
            }
            params.put("pageNo", pos_pageIndex + "");
            params.put("posId", posId);
            params.put("pageSize", "10");
            BaseCallBack callBack = new BaseCallBack() {
                @Override
                public void success(Object data) {
                    hideProgressDialog();
                    // The DAO can deliver a timeout message string instead of a list.
                    if (data.toString().equals("网络请求超时")) {
                        // Example: with 25 rows held, (25 + 9) / 10 = 3, so the index returns to
                        // page 3; with no rows it is max(1, 0) = 1.
                        pos_pageIndex = Math.max(1, (posList.size() + 9) / 10);
                        pos_curLvDataState = 5;
                        footer_textview.setText(getString(R.string.http_exception_error));
                    } else {
                        List<PersonEntity> temp = (List<PersonEntity>) data;
                        if (temp.size() > 0) {
                            switch (listview_action) {
                                case 1:
                                case 2:
                                    posList.clear();
                                    posList.addAll(temp);
                                    posAdapter.notifyDataSetChanged();
                                    break;
                                case 3:
                                    // a page asked for before a refresh comes too late: dropped
                                    if (pos_pageIndex == 1) return;
                                    posList.addAll(temp);
                                    posAdapter.notifyDataSetChanged();
                                    break;
                            }
                            // A short page means nothing follows and state 4 stops further scroll
                            // loads; a full page of ten allows another. A page longer than ten
                            // leaves the state unchanged.
                            if (temp.size() < 10) {
                                pos_curLvDataState = 4;
                                footer_textview.setText("已全部加载");
                            } else if (temp.size() == 10) {
                                pos_curLvDataState = 5;
                                footer_textview.setText("加载更多");
                            }
                        } else {
                            // An empty first page clears stale rows and shows the empty state; an
                            // empty later page only marks the end.
                            if (pos_pageIndex == 1) {
                                posList.clear();
                                posAdapter.notifyDataSetChanged();
                                pos_curLvDataState = 6;
                                footer_textview.setText("暂无数据");
                            } else {
                                pos_curLvDataState = 4;
                                footer_textview.setText("加载完毕");
                            }
                        }
                    }
                    // Each path that reaches here stops the refresh spinner, hides the footer
                    // spinner and clears the loading flag.
                    SwipeRefUtils.setStopRefreshing(msrl_contact);
                    footer_progressbar.setVisibility(View.GONE);
                    pos_loading = false;
                }

                @Override
                public void failed(Object data) {
                    SwipeRefUtils.setStopRefreshing(msrl_contact);
                    footer_progressbar.setVisibility(View.GONE);
                    pos_loading = false;
                    // Same rollback as a timeout, so the page that failed is asked for again on
                    // the next scroll to the bottom.
                    pos_pageIndex = Math.max(1, (posList.size() + 9) / 10);
                    pos_curLvDataState = 5;
                    footer_textview.setText(getString(R.string.http_exception_error));
                }
            };
            // The three DAO methods match the three modes, and all three report back through the
            // same callback.
            if (type == 0) {
                MyContactDao.getDataInfo(1, url, params, callBack);
            } else if (type == 1) {
                MyContactDao.getViewData(1, url, params, callBack);
            } else {
                MyContactDao.getFavoriteData(1, url, params, callBack);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // 当不滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // 判断滚动到底部
                if (mlv_contact.getLastVisiblePosition() == posList.size() &&
                        mlv_contact.getChildCount() > 0) {
                    // Index among the visible children of the last visible row, used to fetch that
                    // child view.
                    int curcount = mlv_contact.getLastVisiblePosition()
                            - mlv_contact.getFirstVisiblePosition();
                    // The last child's bottom must meet the list's inner bottom edge, meaning the
                    // list is scrolled fully down. State 5 and no running request are also
                    // required.
                    if (mlv_contact.getChildAt(curcount).getBottom() ==
                            mlv_contact.getBottom() - mlv_contact.getPaddingBottom()
                            && pos_curLvDataState == 5
                            && !pos_loading) {
                        // The page is raised before the request; the callbacks lower it again on
                        // failure or timeout.
                        pos_pageIndex++;
                        mlv_contact.setTag(7);
                        footer_textview.setText("载入中...");
                        footer_progressbar.setVisibility(View.VISIBLE);
                        loadPosNetData(pos_pageIndex, 3);
                    }
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 also makes any page-3 reply still in flight drop its rows.
        pos_pageIndex = 1;
        loadPosNetData(pos_pageIndex, 2);
    }
}
