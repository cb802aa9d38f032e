/*
 * Merges and totals watch-time records kept as text such as 0-10/20-25/, where each range is a
 * pair of second counts. The getTimeSpan overloads parse server text (and, in one overload, local
 * start/end lists) into Interval lists, pass them to calc, and write the merged result back in the
 * same slash format. calc builds its output in the static list value, using getPosition to find
 * where each endpoint falls and refresh to absorb intervals covered by a newly inserted one. Each
 * getTimeSpan clears value after writing the result, so the next merge starts empty.
 */
package com.telnevan.gaojijiao.courseware;

import com.telnevan.gaojijiao.utils.StringUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class LearnTimeCulation {

    /**
     * Shared list that calc merges into and returns; the same object is returned on every call and
     * keeps its contents until cleared.
     */
    private static List<Interval> value = new ArrayList<>();

    //获取所有片段的视频观看总时长
    public static int getVideoPlayTime(String playRecord) {
        // Tokens that fail isRight are skipped and overlaps are not merged, so "0-10/5-8/x/" gives
        // 10 + 3 = 13.
        String[] timespan = playRecord.split("/");
        int AllSec = 0;
        for (int i = 0; i < timespan.length; i++) {
            String s = timespan[i];
            if (!StringUtils.isEmpty(s)) {
                if (isRight(s)) {
                    String[] startEnd = s.split("-");
                    if (startEnd != null && startEnd.length > 1) {
                        int startSeconds = Integer.valueOf(startEnd[0]);
                        int endSeconds = Integer.valueOf(startEnd[1]);
                        AllSec = AllSec + Math.abs(endSeconds - startSeconds);
                    }
                }
            }
        }

        return AllSec;
    }

    public static boolean isRight(String s) {
        // The whole token must match, so "3-5" passes while "3-5-7", "-3-5" or an empty token
        // fail.
        return Pattern.compile("[0-9]+-[0-9]+").matcher(s).matches();
    }

    /*
    *将服务器的观看时长和本地记录的时间片段合并
    * formString 服务器的观看时长
    * start/end  本地记录的开始时间和结束时间
    * */
    public static String getTimeSpan(String formString, ArrayList<Integer> start, ArrayList<Integer> end) {//0-10/10-11/34-50/
        ArrayList<Interval> arrayList = new ArrayList<>();
        // 添加之前的数据
        try {
            // The literal text "null" is handled like empty input.
            if (!StringUtils.isEmpty(formString) && !"null".equals(formString)) {

                String[] timespan = formString.split("/");
                for (int i = 0; i < timespan.length; i++) {
                    String[] startEnd;
                    if (isRight(timespan[i])) {
                        startEnd = timespan[i].split("-");
                        try {//相同时间段后台上传,开始时间和结束时间相同
                            // A reversed pair such as 9-4 is stored as 4-9, and an equal pair such
                            // as 7-7 is widened to 7-8.
                            if (Integer.valueOf(startEnd[0]) > Integer.valueOf(startEnd[1]))//开始时间大于结束时间的脏数据
                                arrayList.add(new Interval(Integer.valueOf(startEnd[1]), Integer.valueOf(startEnd[0])));
                            else if (Integer.valueOf(startEnd[0]).equals(Integer.valueOf(startEnd[1])))//开始时间等于结束时间时按1秒计算
                                arrayList.add(new Interval(Integer.valueOf(startEnd[0]), Integer.valueOf(startEnd[1]) + 1));
                            else
                                arrayList.add(new Interval(Integer.valueOf(startEnd[0]), Integer.valueOf(startEnd[1])));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (start != null && start.size() > 0) {
                // Local pairs are matched by index; surplus leading starts are dropped so each
                // remaining start lines up with an end.
                ArrayList<Integer> newStart = checkArray(start, end.size());
                for (int i = 0; i < newStart.size(); i++) {
                    arrayList.add(new Interval(newStart.get(i), end.get(i)));
                }

            }
            List<Interval> result = calc(arrayList);
            StringBuilder builder = new StringBuilder();
            if (result != null) {
                for (int i = 0; i < result.size(); i++) {
                    Interval resultItem = result.get(i);
                    builder.append(resultItem.getLeft() + "-" + resultItem.getRight() + "/");
                }
            }
            // Clearing after building the string resets the shared list for the next calc call;
            // the list calc returned is emptied with it.
            value.clear();
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception escapes, so a failure yields the same empty string as no
        // input.
        return "";
    }

    /**
     * With more starts than ends, keeps only the last endSize starts: starts [1,5,9] with 2 ends
     * gives [5,9]. Otherwise the list is returned unchanged.
     */
    private static ArrayList<Integer> checkArray(ArrayList<Integer> start, int endSize) {
        int startSize = start.size();
        if (startSize > endSize) {
            int startIndex = startSize - endSize;
            ArrayList<Integer> integers = new ArrayList<>();
            for (int i = 0; i < endSize; i++) {
                integers.add(start.get(i + startIndex));
            }
            return integers;
        }
        return start;
    }

    /**
     * Merges two slash records without swapping reversed pairs or widening equal ones; reversed
     * pairs are later discarded by check.
     */
    public static String getTimeSpan(String formString, String toString) {//0-10/10-11/34-50/
        ArrayList<Interval> arrayList = new ArrayList<>();
        // 添加之前的数据
        if (!StringUtils.isEmpty(formString) && !"null".equals(formString)) {

            String[] timespan = formString.split("/");
            for (int i = 0; i < timespan.length; i++) {
                String[] startEnd;
                if (isRight(timespan[i])) {
                    startEnd = timespan[i].split("-");
                    if (startEnd != null && startEnd.length > 0) {
                        try {
                            arrayList.add(new Interval(Integer.valueOf(startEnd[0]), Integer.valueOf(startEnd[1])));
                        } catch (Exception e) {
                            Logger.e(startEnd.toString());
                        }
                    }
                }
            }
        }
        if (!StringUtils.isEmpty(toString) && !"null".equals(toString)) {

            String[] timespan = toString.split("/");
            for (int i = 0; i < timespan.length; i++) {
                String[] startEnd;
                if (isRight(timespan[i])) {
                    startEnd = timespan[i].split("-");
                    if (startEnd != null && startEnd.length > 0) {
                        arrayList.add(new Interval(Integer.valueOf(startEnd[0]), Integer.valueOf(startEnd[1])));
                    }
                }
            }
        }
        if (arrayList.size() == 0) return "";
        List<Interval> result = calc(arrayList);
        String s = "";
        if (result != null) {
            for (int i = 0; i < result.size(); i++) {
                Interval resultItem = result.get(i);
                s = s + resultItem.getLeft() + "-" + resultItem.getRight() + "/";
            }
        }
        // Resets the shared list so later merges do not include this result.
        value.clear();
        return s;
    }

    //合并时间段，去掉相互重叠的部分
    public static List<Interval> calc(ArrayList<Interval> arrayList) {
        // Input order is kept, not sorted: the first valid interval seeds value and each later one
        // is merged in according to where its left end falls.
        Interval[] intervals = check(arrayList);
        if (intervals == null)
            return null;
        if (intervals.length == 0)
            return null;
        // Seeding happens only when value is empty, so entries left from an uncleared earlier call
        // also take part in the merge.
        if (value.size() == 0 && intervals.length >= 1)
            value.add(intervals[0]);
        for (int i = 1; i < intervals.length; i++) {
            // pos is {1, i} when the left end lies in value[i], or {0, i} when it lies in the gap
            // before index i.
            int[] pos = getPosition(value, 0, intervals[i].getLeft());
            if (pos[0] == 1) {//开始时间
                //先找到两点所在的区间
                int[] pos2 = getPosition(value, pos[1], intervals[i].getRight());
                if (pos2[0] == 1) {//结束时间
                    // With both ends in different intervals, the first is widened to the last
                    // one's right end and those between are removed; value [0-10, 20-30] with 5-25
                    // becomes [0-30]. Both ends in one interval need no change.
                    if (pos[1] != pos2[1]) {
                        value.get(pos[1]).setRight(value.get(pos2[1]).getRight());//直接赋值终点值
                        for (int j = pos[1] + 1; j <= pos2[1]; j++) {
                            if (value.size() > pos[1] + 1)
                                value.remove(pos[1] + 1);
                        }
                    }
                } else {
                    // The right end lies in the gap before index pos2[1], so it becomes the new
                    // right end and the intervals up to that gap are removed.
                    value.get(pos[1]).setRight(intervals[i].getRight());//直接赋值终点值
                    for (int j = pos[1] + 1; j < pos2[1]; j++) {
                        if (value.size() > pos[1] + 1)
                            value.remove(pos[1] + 1);
                    }
                }
            } else {//intervals[i]是上一个区间的下一个区间，需要比较下一个区间
                // The left end is in a gap, so the interval is inserted there and refresh merges
                // any following intervals it reaches.
                value.add(pos[1], intervals[i]);
                refresh(pos[1]);
            }
        }
        return value;
    }

    public static void refresh(int pos) {
        Interval last = value.get(pos);
        // Searches only after the inserted interval, for where its right end falls.
        int[] pos2 = getPosition(value, pos + 1, last.getRight());
        if (pos2[0] == 1) {//终点落在后面的某个interval中,则把value.get(pos)的right更新为value.get(pos2[1])的right
            last.setRight(value.get(pos2[1]).getRight());
            // Each removal is at pos + 1 because the list shifts left after every remove.
            for (int i = pos + 1; i <= pos2[1]; i++) {
                if (value.size() > pos + 1)
                    value.remove(pos + 1);
            }
        } else if (pos2[0] == 0) {//删除从pos+1到pos2[1]之前被覆盖的interval
            for (int i = pos + 1; i < pos2[1]; i++) {
                if (value.size() > pos + 1)
                    value.remove(pos + 1);
            }
        }
    }

    /**
     * Scans from index for point and returns {1, i} when isContain reports it inside value[i},
     * otherwise {0, i} with the insertion index; for value [0-10, 20-30], 15 gives {0, 1} and 40
     * gives {0, 2}.
     */
    public static int[] getPosition(List<Interval> value, int index, int point) {
        if (index >= value.size()) {
            return new int[]{0, value.size()};
        } else if (point < value.get(index).getLeft()) {
            return new int[]{0, index};
        }
        for (int i = index; i < value.size() - 1; i++) {
            Interval sInterval = value.get(i);
            if (sInterval.isContain(point))
                return new int[]{1, i};
            sInterval = value.get(i + 1);
            if (point > value.get(i).getRight() && point < sInterval.getLeft()) {
                return new int[]{0, i + 1};
            }
        }
        if (value.get(value.size() - 1).isContain(point))
            return new int[]{1, value.size() - 1};
        else
            return new int[]{0, value.size()};
    }

    /**
     * Wraps each entry in a new Interval, then drops those whose right end is below the left,
     * keeping order: [0-10, 8-3, 20-25] gives [0-10, 20-25].
     */
    public static Interval[] check(ArrayList<Interval> temp) {
        int length = temp.size();
        Interval[] intervals = new Interval[length];
        for (int i = 0; i < length; i++) {
            intervals[i] = new Interval(temp.get(i));
        }
        int resultLength = length;
        //检查时间是否合理
        for (int i = 0; i < length; i++) {
            if (intervals[i].getRight() < intervals[i].getLeft()) {
                intervals[i] = null;
                resultLength--;
            }
        }
        Interval[] validIntervals = new Interval[resultLength];
        int index = 0;
        for (int i = 0; i < length; i++) {
            if (intervals[i] != null) {
                validIntervals[index] = intervals[i];
                index++;
            }
        }
        return validIntervals;
    }

    /**
     * Returns the shared static list, which each getTimeSpan call empties before returning.
     */
    public List<Interval> getValue() {
        return value;
    }
}
