/*
 * Holds one show's eleven fields as strings, which the constructor stores unchanged; the fields
 * are package-private and have no getters, so only code in this package can read them.
 */
package com.example.untitled.models;

/**
 * One show of the schedule, as the API sends it.
 */
public class Show {
    String showid;
    String order_num;
    String info;
    String moreinfo;
    String banner;
    String presenter;
    String day;
    String starttime;
    String duration;
    String endtime;
    String showname;

    /**
     * Arguments map to fields by position, so callers must pass them in this order; nothing is
     * parsed or checked, and nulls are kept.
     */
    public Show(String showid, String order_num, String info, String moreinfo, String banner, String presenter,
                String day, String starttime, String duration, String endtime, String showname){
        this.showid = showid;
        this.order_num = order_num;
        this.info = info;
        this.moreinfo = moreinfo;
        this.banner = banner;
        this.presenter = presenter;
        this.day = day;
        this.starttime = starttime;
        this.duration = duration;
        this.endtime = endtime;
        this.showname = showname;
    }
}
