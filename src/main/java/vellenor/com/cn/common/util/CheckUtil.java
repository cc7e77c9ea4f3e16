/*
 * Checks a name against a whole-string pattern; e.g. "张三" and "Anna·Lee" pass, but "Anna  Lee"
 * with two spaces fails.
 */
package vellenor.com.cn.common.util;

public class CheckUtil {

    /** 姓名：汉字或英文字母，各部分之间可用单个空格或“·”连接 */
    public static boolean isUserName(String name) {
        return name.matches("[\u4e00-\u9fa5A-Za-z]+([ \u00b7][\u4e00-\u9fa5A-Za-z]+)*");
    }
}
