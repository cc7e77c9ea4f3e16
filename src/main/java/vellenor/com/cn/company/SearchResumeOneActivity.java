/*
 * Shows the first step of a resume search: a list of top-level job categories, each with the names
 * of its second-level categories joined by bars, plus a keyword box. The category tree lives in
 * three lists on the UserConfig singleton (rootList, fatherList, postList). The page requests and
 * parses the tree only when rootList is empty; otherwise it shows what an earlier load left there.
 * Tapping a row opens SearchResumeTwoActivity with the row position, and a non-blank keyword opens
 * ResumeListActivity. MyAdapter reads the shared lists directly, so it has to be refreshed after
 * initData refills them.
 */
package vellenor.com.cn.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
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

import vellenor.com.cn.BaseActivity;
import vellenor.com.cn.R;
import vellenor.com.cn.common.http.BaseCallBack;
import vellenor.com.cn.common.util.ToastDialog;
import vellenor.com.cn.dao.SearchResumeOneDao;
import vellenor.com.cn.user.entity.PostEntity;
import vellenor.com.cn.user.entity.SearchPosEntity;
import vellenor.com.cn.user.entity.UserConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索简历第一页
 */

public class SearchResumeOneActivity extends BaseActivity implements View.OnClickListener{
    //显示岗位的ListView
    private ListView hot_search_view;
    /**
     * Reads user.rootList rather than posList, so it shows whatever the singleton currently holds.
     */
    private MyAdapter adapter;
    private Button left_btn;
    /**
     * Shared singleton whose lists keep the parsed category tree between visits to this screen.
     */
    private UserConfig user;

    private Context mContext;
    /**
     * Groups built by initData, one per second-level category, each holding the third-level
     * entries whose superCode equals that category's sortId.
     */
    private List<SearchPosEntity> posList=new ArrayList<>();

    private EditText keyword_txt;
    private Button comm_top_bar_right_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_resume_ui);
        user=UserConfig.getInstance();
        // Kept so the anonymous listener and the inner adapter can inflate views and start
        // activities from this screen.
        mContext=this;
        // initView must run before initData because the success callback calls
        // adapter.notifyDataSetChanged, and the adapter is created in initView.
        initView();
        // A non-empty rootList means an earlier load already filled the shared lists, so no
        // request is made and the adapter shows them as they are.
        if(user.rootList.size()==0){
            initData();
        }
    }

    private void initView() {
        left_btn=(Button)findViewById(R.id.comm_top_bar_left_btn);
        left_btn.setOnClickListener(this);
        hot_search_view=(ListView)findViewById(R.id.hot_search_view);
        adapter=new MyAdapter();
        hot_search_view.setAdapter(adapter);
        hot_search_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent=new Intent(mContext,SearchResumeTwoActivity.class);
                // The position is the index into user.rootList, which is also that root's sortId
                // written as a string.
                intent.putExtra("position",position);
                startActivity(intent);
            }
        });
        keyword_txt=(EditText) findViewById(R.id.keyword_txt);
        comm_top_bar_right_btn=(Button)findViewById(R.id.comm_top_bar_right_btn);
        comm_top_bar_right_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.comm_top_bar_right_btn:
                // Whitespace-only input counts as empty, and only the trimmed text is passed on.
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
     * 请求岗位数据
     */
    private void initData(){
        String url="http://jobs-portal.example/dic/getDicJobSortNewListByCustomII.do";
        HashMap<String,String> params=new HashMap<>();
        SearchResumeOneDao.initData(1, url, params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                String results=result.toString();
                // A body of exactly "0" is treated as a failed fetch and only shows a toast.
                if (!"0".equals(results)) {
                    JSONArray array;
                    try {
                        // All three shared lists are cleared before parsing, and again when a
                        // JSONException stops it midway, so the next open asks again.
                        user.rootList.clear();
                        user.fatherList.clear();
                        user.postList.clear();
                        JSONObject object=new JSONObject(results);
                        array=object.getJSONArray("data");
                        //解析数据，rootList,fatherList,postList全部取回
                        for(int i=0;i<array.length();i++){
                            JSONObject json=array.getJSONObject(i);
                            PostEntity entity=new PostEntity();
                            entity.setSortName(json.getString("sortName"));
                            entity.setSortId(i + "");
                            JSONArray jsonArray=json.getJSONArray("list");
                            for(int j=0;j<jsonArray.length();j++){
                                JSONObject jsonObject=jsonArray.getJSONObject(j);
                                PostEntity fatherEntity=new PostEntity();
                                fatherEntity.setSortId(jsonObject.getString("sortId"));
                                fatherEntity.setSortName(jsonObject.getString("sortName"));
                                fatherEntity.setiGrade(jsonObject.getInt("iGrade"));
                                fatherEntity.setSuperCode(i + "");
                                JSONArray jsonArr=jsonObject.getJSONArray("list");
                                for(int k=0;k<jsonArr.length();k++){
                                    JSONObject postJson=jsonArr.getJSONObject(k);
                                    PostEntity postEntity=new PostEntity();
                                    postEntity.setSortId(postJson.getString("sortId"));
                                    postEntity.setSortName(postJson.getString("sortName"));
                                    postEntity.setiGrade(postJson.getInt("iGrade"));
                                    postEntity.setSuperCode(postJson.getString("supCode"));
                                    user.postList.add(postEntity);
                                }
                                user.fatherList.add(fatherEntity);
                            }
                            user.rootList.add(entity);
                        }
                        // Groups third-level entries under their second-level parent by comparing
                        // superCode with sortId; with F parents and P entries this takes F×P
                        // string comparisons.
                        for (int i=0;i<user.fatherList.size();i++){
                            List<PostEntity> list=new ArrayList<>();
                            SearchPosEntity entity=new SearchPosEntity();
                            entity.setName(user.fatherList.get(i).getSortName());
                            for(int j=0;j<user.postList.size();j++){
                                if(user.postList.get(j).getSuperCode().equals(user.fatherList.get(i).getSortId())){
                                    list.add(user.postList.get(j));
                                }
                            }
                            entity.setList(list);
                            posList.add(entity);
                        }

                        // The adapter is fed only by the shared lists, so this redraw is what
                        // makes the new roots appear.
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        user.rootList.clear();
                        user.fatherList.clear();
                        user.postList.clear();
                        ToastDialog.showToast(mContext,getString(R.string.xml_parser_failed));
                    }
                }else{
                    ToastDialog.showToast(mContext,getString(R.string.app_get_fail));
                }
            }
            @Override
            public void failed(Object error) {

            }
        });
    }

    /**
     * 岗位的ListView的适配器
     */
    private class MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return user.rootList.size();
        }

        @Override
        public Object getItem(int i) {
            return user.rootList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Row views are recycled: a new one is inflated only when none is offered, and its two
            // text views are cached in the view's tag.
            if(view==null){
                view= LayoutInflater.from(mContext).inflate(R.layout.search_resume_one,null);
                holder=new ViewHolder();
                holder.root_text=(TextView)view.findViewById(R.id.root_text);
                holder.father_text=(TextView)view.findViewById(R.id.father_text);
                view.setTag(holder);
            }else{
                holder=(ViewHolder)view.getTag();
            }
            holder.root_text.setText(user.rootList.get(i).getSortName());
            //显示父位置，但是父位置有可能有多个，所以要进行判断，因为展示的时候父位置要用“|”区分开
            StringBuilder sb=new StringBuilder();
            List<PostEntity> strList=new ArrayList<>();
            // Collects the second-level entries whose superCode equals this root's index-based
            // sortId, keeping their parse order.
            for(int j=0;j< user.fatherList.size();j++){
                if(user.fatherList.get(j).getSuperCode().equals(user.rootList.get(i).getSortId())){
                    strList.add(user.fatherList.get(j));
                }
            }
            for(int j=0;j<strList.size();j++){
                sb.append("   |   "+strList.get(j).getSortName());
            }
            // Each name is prefixed by a seven-character separator (three spaces, a bar, three
            // spaces), so dropping the first seven characters leaves the names joined by bars. For
            // example, names A and B build "   |   A   |   B", which is shown as "A   |   B". With
            // no matches the builder is empty and the text is blank.
            holder.father_text.setText(sb.length()>7?sb.substring(7):"");
            return view;
        }

        class ViewHolder{
            TextView root_text;
            TextView father_text;
        }
    }
}
