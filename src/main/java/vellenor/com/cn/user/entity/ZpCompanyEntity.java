/*
 * Collects one hiring company's display data for list rows: names, photos, callingName,
 * companyScale, hotPosName and hotPosCount. The class has setters only, and each one stores its
 * value unchanged. Strings left unset stay null, and the int fields stay 0.
 */
package vellenor.com.cn.user.entity;

/**
 * A hiring company in the company lists.
 */
public class ZpCompanyEntity {
    private String userId;
    private String userName;
    private String headPhoto;
    private String userPhoto;
    private String companyShortName;
    private String companyLongName;
    private String callingName;
    private String companyScale;
    private String hotPosName;
    /**
     * Counts are ints, so a count that is never set reads 0 rather than null.
     */
    private int hotPosCount;
    private int hotFlag;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public void setCompanyShortName(String companyShortName) {
        this.companyShortName = companyShortName;
    }

    public void setCompanyLongName(String companyLongName) {
        this.companyLongName = companyLongName;
    }

    public void setCallingName(String callingName) {
        this.callingName = callingName;
    }

    public void setCompanyScale(String companyScale) {
        this.companyScale = companyScale;
    }

    public void setHotPosName(String hotPosName) {
        this.hotPosName = hotPosName;
    }

    public void setHotPosCount(int hotPosCount) {
        this.hotPosCount = hotPosCount;
    }

    public void setHotFlag(int hotFlag) {
        this.hotFlag = hotFlag;
    }
}
