/*
 * Builds bottom-sheet dialogs, mostly single-choice lists that save the picked value to the server
 * at once. The constructors build on each other: the base one inflates a layout into a full-width
 * dialog at the bottom, the second adds the list layout plus the target TextView and request key,
 * and the third also fills the list. bindList, shared with PopupWindowUtil, shows a titled list
 * with the current entry ticked and posts userId plus key=value. On a "0" code it updates the
 * target and the cached profile, then closes the sheet.
 */
package vellenor.com.cn.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import vellenor.com.cn.R;
import vellenor.com.cn.common.http.BaseCallBack;
import vellenor.com.cn.dao.CommonGetDataDao;
import vellenor.com.cn.dao.EditInputActivityDao;
import vellenor.com.cn.user.entity.CompanyConfig;
import vellenor.com.cn.user.entity.UserConfig;

/**
 * 底部弹框，三种用法：
 * 1. 显示任意布局 (Activity, theme, layout)；
 * 2. 公司资料选择列表 (Activity, theme, target, key) + showAtBottom，点选即保存到公司资料；
 * 3. 简历选择列表 (Activity, names, values, title, current, target, key, type) + show，type 1 保存到简历。
 */
public class BottomView {

    /**
     * The label and value arrays are parallel: index i of a label array pairs with index i of its
     * value array, e.g. "1-3年" with "3".
     */
    public static final String[] com_scale = {"少于15人", "15-50人", "50-150人", "150-500人", "500-2000人", "2000人以上"};
    public static final String[] com_scale_value = {"1", "2", "3", "4", "5", "6"};
    public static final String[] sex = {"男", "女"};
    public static final String[] sex_value = {"1", "2"};
    public static final String[] work_year = {"应届生", "1年以内", "1-3年", "3-5年", "5-10年", "10年以上"};
    public static final String[] work_year_value = {"1", "2", "3", "4", "5", "6"};

    private Activity activity;
    private Dialog dialog;
    private View view;
    private TextView target;
    private String key;

    public BottomView(Activity activity, int theme, int layout) {
        this.activity = activity;
        dialog = new Dialog(activity, theme);
        view = LayoutInflater.from(activity).inflate(layout, null);
        dialog.setContentView(view);
        // The window spans the full width and is as tall as its content; setTop(false) then
        // anchors it to the bottom edge.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setTop(false);
    }

    public BottomView(Activity activity, int theme, TextView target, String key) {
        // Uses comm_pop_listview, so pop_title and pop_list exist for bindList; target and key are
        // kept for showAtBottom.
        this(activity, theme, R.layout.comm_pop_listview);
        this.target = target;
        this.key = key;
    }

    public BottomView(Activity activity, String[] names, String[] values, String title, String current,
                      TextView target, String key, int type) {
        this(activity, R.style.BottomViewTheme_Defalut, target, key);
        // Fills the list at once with the given type, so the caller only needs show(); the tick
        // and save rules are those of bindList.
        bindList(activity, view, title, names, values, current, target, key, type, dismissAction());
    }

    /** 工作年限id转为名称，未知为"" */
    public static String IdToName(String id) {
        // Linear search of the value array; e.g. "3" gives "1-3年", and null gives "" because
        // equals(null) is false.
        for (int i = 0; i < work_year_value.length; i++) {
            if (work_year_value[i].equals(id)) return work_year[i];
        }
        return "";
    }

    public void showAtBottom(String[] names, String[] values, String title, String current) {
        // Type 0 falls to the last branch of saved, so the choice is stored as the company size.
        bindList(activity, view, title, names, values, current, target, key, 0, dismissAction());
        show();
    }

    public void setAnimation(int style) {
        dialog.getWindow().setWindowAnimations(style);
    }

    public void setTop(boolean top) {
        dialog.getWindow().setGravity(top ? Gravity.TOP : Gravity.BOTTOM);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void show() {
        dialog.show();
    }

    public View getView() {
        return view;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private Runnable dismissAction() {
        return new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        };
    }

    /**
     * 填充comm_pop_listview样式的列表（当前值打勾）；点选后保存key=value：type 1 保存到简历（性别），
     * type 2 保存公司行业，其余保存公司规模；成功后更新target和本地资料，再执行close。
     */
    static void bindList(final Activity activity, View view, String title, final String[] names, final String[] values,
                         final String current, final TextView target, final String key, final int type, final Runnable close) {
        ((TextView) view.findViewById(R.id.pop_title)).setText(title);
        ListView list = (ListView) view.findViewById(R.id.pop_list);
        // Each row is the adapter's TextView, given a green tick on its right when its label
        // equals current; current is compared with labels, not values.
        list.setAdapter(new ArrayAdapter<String>(activity, R.layout.item_bottom_list, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView text = (TextView) super.getView(position, convertView, parent);
                text.setCompoundDrawablesWithIntrinsicBounds(0, 0, names[position].equals(current) ? R.mipmap.green_gou : 0, 0);
                return text;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                HashMap<String, String> params = new HashMap<String, String>();
                // The request carries the signed-in user id from slot 2 plus one field, named by
                // key, holding the chosen value.
                params.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
                params.put(key, values[position]);
                BaseCallBack callBack = new BaseCallBack() {
                    @Override
                    public void success(Object o) {
                        // The default message stays when the body is not JSON or lacks code or
                        // msg, since the JSONException skips the later assignments.
                        String msg = "当前网络繁忙，请稍后再试";
                        try {
                            JSONObject obj = new JSONObject(o.toString());
                            if ("0".equals(obj.getString("code"))) {
                                // The local profile is updated first, then the target's text and
                                // tag (label and value), before the sheet closes; the toast below
                                // runs in every success case.
                                saved(type, names[position], values[position]);
                                target.setText(names[position]);
                                target.setTag(values[position]);
                                msg = "保存成功";
                                close.run();
                            } else {
                                msg = obj.getString("msg");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ToastDialog.showToast(activity, msg);
                    }

                    @Override
                    public void failed(Object o) {
                        ToastDialog.showToast(activity, "当前网络繁忙，请稍后再试");
                    }
                };
                // Type 1 saves to the resume endpoint; every other type goes to the company
                // endpoint.
                if (type == 1) {
                    EditInputActivityDao.saveUserDataInfo(1, "http://app.example/resume/updateMyResume.do", params, callBack);
                } else {
                    CommonGetDataDao.saveDataInfo(1, "https://api.jobsite.example/company/updateMyCompany.do", params, callBack);
                }
            }
        });
    }

    private static void saved(int type, String name, String value) {
        // Type 1 always fills the sex fields, whatever key was sent; type 2 fills the industry;
        // any other type fills the company size.
        if (type == 1) {
            UserConfig.getInstance().sex = name;
            UserConfig.getInstance().sexId = value;
        } else if (type == 2) {
            CompanyConfig.getInstance().setCallings(name);
            CompanyConfig.getInstance().setCallings_id(value);
        } else {
            CompanyConfig.getInstance().setCom_size(name);
            CompanyConfig.getInstance().setCom_size_id(value);
        }
    }
}
