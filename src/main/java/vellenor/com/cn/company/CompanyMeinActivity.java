package vellenor.com.cn.company;

import vellenor.com.cn.PlainActivity;

/**
 * The company's photos: their content is not in these files; the top bar only.
 */
public class CompanyMeinActivity extends PlainActivity {
    @Override
    protected String title() {
        // PlainActivity.onCreate shows this in the top bar.
        return "公司风采";
    }
}
