/*
 * Drives a five-step order progress bar made of five step labels, each with a round checkbox
 * drawable, and four connector backgrounds. update either enables the labels and draws the step
 * that AppStatusUtils reports for the given Context, or resets the bar to step 0 and disables the
 * labels. setStep rewrites every label drawable and every connector on each call, so the bar keeps
 * nothing from an earlier step. Callers may also call setStep directly with any int.
 */
package com.cynemex.driver.module.order;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cynemex.base.BaseViewHolder;
import com.cynemex.driver.image.AppStatusUtils;
import com.cynemex.driver.view.TextViewPlus;

import szaz.taxi.driver.R;

public class OrderStatusHolder extends BaseViewHolder {
    public TextView completeText;
    /**
     * Each step label gets a checked or unchecked round checkbox as its left drawable in setStep.
     */
    public TextViewPlus stepOneText;
    public TextViewPlus stepTwoText;
    public TextViewPlus stepThreeText;
    public TextViewPlus stepFourText;
    public TextViewPlus stepFiveText;
    /**
     * Connector backgrounds: bgOne is selected from step 2 onward, bgTwo from step 3, bgThree from
     * step 4, and bgFour only in the final catch-all branch.
     */
    View bgOne;
    View bgTwo;
    View bgThree;
    View bgFour;

    public OrderStatusHolder(View itemView) {
        super(itemView);
        completeText = itemView.findViewById(R.id.tvComplete);
        stepOneText = itemView.findViewById(R.id.tv1);
        stepTwoText = itemView.findViewById(R.id.tv2);
        stepThreeText = itemView.findViewById(R.id.tv3);
        stepFourText = itemView.findViewById(R.id.tv4);
        stepFiveText = itemView.findViewById(R.id.tv5);
        bgOne = itemView.findViewById(R.id.bg1);
        bgTwo = itemView.findViewById(R.id.bg2);
        bgThree = itemView.findViewById(R.id.bg3);
        bgFour = itemView.findViewById(R.id.bg4);
        initTextViews(completeText, stepOneText, stepTwoText, stepThreeText, stepFourText, stepFiveText);
    }

    public void update(Context context, boolean enableSteps) {
        // setStep does not touch the enabled state, so each branch pairs it with setStepsEnabled.
        // Labels are enabled before the stored step is drawn, and in the other branch the bar is
        // cleared before it is disabled.
        if (enableSteps) {
            setStepsEnabled(true);
            // The step comes from AppStatusUtils rather than from the caller, so update(context,
            // true) shows whatever step is stored for this context.
            setStep(AppStatusUtils.getOrderStep(context));
        } else {
            setStep(0);
            setStepsEnabled(false);
        }
    }

    private void setStepsEnabled(boolean enabled) {
        stepOneText.setEnabled(enabled);
        stepTwoText.setEnabled(enabled);
        stepThreeText.setEnabled(enabled);
        stepFourText.setEnabled(enabled);
        stepFiveText.setEnabled(enabled);
    }

    /**
     * Maps a step index onto the bar: step n checks labels one to n and selects the first n-1
     * connectors. For example, setStep(3) checks labels one to three and selects bgOne and bgTwo,
     * while label four, label five, bgThree and bgFour stay off. Any value outside 0 to 4, whether
     * negative or 5 and above, falls through to the last branch and marks the whole bar complete.
     */
    public void setStep(int index) {
        // Index 0 checks no label and selects no connector; update uses it to reset the bar.
        if (index == 0) {
            stepOneText.setDrawables(0, R.drawable.checkbox_round_check_new, 0, 0);
            stepTwoText.setDrawables(0, R.drawable.checkbox_round_check_new, 0, 0);
            stepThreeText.setDrawables(0, R.drawable.checkbox_round_check_new, 0, 0);
            stepFourText.setDrawables(0, R.drawable.checkbox_round_check_new, 0, 0);
            stepFiveText.setDrawables(0, R.drawable.checkbox_round_check_new, 0, 0);
            bgOne.setSelected(false);
            bgTwo.setSelected(false);
            bgThree.setSelected(false);
            bgFour.setSelected(false);
        } else if (index == 1) {
            stepOneText.setDrawables(0, R.drawable.checkbox_round_checked_new, 0, 0);
            stepTwoText.setDrawables(0, R.drawable.checkbox_round_check_new, 0, 0);
            stepThreeText.setDrawables(0, R.drawable.checkbox_round_check_new, 0, 0);
            stepFourText.setDrawables(0, R.drawable.checkbox_round_check_new, 0, 0);
            stepFiveText.setDrawables(0, R.drawable.checkbox_round_check_new, 0, 0);
            bgOne.setSelected(false);
            bgTwo.setSelected(false);
            bgThree.setSelected(false);
            bgFour.setSelected(false);
        } else if (index == 2) {
            stepOneText.setDrawables(0, R.drawable.checkbox_round_checked_new, 0, 0);
            stepTwoText.setDrawables(0, R.drawable.checkbox_round_checked_new, 0, 0);
            stepThreeText.setDrawables(0, R.drawable.checkbox_round_check_new, 0, 0);
            stepFourText.setDrawables(0, R.drawable.checkbox_round_check_new, 0, 0);
            stepFiveText.setDrawables(0, R.drawable.checkbox_round_check_new, 0, 0);
            bgOne.setSelected(true);
            bgTwo.setSelected(false);
            bgThree.setSelected(false);
            bgFour.setSelected(false);
        } else if (index == 3) {
            stepOneText.setDrawables(0, R.drawable.checkbox_round_checked_new, 0, 0);
            stepTwoText.setDrawables(0, R.drawable.checkbox_round_checked_new, 0, 0);
            stepThreeText.setDrawables(0, R.drawable.checkbox_round_checked_new, 0, 0);
            stepFourText.setDrawables(0, R.drawable.checkbox_round_check_new, 0, 0);
            stepFiveText.setDrawables(0, R.drawable.checkbox_round_check_new, 0, 0);
            bgOne.setSelected(true);
            bgTwo.setSelected(true);
            bgThree.setSelected(false);
            bgFour.setSelected(false);
        } else if (index == 4) {
            stepOneText.setDrawables(0, R.drawable.checkbox_round_checked_new, 0, 0);
            stepTwoText.setDrawables(0, R.drawable.checkbox_round_checked_new, 0, 0);
            stepThreeText.setDrawables(0, R.drawable.checkbox_round_checked_new, 0, 0);
            stepFourText.setDrawables(0, R.drawable.checkbox_round_checked_new, 0, 0);
            stepFiveText.setDrawables(0, R.drawable.checkbox_round_check_new, 0, 0);
            bgOne.setSelected(true);
            bgTwo.setSelected(true);
            bgThree.setSelected(true);
            bgFour.setSelected(false);
        } else {
            stepOneText.setDrawables(0, R.drawable.checkbox_round_checked_new, 0, 0);
            stepTwoText.setDrawables(0, R.drawable.checkbox_round_checked_new, 0, 0);
            stepThreeText.setDrawables(0, R.drawable.checkbox_round_checked_new, 0, 0);
            stepFourText.setDrawables(0, R.drawable.checkbox_round_checked_new, 0, 0);
            stepFiveText.setDrawables(0, R.drawable.checkbox_round_checked_new, 0, 0);
            bgOne.setSelected(true);
            bgTwo.setSelected(true);
            bgThree.setSelected(true);
            bgFour.setSelected(true);
        }
    }
}
