/*
 * Drives the participating-units screens through AppDriver against a stubbed backend, checking
 * which requests they send and what they show. Each test queues JSON answers per endpoint on the
 * shared backend stub, which setUp empties first, then opens the units list through parties(),
 * which queues the unit list itself before logging in. Tapping a unit's icon opens the unit detail
 * screen with its projects and people, while tapping its name opens the personnel list. The paging
 * tests fill a first page with 20 rows under a larger total, then scroll to the list's "查看更多"
 * footer and press it to check the pageIndex of the next request.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.AppDriver;
import com.mellania.R;
import com.mellania.ejianli.ui.ProjectRelatedPersonnel;
import com.mellania.ejianli.ui.Relatedparty;
import com.mellania.ejianli.ui.mypager.UnitDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Browse project participating units and their people/projects. */
@RunWith(RobolectricTestRunner.class)
public class PartiesTest {

    @Before
    public void setUp() {
        // The stub is shared across tests, so answers and recorded requests left by an earlier
        // test would otherwise reach this one.
        AppDriver.backend().clear();
    }

    /** The 智慧工地 page's 口碑 tile opens the list with no extras. */
    private static AppDriver parties() {
        // The answer must be queued before the screen opens, because Relatedparty asks for its
        // units as soon as it starts; the rows keep the order of this array, unit 502 first and
        // unit 101 second.
        AppDriver.backend().answer("getUnitsOfProjectGroup", """
                {"errcode":200,"msg":{"units":[
                  {"unit_id":502,"name":"华建总承包公司","unit_type_name":"总包","status":1},
                  {"unit_id":101,"name":"示例置业有限公司","unit_type_name":"开发商","status":1}]}}""");
        AppDriver app = AppDriver.loggedIn();
        app.open(Relatedparty.class, null);
        // Waiting for the second unit's name, the last entry of the answer, means both rows have
        // been drawn before a test looks up a row.
        app.until(() -> app.texts().contains("示例置业有限公司"), 5000);
        return app;
    }

    /**
     * Returns the icon in the row that holds the given unit name, taking the row to be the name
     * view's direct parent.
     */
    private static View iconOf(AppDriver app, String unit) {
        View row = (View) app.byText(unit).getParent();
        // The icon id is resolved by name in the com.mellania package at runtime, rather than
        // through a field of R.
        return row.findViewById(app.current().getResources().getIdentifier("relatedparty_img1", "id", "com.mellania"));
    }

    @Test
    public void opensAParticipatingUnitsProfileAndProjects() {
        // The detail answer carries type 2, which the detail screen shows as a label that the test
        // waits for below.
        AppDriver.backend().answer("companyDetals", """
                {"errcode":200,"msg":{"unit":{"unit_id":502,"name":"华建总承包公司","scale":"500人","type":2,
                  "desc":"房建总承包","website":"www.example.com"}}}""");
        AppDriver.backend().answer("getProjectGroupsOfUnit", """
                {"errcode":200,"msg":{"totalRecorder":1,"groups":[{"name":"滨河花园住宅小区一期工程","area":"8.2万平方米"}]}}""");
        AppDriver app = parties();
        // The units request carries the project group id 301 as the last segment of its path.
        assertTrue(AppDriver.backend().last("getUnitsOfProjectGroup").path.endsWith("/getUnitsOfProjectGroup/301"));

        // Tapping the icon, not the name, is what leads to UnitDetailActivity;
        // listsThePeopleOfAUnit taps the name and lands on the personnel list instead.
        app.click(iconOf(app, "华建总承包公司"));
        app.until(UnitDetailActivity.class, 5000);
        // Seeing the type label shows that the companyDetals answer has been applied, so the
        // assertions on its request and on the scale text can follow.
        app.until(() -> app.texts().contains("施工方-总包"), 5000);
        assertTrue(AppDriver.backend().last("companyDetals").path.endsWith("/companyDetals/502"));
        assertTrue(app.texts().contains("500人"));
        // The projects request may be sent after the details are shown, so the test waits for it
        // before reading its unit_id query parameter.
        app.until(() -> AppDriver.backend().last("getProjectGroupsOfUnit") != null, 5000);
        assertEquals("502", AppDriver.backend().last("getProjectGroupsOfUnit").query.get("unit_id"));
    }

    @Test
    public void loadingMoreProjectsOfAUnitAsksForTheSecondPage() {
        // totalRecorder 25 against a first page of 20 rows leaves a second page, so the list
        // offers its "查看更多" footer.
        AppDriver.backend().answer("companyDetals", """
                {"errcode":200,"msg":{"unit":{"unit_id":502,"name":"华建总承包公司","scale":"500人","type":2}}}""");
        StringBuilder groups = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            groups.append(i > 1 ? "," : "").append("{\"name\":\"项目").append(i).append("\",\"area\":\"1万平方米\"}");
        }
        AppDriver.backend().answer("getProjectGroupsOfUnit",
                "{\"errcode\":200,\"msg\":{\"totalRecorder\":25,\"groups\":[" + groups + "]}}");
        AppDriver app = parties();
        app.click(iconOf(app, "华建总承包公司"));
        app.until(UnitDetailActivity.class, 5000);
        app.until(() -> AppDriver.backend().last("getProjectGroupsOfUnit") != null, 5000);
        // Lets the list take in the 20 projects before the test looks up a row by its text.
        app.run(500);

        View list = app.byText("项目1");
        // Climbs from the first project's text view through its parents until it reaches the
        // ListView that holds the rows.
        while (!(list instanceof android.widget.ListView)) {
            list = (View) list.getParent();
        }
        ((android.widget.ListView) list).setSelection(((android.widget.ListView) list).getCount() - 1);
        // Selecting the last position brings the footer into view; the extra frames lay it out, so
        // it is a child of the list when it is searched for.
        app.frames(list, 5);
        View more = AppDriver.all(list, android.widget.TextView.class).stream()
                .filter(t -> "查看更多".equals(t.getText().toString())).findFirst().get();
        app.click(more);
        // The second projects request is the one the footer triggers; the assertion then reads its
        // pageIndex, expected to be 2.
        app.until(() -> AppDriver.backend().requests().stream()
                .filter(r -> "getProjectGroupsOfUnit".equals(r.endpoint)).count() >= 2, 5000);
        assertEquals("2", AppDriver.backend().last("getProjectGroupsOfUnit").query.get("pageIndex"));
    }

    @Test
    public void loadingMorePeopleOfAUnitKeepsTheFirstPage() {
        AppDriver.backend().answer("companyDetals", """
                {"errcode":200,"msg":{"unit":{"unit_id":502,"name":"华建总承包公司","scale":"500人","type":2}}}""");
        // An empty project answer keeps the projects section from issuing its own further requests
        // while the people tab is tested.
        AppDriver.backend().answer("getProjectGroupsOfUnit", "{\"errcode\":200,\"msg\":{\"totalRecorder\":0,\"groups\":[]}}");
        StringBuilder users = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            users.append(i > 1 ? "," : "").append("{\"user_id\":\"").append(3000 + i).append("\",\"name\":\"员工").append(i).append("\"}");
        }
        // totalRecorder 21 against 20 users leaves one person for a second page.
        AppDriver.backend().answer("getUsersOfUnits",
                "{\"errcode\":200,\"msg\":{\"totalRecorder\":21,\"users\":[" + users + "]}}");
        AppDriver app = parties();
        app.click(iconOf(app, "华建总承包公司"));
        app.until(UnitDetailActivity.class, 5000);
        app.until(() -> app.texts().contains("雇员"), 5000);
        app.click("雇员");
        app.until(() -> AppDriver.backend().last("getUsersOfUnits") != null, 5000);
        app.until(() -> app.texts().contains("员工1"), 5000);

        View v = app.byText("员工1");
        while (!(v instanceof android.widget.ListView)) {
            v = (View) v.getParent();
        }
        android.widget.ListView list = (android.widget.ListView) v;
        // The answer is swapped before the footer is pressed, so the second request returns only
        // the 21st person.
        AppDriver.backend().answer("getUsersOfUnits",
                "{\"errcode\":200,\"msg\":{\"totalRecorder\":21,\"users\":[{\"user_id\":\"3021\",\"name\":\"员工21\"}]}}");
        list.setSelection(list.getCount() - 1);
        app.frames(list, 5);
        View more = AppDriver.all(list, android.widget.TextView.class).stream()
                .filter(t -> "查看更多".equals(t.getText().toString())).findFirst().get();
        app.click(more);
        app.until(() -> AppDriver.backend().requests().stream()
                .filter(r -> "getUsersOfUnits".equals(r.endpoint)).count() >= 2, 5000);
        // Gives the list time to append the second page before its adapter is counted.
        app.run(500);
        assertEquals("2", AppDriver.backend().last("getUsersOfUnits").query.get("pageIndex"));
        // 20 rows from page one plus 1 from page two make 21; headers and footers, such as the
        // "查看更多" row, are taken out of the adapter's count, so a list that replaced page one with
        // page two would count 1.
        assertEquals(21, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void listsThePeopleOfAUnit() {
        // The personnel screen reads getUsersOfUnit, while the people tab of the detail screen
        // reads getUsersOfUnits.
        AppDriver.backend().answer("getUsersOfUnit", """
                {"errcode":200,"msg":{"users":[{"user_id":2001,"name":"赵强","title":"项目经理"}]}}""");
        AppDriver app = parties();

        app.click("华建总承包公司");
        app.until(ProjectRelatedPersonnel.class, 5000);
        app.until(() -> AppDriver.backend().last("getUsersOfUnit") != null, 5000);
        // The unit_id query parameter comes from the tapped row, 502 for the first unit.
        assertEquals("502", AppDriver.backend().last("getUsersOfUnit").query.get("unit_id"));
        app.until(() -> app.texts().contains("赵强"), 5000);
    }

    /** The rows the list shows, each as its person's name and the number of stars drawn filled. */
    private static List<String> starsOfRows(ListView list) {
        int[] stars = {R.id.project_relate_img1, R.id.project_relate_img2, R.id.project_relate_img3,
                R.id.project_relate_img4, R.id.project_relate_img5};
        // employee_start2 (a filled star) is drawn in #8E24AA, employee_start1 in #E53935
        int filledColor = 0xFF8E24AA;
        List<String> rows = new ArrayList<>();
        // Only the children currently laid out are read, so the result describes the visible rows
        // and changes as the list scrolls.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            int filled = 0;
            for (int id : stars) {
                // Each star's background is expected to be a GradientDrawable; a different
                // drawable type makes the cast throw and fails the test.
                GradientDrawable star = (GradientDrawable) row.findViewById(id).getBackground();
                if (star.getColor().getDefaultColor() == filledColor) {
                    filled++;
                }
            }
            // Each row yields its name followed by a space and its count of filled stars, as in
            // "员工1 4".
            rows.add(((TextView) row.findViewById(R.id.project_relate_text1)).getText() + " " + filled);
        }
        return rows;
    }

    /** 20 people: four stars given to the first show on that person's row only, as the list scrolls. */
    @Test
    public void starsGivenToOnePersonStayOnThatPersonsRow() {
        // Every person may be rated and arrives with a score of 4.5, yet the checks below expect 0
        // filled stars on untouched rows, so the filled colour marks only stars given on this
        // screen.
        StringBuilder users = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            users.append(i > 1 ? "," : "").append("{\"user_id\":").append(2000 + i).append(",\"name\":\"员工")
                    .append(i).append("\",\"title\":\"施工员\",\"can_appraise\":1,\"appraise_score\":\"4.5\"}");
        }
        AppDriver.backend().answer("getUsersOfUnit", "{\"errcode\":200,\"msg\":{\"users\":[" + users + "]}}");
        AppDriver app = parties();
        app.click("华建总承包公司");
        app.until(ProjectRelatedPersonnel.class, 5000);
        app.until(() -> app.texts().contains("员工1"), 5000);

        ListView list = (ListView) app.byId("lv_screen_list");
        // Tapping the fourth star of the first person's row fills stars one to four, giving a
        // count of 4.
        app.click(T8Support.rowWithText(list, "员工1").findViewById(R.id.project_relate_img4));
        assertEquals("员工1 4", starsOfRows(list).get(0));
        // the first row's view is laid out again for a person further down
        app.drag(list, -list.getHeight() * 2 / 3f).drag(list, -list.getHeight() * 2 / 3f);
        // Two drags of two thirds of the list's height each push the first row off the screen, so
        // its view can be reused for someone further down; a row showing 4 there would carry the
        // first person's stars onto another person.
        assertTrue(list.getFirstVisiblePosition() > 1);
        for (String row : starsOfRows(list)) {
            assertTrue(row, row.endsWith(" 0"));
        }
        // Two drags of a full height each bring the list back to its top, where the first person's
        // row is laid out again.
        app.drag(list, list.getHeight()).drag(list, list.getHeight());
        assertEquals(0, list.getFirstVisiblePosition());
        List<String> rows = starsOfRows(list);
        // The given stars must still show on the first person's row after it has been laid out
        // anew, while every other visible row shows none.
        assertEquals("员工1 4", rows.get(0));
        for (String row : rows.subList(1, rows.size())) {
            assertTrue(row, row.endsWith(" 0"));
        }
    }

    @Test
    public void anUnknownUnitShowsTheServersMessage() {
        // errcode 404 marks a failed detail lookup, and its msg, a plain string rather than an
        // object, is what the detail screen shows as a toast.
        AppDriver.backend().answer("companyDetals", "{\"errcode\":404,\"msg\":\"单位不存在\"}");
        AppDriver app = parties();
        app.click(iconOf(app, "示例置业有限公司"));
        app.until(UnitDetailActivity.class, 5000);
        app.until(() -> app.texts().contains("toast: 单位不存在"), 5000);
    }
}
