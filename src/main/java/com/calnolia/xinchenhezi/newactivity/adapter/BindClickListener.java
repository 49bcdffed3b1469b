package com.calnolia.xinchenhezi.newactivity.adapter;

import android.view.View;

import com.calnolia.xinchenhezi.bean.Const;
import com.calnolia.xinchenhezi.netword.RetrofitManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Click on a day of the sign-in calendar of the daily-task list: fetches the reward-video slot
 * (type "4") and runs the ad chain. With no date it is today's sign (GoguanggaoObserver →
 * goADjili); with a date it is the make-up sign of that day (SignClickObserver → goADjili1 →
 * patch sign).
 */
public class BindClickListener implements View.OnClickListener {

    /** The view that holds the calendar; it reaches the task adapter through getOuter(). */
    public interface Host {
        RiChangFuLiAdapter getOuter();
    }

    private final Host outer;
    private final String date;

    /** @param date the missed day to make up, or null for today's sign */
    public BindClickListener(Host outer, String date) {
        // The observers are given this and reach the host through getOuter().
        this.outer = outer;
        this.date = date;
    }

    public Host getOuter() {
        return outer;
    }

    @Override
    public void onClick(View v) {
        // A null date means today's sign; any other value is the make-up sign of that day. Both
        // branches ask for the same slot, type "4"; only the observer differs.
        if (date == null) {
            // The request runs on the io scheduler and results come back on the main thread, so
            // the observers may touch views.
            RetrofitManager.getInstance().getApiService().getguanggaowei("4", Const.GuanggaoweiC)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new GoguanggaoObserver(this));
        } else {
            RetrofitManager.getInstance().getApiService().getguanggaowei("4", Const.GuanggaoweiC)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SignClickObserver(this, date));
        }
    }
}
