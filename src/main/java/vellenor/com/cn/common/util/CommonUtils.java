/*
 * Thin wrapper that resolves a work-years id through BottomView's table.
 */
package vellenor.com.cn.common.util;

public class CommonUtils {

    /** 简历工作年限id转为显示文字；空值、"null"和未知id为"" */
    public static String initWorkYearByUser(String workYearId) {
        return BottomView.IdToName(workYearId);
    }
}
