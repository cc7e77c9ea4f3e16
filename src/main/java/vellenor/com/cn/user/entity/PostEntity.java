/*
 * Serves two shapes of data in one bean. One is a position row with its salary range, city,
 * requirements and publisher details. The other is a job-sort node described by sortId, sortName,
 * superCode and iGrade. Fields that a given use does not set stay null, or 0 for the int fields.
 * Sort nodes form a tree because superCode names the parent's sortId, and the child lists of a
 * sort are looked up by that code.
 */
package vellenor.com.cn.user.entity;

/**
 * A position (lists) or a job sort (the category tree).
 */
public class PostEntity {
    private String posId;
    private String userId;
    private String posName;
    /**
     * Both ends of the salary range are text, so comparing them as numbers needs parsing by the
     * caller, and nothing here checks their order.
     */
    private String latestSalary;
    private String highestSalary;
    private String cityName;
    private String workYear;
    private String degreeName;
    private String companyName;
    private String publisherName;
    private String publisherPhoto;
    private String publisherPost;
    /**
     * Held as ready-made text rather than a date, so nothing here computes a difference.
     */
    private String dateDiffVal;
    /**
     * These int flags read 0 when no value has been set.
     */
    private int bossStatus;
    private int hotFlag;
    private String sortId;
    private String sortName;
    /**
     * Holds the parent's sortId: with sorts 11 and 12 saved under superCode "10", the child list
     * of 10 holds those two, and a root node can carry an empty code.
     */
    private String superCode;
    /**
     * Stored as it stands; no range is checked, and an unset value reads 0.
     */
    private int iGrade;

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPosName() {
        return posName;
    }

    public void setPosName(String posName) {
        this.posName = posName;
    }

    public String getLatestSalary() {
        return latestSalary;
    }

    public void setLatestSalary(String latestSalary) {
        this.latestSalary = latestSalary;
    }

    public String getHighestSalary() {
        return highestSalary;
    }

    public void setHighestSalary(String highestSalary) {
        this.highestSalary = highestSalary;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getWorkYear() {
        return workYear;
    }

    public void setWorkYear(String workYear) {
        this.workYear = workYear;
    }

    public String getDegreeName() {
        return degreeName;
    }

    public void setDegreeName(String degreeName) {
        this.degreeName = degreeName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public void setPublisherPhoto(String publisherPhoto) {
        this.publisherPhoto = publisherPhoto;
    }

    public String getPublisherPost() {
        return publisherPost;
    }

    public void setPublisherPost(String publisherPost) {
        this.publisherPost = publisherPost;
    }

    public String getDateDiffVal() {
        return dateDiffVal;
    }

    public void setDateDiffVal(String dateDiffVal) {
        this.dateDiffVal = dateDiffVal;
    }

    public void setBossStatus(int bossStatus) {
        this.bossStatus = bossStatus;
    }

    public void setHotFlag(int hotFlag) {
        this.hotFlag = hotFlag;
    }

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public String getSuperCode() {
        return superCode;
    }

    public void setSuperCode(String superCode) {
        this.superCode = superCode;
    }

    public int getiGrade() {
        return iGrade;
    }

    public void setiGrade(int iGrade) {
        this.iGrade = iGrade;
    }
}
