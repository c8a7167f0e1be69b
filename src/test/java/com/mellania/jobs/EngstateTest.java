/*
 * Tests for the engineering-state screen and the screens it leads to. engineeringState scripts the
 * floor list and the STATISTICS payload, logs in, goes 工程互联 → 工程状态, picks the first floor and
 * waits for the first acceptance tab label. Tests then follow a statistics row into the acceptance
 * task list, the search screen and the result details. Along the way they check the query of
 * riskCur, EngineeringStateLevel, getAcceptanceTasks and getTaskResult. Answers for requests made
 * during engineeringState are scripted before it is called. TaskResultDetails tests skip the chain
 * and open the screen with a project_task_id extra.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.BaseShowFileListActivity;
import com.mellania.ejianli.ui.EngineerSearchActivity;
import com.mellania.ejianli.ui.EngineeringState;
import com.mellania.ejianli.ui.EngineeringStateCheckList;
import com.mellania.ejianli.ui.FloorList_mian;
import com.mellania.ejianli.ui.InProjectDetails;
import com.mellania.ejianli.ui.TaskResultDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Engineering state (工程状态): risk curve and acceptance records by specialty/node. */
@RunWith(RobolectricTestRunner.class)
public class EngstateTest {

    /**
     * Five acceptance types, one pager tab each; only types 1 and 2 have a specialty row. 已完成5 is
     * unique to type 1 (土建, code 21, confirmed_count 5). 资料欠缺0 is unique to type 2 (机电, code 23,
     * doc_deficient_count 0), since type 1 shows 资料欠缺2.
     */
    private static final String STATISTICS = """
            {"errcode":200,"msg":{"statistics":[
             {"type":"1","type_name":"工序验收","specialtys":[{"speciaty_desc":"土建","speciaty_code_id":"21","doc_deficient_count":"2","confirmed_count":"5"}]},
             {"type":"2","type_name":"分项验收","specialtys":[{"speciaty_desc":"机电","speciaty_code_id":"23","doc_deficient_count":"0","confirmed_count":"1"}]},
             {"type":"3","type_name":"分部验收","specialtys":[]},
             {"type":"4","type_name":"材料验收","specialtys":[]},
             {"type":"5","type_name":"隐蔽验收","specialtys":[]}]}}
            """;

    @Before
    public void setUp() {
        AppDriver.backend().clear();
    }

    /** Logs in, opens 工程互联 → 工程状态, picks floor 3号楼 when asked, and lands on the state screen. */
    private static AppDriver engineeringState() {
        BackendStub backend = AppDriver.backend();
        // Two floors, 501 and 502; the flow picks 501.
        backend.answer("getProjectsOfUnit", """
                {"errcode":200,"msg":{"projects":[{"project_id":501,"name":"3号楼","type":1,"status":1},{"project_id":502,"name":"5号楼","type":1,"status":1}]}}
                """);
        backend.answer("EngineeringStateLevel", STATISTICS);
        AppDriver app = AppDriver.loggedIn();
        app.click("工程互联");
        app.until(InProjectDetails.class, 5000);
        app.click("工程状态");
        app.until(FloorList_mian.class, 5000);
        // The floor list opens with a toast asking to choose a building; it is read before the
        // list loads.
        assertEquals("请先选择单体", ShadowToast.getTextOfLatestToast());
        app.until(() -> app.texts().contains("3号楼"), 5000);
        // The floor list is fetched with the ids 301 and 201 in the path.
        assertTrue(backend.last("getProjectsOfUnit").path.endsWith("/getProjectsOfUnit/301/201"));
        app.click("3号楼");
        app.until(EngineeringState.class, 5000);
        // The first tab label appears only once STATISTICS has been rendered.
        app.until(() -> app.texts().contains("工序验收"), 5000);
        return app;
    }

    @Test
    public void engineerOpensAnAcceptanceRecordOfTheChosenFloorBySpecialty() {
        BackendStub backend = AppDriver.backend();
        // Level 2 is expected as 轻度危险, and delay -3 as 滞后3天, the lag shown without its sign.
        backend.answer("riskCur", """
                {"errcode":200,"msg":{"risks":[{"code_attr_id":1,"level":2,"project_id":501},{"code_attr_id":2,"delay":-3,"project_id":501}]}}
                """);
        backend.answer("getAcceptanceTasks", """
                {"errcode":200,"msg":{"totalPage":1,"acceptanceTasks":[
                 {"project_task_id":901,"name":"三层顶板钢筋验收","code_name":"钢筋工程","real_finish_time":1717200000,"confirmed_time":"1717300000"}]}}
                """);
        backend.answer("getTaskResult", """
                {"errcode":200,"msg":{"task":{"project_task_id":901,"task_name":"三层顶板钢筋验收","code_name":"钢筋工程","result":"钢筋间距合格",
                 "users":[{"user_id":1003,"name":"王磊"}]}}}
                """);
        AppDriver app = engineeringState();

        BackendStub.Request risk = backend.last("riskCur");
        assertEquals("501", risk.query.get("project_id"));
        // Both the risk curve and the statistics are asked for floor 501, with code_attr_id 0 and
        // project_or_group 0.
        assertEquals("0", risk.query.get("code_attr_id"));
        assertEquals("501", backend.last("EngineeringStateLevel").query.get("project_id"));
        assertEquals("0", backend.last("EngineeringStateLevel").query.get("project_or_group"));
        assertTrue(app.texts().contains("3号楼"));
        assertTrue(app.texts().contains("轻度危险"));
        assertTrue(app.texts().contains("滞后3天"));

        // The 土建 row of type 1: the task list must get type 1, specialty 21 and condition 1 for
        // 已完成.
        app.click("已完成5");
        app.until(EngineeringStateCheckList.class, 5000);
        app.until(() -> app.texts().contains("三层顶板钢筋验收"), 5000);
        BackendStub.Request tasks = backend.last("getAcceptanceTasks");
        assertEquals("501", tasks.query.get("project_id"));
        assertEquals("1", tasks.query.get("type"));
        assertEquals("21", tasks.query.get("specialty"));
        assertEquals("1", tasks.query.get("condition"));
        assertEquals("0", tasks.query.get("project_or_group"));

        app.click("三层顶板钢筋验收");
        app.until(TaskResultDetails.class, 5000);
        app.until(() -> app.texts().contains("详情描述:钢筋间距合格"), 5000);
        // The result is fetched by the task id in the path, 901 from the list row.
        assertTrue(backend.last("getTaskResult").path.endsWith("/getTaskResult/901"));
    }

    @Test
    public void theChosenTabsAcceptanceTypeAndTheRowsConditionReachTheTaskList() {
        BackendStub backend = AppDriver.backend();
        AppDriver app = engineeringState();

        // Clicking the tab moves to type 2; its 资料欠缺 entry must send type 2, specialty 23 and
        // condition 2.
        app.click("分项验收");
        // the second page's specialty: 机电 is listed as 电气
        assertTrue(app.texts().contains("电气"));
        app.click("资料欠缺0");
        app.until(EngineeringStateCheckList.class, 5000);
        app.until(() -> backend.last("getAcceptanceTasks") != null, 5000);
        BackendStub.Request tasks = backend.last("getAcceptanceTasks");
        assertEquals("2", tasks.query.get("type"));
        assertEquals("23", tasks.query.get("specialty"));
        assertEquals("2", tasks.query.get("condition"));
    }

    @Test
    public void swipingToAPageSendsThatPagesAcceptanceType() {
        BackendStub backend = AppDriver.backend();
        AppDriver app = engineeringState();

        // a swipe ends as the pager turns to the next page
        ((ViewPager) app.byId("engineer_vPager")).setCurrentItem(1, true);
        app.frames(10);
        assertEquals(Color.BLACK, app.byText("分项验收").getCurrentTextColor());
        app.click("资料欠缺0");
        app.until(EngineeringStateCheckList.class, 5000);
        app.until(() -> backend.last("getAcceptanceTasks") != null, 5000);
        assertEquals("2", backend.last("getAcceptanceTasks").query.get("type"));
    }

    @Test
    public void searchingTheTaskListSendsTheFilterFromThePageOne() {
        BackendStub backend = AppDriver.backend();
        backend.answer("getAcceptanceTasks", """
                {"errcode":200,"msg":{"totalPage":1,"acceptanceTasks":[
                 {"project_task_id":901,"name":"三层顶板钢筋验收","code_name":"钢筋工程","real_finish_time":1717200000,"confirmed_time":"1717300000"}]}}
                """);
        AppDriver app = engineeringState();
        app.click("已完成5");
        app.until(EngineeringStateCheckList.class, 5000);
        app.until(() -> app.texts().contains("三层顶板钢筋验收"), 5000);

        app.click("iv_search");
        app.until(EngineerSearchActivity.class, 5000);
        app.click("btn_submit_setup_change");
        // With both fields empty the search screen refuses with this toast and sends nothing.
        assertEquals("至少输入一个搜索条件！", ShadowToast.getTextOfLatestToast());
        app.type("edt_name", "王磊");
        app.type("edt_task_name", "钢筋");
        app.click("btn_submit_setup_change");
        app.until(EngineeringStateCheckList.class, 5000);
        // Waiting on key 钢筋 picks the searched request over the first list load. The task name
        // goes as key, the person as user_name, paging restarts at 1 and specialty 21 is kept.
        app.until(() -> "钢筋".equals(backend.last("getAcceptanceTasks").query.get("key")), 5000);
        BackendStub.Request tasks = backend.last("getAcceptanceTasks");
        assertEquals("王磊", tasks.query.get("user_name"));
        assertEquals("1", tasks.query.get("pageIndex"));
        assertEquals("21", tasks.query.get("specialty"));
    }

    @Test
    public void theWebPageAttachmentsOfAResultOpenInTheFileList() {
        AppDriver.backend().answer("getTaskResult", """
                {"errcode":200,"msg":{"task":{"project_task_id":901,"task_name":"三层顶板钢筋验收","result":"钢筋间距合格",
                 "users":[{"user_id":1003,"name":"王磊"}],"files":[{"task_mime_id":71,"type":15,"name":"隐蔽验收记录","mime":"http://files.example/t901.html"}]}}}
                """);
        AppDriver app = AppDriver.loggedIn();
        // The details screen needs only the task id extra and fetches getTaskResult itself.
        app.open(TaskResultDetails.class, new android.content.Intent().putExtra("project_task_id", "901"));
        app.until(() -> app.texts().contains("详情描述:钢筋间距合格"), 5000);
        // The type-15 file is listed under 网页, and the file list receives its name in nameList.
        app.click("网页");
        BaseShowFileListActivity files = app.until(BaseShowFileListActivity.class, 5000);
        assertEquals(java.util.List.of("隐蔽验收记录"), files.getIntent().getStringArrayListExtra("nameList"));
    }

    @Test
    public void aResultThatFailedToLoadIsNotShared() {
        AppDriver.backend().answer("getTaskResult", "{\"errcode\":500,\"msg\":\"任务不存在\"}");
        AppDriver app = AppDriver.loggedIn();
        app.open(TaskResultDetails.class, new android.content.Intent().putExtra("project_task_id", "901"));
        // AppDriver lists toast text with a "toast: " prefix, so this waits for the failure toast.
        app.until(() -> app.texts().contains("toast: 获取数据失败"), 5000);
        app.click("iv_share");
        // After the failed load, share leaves the details screen in front.
        assertTrue(app.current() instanceof TaskResultDetails);
    }

    @Test
    public void searchingAnEmptyTaskListPagesOnWithTheFilter() {
        BackendStub backend = AppDriver.backend();
        // An empty first page is answered with the 暂无数据 toast.
        backend.answer("getAcceptanceTasks", "{\"errcode\":200,\"msg\":{\"totalPage\":0,\"acceptanceTasks\":[]}}");
        AppDriver app = engineeringState();
        app.click("已完成5");
        app.until(EngineeringStateCheckList.class, 5000);
        app.until(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()), 5000);

        // totalPage 2 makes 查看更多 available. The next page must still carry the key typed in
        // search, with pageIndex 2.
        backend.answer("getAcceptanceTasks", """
                {"errcode":200,"msg":{"totalPage":2,"acceptanceTasks":[
                 {"project_task_id":901,"name":"三层顶板钢筋验收","code_name":"钢筋工程","real_finish_time":1717200000,"confirmed_time":"1717300000"}]}}
                """);
        app.click("iv_search");
        app.until(EngineerSearchActivity.class, 5000);
        app.type("edt_task_name", "钢筋");
        app.click("btn_submit_setup_change");
        app.until(EngineeringStateCheckList.class, 5000);
        app.until(() -> app.texts().contains("三层顶板钢筋验收"), 5000);
        app.click("查看更多");
        app.until(() -> "2".equals(backend.last("getAcceptanceTasks").query.get("pageIndex")), 5000);
        assertEquals("钢筋", backend.last("getAcceptanceTasks").query.get("key"));
    }
}
