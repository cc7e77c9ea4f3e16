/*
 * Shows the second step of a resume search: a list of category groups and, for the selected group,
 * a wrapping row of tappable tags that open ResumeListActivity for that category. With a network
 * connection it first asks the server for the category data version. If that version differs from
 * the one kept in SharedPreferences, it downloads the tree, shows it and saves it to the local
 * database on a background thread; otherwise it reads the groups from that database. Every other
 * outcome of the version request also falls back to the database copy. The row selected in
 * MyAdapter decides which group initWel shows.
 */
package vellenor.com.cn.company;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vellenor.com.cn.AppManager;
import vellenor.com.cn.BaseActivity;
import vellenor.com.cn.R;
import vellenor.com.cn.common.db.DatabaseService;
import vellenor.com.cn.common.http.BaseCallBack;
import vellenor.com.cn.common.http.OkHttpManager;
import vellenor.com.cn.common.util.SharedPreferencesKeeper;
import vellenor.com.cn.common.util.ToastDialog;
import vellenor.com.cn.common.view.AutomaticWrapLayout;
import vellenor.com.cn.dao.SearchResumeActivityDao;
import vellenor.com.cn.user.entity.PostEntity;
import vellenor.com.cn.user.entity.SearchPosEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索简历的第二页
 */

public class SearchResumeTwoActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private ListView listView;
    /**
     * Holds the tags of the selected group; initWel empties and refills it.
     */
    private AutomaticWrapLayout wel;
    private TextView checkView;
    private MyAdapter adapter;
    private SearchPosEntity entity;

    private EditText keyword_txt;
    private Button comm_top_bar_right_btn;

    private Activity activity;
    private ArrayList<PostEntity> fatherList=new ArrayList<>();
    /**
     * One entry per group, each with its child categories. It is filled by initData from the
     * database or by upDatePosDataTask from the server, and read by MyAdapter and initWel.
     */
    private List<SearchPosEntity> posList=new ArrayList<>();
    /**
     * False while the version request is pending; its success callback sets it back to true.
     */
    private boolean flag=true;
    /**
     * Name the version request is sent under, so OkHttpManager can cancel it by that name.
     */
    private String tag="GetVersionTask";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_resume_two);
        mContext=this;
        activity=SearchResumeTwoActivity.this;
        initView();
    }

    /**
     * 从本地数据库读取并解析岗位数据
     */
    private void initData(){
        try {
            // Cleared so that a repeated load does not append to groups already shown.
            posList.clear();
            DatabaseService db=new DatabaseService(mContext);
            // Groups are the database children of code "10"; each group's tags are then read using
            // that group's sortId as the parent code.
            ArrayList<PostEntity> fatherList=db.getChildJobList("10");
            for(int i=0;i<fatherList.size();i++){
                SearchPosEntity posEntity=new SearchPosEntity();
                posEntity.setName(fatherList.get(i).getSortName());
                posEntity.setList(db.getChildJobList(fatherList.get(i).getSortId()));
                posList.add(posEntity);
            }
            db.closeDatabase("vellenor.db");
            // initWel(0) throws when posList is empty, so an empty database ends in the catch,
            // which says so.
            initWel(0);
            // Selects the first group and shows its tags before the list redraws, so the
            // highlighted row matches the tags on screen.
            adapter.setIndex(0);
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            ToastDialog.showToast(activity,getString(R.string.app_get_fail));
        }
    }

    /**
     * 初始化wel布局，传入的参数为position就是父位置的游标
     * @param position
     */
    private void initWel(int position) {
        // Removing the old tags first keeps tags of the previously selected group from staying
        // next to the new ones.
        wel.removeAllViews();
        //先取出来父位置对应的子分类
        List<PostEntity> list=posList.get(position).getList();
        for(int i=0;i<list.size();i++){
            View wel_item=View.inflate(mContext, R.layout.item_wels_item, null);
            final TextView textView=(TextView)wel_item.findViewById(R.id.text_left_title);
            textView.setText(list.get(i).getSortName());
            //先将id保存
            textView.setTag(list.get(i).getSortId());
            textView.setBackgroundResource(R.drawable.item_tag_white_gray);
            textView.setTextColor(Color.BLACK);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the tag's label as posTypeName and its saved sortId as postTypeId with
                    // an empty keyword, unlike the search button, which sends only a keyword.
                    Intent intent=new Intent(mContext,ResumeListActivity.class);
                    intent.putExtra("keyword","");
                    intent.putExtra("posTypeName",textView.getText().toString());
                    intent.putExtra("postTypeId",textView.getTag().toString());
                    startActivity(intent);
                }
            });
            wel.addView(wel_item);
        }
    }

    private void initView() {
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        keyword_txt=(EditText)findViewById(R.id.keyword_txt);
        keyword_txt.setHint(R.string.search_post_hint);
        comm_top_bar_right_btn=(Button)findViewById(R.id.comm_top_bar_right_btn);
        comm_top_bar_right_btn.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listview);
        wel = (AutomaticWrapLayout) findViewById(R.id.wel);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Marks the tapped group as selected, redraws the list so only that row is
                // highlighted, then swaps in its tags.
                adapter.setIndex(position);
                adapter.notifyDataSetChanged();
                initWel(position);
            }
        });
        // Offline, the stored database copy is shown without any request.
        if(AppManager.isNetworkConnected(SearchResumeTwoActivity.this)){
            // flag is false only while a version request is pending, so such a request is
            // cancelled by its tag before a new one starts.
            if(!flag) OkHttpManager.getInstance().cancle(tag);
            getVersionTask();
        }else{
            initData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.comm_top_bar_right_btn:
                // Same rule as the first page: whitespace-only input counts as empty, and the
                // trimmed text is passed on.
                if(keyword_txt.getText().toString().trim().equals("")){
                    showToastMsg("请输入关键字");
                }else{
                    Intent intent=new Intent(mContext,ResumeListActivity.class);
                    intent.putExtra("keyword",keyword_txt.getText().toString().trim());
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 获取版本号
     */
    public void getVersionTask(){
        // The dialog stays open through upDatePosDataTask when a new version is found; every other
        // outcome in this method closes it.
        showProgressDialog(activity,"加载中..");
        HashMap<String,String> params=new HashMap<>();
        flag=false;
        String url="http://jobs-portal.example/dic/getVersionSet.do";
        SearchResumeActivityDao.getVersionInfo(1, url, params,tag, new BaseCallBack() {
            @Override
            public void success(Object result) {
                flag=true;
                if (!"0".equals(result.toString())) {
                    JSONObject object;
                    try {
                        object=new JSONObject(result.toString());
                        int code=object.getInt("code");
                        if(code==0){
                            if(!"null".equals(object.getString("data"))){
                                String jobSortVer=object.getJSONObject("data").getString("jobSortVer");
                                // An update is fetched only when the server version is non-empty,
                                // is not the text "null" and differs from the value stored under
                                // preference key 25. For example, stored "3" and server "4"
                                // downloads the tree, while "4" and "4" reads the database.
                                if(!"".equals(jobSortVer)&&!"null".equals(jobSortVer)
                                        &&!SharedPreferencesKeeper.readInfomation(activity, 25).equals(jobSortVer)){
                                    upDatePosDataTask(activity,jobSortVer);
                                }else{
                                    hideProgressDialog();
                                    initData();
                                }
                            }else{
                                // When data is "null", or on a non-zero code, a parse error or a
                                // failure, the dialog closes and the database copy is shown.
                                ToastDialog.showToast(activity,"获取版本信息失败");
                                hideProgressDialog();
                                initData();
                            }
                        }else{
                            ToastDialog.showToast(activity,object.getString("msg"));
                            hideProgressDialog();
                            initData();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastDialog.showToast(activity,getString(R.string.xml_parser_failed));
                        hideProgressDialog();
                        initData();
                    }

                }else{
                    ToastDialog.showToast(activity,getString(R.string.app_get_fail));
                    hideProgressDialog();
                    initData();
                }
            }
            @Override
            public void failed(Object error) {
                ToastDialog.showToast(activity, "网络请求错误");
                hideProgressDialog();
                initData();
            }
        });
    }

    /**
     * 请求岗位数据
     */
    public void upDatePosDataTask(final Context context, final String jobSortVer){
        HashMap<String,String> params=new HashMap<>();
        // This is the same address as the first page's request, but this response is read with
        // "id" and "superList" keys.
        String url="http://jobs-portal.example/dic/getDicJobSortNewListByCustomII.do";
        SearchResumeActivityDao.upDatePostDataInfo(1, url, params, new BaseCallBack() {
            @Override
            public void success(final Object result) {
                try {
                    JSONObject obj;
                    // Closes the dialog opened by getVersionTask before any parsing, whatever the
                    // outcome.
                    hideProgressDialog();
                    if(!result.equals("0")){
                        obj = new JSONObject(result.toString());
                        if(obj.getString("code").equals("0")){
                            JSONArray array;
                            if(!obj.getString("data").equals("null")){
                                // bis collects every level in one flat list for the database. Each
                                // top-level entry is added with superCode "" and iGrade 0, then
                                // each of its second-level entries (superCode = top id), each
                                // followed by its own third-level children (superCode =
                                // second-level sortId).
                                final ArrayList<PostEntity> bis=new ArrayList<>();
                                array=obj.getJSONArray("data");
                                for(int i=0;i<array.length();i++){
                                    JSONObject json = array.getJSONObject(i);
                                    PostEntity bi=new PostEntity();
                                    bi.setSortId(json.getString("id"));
                                    bi.setSortName(json.getString("sortName"));
                                    bi.setSuperCode("");
                                    bi.setiGrade(0);
                                    bis.add(bi);
                                    JSONArray array2=json.getJSONArray("superList");
                                    for (int j = 0; j < array2.length(); j++) {
                                        // Each second-level entry becomes a group of its own, so
                                        // groups from all top-level entries sit side by side in
                                        // posList; two top entries with 2 and 3 children give 5
                                        // groups.
                                        SearchPosEntity posEntity=new SearchPosEntity();
                                        JSONObject json2 = array2.getJSONObject(j);
                                        PostEntity bi2=new PostEntity();
                                        bi2.setSortId(json2.getString("sortId"));
                                        bi2.setSuperCode(json.getString("id"));
                                        bi2.setSortName(json2.getString("sortName"));
                                        bi2.setiGrade(json2.getInt("iGrade"));
                                        posEntity.setName(json2.getString("sortName"));
                                        bis.add(bi2);
                                        JSONArray array3=json2.getJSONArray("superList");
                                        List<PostEntity> list=new ArrayList<>();
                                        for (int k = 0; k < array3.length(); k++) {
                                            JSONObject json3 = array3.getJSONObject(k);
                                            PostEntity bi3=new PostEntity();
                                            bi3.setSortId(json3.getString("sortId"));
                                            bi3.setSuperCode(json2.getString("sortId"));
                                            bi3.setSortName(json3.getString("sortName"));
                                            bi3.setiGrade(json3.getInt("iGrade"));
                                            bis.add(bi3);
                                            list.add(bi3);
                                        }
                                        posEntity.setList(list);
                                        posList.add(posEntity);
                                    }
                                }
                                // initWel(0) throws when the data held no second-level entries;
                                // the outer catch says the data could not be read, and the new
                                // version is never saved.
                                initWel(0);
                                adapter.setIndex(0);
                                adapter.notifyDataSetChanged();
                                // The tree is shown first; saving then runs on a new thread, which
                                // passes the new version string to savePos along with the entries.
                                if(bis.size()>0){
                                    final DatabaseService dbs = new DatabaseService(
                                            context);
                                    new Thread(){
                                        @Override
                                        public void run() {
                                            dbs.savePos(bis,jobSortVer);
                                        }
                                    }.start();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastDialog.showToast(activity,getString(R.string.xml_parser_failed));
                }
            }

            @Override
            public void failed(Object error) {
                hideProgressDialog();
                ToastDialog.showToast(activity, "网络请求错误");
                // A failed download falls back to the database copy, just as the version request
                // does.
                initData();
            }
        });
    }



    class MyAdapter extends BaseAdapter {
        /**
         * Position of the selected group; it stays 0 until a row is tapped, and a load sets it
         * back to 0.
         */
        private int index = 0;

        @Override
        public int getCount() {
            return posList.size();
        }

        @Override
        public Object getItem(int position) {
            return posList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            // Rows are plain TextViews built in code, and each view is its own tag, so a recycled
            // row is reused as it is.
            if (convertView == null) {
                textView = new TextView(mContext);
                textView.setPadding(30, 30, 30, 30);
                textView.setTextColor(getResources().getColor(R.color.text_black));
                textView.setTextSize(15);
                textView.setBackgroundResource(R.color.item_bg_press);
                convertView = textView;
                convertView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }
            textView.setText(posList.get(position).getName());
            // The background is set on every bind because rows are recycled; without the else
            // branch, a recycled row would keep the highlight of the row it showed last.
            if (index == position) {
                textView.setBackgroundResource(R.color.item_bg);
            } else {
                textView.setBackgroundResource(R.color.item_bg_press);
            }

            return convertView;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }
}
