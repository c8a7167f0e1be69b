/*
 * These tests cover daily safety and environment inspections against a stubbed backend. They
 * record and submit an inspection, save a draft, and send a finding to a rectifier. They also
 * reply to it, switch status tabs, reopen drafts and search. `setUp` gives every test the same
 * inspection types, signature file and units of people. Each test adds answers for the endpoints
 * it exercises, then drives the screens and asserts on the recorded request's method,
 * authorization, form fields and files. `inspections()` reaches the main list as the supervision
 * leader. The detail tests instead open the detail screen directly with an inspection id.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.jintai.JtProjecctActivity;
import com.mellania.ejianli.ui.jintai.safety.AddSafetyEnvironmentalActivity;
import com.mellania.ejianli.ui.jintai.safety.JtSafetyEnvironmentTypeActivity;
import com.mellania.ejianli.ui.jintai.safety.ReplyActivity;
import com.mellania.ejianli.ui.jintai.safety.SafetyEnvironmentalDetailActivity;
import com.mellania.ejianli.ui.jintai.safety.SafetyEnvironmentalMainActivity;
import com.mellania.ejianli.ui.jintai.safety.SafetyResultActivity;
import com.mellania.ejianli.ui.jintai.safety.SearchSafetyActivity;
import com.mellania.ejianli.ui.qualitymanager.dailyinspection.DailyPeopleListActivity;
import com.mellania.ejianli.ui.safemanager.SafeManagerActivity;
import com.mellania.ejianli.utils.SpUtils;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Safety and environment inspection: record, send, reply, search. */
@RunWith(RobolectricTestRunner.class)
public class SafetyEnvTest {

    /**
     * The value requests from the logged-in session are expected to carry as their authorization.
     */
    private static final String TOKEN = "3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13";

    /**
     * Two inspection types: 31 and 32. Picking the second by name must send id 32, and searching
     * by the first must send `[31]`.
     */
    private static final String TYPES = """
            {"errcode":200,"msg":{"types":[
              {"safety_environment_inspection_type_id":"31","type_name":"文明施工"},
              {"safety_environment_inspection_type_id":"32","type_name":"扬尘治理"}]}}
            """;

    private static final String SIGNATURE =
            "{\"errcode\":200,\"msg\":{\"signature\":\"http://api.example/yygc/api/signatureFile\"}}";

    @Before
    public void setUp() {
        // Clearing first keeps answers and recorded requests from earlier tests out of this test's
        // `last()` and `requests()` lookups. The three answers below are shared by every test.
        AppDriver.backend().clear();
        AppDriver.backend().answer("getjtSafetyEnvironmentInspectionTypes", TYPES);
        AppDriver.backend().answer("getUserSignature", SIGNATURE);
        // Two units with one person each. The supervision leader's own inspections list only the
        // first unit.
        AppDriver.backend().answer("getjtSafetyDailyUnits", """
                {"errcode":200,"msg":{"units":[
                  {"unit_id":"201","unit_name":"示例工程监理有限公司","users":[{"user_id":"1002","name":"李静","title":"总监理工程师"}]},
                  {"unit_id":"202","unit_name":"示例建设集团","users":[{"user_id":"1003","name":"王磊","title":"施工员"}]}]}}
                """);
    }


    /** Home, then 公司管理 → 安全管理 → 日常检查, as the project's supervision leader. */
    private AppDriver inspections() {
        AppDriver app = AppDriver.loggedIn();
        // The leader flag is saved in preferences before the main screen opens, so the screen
        // reads it when it first loads.
        SpUtils.getInstance(app.current()).save("leader", "1");
        app.open(SafeManagerActivity.class, null);
        app.click("日常检查");
        app.until(SafetyEnvironmentalMainActivity.class, 5000);
        return app;
    }

    /**
     * Fills an inspection detail with a status, duty user and change user. The tests pass 1001 as
     * duty user to get the send action, and 1001 as change user to get the reply action.
     */
    private static String detail(String status, String dutyUser, String changeUser) {
        return """
                {"errcode":200,"msg":{"safety_environment_inspection_id":"88","status":"%s","title":"东门围挡破损",
                 "content":"围挡两处破损","position":"东门","type_name":"文明施工","environment_inspection_type":"2",
                 "internal_control":1,"project_group_id":"301","duty_project_name":"滨河花园一期",
                 "originate_user":"1002","originate_user_name":"李静","duty_user":"%s","duty_user_name":"陈志远",
                 "change_user":"%s","change_user_name":"王磊","change_unit":"202"}}
                """.formatted(status, dutyUser, changeUser);
    }

    @Test
    public void newInspectionIsRecordedAndSubmitted() {
        AppDriver.backend().answer("getjtProjecct",
                "{\"errcode\":200,\"msg\":{\"projects\":[{\"project_group_id\":\"301\",\"name\":\"滨河花园一期\"}]}}");
        AppDriver.backend().answer("jtSafetyEnvironmentInspectionAdd", "{\"errcode\":200,\"msg\":\"提交成功\"}");
        AppDriver app = inspections();
        // the supervision sees its own (内控, internal_control 1) and the owner's (甲方, 0) inspections
        app.until(() -> AppDriver.backend().requests().stream().anyMatch(r -> r.endpoint.equals("getjtSafetyEnvironmentInspections")
                && "1".equals(r.query.get("internal_control")) && "1".equals(r.query.get("is_all"))), 5000);
        app.until(() -> AppDriver.backend().requests().stream().anyMatch(r -> r.endpoint.equals("getjtSafetyEnvironmentInspections")
                && "0".equals(r.query.get("internal_control"))), 5000);
        assertEquals(TOKEN, AppDriver.backend().last("getjtSafetyEnvironmentInspections").authorization);

        app.click("ll_add");
        app.until(AddSafetyEnvironmentalActivity.class, 5000);
        app.click("ll_trouble_type");
        app.until(JtSafetyEnvironmentTypeActivity.class, 5000);
        app.until(() -> app.texts().contains("扬尘治理"), 5000);
        // Picking the second type should send type id 32.
        app.click("扬尘治理").click("确定");
        app.until(AddSafetyEnvironmentalActivity.class, 5000);
        app.click("ll_project");
        app.until(JtProjecctActivity.class, 5000);
        app.until(() -> app.texts().contains("滨河花园一期"), 5000);
        app.click("滨河花园一期").click("确定");
        app.until(AddSafetyEnvironmentalActivity.class, 5000);
        app.click("ll_duty_user");
        app.until(DailyPeopleListActivity.class, 5000);
        app.until(() -> app.texts().contains("示例工程监理有限公司"), 5000);
        // the supervision's own inspections list only its own unit's people
        assertFalse(app.texts().contains("示例建设集团"));
        // The people list is requested for the project picked before it, so the project must be
        // chosen first.
        assertEquals("301", AppDriver.backend().last("getjtSafetyDailyUnits").query.get("project_group_id"));
        app.click("示例工程监理有限公司").click("李静").click("确定");
        app.until(AddSafetyEnvironmentalActivity.class, 5000);
        app.type("et_title", "东门围挡破损").type("et_content", "围挡两处破损").type("et_address", "东门");
        app.click("iv_create_qianming");
        // Tapping the signature area uploads a signature file. The form waits for that upload
        // before submitting, since the submit carries the signature.
        app.until(() -> AppDriver.backend().last("signatureFile") != null, 5000).run(300);
        app.click("提交");
        app.until(SafetyEnvironmentalMainActivity.class, 10000);

        BackendStub.Request sent = AppDriver.backend().last("jtSafetyEnvironmentInspectionAdd");
        assertEquals("POST", sent.method);
        assertEquals(TOKEN, sent.authorization);
        assertEquals("1", sent.form.get("status"));
        assertEquals("32", sent.form.get("safety_environment_inspection_type_id"));
        // With a project chosen, the inspection type is "2"; removing the project in the draft
        // test changes it to "1".
        assertEquals("2", sent.form.get("environment_inspection_type"));
        assertEquals("301", sent.form.get("project_group_id"));
        assertEquals("201", sent.form.get("unit_id"));
        assertEquals("1002", sent.form.get("duty_user"));
        assertEquals("东门围挡破损", sent.form.get("title"));
        assertEquals("围挡两处破损", sent.form.get("content"));
        assertEquals("东门", sent.form.get("position"));
        // The single recorded file part is named `files=` followed by the value of the `sign` form
        // field.
        assertEquals(1, sent.files.size());
        assertEquals("files=" + sent.form.get("sign"), sent.files.get(0));
        assertEquals("提交成功", AppDriver.toast());
    }

    @Test
    public void submitNeedsATypeWhileADraftNeedsOnlyATitle() {
        AppDriver.backend().answer("jtSafetyEnvironmentInspectionAdd", "{\"errcode\":200,\"msg\":\"保存成功\"}");
        AppDriver app = inspections();
        app.click("ll_add");
        app.until(AddSafetyEnvironmentalActivity.class, 5000);
        app.type("et_title", "东门围挡破损");
        // Submitting without a type is refused with a toast and sends nothing. Saving a draft
        // needs only the title.
        app.click("提交");
        assertEquals("必须选择类型", AppDriver.toast());
        app.run(300);
        assertNull(AppDriver.backend().last("jtSafetyEnvironmentInspectionAdd"));

        app.click("保存");
        app.until(SafetyEnvironmentalMainActivity.class, 10000);
        BackendStub.Request sent = AppDriver.backend().last("jtSafetyEnvironmentInspectionAdd");
        // A draft is saved with status "-1", no type field and no files, since nothing was signed.
        assertEquals("-1", sent.form.get("status"));
        assertEquals("东门围挡破损", sent.form.get("title"));
        assertFalse(sent.form.containsKey("safety_environment_inspection_type_id"));
        assertTrue(sent.files.isEmpty());
    }

    @Test
    public void dutyUserSendsTheFindingToARectifier() {
        // Status "1" with the duty user set to 1001 shows the finding as 未处理 with a send action.
        AppDriver.backend().answer("getjtSafetyEnvironmentInspection", detail("1", "1001", ""));
        AppDriver.backend().answer("jtSafetyEnvironmentInspectionSend", "{\"errcode\":200,\"msg\":{}}");
        AppDriver app = AppDriver.loggedIn();
        Intent intent = new Intent().putExtra("safety_environment_inspection_id", "88");
        app.open(SafetyEnvironmentalDetailActivity.class, intent);
        app.until(() -> app.texts().contains("未处理"), 5000);
        // The inspection id is sent in the request path, not as a parameter.
        assertTrue(AppDriver.backend().last("getjtSafetyEnvironmentInspection").path.endsWith("/88"));

        // Send checks the rectifier first, then the signature, each with its own toast.
        app.click("tv_send");
        assertEquals("请选择整改人", AppDriver.toast());
        app.click("ll_zhenggai_user");
        app.until(DailyPeopleListActivity.class, 5000);
        app.until(() -> app.texts().contains("示例工程监理有限公司"), 5000);
        app.click("示例工程监理有限公司").click("李静").click("确定");
        app.until(SafetyEnvironmentalDetailActivity.class, 5000);
        app.click("tv_send");
        assertEquals("必须先签字", AppDriver.toast());
        app.click("iv_responsibility_qianming");
        app.until(() -> AppDriver.backend().last("signatureFile") != null, 5000).run(300);
        app.click("tv_send");
        app.until(() -> AppDriver.backend().last("jtSafetyEnvironmentInspectionSend") != null, 5000).run(300);

        BackendStub.Request sent = AppDriver.backend().last("jtSafetyEnvironmentInspectionSend");
        assertEquals("POST", sent.method);
        assertEquals("88", sent.form.get("safety_environment_inspection_id"));
        assertEquals("2", sent.form.get("status"));
        // The picked person and unit become `change_user` and `change_unit`.
        assertEquals("1002", sent.form.get("change_user"));
        assertEquals("201", sent.form.get("change_unit"));
        assertEquals(1, sent.files.size());
        // The send request's file part starts with `sign=`, unlike the `files=` used by add and
        // reply.
        assertTrue(sent.files.get(0).startsWith("sign="));
        assertEquals("发送成功", AppDriver.toast());
    }

    @Test
    public void rectifierRepliesFromTheDetail() {
        // Status "2" with 1001 as change user shows the reply action.
        AppDriver.backend().answer("getjtSafetyEnvironmentInspection", detail("2", "1002", "1001"));
        AppDriver.backend().answer("jtSafetyEnvironmentInspectionPin", "{\"errcode\":200,\"msg\":{}}");
        AppDriver app = AppDriver.loggedIn();
        Intent intent = new Intent().putExtra("safety_environment_inspection_id", "88");
        app.open(SafetyEnvironmentalDetailActivity.class, intent);
        app.until(() -> app.texts().contains("回复"), 5000);

        app.click("回复");
        app.until(ReplyActivity.class, 5000);
        app.click("tv_complete");
        // Reply checks the opinion first, then the signature.
        assertEquals("意见不能为空", AppDriver.toast());
        app.type("edt_content", "已更换围挡");
        app.click("tv_complete");
        assertEquals("签名不能为空", AppDriver.toast());
        app.click("iv_intent_sign");
        app.until(() -> AppDriver.backend().last("signatureFile") != null, 5000).run(300);
        // The detail answer is swapped to status "3" before completing, so the detail reloaded on
        // return shows 已回复.
        AppDriver.backend().answer("getjtSafetyEnvironmentInspection", detail("3", "1002", "1001"));
        app.click("tv_complete");
        app.until(SafetyEnvironmentalDetailActivity.class, 10000);
        app.until(() -> app.texts().contains("已回复"), 5000);

        BackendStub.Request sent = AppDriver.backend().last("jtSafetyEnvironmentInspectionPin");
        assertEquals(TOKEN, sent.authorization);
        assertEquals("88", sent.form.get("safety_environment_inspection_id"));
        assertEquals("3", sent.form.get("status"));
        assertEquals("0", sent.form.get("type"));
        assertEquals("已更换围挡", sent.form.get("opinion"));
        assertEquals("files=" + sent.form.get("sign"), sent.files.get(0));
        assertEquals("回复成功", AppDriver.toast());
    }

    @Test
    public void theStatusTabsShowAndSwitchWhenTheCountsCannotBeRead() {
        // The backlog-count reply is not JSON. All six status tabs must still show, and selecting
        // one must deselect the others.
        AppDriver.backend().answer("getjtSafetyEnvironmentInspectionBacklogNumber", "服务器错误");
        AppDriver app = inspections();
        app.until(() -> AppDriver.backend().last("getjtSafetyEnvironmentInspectionBacklogNumber") != null, 5000).run(500);
        assertTrue(app.texts(true).containsAll(java.util.List.of("编辑中", "未处理", "已发送", "已回复", "已复查", "已销项")));

        app.click("已发送");
        assertTrue(app.byText("已发送").isSelected());
        assertFalse(app.byText("编辑中").isSelected());
    }

    @Test
    public void aDraftOfAProjectIsSwitchedToItsUnitWithOneTap() {
        // The list holds one draft, status "-1". Tapping a draft opens the add screen to edit it
        // rather than the detail screen.
        AppDriver.backend().answer("getjtSafetyEnvironmentInspections", """
                {"errcode":200,"msg":{"totalRecorder":1,"curPage":1,"totalPage":1,"environmentInspections":[
                  {"safety_environment_inspection_id":"89","status":"-1","title":"西门临边防护缺失","type_name":"文明施工",
                   "originate_user":"1001","originate_user_name":"陈志远","originate_unit_name":"示例工程监理有限公司",
                   "originate_time":"1709280000"}]}}
                """);
        AppDriver.backend().answer("getjtSafetyEnvironmentInspection", """
                {"errcode":200,"msg":{"safety_environment_inspection_id":"89","status":"-1","title":"西门临边防护缺失",
                 "environment_inspection_type":"2","project_group_id":"301","duty_project_name":"滨河花园一期",
                 "originate_user":"1001","originate_user_name":"陈志远"}}
                """);
        AppDriver.backend().answer("jtSafetyEnvironmentInspectionAdd", "{\"errcode\":200,\"msg\":\"保存成功\"}");
        AppDriver app = inspections();
        app.until(() -> app.texts(true).contains("西门临边防护缺失"), 5000);
        app.click("西门临边防护缺失");
        app.until(AddSafetyEnvironmentalActivity.class, 5000);
        app.until(() -> app.texts(true).contains("滨河花园一期"), 5000);

        // Tapping `iv_has_project` hides the project row. The saved draft then switches to type
        // "1" and leaves out `project_group_id`.
        app.click("iv_has_project");
        assertFalse(app.byId("ll_project").isShown());
        app.click("保存");
        app.until(() -> AppDriver.backend().last("jtSafetyEnvironmentInspectionAdd") != null, 5000);
        BackendStub.Request sent = AppDriver.backend().last("jtSafetyEnvironmentInspectionAdd");
        assertEquals("89", sent.form.get("safety_environment_inspection_id"));
        assertEquals("1", sent.form.get("environment_inspection_type"));
        assertFalse(sent.form.containsKey("project_group_id"));
    }

    /**
     * Builds one list page holding a single draft. `totalPage` is fixed at 2, so 查看更多 offers a
     * second page.
     */
    private static String drafts(int page, String id, String title) {
        return """
                {"errcode":200,"msg":{"totalRecorder":2,"curPage":%d,"totalPage":2,"environmentInspections":[
                  {"safety_environment_inspection_id":"%s","status":"-1","title":"%s","type_name":"文明施工",
                   "originate_user":"1001","originate_user_name":"陈志远","originate_unit_name":"示例工程监理有限公司",
                   "originate_time":"1709280000"}]}}
                """.formatted(page, id, title);
    }

    @Test
    public void comingBackFromADraftAfterLoadingMoreListsEachDraftOnce() {
        AppDriver.backend().answer("getjtSafetyEnvironmentInspections", drafts(1, "88", "东门围挡破损"));
        AppDriver app = inspections();
        app.until(() -> app.texts(true).contains("东门围挡破损"), 5000);
        AppDriver.backend().answer("getjtSafetyEnvironmentInspections", drafts(2, "89", "西门临边防护缺失"));
        app.click("查看更多");
        app.until(() -> app.texts(true).contains("西门临边防护缺失"), 5000);

        // Page 1 is answered again before opening the page-2 draft, because returning to the list
        // reloads it.
        AppDriver.backend().answer("getjtSafetyEnvironmentInspections", drafts(1, "88", "东门围挡破损"));
        app.click("西门临边防护缺失");
        app.until(AddSafetyEnvironmentalActivity.class, 5000);
        // Counts list queries before going back, so the wait below ends on the reload.
        long asked = AppDriver.backend().requests().stream().filter(r -> r.endpoint.equals("getjtSafetyEnvironmentInspections")).count();
        app.back();
        app.until(SafetyEnvironmentalMainActivity.class, 5000);
        app.until(() -> AppDriver.backend().requests().stream()
                .filter(r -> r.endpoint.equals("getjtSafetyEnvironmentInspections")).count() > asked, 5000).run(500);

        // After the reload, the page-1 draft must appear exactly once and the page-2 draft must be
        // gone, so the list is rebuilt rather than appended to.
        assertEquals(1, app.texts(true).stream().filter("东门围挡破损"::equals).count());
        assertFalse(app.texts(true).contains("西门临边防护缺失"));
    }

    @Test
    public void searchByKeywordAndTypeListsTheMatches() {
        AppDriver.backend().answer("getjtSafetyEnvironmentInspections", """
                {"errcode":200,"msg":{"totalRecorder":1,"curPage":1,"totalPage":1,"environmentInspections":[
                  {"safety_environment_inspection_id":"88","status":"2","title":"东门围挡破损","type_name":"文明施工",
                   "originate_user":"1002","originate_user_name":"李静","originate_unit_name":"示例工程监理有限公司",
                   "originate_time":"1709280000"}]}}
                """);
        AppDriver app = inspections();
        app.click("ll_search");
        app.until(SearchSafetyActivity.class, 5000);
        app.type("et_key_desc", "围挡");
        app.click("tv_add_type");
        app.until(JtSafetyEnvironmentTypeActivity.class, 5000);
        app.until(() -> app.texts().contains("文明施工"), 5000);
        app.click("文明施工").click("确定");
        app.until(SearchSafetyActivity.class, 5000);
        app.click("tv_search");
        app.until(SafetyResultActivity.class, 5000);
        app.until(() -> app.texts().contains("东门围挡破损"), 5000);

        BackendStub.Request sent = AppDriver.backend().last("getjtSafetyEnvironmentInspections");
        // The keyword is sent as `Keyword`, and the picked types as a bracketed id list.
        assertEquals("围挡", sent.query.get("Keyword"));
        assertEquals("[31]", sent.query.get("environment_inspection_types"));
    }

    @Test
    public void anEmptyLaterPageOfTheSearchKeepsTheMatchesShown() {
        // The status is changed to "2" so the row is not a draft.
        AppDriver.backend().answer("getjtSafetyEnvironmentInspections", drafts(1, "88", "东门围挡破损").replace("\"status\":\"-1\"", "\"status\":\"2\""));
        AppDriver app = inspections();
        app.click("ll_search");
        app.until(SearchSafetyActivity.class, 5000);
        app.type("et_key_desc", "围挡");
        app.click("tv_search");
        app.until(SafetyResultActivity.class, 5000);
        app.until(() -> app.texts(true).contains("东门围挡破损"), 5000);
        // Page 2 of the search comes back empty; the page-1 match must stay listed.
        AppDriver.backend().answer("getjtSafetyEnvironmentInspections",
                "{\"errcode\":200,\"msg\":{\"totalRecorder\":2,\"curPage\":2,\"totalPage\":2,\"environmentInspections\":[]}}");
        app.click("查看更多");
        app.until(() -> "2".equals(AppDriver.backend().last("getjtSafetyEnvironmentInspections").query.get("pageIndex")), 5000).run(500);

        assertTrue(app.texts(true).contains("东门围挡破损"));
    }
}
