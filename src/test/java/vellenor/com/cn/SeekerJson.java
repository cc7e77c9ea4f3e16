package vellenor.com.cn;

/** JSON bodies shaped as the job-seeker side's parsers read them. */
public final class SeekerJson {
    /**
     * A code-0 body with an empty msg.
     */
    public static final String OK = "{\"code\":0,\"msg\":\"\"}";

    /** A position as HomeDao.getHomePosInfo reads it (workYear "3" = 1-3年). */
    public static String pos(int i) {
        // The ids carry the index, so a test can tell which row it got: i = 3 gives p3 and b3.
        return "{\"posId\":\"p" + i + "\",\"postName\":\"职位" + i + "\",\"highestSalary\":\"20\",\"latestSalary\":\"10\","
                + "\"cityName\":\"上海\",\"workYear\":\"3\",\"degreeName\":\"本科\",\"userName\":\"王\",\"userPhoto\":\"a.png\","
                + "\"companyUserPosition\":\"HR\",\"userId\":\"b" + i + "\",\"companyShortName\":\"公司\",\"bossStatus\":1,"
                + "\"dateDiffVal\":\"今天\",\"hotFlag\":0}";
    }

    /** A code-0 page of positions first..first+count-1. */
    public static String posPage(int first, int count) {
        StringBuilder s = new StringBuilder("{\"code\":0,\"data\":[");
        // A comma goes before every element but the first. posPage(11, 3) gives p11, p12 and p13,
        // and a count of 0 gives an empty data array.
        for (int i = first; i < first + count; i++) s.append(i > first ? "," : "").append(pos(i));
        return s.append("]}").toString();
    }

    public static String version(String ver) {
        // Tests compare this version with the one saved under key 25.
        return "{\"code\":0,\"data\":{\"jobSortVer\":\"" + ver + "\"}}";
    }

    /** The job-sort tree under top id "10": 技术 (Java 111, Android 112) and 产品 (产品经理 121). */
    public static final String TREE = "{\"code\":0,\"data\":[{\"id\":\"10\",\"sortName\":\"全部\",\"superList\":["
            + "{\"sortId\":\"11\",\"sortName\":\"技术\",\"iGrade\":1,\"superList\":["
            + "{\"sortId\":\"111\",\"sortName\":\"Java\",\"iGrade\":2},{\"sortId\":\"112\",\"sortName\":\"Android\",\"iGrade\":2}]},"
            + "{\"sortId\":\"12\",\"sortName\":\"产品\",\"iGrade\":1,\"superList\":["
            + "{\"sortId\":\"121\",\"sortName\":\"产品经理\",\"iGrade\":2}]}]}]}";
}
