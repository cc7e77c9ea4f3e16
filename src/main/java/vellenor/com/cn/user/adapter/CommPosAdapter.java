/*
 * Turns a list of PostEntity into ListView rows, each with nine text fields. The list is kept by
 * reference, so the owning screen adds entries and calls notifyDataSetChanged to show them.
 */
package vellenor.com.cn.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import vellenor.com.cn.R;
import vellenor.com.cn.user.entity.PostEntity;

/**
 * 职位列表：每行一个职位
 */
public class CommPosAdapter extends BaseAdapter {

    private List<PostEntity> list;
    private Context context;

    public CommPosAdapter(List<PostEntity> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it changes if entries are inserted before a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. Every text field is rewritten below, so no value from an
        // earlier position stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comm_pos, parent, false);
        }
        PostEntity post = list.get(position);
        setText(convertView, R.id.pos_name, post.getPosName());
        // The salary range is joined with a dash: "5k" and "8k" give "5k-8k". If either part is
        // null, the string concatenation prints it as null.
        setText(convertView, R.id.pos_salary, post.getLatestSalary() + "-" + post.getHighestSalary());
        setText(convertView, R.id.pos_city, post.getCityName());
        setText(convertView, R.id.pos_work_year, post.getWorkYear());
        setText(convertView, R.id.pos_degree, post.getDegreeName());
        setText(convertView, R.id.pos_company, post.getCompanyName());
        setText(convertView, R.id.pos_publisher, post.getPublisherName());
        setText(convertView, R.id.pos_publisher_post, post.getPublisherPost());
        // getDateDiffVal is shown as text, exactly as the entity supplies it.
        setText(convertView, R.id.pos_date, post.getDateDiffVal());
        return convertView;
    }

    /**
     * Casts the found view to TextView. An id missing from item_comm_pos gives null and makes
     * setText throw.
     */
    private static void setText(View row, int id, String text) {
        ((TextView) row.findViewById(id)).setText(text);
    }
}
