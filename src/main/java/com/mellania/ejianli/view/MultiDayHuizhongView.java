/*
 * Draws a bar chart with one bar per department entry, its height in proportion to the entry's
 * count against the largest count. Each bar is coloured by its Kind, with the count plus "人" above
 * it and the name below it, and both strings are drawn one character at a time. init fixes every
 * size once from the screen width. setData stores the list and schedules a redraw. The y axis and
 * the x axis are drawn after the bars.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.mellania.R;
import com.mellania.ejianli.bean.DeptKindResult;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;

import java.util.List;

/**
 * 多日汇总
 */
public class MultiDayHuizhongView extends View {
    private Context context;

    public MultiDayHuizhongView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private Paint paint;
    private int width;//view的宽度
    private int maxHeight;//矩形最高的长度 300dp
    private int jiange;//间隔
    private float originX;//坐标系原点
    private float originY;
    private int lineWidth;
    private int columnChartWidth;//柱形图的宽度
    private int maxNumber = 5;//最大值
    private int heght;
    private int textSize;

    /**
     * The width left after margins is split into 15 units (maxNumber × 3): one unit per bar and
     * two units per gap. Example: a usable width of 920 px gives bars 61 px wide, gaps of 122 and
     * text of 27.
     */
    private void init() {
        paint = new Paint();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int scrrenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();
        width = scrrenWidth - Util.dip2px(context, 20);
        maxHeight = Util.dip2px(context, 300);
        heght = Util.dip2px(context, 360);
        columnChartWidth = (width - lineWidth - Util.dip2px(context, 40)) / (maxNumber * 3);
        jiange = columnChartWidth * 2;
        lineWidth = Util.dip2px(context, 1);
        UtilLog.e("tag", "自己设定的" + width + "--" + heght);
        setMeasuredDimension(width, heght);
        originX = 0f;
        // Bars rise at most 300 dp from this origin, which leaves about 30 dp above the tallest
        // bar for its count text. The 360 dp height leaves about 30 dp below the origin for the
        // names.
        originY = Util.dip2px(context, 300 + 30) + lineWidth;
        // Dividing by 2.2 fits about two characters across one bar.
        textSize = (int) (columnChartWidth / 2.2);
    }


    private List<DeptKindResult.Depart> list;

    /**
     *  设置数据
     */
    public void setData(List<DeptKindResult.Depart> list) {
        // postInvalidate can be called from any thread.
        this.list = list;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        UtilLog.e("tag", getMeasuredWidth() + "--" + getMeasuredHeight());
        paint.setStyle(Paint.Style.FILL);

        double onePointHeght = 0;//  一个点的高度
        // The largest count reaches exactly maxHeight: with a maximum of 8 and a maxHeight of 600
        // px, each person is 75 px. An empty list or all-zero counts leave this at 0, so the bars
        // are flat.
        if (getMaxNumber() != 0) {
            onePointHeght = maxHeight * 1.0 / getMaxNumber();
        }
        if (list != null && list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                DeptKindResult.Depart depart = list.get(i);
                // Each slot is a gap followed by a bar. With a width of 61 and a gap of 122, bar 0
                // spans 122–183 and bar 1 spans 305–366. Five bars end at 915, and further entries
                // run past the width.
                float left = (jiange + columnChartWidth) * i + jiange;
                float top = (float) (originY - depart.count * onePointHeght);
                float right = (jiange + columnChartWidth) * (i + 1);
                float bottom = originY;
                paint.setColor(getColor(depart));
                canvas.drawRect(left, top, right, bottom, paint);

                float wordY = (originY + textSize) + Util.dip2px(context, 2);
                float wordZhongjianX = (jiange + columnChartWidth) * i + jiange + (columnChartWidth) / 2;
                // length / 2 is integer division, so a 3-character name starts one character width
                // left of the centre rather than 1.5.
                float wordX = wordZhongjianX - depart.KindName.length() / 2 * textSize;
                paint.setColor(context.getResources().getColor(R.color.font_black));
                String numberText = depart.count + "人";
                float numberX = wordZhongjianX - textSize * numberText.length() / 2;

                // Characters are placed a full textSize apart, not by their measured widths.
                for (int j = 0; j < numberText.length(); j++) {
                    paint.setTextSize(textSize);
                    canvas.drawText(numberText.charAt(j) + "", numberX + textSize * j, top - Util.dip2px(context, 2), paint);
                }
                paint.setTextSize(textSize);
                String name = depart.KindName;
                for (int j = 0; j < name.length(); j++) {
                    canvas.drawText(name.charAt(j) + "", wordX + textSize * j, wordY, paint);
                }
            }
        }
        paint.setColor(context.getResources().getColor(R.color.bg_gray));
        paint.setStrokeWidth(lineWidth);
        float startX = originX;
        float startY = originY;
        float endX = originX;
        float endY = 0;
        canvas.drawLine(startX, startY, endX, endY, paint);
        canvas.drawLine(originX, originY, originX + width, originY, paint);

    }

    /**
     * 返回对应的颜色
     *
     * @return
     */
    private int getColor(DeptKindResult.Depart depart) {
        int color;
        // Kind is parsed on every draw, and a non-numeric value throws NumberFormatException out
        // of onDraw. Values 1 to 4 get fixed colours; any other value gets the last colour.
        int kind = Integer.parseInt(depart.Kind);
        if (kind == 1) {//承建单位
            color = Color.parseColor("#f1cca0");

        } else if (kind == 2) {//监理单位
            color = Color.parseColor("#a1cff0");

        } else if (kind == 3) {//建设单位
            color = Color.parseColor("#f0a7a1");

        } else if (kind == 4) {//勘察设计单位
            color = Color.parseColor("#c7efb4");

        } else {//咨询单位
            color = Color.parseColor("#eda285");
        }
        return color;
    }


    /**
     * Scans the whole list on each call, and onDraw calls it twice. It returns 0 for a null or
     * empty list. The local variable shadows the field maxNumber, which only sets the layout
     * units.
     */
    private int getMaxNumber() {
        int maxNumber = 0;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                DeptKindResult.Depart depart = list.get(i);
                if (maxNumber <= depart.count) {

                    maxNumber = depart.count;
                }
            }
        }
        return maxNumber;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, heght);
    }
}
