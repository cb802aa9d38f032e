package com.telnevan.gaojijiao.bean.retake;

public class Cut {

    public long outTime;//	掉线时间	time
    public long reInTime;//	重新登入时间	time

    /**
     * Gap between dropping and logging back in, for example 5000 - 2000 = 3000 in the fields'
     * units. The result is negative if reInTime is earlier.
     */
    public long getTime() {
        return reInTime - outTime;
    }
}
