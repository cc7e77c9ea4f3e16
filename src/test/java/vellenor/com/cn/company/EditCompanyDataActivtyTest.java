/*
 * Drives the company data screen through Robolectric against the mock server from AppTestBase.
 * open fills the CompanyConfig singleton before building the activity, so the rows show those
 * values. The first test goes through the rows in turn: the field editor round trip, the tag and
 * description screens, the scale dialog, the industry popup and a default head picture upload.
 * Each save adds one recorded request, so every server.takeRequest assert depends on that order.
 * The second test answers the logo's gallery pick with several upload outcomes and checks the
 * toast each one raises.
 */
package vellenor.com.cn.company;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import vellenor.com.cn.AppTestBase;
import vellenor.com.cn.R;
import vellenor.com.cn.user.entity.CompanyConfig;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static vellenor.com.cn.company.CompanyMoneyActivityTest.click;
import static vellenor.com.cn.company.CompanyMoneyActivityTest.screen;

public class EditCompanyDataActivtyTest extends AppTestBase {
    /**
     * The server paths that these saves and uploads post to; answer and answers key their
     * responses by path.
     */
    static final String SAVE = "/company/updateMyCompany.do";
    static final String UPLOAD = "/pic/androidUpload.do";

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the logo, then 从相册选择 in its chooser: gives the gallery pick it started. */
    private static Intent pickLogo(Activity a) {
        a.findViewById(R.id.logo_lay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.from_album_btn).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only the pick
        // that was just started.
        return shadowOf(a).getNextStartedActivity();
    }

    private static EditCompanyDataActivty open() {
        CompanyConfig c = CompanyConfig.getInstance();
        c.setUser_name("张三");
        // Two comma-separated tags, so the bright row shows their count as 2个标签.
        c.setTag("五险一金,双休");
        c.setCom_simple_name("简称");
        c.setCom_size("15-50人");
        c.setCallings("证券");
        c.setEmail("a@b.c");
        c.setLogo_img("");
        // setup runs create, start and resume, so the rows are filled before get returns.
        return Robolectric.buildActivity(EditCompanyDataActivty.class).setup().get();
    }

    @Test
    public void showsDataEditsFieldsPicksScaleAndIndustryAndUploadsDefaultPicture() throws Exception {
        final EditCompanyDataActivty a = open();
        assertEquals("张三", text(a, R.id.name));
        assertEquals("2个标签", text(a, R.id.company_bright));
        assertEquals("15-50人", text(a, R.id.company_scale));
        assertEquals("a@b.c", text(a, R.id.email));

        // a field, through the company field editor and back
        Intent edit = click(a, R.id.company_for_short_lay);
        assertEquals(EditInputActivity.class.getName(), screen(edit));
        final Activity editor = Robolectric.buildActivity(EditInputActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.resume_name2)).setText("新简称");
        // Queued before the save tap so that the editor's post finds its answer waiting.
        answer(SAVE, "{\"code\":\"0\"}");
        editor.findViewById(R.id.save).performClick();
        // The save finishes the editor only after the server answer arrives, so the test waits
        // instead of checking at once.
        waitUntil(editor::isFinishing);
        // Robolectric does not pass results between separately built activities, so the editor's
        // result code and intent are handed to onActivityResult by hand.
        shadowOf(a).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("新简称", text(a, R.id.company_for_short));
        assertEquals("新简称", CompanyConfig.getInstance().getCom_simple_name());
        // The body is form-encoded, so the new short name shows up percent-encoded.
        assertTrue(server.takeRequest().getBody().readUtf8().contains("companyShortName=%E6%96%B0"));
        // The email row's result is faked directly with a name extra, and the short name set
        // earlier must survive it.
        shadowOf(a).receiveResult(click(a, R.id.email_lay), Activity.RESULT_OK, new Intent().putExtra("name", "x@y.z"));
        assertEquals("x@y.z", text(a, R.id.email));
        assertEquals("新简称", text(a, R.id.company_for_short));

        Intent tags = click(a, R.id.company_bright_lay);
        assertEquals(CompanyTagActivity.class.getName(), screen(tags));
        assertEquals("五险一金,双休", tags.getStringExtra("tag"));
        assertEquals(CompanyMeinActivity.class.getName(), screen(click(a, R.id.companymein_lay)));

        // scale: a bottom list, saved on a tap
        a.findViewById(R.id.company_scale_lay).performClick();
        final Dialog scale = ShadowDialog.getLatestDialog();
        ListView scales = scale.findViewById(R.id.pop_list);
        // Position 2 of the scale list is 50-150人 with id 3, as the asserts below show; a null row
        // view is accepted.
        scales.performItemClick(null, 2, 2);
        waitUntil(() -> !scale.isShowing());
        assertEquals("50-150人", text(a, R.id.company_scale));
        assertEquals("3", CompanyConfig.getInstance().getCom_size_id());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The second recorded request is this scale save; the first was taken after the short name
        // save.
        assertTrue(server.takeRequest().getBody().readUtf8().contains("companyScale=3"));

        // industry: a popup list, saved on a tap
        a.findViewById(R.id.company_profession_lay).performClick();
        // A PopupWindow is not a Dialog, so it comes from the application shadow instead of
        // ShadowDialog.
        final PopupWindow industry = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) industry.getContentView().findViewById(R.id.pop_list)).performItemClick(null, 0, 0);
        waitUntil(() -> !industry.isShowing());
        assertEquals("银行", text(a, R.id.company_profession));
        assertEquals("银行", CompanyConfig.getInstance().getCallings());
        // Position 0 is 银行, which is sent as calling id 1.
        assertTrue(server.takeRequest().getBody().readUtf8().contains("callingId=1"));

        // head picture: the chooser, then a default picture uploaded
        new File("/data/data/vellenor.com.cn").mkdirs();
        a.findViewById(R.id.headpic_lay).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        chooser.findViewById(R.id.default_headpic).performClick();
        // Tapping default_headpic shows the row of default pictures inside the same dialog.
        ViewGroup defaults = chooser.findViewById(R.id.default_headpic_lay);
        assertEquals(View.VISIBLE, defaults.getVisibility());
        answer(UPLOAD, "{\"code\":0}");
        // Child 0 uploads user_default0.png, so the file must be written, in the data folder made
        // above, before the upload.
        defaults.getChildAt(0).performClick();
        waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String body = server.takeRequest().getBody().readUtf8();
        assertTrue(body.contains("userHead") && body.contains("filename=\"user_default0.png\"") && body.contains("PNG"));
        // The chooser closes once the upload succeeds.
        assertFalse(chooser.isShowing());
    }

    @Test
    public void logoFromGalleryRefusedUnparsedFailedOrNotPicked() throws Exception {
        final EditCompanyDataActivty a = open();
        // An empty temp file is enough, because only its multipart part and name are checked.
        File pic = File.createTempFile("logo", ".png");
        new FileOutputStream(pic).close();
        // Each pair is an upload answer and the toast it must raise: a refusal toasts the server
        // msg, and a non-JSON body toasts the parse failure string.
        String[][] cases = {{"{\"code\":1,\"msg\":\"图片太大\"}", "图片太大"},
                {"<html>", a.getString(R.string.xml_parser_failed)}};
        for (final String[] c : cases) {
            answer(UPLOAD, c[0]);
            Intent pick = pickLogo(a);
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
            waitUntil(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
            RecordedRequest upload = server.takeRequest();
            // Every case really uploads, with the picture sent under comLogo.
            assertEquals(UPLOAD, upload.getPath());
            assertTrue(upload.getBody().readUtf8().contains("comLogo"));
        }
        // A 500 toasts the status code itself.
        answers.put(UPLOAD, new MockResponse().setResponseCode(500));
        shadowOf(a).receiveResult(pickLogo(a), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        waitUntil(() -> "500".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the upload's dialog closes
        // A result with no data URI toasts the pick failure and sends nothing.
        shadowOf(a).receiveResult(pickLogo(a), Activity.RESULT_OK, new Intent());
        assertEquals("图片选择失败，请重试", ShadowToast.getTextOfLatestToast());
        // Two cases plus the 500 make three uploads, so the failed pick sent no request.
        assertEquals(3, server.getRequestCount());
    }
}
