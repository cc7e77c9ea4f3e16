/*
 * Shows a pull-to-refresh list of PersonEntity rows, loaded ten per page through
 * HomeDao.getHomeInfo. initView triggers the first load, a swipe reloads page 1, and an idle
 * scroll that leaves the footer fully visible fetches the next page. Each path goes through
 * loadNetData, which updates the list, page index, loading flag and footer state that the scroll
 * and click handlers also read; only state 5 lets scrolling fetch more. Tapping a row opens the
 * detail screen with that person's id and name.
 */
package vellenor.com.cn.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vellenor.com.cn.AppManager;
import vellenor.com.cn.BaseFragment;
import vellenor.com.cn.R;
import vellenor.com.cn.common.http.BaseCallBack;
import vellenor.com.cn.common.util.SwipeRefUtils;
import vellenor.com.cn.company.UserDetailActivity;
import vellenor.com.cn.company.adapter.CommUserAdapter;
import vellenor.com.cn.dao.HomeDao;
import vellenor.com.cn.user.entity.PersonEntity;

public class HomeUserFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private SwipeRefreshLayout msrl_user;
    private ListView mlv_user;

    /**
     * Backs the adapter; adapter positions match indexes here because the footer is the only added
     * row and it comes last.
     */
    private List<PersonEntity> userList = new ArrayList<PersonEntity>();
    private CommUserAdapter userAdapter;

    /**
     * Sent as pageNo; after an offline, failed or timed-out load it becomes ceil(size / 10), e.g.
     * 20 people give (20 + 9) / 10 = 2, so the next scroll asks for page 3.
     */
    private int user_pageIndex = 1;
    private View footer_view;
    private TextView footer_textview;
    private ProgressBar footer_progressbar;
    /**
     * Set while a request is pending; the scroll handler will not start another page load until it
     * is false.
     */
    private boolean user_loading = false;

    /**
     * Footer state: 4 all loaded, 5 more may be loaded or retried, 6 no data.
     */
    private int user_curLvDataState;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, null);
        context = getActivity();
        initView(view);
        return view;
    }

    private void initView(View view) {
        msrl_user = (SwipeRefreshLayout) view.findViewById(R.id.srl_user);
        mlv_user = (ListView) view.findViewById(R.id.lv_user);
        /* 设置刷新滚动的颜色 */
        SwipeRefUtils.srlSetting(msrl_user);

        /* 列表底部加载更多 */
        footer_view = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
        // The footer sits after the last person, at adapter position userList.size().
        mlv_user.addFooterView(footer_view);
        userAdapter = new CommUserAdapter(userList, context, 1);
        mlv_user.setAdapter(userAdapter);

        // 属性设置
        msrl_user.setOnRefreshListener(this);
        mlv_user.setOnScrollListener(this);
        mlv_user.setOnItemClickListener(this);

        // The first load is action 1, which replaces whatever the list holds.
        loadNetData(1, 1);
    }

    @Override
    public void onRefresh() {
        // Setting page 1 here also lets a late scroll response recognise itself as stale and drop
        // its items.
        user_pageIndex = 1;
        loadNetData(user_pageIndex, 2);
    }

    /**
     * 监听ListView滚动情况，分页加载数据
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        switch (scrollState) {
            /**
             * 1 SCROLL_STATE_TOUCH_SCROLL 如果用户正在上下滚动（达到第一的东西：手指或拖动）
             * 2 SCROLL_STATE_FLING 如果用户在抛的时候（你离开listview拖动，并给它速度）
             * 0 SCROLL_STATE_IDLE 当listview滚动状态改变到停止
             */
            case SCROLL_STATE_IDLE:
                // Only when the footer is the last visible row does its position equal
                // userList.size(), e.g. 10 people put the footer at 10; curcount is its index
                // among the visible children.
                if (mlv_user.getLastVisiblePosition() == userList.size() && mlv_user.getChildCount() > 0) {
                    int curcount = mlv_user.getLastVisiblePosition() - mlv_user.getFirstVisiblePosition();
                    // ListView最后一行数据底部显示去掉，加载更多可见的情况下
                    if (mlv_user.getChildAt(curcount).getBottom() == mlv_user.getBottom() - mlv_user.getPaddingBottom()
                            && user_curLvDataState == 5 && !user_loading) {
                        // The page index is advanced before loading; the offline branch, a failure
                        // and a timeout set it back to the last page the list holds, at least 1.
                        user_pageIndex++;
                        loadNetData(user_pageIndex, 3);
                    }
                }
                break;
            case SCROLL_STATE_FLING:
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                break;
            default:
                break;
        }

    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * 请求网络数据
     *
     * @param listview_action ：1:第一次进入 2：刷新 3：加载
     */

    public void loadNetData(int index, final int listview_action) {
        // 网络连接判断的判断
        if (!AppManager.isNetworkConnected(context)) {
            // Offline: state 5 keeps scroll retries possible, and a refresh scrolls back to the
            // top.
            user_curLvDataState = 5;
            footer_textview.setText("网络无连接");
            SwipeRefUtils.setStopRefreshing(msrl_user);
            user_loading = false;

            if (listview_action == 2) {
                mlv_user.setSelection(0);
            }
            // back to the last page the list holds, also after a refresh set it to 1
            user_pageIndex = Math.max(1, (userList.size() + 9) / 10);
        } else {
            // 初始化POST和GET请求的参数
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", "");
            // pageNo comes from user_pageIndex, which the caller sets before calling.
            params.put("pageNo", user_pageIndex + "");
            params.put("pageSize", "10");

            // Cleared again in both callbacks, and in the offline branch without a request.
            user_loading = true;

            // 初始化数据
            HomeDao.getHomeInfo(1, "http://boss.jobsite.example/search/searchResume.do", params, new BaseCallBack() {
                @Override
                public void success( Object obj) {
                    /* 网络请求超时 */
                    if (obj.toString().equals("网络请求超时")) {
                        // A timeout text from HomeDao keeps the list, steps the page index back to
                        // the last page held and allows a retry with state 5.
                        user_pageIndex = Math.max(1, (userList.size() + 9) / 10);
                        user_curLvDataState = 5;
                        footer_textview.setText(getString(R.string.http_exception_error));
                    } else {
                        List<PersonEntity> datas = (ArrayList<PersonEntity>) obj;
                        if (datas.size() > 0) {
                            // Actions 1 and 2 replace the list with this page; action 3 appends
                            // it.
                            switch (listview_action) {
                                case 1:
                                case 2:
                                    userList.clear();
                                    userList.addAll(datas);
                                    SwipeRefUtils.setStopRefreshing(msrl_user);
                                    userAdapter.notifyDataSetChanged();
                                    break;
                                case 3:
                                    // a page asked for before a refresh comes too late: dropped
                                    if (user_pageIndex == 1) return;
                                    userList.addAll(datas);
                                    userAdapter.notifyDataSetChanged();
                                    break;
                            }
                            // Fewer than 10 rows means the end was reached; exactly 10 allows
                            // another load; more than 10 leaves the state unchanged.
                            if (datas.size() < 10) {
                                user_curLvDataState = 4;
                                footer_textview.setText("已全部加载");
                            } else if (datas.size() == 10) {
                                user_curLvDataState = 5;
                                footer_textview.setText("加载更多");
                            }
                        } else {
                            // An empty first page clears the list and shows state 6; an empty
                            // later page just marks everything loaded.
                            if (user_pageIndex == 1) {
                                userList.clear();
                                userAdapter.notifyDataSetChanged();
                                user_curLvDataState = 6;
                                footer_textview.setText("暂无数据");
                            } else {
                                user_curLvDataState = 4;
                                footer_textview.setText("已全部加载");
                            }
                        }
                    }
                    // Skipped only by a dropped stale page, which returns from the switch above.
                    footer_progressbar.setVisibility(View.GONE);
                    SwipeRefUtils.setStopRefreshing(msrl_user);
                    user_loading = false;
                }

                @Override
                public void failed(Object obj) {
                    // On failure the rows stay, the page index returns to the last page held and
                    // state 5 allows the footer to retry.
                    SwipeRefUtils.setStopRefreshing(msrl_user);
                    user_loading = false;
                    user_pageIndex = Math.max(1, (userList.size() + 9) / 10);
                    user_curLvDataState = 5;
                    footer_textview.setText(getString(R.string.http_exception_error));
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks on the footer are ignored, because position userList.size() has no person.
        if (view != footer_view) {
            Intent intent = new Intent(context, UserDetailActivity.class);
            intent.putExtra("userId", userList.get(position).getUserId());
            intent.putExtra("userName", userList.get(position).getUserName());
            startActivity(intent);
            // Must follow startActivity so the animation applies to the detail screen just opened.
            getActivity().overridePendingTransition(R.anim.push_down_in, R.anim.push_up_stay);
        }
    }
}
