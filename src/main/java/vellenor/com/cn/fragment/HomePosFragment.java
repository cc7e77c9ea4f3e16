/*
 * Shows a pull-to-refresh list of job posts, loaded ten per page through HomeDao.getHomePosInfo.
 * The first load starts from initView, a swipe reloads page 1, and stopping the scroll with the
 * footer fully shown asks for the next page. All three paths meet in loadPosNetData, which shares
 * the list, page index, loading flag and footer state with the scroll and click handlers; state 5
 * is the only value that lets scrolling load more. Tapping a post opens its detail screen with the
 * post and user ids.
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
import vellenor.com.cn.dao.HomeDao;
import vellenor.com.cn.user.activity.PostDetailActivity;
import vellenor.com.cn.user.adapter.CommPosAdapter;
import vellenor.com.cn.user.entity.PostEntity;

public class HomePosFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private SwipeRefreshLayout msrl_post;
    private ListView mlv_post;

    /**
     * Backs the adapter; a row's position equals its index here because the only extra row is the
     * footer after the posts.
     */
    private List<PostEntity> posList = new ArrayList<PostEntity>();
    private CommPosAdapter posAdapter;

    /**
     * Page number sent as pageNo; after a failed load it is set back to ceil(size / 10), e.g. 25
     * posts give (25 + 9) / 10 = 3, and an empty list gives max(1, 0) = 1.
     */
    private int pos_pageIndex = 1;
    private View footer_view;
    private TextView footer_textview;
    private ProgressBar footer_progressbar;
    /**
     * True while a request is out, so the scroll handler does not start a second page load.
     */
    private boolean pos_loading = false;

    /**
     * Footer state: 4 means everything is loaded, 5 means another load or a retry is allowed, 6
     * means nothing was found.
     */
    private int pos_curLvDataState;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pos, null);
        context = getActivity();
        initView(view);
        return view;
    }

    private void initView(View view) {
        msrl_post = (SwipeRefreshLayout) view.findViewById(R.id.srl_pos);
        mlv_post = (ListView) view.findViewById(R.id.lv_pos);
        SwipeRefUtils.srlSetting(msrl_post);

        /* 列表底部加载更多 */
        footer_view = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
        // The footer comes after the posts, at adapter position posList.size().
        mlv_post.addFooterView(footer_view);
        posAdapter = new CommPosAdapter(posList, context);
        mlv_post.setAdapter(posAdapter);

        // 属性设置
        msrl_post.setOnRefreshListener(this);
        mlv_post.setOnScrollListener(this);
        mlv_post.setOnItemClickListener(this);

        // The first load uses action 1, which replaces the list contents.
        loadPosNetData(1, 1);
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 also means a scroll load still in flight sees page 1 when it answers, so
        // its items are dropped in the success handler.
        pos_pageIndex = 1;
        loadPosNetData(pos_pageIndex, 2);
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
                // The last visible position equals posList.size() only when the footer is on
                // screen, e.g. with 10 posts the footer is position 10; curcount is then the
                // footer's index among the visible children.
                if (mlv_post.getLastVisiblePosition() == posList.size() && mlv_post.getChildCount() > 0) {
                    int curcount = mlv_post.getLastVisiblePosition() - mlv_post.getFirstVisiblePosition();
                    // ListView最后一行数据底部显示去掉，加载更多可见的情况下
                    if (mlv_post.getChildAt(curcount).getBottom() == mlv_post.getBottom() - mlv_post.getPaddingBottom()
                            && pos_curLvDataState == 5 && !pos_loading) {
                        // The page number is advanced before the request; with no network, a
                        // failure or a timeout it goes back to the last page the list holds.
                        pos_pageIndex++;
                        loadPosNetData(pos_pageIndex, 3);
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
    public void loadPosNetData(int index, final int listview_action) {
        // Offline: state 5 lets a later scroll to the bottom try again, and a refresh jumps the
        // list back to the top.
        if (!AppManager.isNetworkConnected(context)) {
            pos_curLvDataState = 5;
            footer_textview.setText("网络无连接");
            SwipeRefUtils.setStopRefreshing(msrl_post);
            pos_loading = false;
            if (listview_action == 2)
                mlv_post.setSelection(0);
            // back to the last page the list holds (at least 1), also after a refresh set it to 1
            pos_pageIndex = Math.max(1, (posList.size() + 9) / 10);
        } else {
            // 初始化POST和GET请求的参数
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", "");
            // pageNo is taken from pos_pageIndex, which callers set before calling.
            params.put("pageNo", pos_pageIndex + "");
            params.put("pageSize", "10");

            // Set before the request and cleared in both callbacks; the offline branch clears it
            // as well.
            pos_loading = true;
            HomeDao.getHomePosInfo(1, "http://boss.jobsite.example/search/searchPosition.do", params, new BaseCallBack() {
                @Override
                public void success( Object obj) {
                    // A timeout text from HomeDao keeps the list, returns the page index to the
                    // last page held and sets state 5 so the footer can retry.
                    if (obj.toString().equals("网络请求超时")) {
                        pos_pageIndex = Math.max(1, (posList.size() + 9) / 10);
                        pos_curLvDataState = 5;
                        footer_textview.setText(getString(R.string.http_exception_error));
                    } else {
                        ArrayList<PostEntity> datas = (ArrayList<PostEntity>) obj;

                        if (datas.size() > 0) {
                            // Actions 1 and 2 replace the list with the page received, action 3
                            // appends it.
                            switch (listview_action) {
                                // 跳转第一页面
                                case 1:
                                case 2:
                                    posList.clear();
                                    posList.addAll(datas);
                                    posAdapter.notifyDataSetChanged();
                                    break;
                                // 滑动加载更多
                                case 3:
                                    // a page asked for before a refresh comes too late: dropped
                                    if (pos_pageIndex == 1) return;
                                    posList.addAll(datas);
                                    posAdapter.notifyDataSetChanged();
                                    break;
                            }
                            // A short page means the server has no more; a full page of 10 allows
                            // another load; a longer page leaves the state as it was.
                            if (datas.size() < 10) {
                                pos_curLvDataState = 4;
                                footer_textview.setText("已全部加载");
                            } else if (datas.size() == 10) {
                                pos_curLvDataState = 5;
                                footer_textview.setText("加载更多");
                            }
                        } else {
                            // An empty page 1 clears the list and shows state 6; an empty later
                            // page only marks the end.
                            if (pos_pageIndex == 1) {
                                posList.clear();
                                posAdapter.notifyDataSetChanged();
                                pos_curLvDataState = 6;
                                footer_textview.setText("暂无数据");
                            } else {
                                pos_curLvDataState = 4;
                                footer_textview.setText("已全部加载");
                            }
                        }
                    }
                    // Reached by every answer except a dropped stale page, which returns before
                    // this point.
                    footer_progressbar.setVisibility(View.GONE);
                    pos_loading = false;
                    SwipeRefUtils.setStopRefreshing(msrl_post);
                }

                @Override
                public void failed(Object obj) {
                    // A failure keeps what is shown, steps the page index back as in the timeout
                    // case and allows a retry through state 5.
                    pos_loading = false;
                    pos_pageIndex = Math.max(1, (posList.size() + 9) / 10);
                    pos_curLvDataState = 5;
                    footer_textview.setText(getString(R.string.http_exception_error));
                    SwipeRefUtils.setStopRefreshing(msrl_post);
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A click on the footer is ignored, since position posList.size() has no post.
        if (view != footer_view) {
            Intent intent = new Intent(context, PostDetailActivity.class);
            intent.putExtra("posId", posList.get(position).getPosId());
            intent.putExtra("userId", posList.get(position).getUserId());
            startActivity(intent);
            // Called right after startActivity so the transition applies to the screen just
            // started.
            getActivity().overridePendingTransition(R.anim.push_down_in, R.anim.push_up_stay);
        }
    }
}
