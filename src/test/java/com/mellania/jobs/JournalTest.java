/*
 * Tests the work journal screens: writing today's own log, the checks before saving, the back-key
 * prompt and a refused save. It also covers a chief supervisor reviewing a department log and the
 * year and month wheels that choose which month to list. Helpers chain the path from the home
 * screen through the journal menu to the month list and a day's detail screen. A new log of today
 * is handed on only after the weather reply has filled its box. The date fields are read once per
 * test instance from the device clock, so expected query values and row texts follow the day the
 * tests run.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.InProjectDetails;
import com.mellania.ejianli.ui.JournalDetailsActivity;
import com.mellania.ejianli.ui.JournalListActivity;
import com.mellania.ejianli.ui.JournalManageActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Write and review supervision/construction journals (daily logs). */
@RunWith(RobolectricTestRunner.class)
public class JournalTest {

    /**
     * Nested as the weather screen reads it; wind, weather and temperature are joined without
     * spaces into "东南风3级晴25℃" in the weather box.
     */
    private static final String WEATHER = """
            {"errcode":200,"msg":{"weather":{"content":{"result":{"today":
             {"wind":"东南风3级","weather":"晴","temperature":"25℃"}}}}}}
            """;
    /**
     * The signature reply names an image whose download the signing step waits for.
     */
    private static final String SIGNATURE =
            "{\"errcode\":200,\"msg\":{\"signature\":\"http://api.example/yygc/files/sign_1001.png\"}}";

    private final Calendar today = Calendar.getInstance();
    private final int year = today.get(Calendar.YEAR);
    /**
     * Calendar.MONTH counts from 0, so 1 is added to get the month number the app shows and sends.
     */
    private final int month = today.get(Calendar.MONTH) + 1;
    private final int day = today.get(Calendar.DAY_OF_MONTH);

    @Before
    public void setUp() {
        AppDriver.backend().clear();
    }

    /** Logs in, opens 工程互联 → 监理日志 and the given journal entry. */
    private static AppDriver journalEntry(String entry) {
        AppDriver app = AppDriver.loggedIn();
        app.click("工程互联");
        app.until(InProjectDetails.class, 5000);
        app.click("监理日志");
        app.until(JournalManageActivity.class, 5000);
        // The entry is a menu label: "我的日记" for one's own logs, "部门日志" for department logs.
        app.click(entry);
        app.until(JournalListActivity.class, 5000);
        return app;
    }

    /** Scrolls the month's list to a day's row and opens it. */
    private AppDriver openDay(AppDriver app, String rowText, int dayOfMonth) {
        // An empty month shows the make-up placeholder instead of rows, so either text means the
        // list has loaded.
        app.until(() -> app.texts().contains("无日记，点击补写日记") || app.texts().contains(rowText), 5000);
        ListView list = (ListView) app.byId("lv_journal_jianli");
        // Index dayOfMonth - 1 matches a list with one row per day from the 1st; day 1 gives index
        // 0.
        list.setSelection(dayOfMonth - 1);
        // Lets the scrolled list lay out the row so the click can find its text.
        app.run(100);
        app.click(rowText);
        app.until(JournalDetailsActivity.class, 5000);
        return app;
    }

    /** A new log of today, weather filled in by the server. */
    private AppDriver newLogOfToday() {
        BackendStub backend = AppDriver.backend();
        // No logs this month, so today's row reads as a bare date and opens a blank new log.
        backend.answer("getUserLogs", "{\"errcode\":200,\"msg\":{\"logs\":[]}}");
        backend.answer("getWeatherOfDay", WEATHER);
        backend.answer("getUserSignature", SIGNATURE);
        AppDriver app = journalEntry("我的日记");
        // The row text has no zero padding on month and day, unlike the month sent in the list
        // query.
        openDay(app, year + "-" + month + "-" + day, day);
        // Waiting for the joined weather text ensures the server weather has filled the box before
        // the test types into the form.
        app.until(() -> "东南风3级晴25℃".equals(text(app, "et_weather_journal_jianli_details")), 5000);
        return app;
    }

    private static void signAsCreator(AppDriver app) {
        app.click("iv_create_sign");
        // First the signature image is fetched, then it is written under TEMPLATE_SIGNATURE as
        // signatureImg.png, the file later sent as the sign part.
        app.until(() -> AppDriver.backend().requests().stream().anyMatch(r -> r.path.endsWith("/files/sign_1001.png")), 5000);
        app.until(() -> Files.exists(Paths.get(com.mellania.ejianli.utils.UtilVar.TEMPLATE_SIGNATURE, "signatureImg.png")), 5000);
        app.run(300);
    }

    private static String text(AppDriver app, String id) {
        // Reads a TextView's current text by view id; the ids passed here are text fields of the
        // detail screen.
        return ((TextView) app.byId(id)).getText().toString();
    }

    @Test
    public void engineerWritesAndSignsTodaysJournal() throws Exception {
        BackendStub backend = AppDriver.backend();
        backend.answer("addNewUserLog", "{\"errcode\":200,\"msg\":{\"log_id\":\"901\"}}");
        AppDriver app = newLogOfToday();

        BackendStub.Request list = backend.last("getUserLogs");
        // Type 2 lists one's own logs; the department list uses 1.
        assertEquals("301", list.query.get("project_group_id"));
        assertEquals("1001", list.query.get("user_id"));
        assertEquals(String.valueOf(year), list.query.get("year"));
        // The list query pads the month to two digits, while the save form below sends it
        // unpadded.
        assertEquals(String.format("%02d", month), list.query.get("month"));
        assertEquals("2", list.query.get("type"));
        // The weather path carries project group 301 and today as yyyyMMdd with zero padding.
        assertTrue(backend.last("getWeatherOfDay").path.endsWith(
                String.format("/getWeatherOfDay/301/%d%02d%02d", year, month, day)));

        app.type("et_log_content_journal_jianli_details", "3号楼五层顶板钢筋隐蔽验收合格");
        signAsCreator(app);
        app.click("tv_finish");
        app.until(JournalListActivity.class, 5000);

        BackendStub.Request sent = backend.last("addNewUserLog");
        // The save must carry the logged-in session's token as its authorization.
        assertEquals("3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13", sent.authorization);
        assertEquals("301", sent.form.get("project_group_id"));
        assertEquals("3号楼五层顶板钢筋隐蔽验收合格", sent.form.get("log_content"));
        // log_weather is sent as a JSON string whose weather field holds the whole box text.
        assertEquals("东南风3级晴25℃", new JSONObject(sent.form.get("log_weather")).getString("weather"));
        assertEquals(String.valueOf(year), sent.form.get("year"));
        assertEquals(String.valueOf(month), sent.form.get("month"));
        assertEquals(String.valueOf(day), sent.form.get("day"));
        assertEquals("2", sent.form.get("log_type"));
        // The signature travels as a file part named sign holding signatureImg.png.
        assertTrue(sent.files.contains("sign=signatureImg.png"));
        assertTrue(ShadowToast.showedToast("添加成功"));
        // the new log's id goes back to the list, which asks whether it earns a reward
        app.until(() -> backend.last("isCreateRewordOrder") != null, 5000);
        // opt_id is the log_id 901 returned by the save.
        assertEquals("901", backend.last("isCreateRewordOrder").query.get("opt_id"));
    }

    @Test
    public void aNewLogNeedsContentWeatherAndTheCreatorsSignature() {
        BackendStub backend = AppDriver.backend();
        AppDriver app = newLogOfToday();

        // The checks run in the order content, weather, signature, and each tap shows only the
        // first one that fails.
        app.click("tv_finish");
        assertEquals("日志的内容不能为空", ShadowToast.getTextOfLatestToast());
        app.type("et_log_content_journal_jianli_details", "巡视现场");
        // Clearing the server-filled weather is what makes the second check fail.
        app.type("et_weather_journal_jianli_details", "");
        app.click("tv_finish");
        assertEquals("天气不能为空", ShadowToast.getTextOfLatestToast());
        app.type("et_weather_journal_jianli_details", "阴");
        app.click("tv_finish");
        assertEquals("创建人的签字不能为空", ShadowToast.getTextOfLatestToast());
        app.run(300);
        // None of the failed taps may reach the backend or close the screen.
        assertNull(backend.last("addNewUserLog"));
        assertTrue(app.current() instanceof JournalDetailsActivity);
    }

    @Test
    public void oneBackKeyOnAnEditedNewLogAsksOnceToSaveIt() {
        AppDriver app = newLogOfToday();
        app.type("et_log_content_journal_jianli_details", "巡视现场");
        // Counted before the key press so that exactly one new dialog can be asserted.
        int shown = ShadowDialog.getShownDialogs().size();
        // Both halves of one back press; handling each half on its own would show two dialogs,
        // which the count rules out.
        app.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        app.run(100);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(app.texts().contains("是否保存编辑内容？"));
    }

    @Test
    public void aRefusedLogShowsTheServersMessageAndStaysOpen() {
        BackendStub backend = AppDriver.backend();
        backend.answer("addNewUserLog", "{\"errcode\":500,\"msg\":\"当天日志已存在\"}");
        AppDriver app = newLogOfToday();

        app.type("et_log_content_journal_jianli_details", "巡视现场");
        signAsCreator(app);
        app.click("tv_finish");
        app.until(() -> backend.last("addNewUserLog") != null, 5000);
        // The server's msg becomes the toast, and the detail screen stays open.
        app.until(() -> ShadowToast.showedToast("当天日志已存在"), 5000);
        assertTrue(app.current() instanceof JournalDetailsActivity);
    }

    @Test
    public void chiefSupervisorReviewsAnEngineersDepartmentLog() throws Exception {
        BackendStub backend = AppDriver.backend();
        String login = new String(Files.readAllBytes(Paths.get("stubs/server/data/login.json")), "UTF-8");
        // Rewriting level 3 to 1 in the stored login makes the account the chief supervisor this
        // test needs.
        backend.answer("login", login.replace("\"level\": 3", "\"level\": 1"));
        // Formatted with the current year and month so that the log lands on day 1 of the month
        // the list opens on.
        backend.answer("getUserLogs", """
                {"errcode":200,"msg":{"logs":[{"user_log_id":77,"year":%d,"month":%d,"day":1,
                 "log_content":"李静的部门日志","log_status":0,"user_id":"1002"}]}}
                """.formatted(year, month));
        // log_weather is a JSON string inside the JSON, the same form the save sends.
        backend.answer("getUserLogDetail", """
                {"errcode":200,"msg":{"log":{"user_log_id":"77","user_id":"1002","log_content":"李静的部门日志",
                 "log_status":"0","year":"%d","month":"%d","day":"1","log_weather":"{\\"weather\\":\\"晴\\"}","files":[]}}}
                """.formatted(year, month));
        backend.answer("getUserSignature", SIGNATURE);
        AppDriver app = journalEntry("部门日志");
        assertEquals("1", backend.last("getUserLogs").query.get("type"));
        openDay(app, "李静的部门日志", 1);
        app.until(() -> "李静的部门日志".equals(text(app, "et_log_content_journal_jianli_details")), 5000);
        assertEquals("77", backend.last("getUserLogDetail").query.get("user_log_id"));

        app.type("et_audit_opinion", "内容属实");
        app.click("审阅");
        // An opinion alone is refused on the screen until the reviewer's signature file exists.
        assertEquals("签名文件不能为空", ShadowToast.getTextOfLatestToast());
        app.click("iv_shenyueren_sign");
        app.until(() -> Files.exists(Paths.get(com.mellania.ejianli.utils.UtilVar.TEMPLATE_SIGNATURE, "signatureImg.png")), 5000);
        app.run(300);
        app.click("审阅");
        app.until(JournalListActivity.class, 5000);

        // The review goes out as form fields plus the signature file, with user_log_id 77 from the
        // listed log.
        BackendStub.Request check = backend.last("CheckUserLog");
        assertEquals("77", check.form.get("user_log_id"));
        assertEquals("内容属实", check.form.get("check_idea"));
        assertEquals("1", check.form.get("log_type"));
        assertTrue(check.files.contains("sign=signatureImg.png"));
        assertTrue(ShadowToast.showedToast("审阅成功"));
    }

    @Test
    public void theProjectsStartYearIsLookedAtFromTheMonthItsWheelShows() {
        BackendStub backend = AppDriver.backend();
        backend.answer("getUserLogs", "{\"errcode\":200,\"msg\":{\"logs\":[]}}");
        AppDriver app = journalEntry("我的日记");
        app.until(() -> backend.last("getUserLogs") != null, 5000);
        // the project began at start_time 1709222400 (stubs/server/data/inProjectUrl.json)
        String[] start = new SimpleDateFormat("yyyy-MM").format(new Date(1709222400 * 1000L)).split("-");
        // One wheel step back per year, from this year down to the start year; no steps when the
        // project started this year.
        for (int y = year; y > Integer.parseInt(start[0]); y--) {
            T6Support.turnWheel(app, app.byId("journal_year"), -1);
        }
        app.click("bt_look_journal_jianli");
        // The month must come out as the start month, so the start year's month wheel begins at
        // that month.
        app.until(() -> start[0].equals(backend.last("getUserLogs").query.get("year")), 5000);
        assertEquals(start[1], backend.last("getUserLogs").query.get("month"));
    }

    @Test
    public void aYearAfterTheProjectsStartOffersItsEarlyMonthsAgain() {
        BackendStub backend = AppDriver.backend();
        backend.answer("getUserLogs", "{\"errcode\":200,\"msg\":{\"logs\":[]}}");
        AppDriver app = journalEntry("我的日记");
        app.until(() -> backend.last("getUserLogs") != null, 5000);
        int startYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(1709222400 * 1000L)));
        // to the project's start year, then back to this year
        for (int y = year; y > startYear; y--) {
            T6Support.turnWheel(app, app.byId("journal_year"), -1);
        }
        app.run(500);
        // One step forward per year back to the current year, where the month wheel must offer
        // every month again.
        for (int y = startYear; y < year; y++) {
            T6Support.turnWheel(app, app.byId("journal_year"), 1);
        }
        app.run(500);
        // Six turns of -3 move the month wheel 18 steps back, more than a year's 12 months, so it
        // rests on the first month, sent as "01".
        for (int i = 0; i < 6; i++) {
            T6Support.turnWheel(app, app.byId("journal_month"), -3);
        }
        app.run(500);
        app.click("bt_look_journal_jianli");
        // More than one list request means the request checked is the look button's, not the one
        // made on opening.
        app.until(() -> backend.requests().stream().filter(r -> r.endpoint.equals("getUserLogs")).count() > 1, 5000);
        assertEquals(String.valueOf(year), backend.last("getUserLogs").query.get("year"));
        assertEquals("01", backend.last("getUserLogs").query.get("month"));
    }
}
