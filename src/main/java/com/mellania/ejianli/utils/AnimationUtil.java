/*
 * Fans a FloatingDraftButton's child buttons out upward and folds them back. The main button's
 * draftable flag doubles as the menu state: true means folded, and slideButtons picks the opposite
 * action.
 */
package com.mellania.ejianli.utils;

import android.app.Activity;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import com.mellania.ejianli.view.FloatingDraftButton;

import java.util.List;

/**
 * 悬浮菜单按钮的展开、收起动画：菜单按钮从主按钮的位置向上依次展开，收起时回到主按钮处并隐藏
 */
public class AnimationUtil {

	private static final long DURATION = 300;
	/** 相邻按钮的间距（dp） */
	private static final int GAP_DP = 12;

	/** 菜单收起时展开，展开时收起 */
	public static void slideButtons(Activity activity, FloatingDraftButton mainButton) {
		if (mainButton.isDraftable()) {
			openButtons(activity, mainButton);
		} else {
			closeButtons(activity, mainButton);
		}
	}

	private static void openButtons(Activity activity, FloatingDraftButton mainButton) {
		mainButton.setDraftable(false);
		List<FloatingActionButton> buttons = mainButton.getButtons();
		// Each step is the main button's height plus the converted gap. A 150px main button and a
		// 36px gap give 186px, so button 0 rises 186px and button 1 rises 372px.
		float offset = mainButton.getHeight() + Util.dip2px(activity, GAP_DP);
		for (int i = 0; i < buttons.size(); i++) {
			FloatingActionButton button = buttons.get(i);
			// Buttons start centred on the main button so the fan grows from its middle.
			button.setX(mainButton.getX() + (mainButton.getWidth() - button.getWidth()) / 2f);
			button.setY(mainButton.getY() + (mainButton.getHeight() - button.getHeight()) / 2f);
			button.setVisibility(View.VISIBLE);
			button.animate().y(button.getY() - offset * (i + 1)).setDuration(DURATION).start();
		}
	}

	/** 收起菜单 */
	public static void closeButtons(Activity activity, FloatingDraftButton mainButton) {
		mainButton.setDraftable(true);
		List<FloatingActionButton> buttons = mainButton.getButtons();
		for (final FloatingActionButton button : buttons) {
			// Hidden buttons are skipped; visible ones slide back and turn GONE only when their
			// animation ends.
			if (button.getVisibility() != View.VISIBLE) {
				continue;
			}
			button.animate().y(mainButton.getY() + (mainButton.getHeight() - button.getHeight()) / 2f)
					.setDuration(DURATION).withEndAction(new Runnable() {
						@Override
						public void run() {
							button.setVisibility(View.GONE);
						}
					}).start();
		}
	}
}
