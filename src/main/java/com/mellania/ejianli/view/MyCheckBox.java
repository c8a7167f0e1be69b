/*
 * An ImageView that works as a checkbox: isOn holds the state, and one of two drawables shows it.
 * A click flips the state. setCanUse swaps the click listener between toggling and doing nothing,
 * while setStateOn can still change the state from code.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.mellania.R;

/**
 * 新巡查指令多选框
 */
public class MyCheckBox extends ImageView {
    private Context context;

    public MyCheckBox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * The box starts on, so a new view shows the checked drawable.
     */
    private boolean isOn = true;

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isOn = !isOn;
                setStateOn(isOn);
            }
        });
        setStateOn(isOn);
    }

    /**
     * 设置状态
     *
     * @param on
     */
    public void setStateOn(boolean on) {
        isOn = on;
        if (isOn) {
            setImageResource(R.drawable.checked_new_patrol);
        } else {
            setImageResource(R.drawable.on_check_new_patrol);
        }
    }

    public boolean getStateOn() {
        return isOn;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置是否可以点击
     *
     * @param isCanUse
     */
    public void setCanUse(boolean isCanUse) {
        if (isCanUse) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    isOn = !isOn;
                    setStateOn(isOn);
                }
            });
        } else {
            // An empty listener rather than null keeps the view clickable, but clicks no longer
            // change the state.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
