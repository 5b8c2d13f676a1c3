/*
 * Converts timestamps in the pattern yyyy-MM-dd HH:mm:ss into elapsed-time strings measured
 * against the current moment, and zero-pads clock strings. Each difference method formats now with
 * the same pattern and parses it back. That way both ends lose milliseconds and are read in the
 * device's default time zone. Parse failures are caught, and each difference method then returns a
 * fixed fallback instead of throwing.
 */
package com.norsavel.firstmyle_lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String getTimeDifference(String dateStart) {

        //HH converts integer to 24-hour format
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        String dateStop = dateFormat.format(date);
        // Kept when the gap is under one second, when parsing fails, or when the start lies in the
        // future so that every unit is zero or negative.
        String timeStamp = "Now";
        //Dates to compare


        Date d1 = null;
        Date d2 = null;

        try {
            d1 = dateFormat.parse(dateStart);
            d2 = dateFormat.parse(dateStop);

            //in milliseconds
            long diff = d2.getTime() - d1.getTime();

            // Each unit is computed on its own; the if-chain below reports only the largest unit
            // that reaches 1.
            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long diffDays = diff / (24 * 60 * 60 * 1000);
            // Months count as 30 days and years as 360. The L suffix keeps the arithmetic in long,
            // since 360 days in milliseconds is about 31.1 billion and would overflow int.
            long diffMonths = diff / (30L * 24 * 60 * 60 * 1000) % 12;
            long diffYears = diff / (12L * 30 * 24 * 60 * 60 * 1000);



            // Example: a 400-day gap gives diffYears 1 and "1 Yr"; 45 days gives diffMonths 1 and
            // "1 Mon"; 359 days gives 11 months and "11 Mons".
            if (diffYears >= 1) {
                if (diffYears == 1)
                    timeStamp = diffYears + " Yr";
                else
                    timeStamp = diffYears + " Yrs";
            } else if (diffMonths >= 1) {
                if (diffMonths == 1)
                    timeStamp = diffMonths + " Mon";
                else
                    timeStamp = diffMonths + " Mons";
            } else if (diffDays >= 1) {
                if (diffDays == 1)
                    timeStamp = diffDays + " Day";
                else
                    timeStamp = diffDays + " Days";
            } else if (diffHours >= 1) {
                if (diffHours == 1)
                    timeStamp = diffHours + " Hr";
                else
                    timeStamp = diffHours + " Hrs";
            } else if (diffMinutes >= 1) {
                if (diffMinutes == 1)
                    timeStamp = diffMinutes + " Min";
                else
                    timeStamp = diffMinutes + " Mins";
            } else if (diffSeconds >= 1) {
                if (diffSeconds == 1)
                    timeStamp = diffSeconds + " Sec";
                else
                    timeStamp = diffSeconds + " Secs";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    public static String getTimeStamp(String str) {
        String timeStamp = "";

        Integer tempInteger = Integer.valueOf(0);
        // Expects hours, a colon, minutes, a space, then a suffix, so "9:5 PM" becomes "09:05 PM".
        // Missing parts or non-numeric values throw, since nothing here catches them.
        String[] parts = str.split(":");
        String[] parts1 = parts[1].split(" ");

        tempInteger = Integer.parseInt(parts[0]);
        if (tempInteger <= 9) {
            timeStamp = timeStamp + "0" + tempInteger;
        } else {
            timeStamp = timeStamp + tempInteger;
        }

        tempInteger = Integer.parseInt(parts1[0]);

        if (tempInteger <= 9) {
            timeStamp = timeStamp + ":0" + tempInteger;
        } else {
            timeStamp = timeStamp + ":" + tempInteger;
        }

        timeStamp = timeStamp + " " + parts1[1];

        return timeStamp;
    }

    /**
     * Returns the difference in whole seconds, so 125 s gives "125".
     * Returns "0" when parsing fails.
     */
    public static String getTimeDifferenceInSecond(String dateStart) {

        //HH converts integer to 24-hour format
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        String dateStop = dateFormat.format(date);

        //Dates to compare
        Date d1 = null;
        Date d2 = null;
        long diffSeconds = 0;
        try {
            d1 = dateFormat.parse(dateStart);
            d2 = dateFormat.parse(dateStop);

            //in milliseconds
            long diff = d2.getTime() - d1.getTime();

            // A start in the future yields a negative count. A null start throws inside parse and
            // is caught, giving "0".
            diffSeconds = diff / 1000;
        } catch (ParseException ex) {
            System.out.println("Date Parsing Failed");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(diffSeconds);
    }

    public static String getTimeDifferenceInDay(String dateStart) {

        //HH converts integer to 24-hour format
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        String dateStop = dateFormat.format(date);
        // A missing start is treated as now, so the result is "0".
        if (dateStart == null || dateStart.isEmpty()) {
            dateStart = dateFormat.format(date);
        }
        long diffDays = 0;
        //Dates to compare
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = dateFormat.parse(dateStart);
            d2 = dateFormat.parse(dateStop);

            //in milliseconds
            long diff = d2.getTime() - d1.getTime();

            // Whole days, truncated: a 47-hour gap gives "1".
            diffDays = diff / (24 * 60 * 60 * 1000);
        } catch (ParseException ex) {
            System.out.println("Date Parsing Failed");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(diffDays);
    }
}
