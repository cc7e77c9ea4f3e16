/*
 * Calls the data access methods directly through one shared callback shape and records what each
 * passes to its callback for a range of server answers. outcome points every answer at one path on
 * the mock server, waits for a callback, and returns the success value, or the failure value
 * prefixed with failed:. The list DAOs are checked for the entities they parse and for how they
 * handle a bare 0 body, another code, non-JSON and a 500. The raw DAOs are checked for passing the
 * body or the status code straight through.
 */
package vellenor.com.cn.dao;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import vellenor.com.cn.AppTestBase;
import vellenor.com.cn.common.http.BaseCallBack;
import vellenor.com.cn.SeekerJson;
import vellenor.com.cn.user.entity.BuyRecordsEnity;
import vellenor.com.cn.user.entity.PersonEntity;
import vellenor.com.cn.user.entity.PostEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The DAOs that no screen of the first commit calls: what each hands its caller for each answer. */
public class UncalledDaosTest extends AppTestBase {
    /**
     * Matches the static signature of each DAO method, so references such as HomeDao::getHomeInfo
     * fit it.
     */
    private interface Dao {
        void call(int method, String url, HashMap<String, String> params, BaseCallBack callBack);
    }

    private static final String PATH = "/any.do";
    private static final String BAD_JSON = "<html>";
    /**
     * Resume fields shared by several item bodies; the asserts below show the labels that the DAOs
     * derive from userSexId 2 and userWorkYear 6.
     */
    private static final String PERSON = "\"userId\":\"u9\",\"cityName\":\"杭州\",\"degreeName\":\"硕士\",\"expectSalary\":\"8k\","
            + "\"highLightDes\":\"勤奋\",\"userWorkYear\":\"6\",\"userSexId\":2";
    /**
     * One company item with a null logo and an empty user photo.
     */
    private static final String COMPANY = "{\"userId\":\"c1\",\"headPhoto\":\"h.png\",\"comLogo\":null,\"userPhoto\":\"\","
            + "\"companyShortName\":\"短\",\"companyLongName\":\"长\",\"callingName\":\"IT\",\"hotPosName\":\"Java\","
            + "\"userName\":\"李\",\"hotPosCount\":3,\"companyScale\":\"3\",\"hotFlag\":1}";

    private static String data(String items) {
        return "{\"code\":0,\"data\":[" + items + "]}";
    }

    /** Runs the DAO against this answer; gives what reached success, or "failed:" + what reached failed. */
    private Object outcome(Dao dao, MockResponse answer) throws Exception {
        answers.put(PATH, answer);
        // A one-slot array lets the anonymous callback store a value that the enclosing method
        // reads.
        final Object[] got = new Object[1];
        dao.call(1, "http://api.jobsite.example" + PATH, new HashMap<String, String>(), new BaseCallBack() {
            @Override
            public void success(Object o) {
                got[0] = o;
            }

            @Override
            public void failed(Object o) {
                got[0] = "failed:" + o;
            }
        });
        // The callback may run on another thread, so the result is polled until it is set.
        waitUntil(() -> got[0] != null);
        return got[0];
    }

    private Object outcome(Dao dao, String body) throws Exception {
        return outcome(dao, new MockResponse().setBody(body));
    }

    @Test
    public void listDaosGiveTheirListsTheTimeoutStringTheServersMsgOrTheException() throws Exception {
        // A one-item position page built by SeekerJson.
        PostEntity pos = ((List<PostEntity>) outcome(HomeDao::getHomePosInfo, SeekerJson.posPage(1, 1))).get(0);
        assertEquals("1-3年", pos.getWorkYear());
        assertEquals("职位1", pos.getPosName());
        PersonEntity person = ((List<PersonEntity>) outcome(HomeDao::getHomeInfo, data("{" + PERSON
                + ",\"userName\":\"赵\",\"userPhoto\":null,\"jobIntentionName\":\"UI\",\"hotFlag\":0}"))).get(0);
        assertEquals("女", person.getSex());
        assertEquals("10年以上", person.getWork_year());
        assertNull(person.getUserPhoto());

        // Contacts: an item without a resume is left out; viewers are flat; favourites keep a resume-less item.
        List<PersonEntity> contacts = (List<PersonEntity>) outcome(MyContactDao::getDataInfo, data(
                "{\"posId\":\"p1\",\"postName\":\"Java\",\"resId\":\"r1\",\"myResumeDTO\":{" + PERSON
                        + ",\"jobIntentionTypeName\":\"UI\",\"myUsers\":{\"userPhoto\":\"u.png\",\"userName\":\"赵\"}}},"
                        + "{\"posId\":\"p2\",\"postName\":\"Go\",\"resId\":\"r2\",\"myResumeDTO\":null}"));
        // The item whose myResumeDTO is null is dropped, so one contact remains.
        assertEquals(1, contacts.size());
        assertEquals("赵", contacts.get(0).getUserName());
        assertEquals("Java", contacts.get(0).getPostName());
        assertEquals("女", contacts.get(0).getSex());
        List<PersonEntity> viewers = (List<PersonEntity>) outcome(MyContactDao::getViewData, data("{" + PERSON
                + ",\"posId\":\"p1\",\"resId\":\"r1\",\"jobIntentionName\":\"UI\",\"userPhoto\":\"u.png\",\"userName\":\"钱\"}"));
        assertEquals("10年以上", viewers.get(0).getWork_year());
        List<PersonEntity> favourites = (List<PersonEntity>) outcome(MyContactDao::getFavoriteData, data(
                "{\"userId\":\"u8\",\"posId\":\"p1\",\"jobIntentionTypeName\":\"UI\",\"userPhoto\":\"u.png\","
                        + "\"userName\":\"孙\",\"myResume\":null}"));
        assertEquals("孙", favourites.get(0).getUserName());
        // A favourite whose resume is null is kept but has no sex.
        assertNull(favourites.get(0).getSex());
        BuyRecordsEnity record = ((List<BuyRecordsEnity>) outcome(MoneyDetailDao::getListInfo, data(
                "{\"packageItemName\":\"100个\",\"orderTime\":\"2026-01-01\",\"packageItemPrice\":12.5}"))).get(0);
        // The price comes through as a double.
        assertEquals(12.5, record.getPrice(), 0);
        assertEquals("100个", record.getRecordsName());

        for (Dao dao : new Dao[]{HomeDao::getHomePosInfo, HomeDao::getHomeInfo, MyContactDao::getDataInfo,
                MyContactDao::getViewData, MyContactDao::getFavoriteData, MoneyDetailDao::getListInfo}) {
            // A bare 0 body reaches success as a timeout string in each of these six.
            assertEquals("网络请求超时", outcome(dao, "0"));
        }
        for (Dao dao : new Dao[]{HotCompanyListDao::loadNetData, ZpCompanyListDao::loadNetData}) {
            // The company DAOs give a list for code 0 and an empty list when there are no items, a
            // different timeout string, the server msg through success for another code, and
            // failures for non-JSON and a 500.
            assertEquals(1, ((List<?>) outcome(dao, data(COMPANY))).size());
            assertEquals(0, ((List<?>) outcome(dao, data(""))).size());
            assertEquals("网络异常，请求超时", outcome(dao, "0"));
            assertEquals("公司不存在", outcome(dao, "{\"code\":4,\"msg\":\"公司不存在\"}"));
            assertTrue(outcome(dao, BAD_JSON).toString().startsWith("failed:org.json.JSONException"));
            assertEquals("failed:500", outcome(dao, new MockResponse().setResponseCode(500)));
        }
        for (Dao dao : new Dao[]{HomeDao::getHomePosInfo, HomeDao::getHomeInfo, MyContactDao::getDataInfo,
                MyContactDao::getViewData, MyContactDao::getFavoriteData}) {
            // Non-JSON reaches failed as the JSONException itself for these five.
            assertTrue(outcome(dao, BAD_JSON).toString().startsWith("failed:org.json.JSONException"));
        }
        // a record without its price, and another code, end in failed (the latter with the server's msg)
        assertTrue(outcome(MoneyDetailDao::getListInfo, data("{\"packageItemName\":\"100个\"}")).toString()
                .startsWith("failed:org.json.JSONException"));
        // For these four, another code reaches failed as a JSONException whose message is the
        // server msg.
        for (Dao dao : new Dao[]{HomeDao::getHomePosInfo, HomeDao::getHomeInfo, MyContactDao::getDataInfo,
                MoneyDetailDao::getListInfo}) {
            assertEquals("failed:org.json.JSONException: 已下线", outcome(dao, "{\"code\":4,\"msg\":\"已下线\"}"));
        }
    }

    @Test
    public void rawDaosHandBackTheBodyOrTheFailure() throws Exception {
        // These three hand back the body string unchanged whatever its code, and the HTTP status
        // on failure.
        for (Dao dao : new Dao[]{LoginDao::login, InterViewDao::getDataInfo, MainActivityDao::loadDataInfo}) {
            assertEquals("{\"code\":7}", outcome(dao, "{\"code\":7}"));
            assertEquals("failed:404", outcome(dao, new MockResponse().setResponseCode(404)));
        }
    }
}
