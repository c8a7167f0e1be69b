/*
 * Robolectric tests for quality inspections: publishing one, recreating the list screens, required
 * fields, rectification by the inspected person, the signing step, search paging and inspector
 * access. setUp turns the login.json answer into a leader login so that the home screen offers
 * 公司管理. openInspections walks from there to the supervision unit's list, opened with model "2".
 * pick drives the people screen used for every person field. The assertions read form fields and
 * query parameters of the recorded requests, so keys such as titile must match exactly what the
 * app sends.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.dailymanager.CommandCenterActivity;
import com.mellania.ejianli.ui.qualitymanager.InspectionPeopleActivity;
import com.mellania.ejianli.ui.qualitymanager.InspectionSearchDataActivity;
import com.mellania.ejianli.ui.qualitymanager.NewQualityInspectionActivity;
import com.mellania.ejianli.ui.qualitymanager.QualityChangeActivity;
import com.mellania.ejianli.ui.qualitymanager.QualityChangeDetailActivity;
import com.mellania.ejianli.ui.qualitymanager.QualityInspectionActivity;
import com.mellania.ejianli.ui.qualitymanager.QualityInspectionDetailActivity;
import com.mellania.ejianli.ui.qualitymanager.QualityJLSGInspectionActivity;
import com.mellania.ejianli.ui.qualitymanager.QualityManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Quality inspection (质量检查) with rectification and sign-off. */
@RunWith(RobolectricTestRunner.class)
public class QualityTest {

    /**
     * People of one unit; picking them must put user ids such as 1002 and 1003 into the requests,
     * not names.
     */
    private static final String PEOPLE = """
            {"errcode":200,"msg":{"units":[{"name":"示例工程监理有限公司","unit_id":201,"users":[
             {"user_id":1001,"name":"陈志远","title":"总监"},{"user_id":1002,"name":"王强","title":"专监"},
             {"user_id":1003,"name":"李娜","title":"监理员"}]}]}}""";

    /**
     * One list page holding a single inspection with status "1".
     */
    private static final String LIST = """
            {"errcode":200,"msg":{"totalPage":1,"curPage":1,"taskLists":[
             {"patrol_id":"41","titile":"3号楼钢筋隐蔽检查","status":"1","patrol_type":"1","patrol_date":"1715000000"}]}}""";

    @Before
    public void setUp() throws Exception {
        // Resets answers and recorded requests before the login answer is set up.
        AppDriver.backend().clear();
        // a leader of the supervision company: 公司管理 is in the leader menu
        String login = new String(Files.readAllBytes(Paths.get("stubs/server/data/login.json")), StandardCharsets.UTF_8);
        // Only the leader flag changes, by a plain text replace that needs the exact spacing
        // "leader": "0" in the file; if that text is absent, the login answer stays as it is.
        AppDriver.backend().answer("login", login.replaceFirst("\"leader\": \"0\"", "\"leader\": \"1\""));
    }


    /** Home, leader menu 公司管理, 质量, 质量检查: the supervision unit's inspection lists. */
    private AppDriver openInspections() {
        AppDriver app = AppDriver.loggedIn();
        app.click("公司管理");
        app.until(CommandCenterActivity.class, 5000);
        // The label has spaces between its two characters, exactly as it appears on screen.
        app.click("质    量");
        app.until(QualityManagerActivity.class, 5000);
        app.click("质量检查");
        QualityJLSGInspectionActivity list = app.until(QualityJLSGInspectionActivity.class, 5000);
        // The list must be opened with model "2", which its requests carry too.
        assertEquals("2", list.getIntent().getStringExtra("model"));
        return app;
    }

    /** Picks one person on the people screen: open the unit, tap the name. */
    private static void pick(AppDriver app, String name) {
        app.until(InspectionPeopleActivity.class, 5000);
        // The people of a unit appear only after its name is tapped, so the unit is opened first.
        app.until(() -> app.texts().contains("示例工程监理有限公司"), 5000);
        app.click("示例工程监理有限公司");
        app.until(() -> app.texts().contains(name), 5000);
        app.click(name);
    }

    @Test
    public void supervisorPublishesANewQualityInspection() {
        AppDriver.backend().answer("getJtPatrolListByStatus", """
                {"errcode":200,"msg":{"totalPage":1,"curPage":1,"taskLists":[
                 {"patrol_id":"41","titile":"3号楼钢筋隐蔽检查","status":"1","patrol_type":"1","patrol_date":"1715000000"}]}}""");
        AppDriver.backend().answer("getUsersOfProjectGroupByUnitV2", PEOPLE);
        AppDriver.backend().answer("addJtPatrol", "{\"errcode\":200,\"msg\":\"ok\"}");
        AppDriver app = openInspections();
        app.until(() -> app.texts(true).contains("3号楼钢筋隐蔽检查"), 5000);
        BackendStub.Request listed = AppDriver.backend().last("getJtPatrolListByStatus");
        // The list request carries the same model as the screen's intent.
        assertEquals("2", listed.query.get("model"));

        app.click("iv_add");
        app.until(NewQualityInspectionActivity.class, 5000);
        assertTrue(app.texts().contains("新建检查"));
        app.type("edit_title", "5号楼模板支撑检查").type("edit_content", "检查立杆间距与扫地杆");
        app.click("rl_inspection_type");
        app.click("综合检查");
        app.click("rl_charge_name");
        pick(app, "王强");
        app.until(NewQualityInspectionActivity.class, 5000);
        BackendStub.Request people = AppDriver.backend().last("getUsersOfProjectGroupByUnitV2");
        assertEquals("301", people.query.get("project_group_id"));
        // People are requested for the current project 301 and the user's unit 201, with unitKinds
        // 4.
        assertEquals("4", people.query.get("unitKinds"));
        assertEquals("201", people.query.get("unit_id"));
        app.click("rl_be_check");
        pick(app, "李娜");
        app.until(NewQualityInspectionActivity.class, 5000);
        assertTrue(app.texts().contains("王强"));
        assertTrue(app.texts().contains("李娜"));

        app.click("tv_send");
        app.until(QualityJLSGInspectionActivity.class, 5000);
        BackendStub.Request sent = AppDriver.backend().last("addJtPatrol");
        assertEquals("POST", sent.method);
        assertEquals("5号楼模板支撑检查", sent.form.get("titile"));
        assertEquals("检查立杆间距与扫地杆", sent.form.get("describe"));
        // Choosing 综合检查 is sent as patrol_type "2".
        assertEquals("2", sent.form.get("patrol_type"));
        // The responsible person goes as leader_excutor and the inspected person as
        // be_patrol_user, each as a user id.
        assertEquals("1002", sent.form.get("leader_excutor"));
        assertEquals("1003", sent.form.get("be_patrol_user"));
        assertEquals("2", sent.form.get("model"));
        // A new inspection is sent with status "2", whatever status the listed items have.
        assertEquals("2", sent.form.get("status"));
        assertEquals("301", sent.form.get("project_group_id"));
        assertEquals("添加成功", AppDriver.toast());
    }

    @Test
    public void theInspectionListsComeBackWhenTheScreenIsRecreated() {
        AppDriver.backend().answer("getJtPatrolListByStatus", LIST);
        AppDriver app = openInspections();
        QualityJLSGInspectionActivity before = (QualityJLSGInspectionActivity) app.current();
        app.until(() -> app.texts(true).contains("3号楼钢筋隐蔽检查"), 5000);
        // Clearing means listedAgain can only find requests made by the recreated screen.
        AppDriver.backend().clear();
        AppDriver.backend().answer("getJtPatrolListByStatus", LIST);

        before.recreate();
        // A new activity instance replaces the old one; waiting for it keeps the test from reading
        // the old screen's texts.
        app.until(() -> app.current() != before, 5000);
        app.until(() -> app.texts(true).contains("3号楼钢筋隐蔽检查"), 5000);
        // This screen's page asks with task_type 1, and my_task_range is not checked.
        assertTrue(listedAgain("1", null));
    }

    @Test
    public void theOwnersInspectionListsComeBackWhenTheScreenIsRecreated() {
        AppDriver.backend().answer("getJtPatrolListByStatus", LIST);
        AppDriver app = AppDriver.loggedIn();
        // as 质量检查 opens it for a unit that is neither the supervisor nor the constructor
        QualityInspectionActivity before = (QualityInspectionActivity) app.open(QualityInspectionActivity.class,
                new Intent().putExtra("model", "2")).current();
        app.until(() -> app.texts(true).contains("3号楼钢筋隐蔽检查"), 5000);
        AppDriver.backend().clear();
        AppDriver.backend().answer("getJtPatrolListByStatus", LIST);

        before.recreate();
        app.until(() -> app.current() != before, 5000);
        app.until(() -> app.texts(true).contains("3号楼钢筋隐蔽检查"), 5000);
        // This screen's page must send task_type 0 and my_task_range 1.
        assertTrue(listedAgain("0", "1"));
    }

    /** A page of the re-created screen asked for its list with its own filters again. */
    private static boolean listedAgain(String taskType, String range) {
        // Matches any recorded list request with model 2, status 0 and the given task_type; a null
        // range skips the my_task_range check. Example: listedAgain("0", "1") needs task_type=0
        // and my_task_range=1 on the same request.
        return AppDriver.backend().requests().stream().anyMatch(r -> r.endpoint.equals("getJtPatrolListByStatus")
                && "2".equals(r.query.get("model")) && taskType.equals(r.query.get("task_type"))
                && "0".equals(r.query.get("status")) && (range == null || range.equals(r.query.get("my_task_range"))));
    }

    @Test
    public void anInspectionIsNotSentWithoutItsResponsiblePerson() {
        AppDriver app = openInspections();
        app.click("iv_add");
        app.until(NewQualityInspectionActivity.class, 5000);
        app.type("edit_title", "5号楼模板支撑检查");
        // A title alone is not enough: the first missing field reported is the description.
        app.click("tv_send");
        assertEquals("请输入巡检描述！", AppDriver.toast());
        app.type("edit_content", "检查立杆间距");
        app.click("rl_inspection_type");
        app.click("专项检查");
        // With the type chosen but no responsible person, the second validation toast appears.
        app.click("tv_send");
        assertEquals("请选择检查责任人！", AppDriver.toast());
        // No addJtPatrol request is made while validation fails.
        assertNull(AppDriver.backend().last("addJtPatrol"));
    }

    @Test
    public void theInspectedPartyRectifiesItsOwnPendingInspection() {
        // Two inspections with status "4"; only 42 names user 1001, the logged-in user, as
        // be_patrol_user, while 43 names user 1003.
        AppDriver.backend().answer("getJtPatrolListByStatus", """
                {"errcode":200,"msg":{"totalPage":1,"curPage":1,"taskLists":[
                 {"patrol_id":"42","titile":"2号楼临边防护缺失","status":"4","patrol_type":"2","be_patrol_user":"1001"},
                 {"patrol_id":"43","titile":"1号楼脚手架连墙件不足","status":"4","patrol_type":"3","be_patrol_user":"1003"}]}}""");
        AppDriver.backend().answer("getJtPatrolDetails", """
                {"errcode":200,"msg":{"patrolDetails":{"patrol_id":"42","project_group_id":"301",
                 "project_group_name":"滨河花园住宅小区一期工程","patrol_type":"2","patrol_number":"ZJ-2024-042",
                 "insert_unit_type":"4","status":"4","questionLists":[],
                 "checkUsers":[{"excutor_type":"1","excutor_id":"1002","excutor_name":"王强"}]}}}""");
        AppDriver.backend().answer("getUsersOfProjectGroupByUnitV2", PEOPLE);
        AppDriver.backend().answer("addJtRectification", "{\"errcode\":200,\"msg\":\"ok\"}");
        AppDriver app = openInspections();
        app.until(() -> app.texts(true).contains("1号楼脚手架连墙件不足"), 5000);

        // someone else's pending inspection only opens for reading
        app.click("1号楼脚手架连墙件不足");
        // Item 43 belongs to user 1003, so it opens the detail screen, which receives its
        // patrol_id.
        QualityInspectionDetailActivity other = app.until(QualityInspectionDetailActivity.class, 5000);
        assertEquals("43", other.getIntent().getStringExtra("patrol_id"));
        app.back();
        app.until(QualityJLSGInspectionActivity.class, 5000);

        app.click("2号楼临边防护缺失");
        // Item 42 opens the rectification screen instead, with its own patrol_id.
        QualityChangeActivity change = app.until(QualityChangeActivity.class, 5000);
        assertEquals("42", change.getIntent().getStringExtra("patrol_id"));
        app.until(() -> app.texts().contains("ZJ-2024-042"), 5000);
        // patrol_type "2" is shown as 综合检查, the same mapping used when publishing.
        assertTrue(app.texts().contains("综合检查"));
        app.type("edit_title", "临边防护整改").type("edit_content", "已补设防护栏杆");
        app.click("tv_finish");
        // Without a rectification lead, the submit is refused with a toast and no request is sent.
        assertEquals("请选择整改责任人！", AppDriver.toast());
        assertNull(AppDriver.backend().last("addJtRectification"));

        app.click("rl_charge_name");
        pick(app, "王强");
        app.until(QualityChangeActivity.class, 5000);
        app.click("tv_finish");
        app.until(QualityJLSGInspectionActivity.class, 5000);
        BackendStub.Request sent = AppDriver.backend().last("addJtRectification");
        assertEquals("42", sent.form.get("patrol_id"));
        assertEquals("临边防护整改", sent.form.get("rectification_titile"));
        assertEquals("已补设防护栏杆", sent.form.get("rectification_describe"));
        // The chosen rectification lead is sent as leader_user by user id.
        assertEquals("1002", sent.form.get("leader_user"));
        assertEquals("提交成功", AppDriver.toast());
    }

    @Test
    public void aRectifierMaySignTheRectificationOfPatrolTwo() {
        // An item with status "5" shows its rectification title, which is the text the test taps.
        AppDriver.backend().answer("getJtPatrolListByStatus", """
                {"errcode":200,"msg":{"totalPage":1,"curPage":1,"taskLists":[
                 {"patrol_id":"2","titile":"2号楼临边防护缺失","rectification_titile":"临边防护整改","status":"5","patrol_type":"2"}]}}""");
        // rectificationUsers lists user 1001 with excutor_type "2" next to user 1002.
        AppDriver.backend().answer("getJtPatrolDetails", """
                {"errcode":200,"msg":{"patrolDetails":{"patrol_id":"2","patrol_type":"2","status":"5",
                 "rectification_titile":"临边防护整改","rectification_describe":"补设防护栏杆","questionLists":[],"checkUsers":[],
                 "rectificationUsers":[{"excutor_type":"1","excutor_id":"1002","excutor_name":"王强"},
                  {"excutor_type":"2","excutor_id":"1001","excutor_name":"陈志远"}]}}}""");
        AppDriver app = openInspections();
        app.until(() -> app.texts(true).contains("临边防护整改"), 5000);
        app.click("临边防护整改");
        app.until(QualityChangeDetailActivity.class, 5000);
        app.until(() -> app.texts().contains("补设防护栏杆"), 5000);
        // For user 1001 the action button on the detail screen reads 提交签字.
        assertEquals("提交签字", ((TextView) app.byId("tv_finish")).getText().toString());
    }

    @Test
    public void aLaterSearchPageWithoutTasksKeepsTheFoundOnes() {
        AppDriver app = AppDriver.loggedIn();
        // The first search page reports totalPage 2, so a 查看更多 entry is there to load the next
        // one.
        AppDriver.backend().answer("searchJtPatrol", """
                {"errcode":200,"msg":{"totalPage":2,"curPage":1,"taskLists":[
                 {"patrol_id":"41","titile":"3号楼钢筋隐蔽检查","status":"1","patrol_type":"1","patrol_date":"1715000000"}]}}""");
        Intent search = new Intent().putExtra("model", "2").putExtra("time_type", "1").putExtra("keyword", "钢筋");
        app.open(InspectionSearchDataActivity.class, search);
        app.until(() -> app.texts(true).contains("3号楼钢筋隐蔽检查"), 5000);
        // The second page has no taskLists key at all.
        AppDriver.backend().answer("searchJtPatrol", "{\"errcode\":200,\"msg\":{\"totalPage\":2,\"curPage\":2}}");
        app.click("查看更多");
        // pageIndex "2" shows that the next page was requested.
        app.until(() -> "2".equals(AppDriver.backend().last("searchJtPatrol").query.get("pageIndex")), 5000);
        // run(500) lets the empty page be handled before checking that the found item is still
        // listed.
        app.run(500);
        // The keyword from the intent is sent again with the later page.
        assertEquals("钢筋", AppDriver.backend().last("searchJtPatrol").query.get("keyword"));
        assertTrue(app.texts(true).contains("3号楼钢筋隐蔽检查"));
    }

    @Test
    public void anInspectorMayActOnThePatrolNumberedTwo() {
        // A status "1" inspection whose patrol_id is "2".
        AppDriver.backend().answer("getJtPatrolListByStatus", """
                {"errcode":200,"msg":{"totalPage":1,"curPage":1,"taskLists":[
                 {"patrol_id":"2","titile":"4号楼砌体质量检查","status":"1","patrol_type":"2"}]}}""");
        // User 1001 is among checkUsers, with excutor_type "2".
        AppDriver.backend().answer("getJtPatrolDetails", """
                {"errcode":200,"msg":{"patrolDetails":{"patrol_id":"2","project_group_id":"301",
                 "patrol_type":"2","patrol_number":"ZJ-2024-002","status":"1","questionLists":[],
                 "checkUsers":[{"excutor_type":"1","excutor_id":"1002","excutor_name":"王强"},
                  {"excutor_type":"2","excutor_id":"1001","excutor_name":"陈志远"}]}}}""");
        AppDriver app = openInspections();
        app.until(() -> app.texts(true).contains("4号楼砌体质量检查"), 5000);
        app.click("4号楼砌体质量检查");
        app.until(QualityInspectionDetailActivity.class, 5000);
        app.until(() -> app.texts().contains("ZJ-2024-002"), 5000);
        // the current user (1001) is one of the inspectors: the patrol's id is no reason to lock him out
        assertTrue(app.texts().contains("提交"));
        // The inspector sees the 提交 action and not the 待检查 text.
        assertFalse(app.texts().contains("待检查"));
    }
}
