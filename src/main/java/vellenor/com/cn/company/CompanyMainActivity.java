/*
 * Company home screen; super.onCreate registers it with AppManager before its layout is set.
 */
package vellenor.com.cn.company;

import android.os.Bundle;

import vellenor.com.cn.BaseActivity;
import vellenor.com.cn.R;

/**
 * The company's home: the layout holds HomeUserFragment.
 */
public class CompanyMainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_main);
    }
}
