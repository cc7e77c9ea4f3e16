package vellenor.com.cn;

import android.app.Fragment;

/**
 * 首页Fragment的基类
 */
public class BaseFragment extends Fragment {
}
