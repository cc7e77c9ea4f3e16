/*
 * Shows a paged list of users who favorited the position given by the posId extra, ten per
 * request, and opens a user's detail page on tap. loadPosNetData runs on start (action 1), on
 * pull-to-refresh after resetting to page 1 (action 2), and when an idle scroll reaches the footer
 * with more pages left (action 3, after incrementing the page). pos_curLvDataState gates the next
 * page, and pos_loading stops a second scroll load while one is in flight. After going offline, a
 * timeout or a failure, the page number is recomputed from the rows held, so a retry asks for the
 * right page.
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
import vellenor.com.cn.common.util.SwipeRefUtils;
import vellenor.com.cn.company.adapter.CommUserAdapter;
import vellenor.com.cn.dao.MyContactDao;
import vellenor.com.cn.user.entity.PersonEntity;

public class FavoriteActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    private Activity activity;

    private TextView comm_top_bar_mid_text;// 标题
    private SwipeRefreshLayout msrl_contact;// 刷新
    private ListView mlv_contact;// 列表
    private CommUserAdapter posAdapter;
    private View footer_view;
    private TextView footer_textview;
    private ProgressBar footer_progressbar;

    // 动态职位控制参数
    private int pos_curLvDataState;// 列表数据状态
    private int pos_pageIndex = 1;// 当前页数
    /**
     * True from request start until its callback; the scroll handler won't start another page
     * while it is set, but onRefresh doesn't check it.
     */
    private boolean pos_loading = false;
    /**
     * Backs the adapter; rows are replaced on actions 1 and 2 and appended on 3, and its size
     * gives the page number after errors.
     */
    private List<PersonEntity> posList = new ArrayList<PersonEntity>();
    private View have_no_data;
    private String posId = "";
    private String posName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_favorite_ui);
        activity = this;
        initView();

    }

    private void initView() {
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);

        msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
        mlv_contact = (ListView) findViewById(R.id.lv_contact);
        // 设置刷新
        SwipeRefUtils.srlSetting(msrl_contact);

        footer_view = LayoutInflater.from(activity).inflate(
                R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view
                .findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view
                .findViewById(R.id.listview_foot_progress);
        have_no_data = findViewById(R.id.have_no_data);
        // The footer sits after the rows at index posList.size(), which the click and scroll
        // handlers rely on.
        mlv_contact.addFooterView(footer_view); // 设置列表底部视图
        msrl_contact.setOnRefreshListener(this);
        mlv_contact.setOnScrollListener(this);
        posAdapter = new CommUserAdapter(posList, activity, 1);
        mlv_contact.setAdapter(posAdapter);

        try {
            comm_top_bar_mid_text.setText("收藏过我职位的");
            posId = getIntent().getStringExtra("posId");
            posName = getIntent().getStringExtra("posName");
        } catch (Exception e) {

        }
        // 获取全部动态岗位网络数据
        loadPosNetData(pos_pageIndex, 1);
        mlv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Clicks on the footer are ignored; other positions index straight into posList
                // because no header view is added.
                if (view != footer_view) {
                    // 进入详情页
                    Intent intent = new Intent(activity,
                            UserDetailActivity.class);
                    intent.putExtra("posId", posId);
                    intent.putExtra("userName", posList.get(position)
                            .getUserName());
                    intent.putExtra("userId", posList.get(position).getUserId());
                    intent.putExtra("posName", posName);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * @param index
     * @param listview_action （1、首次加载 2、下拉刷新 3、上拉加载更多）
     */
    public void loadPosNetData(final int index, final int listview_action) {
        if (!AppManager.isNetworkConnected(activity)) {
            // Offline sets state 5 so the next scroll retries; the page number goes back to the
            // last page the list holds, minimum 1, as after a failure or a timeout.
            pos_curLvDataState = 5;
            footer_textview.setText("网络无连接");
            pos_loading = false;
            SwipeRefUtils.setStopRefreshing(msrl_contact);
            footer_progressbar.setVisibility(View.GONE);
            // Undoes the increment made by the scroll handler, or the reset made by a refresh.
            pos_pageIndex = Math.max(1, (posList.size() + 9) / 10);
        } else {// 网络可用
            // 数据加载中....
            pos_loading = true;
            HashMap<String, String> params = new HashMap<String, String>();
            // The page sent comes from pos_pageIndex, which each caller sets before the call;
            // pageSize 10 matches the 10-row checks in the callback.
            params.put("pageNo", pos_pageIndex + "");
            params.put("posId", posId);
            params.put("pageSize", 10 + "");
            MyContactDao.getFavoriteData(1,
                    "https://api.jobsite.example/favorite/getPositionFavViewedListByPage.do", params,
                    new BaseCallBack() {
                        @Override
                        public void success(Object data) {
                            // 关闭等待框hideProgressDialog
                            hideProgressDialog();
                            // A timeout comes back as this string through success.
                            if (data.toString().equals(
                                    "网络请求超时")) {// 网络请求超时
                                // Example: 25 rows held give (25 + 9) / 10 = 3, the page that
                                // produced the last rows; 0 rows give 1.
                                pos_pageIndex = Math.max(1, (posList.size() + 9) / 10);
                                pos_curLvDataState = 5;
                                footer_textview.setText(getString(R.string.http_exception_error));
                            } else {// 网络请求成功
                                // 获取到数据格式化列表数据
                                List<PersonEntity> temp = (List<PersonEntity>) data;
                                // 设置列表内容 根据条目大小显示加载更多
                                if (temp.size() > 0) {
                                    switch (listview_action) {
                                        // First load and refresh replace the whole list, so rows
                                        // from earlier pages don't linger.
                                        case 1:
                                        case 2: {
                                            posList.clear();
                                            posList.addAll(temp);
                                            posAdapter.notifyDataSetChanged();
                                            break;
                                        }
                                        case 3: {
                                            // a page asked for before a refresh comes too late: dropped
                                            if (pos_pageIndex == 1) return;
                                            posList.addAll(temp);
                                            posAdapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                    // 检测岗位是否全部返回
                                    if (temp.size() < 10) {// 全部数据加载完毕
                                        pos_curLvDataState = 4;
                                        footer_textview.setText("已全部加载");
                                    } else if (temp.size() == 10) {// 判断是否还有更多数据可加载
                                        pos_curLvDataState = 5;
                                        footer_textview.setText("加载更多");
                                    }

                                } else {// 当前无数据可显示
                                    // An empty reply on page 1 clears the list and shows no data;
                                    // on a later page, as when exactly 20 rows exist and page 3
                                    // comes back empty, it only marks the end.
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
                            // 刷新停止
                            SwipeRefUtils.setStopRefreshing(msrl_contact);
                            footer_progressbar.setVisibility(View.GONE);
                            pos_loading = false;
                        }

                        @Override
                        public void failed(Object data) {
                            // 关闭刷新动画
                            SwipeRefUtils.setStopRefreshing(msrl_contact);
                            footer_progressbar.setVisibility(View.GONE);
                            pos_loading = false;
                            // With 20 rows held and page 3 failing, the page goes back to 2, and
                            // the next idle scroll at the bottom asks for 3 again.
                            pos_pageIndex = Math.max(1, (posList.size() + 9) / 10);
                            pos_curLvDataState = 5;
                            footer_textview.setText(getString(R.string.http_exception_error));
                        }
                    });

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // 滚动到底部且还有更多数据时加载下一页
                if (mlv_contact.getLastVisiblePosition() == posList.size()) {
                    if (mlv_contact.getChildCount() > 0) {
                        // curcount is the child index of the last visible row, since getChildAt
                        // counts from the first visible one.
                        int curcount = mlv_contact.getLastVisiblePosition()
                                - mlv_contact.getFirstVisiblePosition();
                        // Loading starts only when that last row's bottom meets the list's inner
                        // bottom edge, that is, when the list is scrolled fully down.
                        if (mlv_contact.getChildAt(curcount).getBottom() == (mlv_contact
                                .getBottom() - mlv_contact.getPaddingBottom())) {
                            // Both state 5 and no request in flight are needed; state 4, state 6
                            // or the initial 0 stop paging.
                            if (pos_curLvDataState == 5
                                    && !pos_loading) {
                                pos_pageIndex++;
                                mlv_contact.setTag(Integer.valueOf(7));
                                footer_textview.setText("载入中...");
                                footer_progressbar.setVisibility(View.VISIBLE);
                                loadPosNetData(pos_pageIndex, 3);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onRefresh() {
        // Refresh always starts at page 1, even while a scroll load is still running.
        pos_pageIndex = 1;
        loadPosNetData(pos_pageIndex, 2);
    }

}
