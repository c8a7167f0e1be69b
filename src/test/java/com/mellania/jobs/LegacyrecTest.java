/*
 * Robolectric tests walk through the record screens that open from a project's detail: accidents,
 * risks, schedules, monthly measurement and coordination matters. Each test queues a canned JSON
 * reply per endpoint on the static BackendStub and opens a screen with the intent extras or saved
 * preference its caller supplies. It then waits for the expected text or activity, reads the
 * recorded request's query or path, and checks how the screen renders coded fields. Replies queued
 * before a screen opens are what it loads. Answering the same endpoint again later changes only
 * what the next request to it receives.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.base.project.AccidentDetail;
import com.mellania.ejianli.base.project.AccidentTreatment;
import com.mellania.ejianli.base.project.NegotiateDetail;
import com.mellania.ejianli.base.project.RiskAssessment;
import com.mellania.ejianli.base.project.RiskTaskDetails;
import com.mellania.ejianli.base.project.Schedules;
import com.mellania.ejianli.base.project.SchedulesDetail;
import com.mellania.ejianli.monthly.MonthlyMeasurement;
import com.mellania.ejianli.monthly.MonthlyMeasurementDetails;
import com.mellania.ejianli.ui.BaseShowFileListActivity;
import com.mellania.ejianli.ui.ShareUserListActivity;
import com.mellania.ejianli.ui.jlhl.CoordinationMattersActivity;
import com.mellania.ejianli.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

/**
 * Browse legacy records: accidents, risks, coordination matters, schedules, monthly
 * measurement. The screens open from 工程互联 (InProjectDetails) with the floor chosen there, so
 * each test opens its screen with the extras that caller passes for floor 501 of group 301.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyrecTest {

    @Before
    public void setUp() {
        // The stub is reached through a static accessor, so replies and requests from an earlier
        // test would otherwise be found by this test's waits and last() lookups.
        AppDriver.backend().clear();
    }

    @Test
    public void accidentListOpensTheChosenAccidentsRecord() {
        BackendStub backend = AppDriver.backend();
        // Two accidents are listed but only id 12 has a detail reply, so the detail path checked
        // below proves the tapped row's own id was sent, not the first row's.
        backend.answer("getAccidentTreatments", """
                {"errcode":200,"msg":{"totalRecorder":2,"accidents":[
                 {"accident_treatment_id":11,"name":"脚手架坍塌","title":"3号楼外架局部坍塌","level":2,"is_finish":0,"expected_end_time":"1717200000","task_code_attr_id":2},
                 {"accident_treatment_id":12,"name":"模板漏浆","title":"5号楼顶板漏浆","level":1,"is_finish":1,"real_finish_time":"1717200000","task_code_attr_id":1}]}}
                """);
        backend.answer("getAccidentTreatmentById", """
                {"errcode":200,"msg":{"accident":{"accident_treatment_id":12,"name":"模板漏浆","title":"5号楼顶板漏浆",
                 "level":1,"speciaty":1,"task_finish":1,"real_finish_time":"1717200000","result":"已返工处理并复验合格",
                 "users":[{"user_id":1003,"name":"王磊"},{"user_id":1004,"name":"赵敏"}],"files":[],"replyFiles":[]}}}
                """);
        AppDriver app = AppDriver.loggedIn();
        // The floor goes in as floorId and must come back out as project_id on the list request.
        app.open(AccidentTreatment.class, new Intent().putExtra("floorId", "501"));
        // Waiting for the second row's title ensures the list reply was handled before the
        // recorded request is inspected.
        app.until(() -> app.texts().contains("5号楼顶板漏浆"), 5000);
        BackendStub.Request list = backend.last("getAccidentTreatments");
        assertEquals("501", list.query.get("project_id"));
        // The first load asks for page 1 with 20 rows per page.
        assertEquals("1", list.query.get("pageIndex"));
        assertEquals("20", list.query.get("pageSize"));

        app.click("5号楼顶板漏浆");
        app.until(AccidentDetail.class, 5000);
        app.until(() -> app.texts().contains("已返工处理并复验合格"), 5000);
        assertTrue(backend.last("getAccidentTreatmentById").path.endsWith("/getAccidentTreatmentById/12"));
        // The detail screen is expected to render level 1 as 一般 and speciaty 1 as 土建. Because
        // task_finish is 1, it shows the actual-finish label.
        assertTrue(app.texts().contains("一般"));
        assertTrue(app.texts().contains("土建"));
        assertTrue(app.texts().contains("实际完成时间:"));
        // The users array is expected to be shown as the names joined by one space.
        assertTrue(app.texts().contains("王磊 赵敏"));
    }

    @Test
    public void riskTasksAndAssessmentsListApartAndARowOpensItsRisk() {
        BackendStub backend = AppDriver.backend();
        // Both rows are kind 1, matching the kind the screen asks for first.
        backend.answer("getPhoneRMs", """
                {"errcode":200,"msg":{"totalRecorder":2,"rms":[
                 {"risk_management_id":"31","name":"深基坑支护风险","is_finish":0,"expected_end_time":"1717200000","kind":1},
                 {"risk_management_id":"32","name":"塔吊群塔作业风险","is_finish":0,"expected_end_time":"1717200000","kind":1}]}}
                """);
        backend.answer("getRiskManagement", """
                {"errcode":200,"msg":{"rm":{"risk_management_id":32,"name":"塔吊群塔作业风险","is_finish":0,
                 "expected_end_time":1717200000,"result":"设置防碰撞系统","mimes":[],"replyMimes":[],"users":[]}}}
                """);
        AppDriver app = AppDriver.loggedIn();
        app.open(RiskAssessment.class, new Intent().putExtra("projectId", "501").putExtra("project_name", "3号楼"));
        app.until(() -> app.texts().contains("塔吊群塔作业风险"), 5000);
        // The first load asks for kind 1, the task list; assessments are kind 2 and load only
        // after the switch below.
        assertEquals("1", backend.last("getPhoneRMs").query.get("kind"));

        app.click("塔吊群塔作业风险");
        app.until(RiskTaskDetails.class, 5000);
        app.until(() -> app.texts().contains("设置防碰撞系统"), 5000);
        // The risk id comes from the string field risk_management_id of the tapped second row, 32,
        // and ends the detail path.
        assertTrue(backend.last("getRiskManagement").path.endsWith("/getRiskManagement/32"));

        app.back();
        app.until(RiskAssessment.class, 5000);
        // Tapping the title switches the list to assessments. The wait polls until a request with
        // kind 2 has been recorded.
        app.click("tv_title");
        app.until(() -> "2".equals(backend.last("getPhoneRMs").query.get("kind")), 5000);
        // Switching kind restarts paging at page 1 rather than continuing from the task list's
        // page.
        assertEquals("1", backend.last("getPhoneRMs").query.get("pageIndex"));
        assertTrue(app.texts().contains("评估任务"));
    }

    @Test
    public void aRisksReplyAttachmentShowsTheButtonOfItsType() {
        // One reply attachment of type 5 (a PDF link) and no photos, so exactly one of the two
        // reply buttons should appear.
        AppDriver.backend().answer("getRiskManagement", """
                {"errcode":200,"msg":{"rm":{"risk_management_id":33,"name":"高支模坍塌风险","is_finish":0,
                 "expected_end_time":1717200000,"result":"已加密立杆","mimes":[],"users":[],
                 "replyMimes":[{"risk_management_mime_id":1,"type":5,"mime":"http://api.example/yygc/api/files/zg.pdf"}]}}}
                """);
        AppDriver app = AppDriver.loggedIn();
        app.open(RiskTaskDetails.class, new Intent().putExtra("riskId", "33"));
        app.until(() -> app.texts().contains("已加密立杆"), 5000);

        // Type 5 is expected to show the PDF reply button and keep the photo reply button gone.
        assertEquals(View.VISIBLE, app.byId("tv_pdf_reply").getVisibility());
        assertEquals(View.GONE, app.byId("tv_phote_reply").getVisibility());
    }

    @Test
    public void scheduleRowOpensItsResult() {
        BackendStub backend = AppDriver.backend();
        backend.answer("getPhoneSchedules", """
                {"errcode":200,"msg":{"totalRecorder":1,"schedules":[
                 {"schedule_id":41,"name":"主体结构封顶","unit_name":"示例建设集团","is_finish":0,"expected_end_time":"1717200000","month_or_week":1,"month":6,"year":2024,"delay":"0"}]}}
                """);
        // The list sends delay as the string "0" but the detail sends the number -3. The detail is
        // expected to show -3 as 延迟3天, a delay of three days.
        backend.answer("scheduleResult", """
                {"errcode":200,"msg":{"schedule":{"schedule_id":41,"name":"主体结构封顶","unit_name":"示例建设集团","is_finish":0,
                 "expected_end_time":1717200000,"month_or_week":1,"month":6,"year":2024,"delay":-3,"users":[],"files":[],"replyFiles":[]}}}
                """);
        AppDriver app = AppDriver.loggedIn();
        app.open(Schedules.class, new Intent().putExtra("floorId", "501").putExtra("project_group_id", "301"));
        app.until(() -> app.texts().contains("主体结构封顶"), 5000);
        BackendStub.Request list = backend.last("getPhoneSchedules");
        assertEquals("501", list.query.get("project_id"));
        // Both the floor and the group from the intent extras are passed on to the list query.
        assertEquals("301", list.query.get("project_group_id"));

        app.click("主体结构封顶");
        app.until(SchedulesDetail.class, 5000);
        app.until(() -> app.texts().contains("延迟3天"), 5000);
        assertTrue(backend.last("scheduleResult").path.endsWith("/scheduleResult/41"));
        // month_or_week 1 with month 6 is expected to render as 第6月.
        assertTrue(app.texts().contains("第6月"));
        assertTrue(app.texts().contains("示例建设集团"));
    }

    @Test
    public void scheduleListShowsAnAfternoonFinishTimeOnTheTwentyFourHourClock() {
        // The epoch seconds are computed in the system zone so that the screen's local-time
        // formatting yields 14:30 whatever zone the test machine uses.
        long afternoon = LocalDateTime.of(2024, 6, 1, 14, 30).atZone(ZoneId.systemDefault()).toEpochSecond();
        AppDriver.backend().answer("getPhoneSchedules", """
                {"errcode":200,"msg":{"totalRecorder":1,"schedules":[
                 {"schedule_id":41,"name":"主体结构封顶","unit_name":"示例建设集团","is_finish":0,"expected_end_time":"%d","month_or_week":1,"month":6,"year":2024,"delay":"0"}]}}
                """.formatted(afternoon));
        AppDriver app = AppDriver.loggedIn();
        app.open(Schedules.class, new Intent().putExtra("floorId", "501").putExtra("project_group_id", "301"));
        app.until(() -> app.texts().contains("主体结构封顶"), 5000);
        // The expected text has the hour as 14, so a 12-hour clock would fail this assertion.
        assertTrue(app.texts().contains("2024-06-01 14:30"));
    }

    @Test
    public void monthlyMeasurementOfTheChosenFloorOpensItsDetail() {
        BackendStub backend = AppDriver.backend();
        // The list row has status 0; the detail reply further down has status 1, so each screen's
        // status label can be checked on its own.
        backend.answer("getPhoneMeasurements", """
                {"errcode":200,"msg":{"measurements":[{"measurement_id":61,"title":"2024年5月计量","status":0,"is_reply":1,"year":2024,"month":5,"insert_time":1717200000}]}}
                """);
        backend.answer("getMeasurement", """
                {"errcode":200,"msg":{"measurement":{"measurement_id":61,"title":"2024年5月计量","status":1,"is_reply":1,
                 "year":2024,"month":5,"insert_time":1717200000,"content":"完成产值320万元","files":[],"replyFiles":[]}}}
                """);
        AppDriver app = AppDriver.loggedIn();
        // the floor chosen in 工程互联
        SpUtils.getInstance(app.current()).save("projectid", "501");
        app.open(MonthlyMeasurement.class, new Intent().putExtra("project_name", "3号楼"));
        app.until(() -> app.texts().contains("2024年5月计量"), 5000);
        assertEquals("501", backend.last("getPhoneMeasurements").query.get("project_id"));
        // Status 0 in the list is expected to read 待审核.
        assertTrue(app.texts().contains("待审核"));

        app.click("2024年5月计量");
        app.until(MonthlyMeasurementDetails.class, 5000);
        app.until(() -> app.texts().contains("完成产值320万元"), 5000);
        assertTrue(backend.last("getMeasurement").path.endsWith("/getMeasurement/61"));
        // Status 1 in the detail is expected to read 已审核.
        assertTrue(app.texts().contains("已审核"));
        // Year and month are expected to be joined into the 月份 label.
        assertTrue(app.texts().contains("月份:2024年5月"));
    }

    @Test
    public void aMeasurementsReportOpensFromItsIconAndIsSharedUnderItsTitle() {
        BackendStub backend = AppDriver.backend();
        // The only attached file is type 11. Tapping the report icon must hand exactly its mime
        // URL to the file list screen.
        backend.answer("getMeasurement", """
                {"errcode":200,"msg":{"measurement":{"measurement_id":61,"title":"2024年5月计量","status":1,"is_reply":1,
                 "year":2024,"month":5,"insert_time":1717200000,"content":"完成产值320万元","replyFiles":[],
                 "files":[{"type":11,"name":"5月计量报表.pdf","mime":"http://api.example/yygc/files/jl61.pdf"}]}}}
                """);
        AppDriver app = AppDriver.loggedIn();
        app.open(MonthlyMeasurementDetails.class, new Intent().putExtra("measurement_id", "61"));
        app.until(() -> app.texts().contains("完成产值320万元"), 5000);
        app.click("monthly_mt_details_imageView4");
        BaseShowFileListActivity files = app.until(BaseShowFileListActivity.class, 5000);
        // The file list receives the URLs as a string ArrayList extra named urlList, here holding
        // one entry.
        assertEquals(List.of("http://api.example/yygc/files/jl61.pdf"), files.getIntent().getStringArrayListExtra("urlList"));

        app.back();
        app.until(MonthlyMeasurementDetails.class, 5000);
        // Sharing opens the user list with the measurement's title passed as car_title.
        app.click("iv_share");
        ShareUserListActivity share = app.until(ShareUserListActivity.class, 5000);
        assertEquals("2024年5月计量", share.getIntent().getStringExtra("car_title"));
    }

    @Test
    public void aRefusedMeasurementListShowsTheNetworkMessage() {
        BackendStub backend = AppDriver.backend();
        // An errcode other than 200 on the list is expected to end in the network-error toast.
        backend.answer("getPhoneMeasurements", "{\"errcode\":500,\"msg\":\"error\"}");
        AppDriver app = AppDriver.loggedIn();
        SpUtils.getInstance(app.current()).save("projectid", "501");
        app.open(MonthlyMeasurement.class, new Intent().putExtra("project_name", "3号楼"));
        app.until(() -> ShadowToast.showedToast("网络访问异常，请连接网络"), 5000);
    }

    @Test
    public void sharingARecordThatDidNotLoadDoesNothing() {
        BackendStub backend = AppDriver.backend();
        backend.answer("getAccidentTreatmentById", "{\"errcode\":500,\"msg\":\"error\"}");
        backend.answer("getCoordination", "{\"errcode\":500,\"msg\":\"error\"}");
        AppDriver app = AppDriver.loggedIn();
        app.open(AccidentDetail.class, new Intent().putExtra("car_id", "12"));
        // After the failed detail request is recorded, 300 ms more lets its reply be handled
        // before share is tapped.
        app.until(() -> backend.last("getAccidentTreatmentById") != null, 5000).run(300);
        app.click("iv_share");
        // Share on a record whose detail failed must not leave the detail screen.
        assertTrue(app.current() instanceof AccidentDetail);

        // Coordination details follow the same rule: a failed getCoordination leaves share without
        // effect.
        app.open(NegotiateDetail.class, new Intent().putExtra("negotiateId", "71"));
        app.until(() -> backend.last("getCoordination") != null, 5000).run(300);
        app.click("iv_share");
        assertTrue(app.current() instanceof NegotiateDetail);
    }

    @Test
    public void coordinationMatterRowOpensItsDetail() {
        BackendStub backend = AppDriver.backend();
        backend.answer("getPhoneCoordinations", """
                {"errcode":200,"msg":{"totalRecorder":1,"coordinations":[
                 {"coordination_id":"71","title":"夜间施工协调","summary":"与周边居民协调夜间浇筑","start_time":"1717200000","type":"1"}]}}
                """);
        backend.answer("getCoordination", """
                {"errcode":200,"msg":{"coordination":{"title":"夜间施工协调","address":"项目部","summary":"与周边居民协调夜间浇筑",
                 "start_time":1717200000,"users":[{"name":"李静"},{"name":"王磊"}],"files":[]}}}
                """);
        AppDriver app = AppDriver.loggedIn();
        app.open(CoordinationMattersActivity.class,
                new Intent().putExtra("project_group_id", "301").putExtra("project_name", "3号楼"));
        app.until(() -> app.texts().contains("夜间施工协调"), 5000);
        // The list query carries the group id from the project_group_id extra.
        assertEquals("301", backend.last("getPhoneCoordinations").query.get("project_group_id"));

        app.click("夜间施工协调");
        app.until(NegotiateDetail.class, 5000);
        // Participant names are expected to be joined by one space.
        app.until(() -> app.texts().contains("李静 王磊"), 5000);
        // coordination_id arrives as the string "71" and is used unchanged as the detail path's
        // last segment.
        assertTrue(backend.last("getCoordination").path.endsWith("/getCoordination/71"));
        assertTrue(app.texts().contains("与周边居民协调夜间浇筑"));
    }

    /** 25 matters in two pages: coming back from a matter's detail does not load the short page again. */
    @Test
    public void coordinationMattersAreListedOnceAfterReturningFromADetail() {
        BackendStub backend = AppDriver.backend();
        // Page 1 holds rows 1 to 20 of a total of 25. A full page of 20 is what makes the screen
        // ask for page 2.
        backend.answer("getPhoneCoordinations", coordinations(1, 20));
        backend.answer("getCoordination", """
                {"errcode":200,"msg":{"coordination":{"title":"协调事项1","address":"项目部","summary":"摘要",
                 "start_time":1717200000,"users":[{"name":"李静"}],"files":[]}}}
                """);
        AppDriver app = AppDriver.loggedIn();
        app.open(CoordinationMattersActivity.class,
                new Intent().putExtra("project_group_id", "301").putExtra("project_name", "3号楼"));
        // The handle is kept so the list's rows can still be counted while a detail screen is on
        // top of it.
        CoordinationMattersActivity list = app.until(CoordinationMattersActivity.class, 5000);
        app.until(() -> app.texts().contains("协调事项1"), 5000);

        // a full first page: coming back loads page 2, which is short
        backend.answer("getPhoneCoordinations", coordinations(21, 25));
        app.click("协调事项1");
        app.until(NegotiateDetail.class, 5000);
        app.back();
        // After returning, page 2's five rows are appended to the first twenty, making 25.
        app.until(() -> matters(list) == 25, 5000);
        assertEquals("2", backend.last("getPhoneCoordinations").query.get("pageIndex"));

        app.click("协调事项1");
        app.until(NegotiateDetail.class, 5000);
        app.back();
        app.run(1000);
        // The second return must neither duplicate rows nor request again. Only two list requests
        // exist in total, one per page.
        assertEquals(25, matters(list));
        assertEquals(2, backend.requests().stream().filter(r -> r.endpoint.equals("getPhoneCoordinations")).count());
    }

    /**
     * Builds a list reply with rows from through to inclusive. Each row has id 700 plus its number
     * and title 协调事项 plus the number, and every row after the first is preceded by a comma. For
     * example, (21, 25) gives five rows with ids 721 to 725. totalRecorder is always 25, whatever
     * the range.
     */
    private static String coordinations(int from, int to) {
        StringBuilder rows = new StringBuilder();
        for (int i = from; i <= to; i++) {
            rows.append(i == from ? "" : ",").append("{\"coordination_id\":\"").append(700 + i)
                    .append("\",\"title\":\"协调事项").append(i).append("\",\"summary\":\"摘要\",\"start_time\":\"1717200000\",\"type\":\"1\"}");
        }
        return "{\"errcode\":200,\"msg\":{\"totalRecorder\":25,\"coordinations\":[" + rows + "]}}";
    }

    private static int matters(CoordinationMattersActivity list) {
        // The id is resolved through the app's own R class because the list view belongs to the
        // screen's layout.
        ListView lv = list.findViewById(com.mellania.R.id.xlv_coordination);
        // The cast needs the list to have header or footer views, since ListView wraps its adapter
        // in HeaderViewListAdapter only then. The wrapped adapter's count leaves those views out.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }
}
