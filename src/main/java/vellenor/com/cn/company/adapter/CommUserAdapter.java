/*
 * Turns a list of PersonEntity into ListView rows. Each row shows a photo loaded by Picasso and
 * eight text fields taken from the same entry. The list is kept by reference, so the owning screen
 * adds to it and calls notifyDataSetChanged to refresh the rows.
 */
package vellenor.com.cn.company.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import vellenor.com.cn.R;
import vellenor.com.cn.user.entity.PersonEntity;

/**
 * 人才列表：每行一份简历
 */
public class CommUserAdapter extends BaseAdapter {

    private List<PersonEntity> list;
    private Context context;

    public CommUserAdapter(List<PersonEntity> list, Context context, int type) {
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
        // The row id is just the position, so ids shift whenever entries are added before a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Every view below is set again on each call, so
        // nothing from the previous person stays on screen.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comm_user, parent, false);
        }
        PersonEntity person = list.get(position);
        // Both placeholder, shown while loading, and error, shown when the load fails, use the
        // default user image. Picasso's into on a reused ImageView replaces that view's earlier
        // request.
        Picasso.with(context).load(person.getUserPhoto()).placeholder(R.mipmap.user_default)
                .error(R.mipmap.user_default).into((ImageView) convertView.findViewById(R.id.user_photo));
        setText(convertView, R.id.user_name, person.getUserName());
        setText(convertView, R.id.user_sex, person.getSex());
        setText(convertView, R.id.user_work_year, person.getWork_year());
        setText(convertView, R.id.user_degree, person.getDegree());
        setText(convertView, R.id.user_city, person.getCityName());
        setText(convertView, R.id.user_salary, person.getSalary());
        setText(convertView, R.id.user_want_job, person.getUserWantJob());
        setText(convertView, R.id.user_highlight, person.getSelf_desc());
        return convertView;
    }

    /**
     * Casts whatever view the id finds to TextView. An id missing from item_comm_user makes
     * findViewById return null, and setText then throws.
     */
    private static void setText(View row, int id, String text) {
        ((TextView) row.findViewById(id)).setText(text);
    }
}
