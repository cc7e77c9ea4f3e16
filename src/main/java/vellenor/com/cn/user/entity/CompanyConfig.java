/*
 * Keeps one process-wide copy of the signed-in company's profile so that every screen reads and
 * writes the same values. Callers get the object from getInstance, which creates it on the first
 * call, and then use plain getters and setters. The class offers no reset, so a value stays until
 * it is overwritten. Text fields start as empty strings, so a getter returns "" rather than null
 * before anything is stored, while the three lists start null.
 */
package vellenor.com.cn.user.entity;

import java.util.List;

/**
 * The signed-in company's data, shared by the company screens.
 */
public class CompanyConfig {
    /**
     * Assigned only inside getInstance and only while still null, so every caller in the process
     * shares this one object.
     */
    private static CompanyConfig instance;
    /**
     * The empty-string defaults let a screen show or compare a field without a null check before
     * the profile is filled.
     */
    private String user_name = "";
    private String hold_post = "";
    private String wechat = "";
    private String email = "";
    private String logo_img = "";
    private String tag = "";
    private String com_simple_name = "";
    private String com_full_name = "";
    private String com_web = "";
    private String com_address = "";
    private String com_shortIntro = "";
    private String com_size = "";
    /**
     * Kept beside com_size so a label and its id can be stored together; setting one never changes
     * the other.
     */
    private String com_size_id = "";
    private String callings = "";
    private String callings_id = "";
    /**
     * Has no initializer, so getPublishPostList returns null until the field is given a list; the
     * same holds for mImageDetailList and tagList.
     */
    private List<PostEntity> publishPostList;
    private List<String> mImageDetailList;
    private List<String> tagList;

    /**
     * synchronized makes the null check and the creation one step, so two threads calling at once
     * still end up with the same instance.
     */
    public static synchronized CompanyConfig getInstance() {
        if (instance == null) {
            instance = new CompanyConfig();
        }
        return instance;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getHold_post() {
        return hold_post;
    }

    public void setHold_post(String hold_post) {
        this.hold_post = hold_post;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLogo_img() {
        return logo_img;
    }

    public void setLogo_img(String logo_img) {
        this.logo_img = logo_img;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCom_simple_name() {
        return com_simple_name;
    }

    public void setCom_simple_name(String com_simple_name) {
        this.com_simple_name = com_simple_name;
    }

    public String getCom_full_name() {
        return com_full_name;
    }

    public void setCom_full_name(String com_full_name) {
        this.com_full_name = com_full_name;
    }

    public String getCom_web() {
        return com_web;
    }

    public void setCom_web(String com_web) {
        this.com_web = com_web;
    }

    public String getCom_address() {
        return com_address;
    }

    public void setCom_address(String com_address) {
        this.com_address = com_address;
    }

    public String getCom_shortIntro() {
        return com_shortIntro;
    }

    public void setCom_shortIntro(String com_shortIntro) {
        this.com_shortIntro = com_shortIntro;
    }

    public String getCom_size() {
        return com_size;
    }

    public void setCom_size(String com_size) {
        this.com_size = com_size;
    }

    public String getCom_size_id() {
        return com_size_id;
    }

    public void setCom_size_id(String com_size_id) {
        this.com_size_id = com_size_id;
    }

    public String getCallings() {
        return callings;
    }

    public void setCallings(String callings) {
        this.callings = callings;
    }

    public String getCallings_id() {
        return callings_id;
    }

    public void setCallings_id(String callings_id) {
        this.callings_id = callings_id;
    }

    public List<PostEntity> getPublishPostList() {
        return publishPostList;
    }

    public List<String> getmImageDetailList() {
        return mImageDetailList;
    }

    public List<String> getTagList() {
        return tagList;
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list show through
     * getTagList.
     */
    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }
}
