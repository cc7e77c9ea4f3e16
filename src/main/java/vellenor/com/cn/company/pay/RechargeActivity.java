package vellenor.com.cn.company.pay;

import vellenor.com.cn.PlainActivity;

/**
 * 充值: billing is not rebuilt, so the screen holds its top bar only.
 */
public class RechargeActivity extends PlainActivity {
    @Override
    protected String title() {
        return "充值";
    }
}
