/*
 * Draws a line chart of each node's qualified rate against its confirm time across a fixed span of
 * days. The constructor fixes every size from dp values. setTime turns the day span into jiange,
 * the pixels per day, and setList stores the nodes and redraws. Each draw pass maps a node to x =
 * jiange × days since startTime and to y from its rate (0 to 1), then paints segments, coloured
 * dots, the x axis and date labels. setTime must run before drawing: with jiange still 0, every
 * point lands at x = 0.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mellania.R;
import com.mellania.ejianli.bean.MeasureStatisticalNodeResult;
import com.mellania.ejianli.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 工序合格率统计
 */
public class MeasureNodePlyChartLine extends View {
    private Context context;

    /**
     * All sizes are in dp. The y axis is 300 tall and the text 10, and the width is 300. The x
     * axis is the width less three text heights (270). The height is the y axis plus three text
     * heights plus one radius (335), which leaves room below the axis for the two label rows.
     */
    public MeasureNodePlyChartLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        yZhouHeght = Util.dip2px(context, 300);
        textHeght = Util.dip2px(context, 10);
        radius = Util.dip2px(context, 5);//半径
        xUnits = Util.dip2px(context, 1);
        // One Paint is shared by every draw pass, so each pass sets its own colour before it
        // draws.
        paint.setStrokeWidth(Util.dip2px(context, 2));
        paint.setTextSize(textHeght);
        width = Util.dip2px(context, 300);
        xZhouWidth = width-3*textHeght;
        height = yZhouHeght + 3 * textHeght + radius;
    }

    private Paint paint = new Paint();
    /**
     * Pixels per whole day. It stays 0 until setTime runs.
     */
    private int jiange = 0;
    private float xUnits = 0;
    private int yZhouHeght = 0;
    private int xZhouWidth = 0;//x轴的宽度
    private int textHeght = 0;
    private int width = 0;
    private long startTime;
    private long endTime;

    /**
     * @param startTime 开始时间 （单位秒）
     * @param endTime   结束时间（单位秒）
     */
    public void setTime(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        // Whole days, truncated: 10 days (864000 s) on a 540 px axis gives jiange 54. At 10.5 days
        // bettwn is still 10, so the last half day lands past the axis end. A span under one day
        // makes bettwn 0, and the next division throws ArithmeticException.
        int bettwn = (int) ((endTime - startTime) / 24 / 3600);
        jiange = xZhouWidth / bettwn;
    }

    private int radius = 0;
    private int height = 0;
    private List<MeasureStatisticalNodeResult.Node> nodeList;

    /**
     * The list is kept by reference. onMeasure returns a fixed size, and invalidate schedules
     * onDraw with the new nodes.
     */
    public void setList(List<MeasureStatisticalNodeResult.Node> list) {
        this.nodeList = list;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Segments are drawn first so the dots paint over their ends; the axis and the labels
        // follow.
        drawZhexian(canvas);
        drawCircle(canvas);
        drawXZhou(canvas);
        drawTime(canvas);
    }
    /**
     * Holds the labels already drawn in this pass so each day is labelled only once. drawTime
     * clears it at its start.
     */
    private List<String> timeList = new ArrayList<>();

    /**
     * 绘制折线
     *
     * @param canvas
     */
    private void drawZhexian(Canvas canvas) {
        if (nodeList != null && nodeList.size() > 0) {
            for (int i = 0; i < nodeList.size(); i++) {
                MeasureStatisticalNodeResult.Node node = nodeList.get(i);
                paint.setColor(getResources().getColor(R.color.font_black));
                if (i != 0) {//第一个点前面没有线
                    // x = jiange × elapsed seconds / 86400 in long arithmetic. Multiplying first
                    // keeps part-days in place: at 18 px per day, 1.5 days (129600 s) gives 27. y
                    // puts a rate of 1 at radius and 0 at yZhouHeght + radius, like the circle
                    // centres. Segments join neighbours in list order.
                    canvas.drawLine(jiange * (nodeList.get(i - 1).confirm_time - startTime) / (24 * 3600l),
                            (int) (yZhouHeght - yZhouHeght * (nodeList.get(i - 1).qualified_rate) + radius),
                            jiange * (node.confirm_time - startTime) / (24 * 3600l),
                            (int) (yZhouHeght - yZhouHeght * (node.qualified_rate) + radius), paint);
                }
            }
        }
    }

    private void drawTime(Canvas canvas) {
        timeList.clear();
        if (nodeList != null && nodeList.size() > 0) {
            for (int i = 0; i < nodeList.size(); i++) {
                MeasureStatisticalNodeResult.Node node = nodeList.get(i);
                // These are the same three colour bands as drawCircle, so a label matches its dot:
                // below 0.8, exactly 1, and 0.8 up to just under 1.
                if (node.qualified_rate < 0.8) {//合格率小于80%     (0-0.8)
                    paint.setColor(Color.parseColor("#e76e5e"));
                } else if (node.qualified_rate == 1) {//合格率为100% (1.0)
                    paint.setColor(Color.parseColor("#6cd6ed"));
                } else {//合格率为80%-100%  (0.8~1)
                    paint.setColor(Color.parseColor("#f69468"));
                }
                // confirm_time is in seconds, and Date takes milliseconds.
                Date date = new Date(node.confirm_time * 1000L);
                String strs = "";
                SimpleDateFormat sdf = null;
                try {
                    // The pattern gives a four-digit year followed by MM/dd, which the two
                    // substrings split apart.
                    sdf = new SimpleDateFormat("yyyyMM/dd");
                    strs = sdf.format(date);
                    System.out.println(strs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String year = strs.substring(0, 4);
                String riqi = strs.substring(4);
                // Only the first node of each calendar day gets a label. MM/dd sits on the bottom
                // baseline and the year 1.5 text heights above it, both shifted one text height
                // left of the point.
                if (!timeList.contains(year + riqi)) {
                    timeList.add(year + riqi);
                    canvas.drawText(riqi, jiange * (node.confirm_time - startTime) / (24 * 3600l) - textHeght,
                            height, paint);
                    canvas.drawText(year, jiange * (node.confirm_time - startTime) / (24 * 3600l) - textHeght,
                            height - textHeght - textHeght / 2, paint);
                }
            }
        }

    }

    /**
     * 绘制小圆圈
     *
     * @param canvas
     */
    private void drawCircle(Canvas canvas) {
        if (nodeList != null && nodeList.size() > 0) {
            for (int i = 0; i < nodeList.size(); i++) {
                MeasureStatisticalNodeResult.Node node = nodeList.get(i);
                if (node.qualified_rate < 0.8) {//合格率小于80%     (0-0.8)
                    paint.setColor(Color.parseColor("#e76e5e"));
                } else if (node.qualified_rate == 1) {//合格率为100% (1.0)
                    paint.setColor(Color.parseColor("#6cd6ed"));
                } else {//合格率为80%-100%  (0.8~1)
                    paint.setColor(Color.parseColor("#f69468"));
                }
                paint.setAntiAlias(true);//去锯齿
                // Example: with yZhouHeght 600 px and radius 10, a rate of 0.75 gives a centre y
                // of 600 − 450 + 10 = 160. A rate of 1 puts the centre at the radius, so the dot
                // just touches the top edge.
                canvas.drawCircle(jiange * (node.confirm_time - startTime) / (24 * 3600l),
                        (int) (yZhouHeght - yZhouHeght * (node.qualified_rate) + radius), radius, paint);
            }
        }
    }

    /**
     * 绘制X轴
     *
     * @param canvas
     */
    private void drawXZhou(Canvas canvas) {
        float startX = 0;
        // The axis sits at the y of a zero rate and runs from 0 to xZhouWidth.
        float startY = yZhouHeght + radius;
        float eX = xZhouWidth;
        float eY = yZhouHeght + radius;
        paint.setColor(getResources().getColor(R.color.bg_gray));
        canvas.drawLine(startX, startY, eX, eY, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size ignores the parent's specs and is always the size fixed in the constructor.
        setMeasuredDimension(width, height);
    }
}
