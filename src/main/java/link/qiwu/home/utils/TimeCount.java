/*
 * Runs a countdown whose only effect is a single TimeCountBean(true) posted on the default
 * EventBus at the end. For example, new TimeCount(60000, 1000).start() posts once after about 60
 * s, and cancel() before then posts nothing.
 */
package link.qiwu.home.utils;

import android.os.CountDownTimer;

import org.greenrobot.eventbus.EventBus;

import link.qiwu.home.bean.TimeCountBean;

/**
 * Countdown that posts TimeCountBean(finished) on EventBus when it runs out.
 */
public class TimeCount extends CountDownTimer {

    public TimeCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * Intermediate ticks are ignored, so countDownInterval does not affect the outcome.
     */
    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        EventBus.getDefault().post(new TimeCountBean(true));
    }
}
