/*
 * Carries a NewExam together with an int type code, both set by the constructor.
 */
package com.telnevan.gaojijiao.event;

import com.telnevan.gaojijiao.kotlin.bean.NewExam;

public class ExamEvent {
    public NewExam newExam;
    public int type;

    public ExamEvent(NewExam newExam, int type) {
        this.newExam = newExam;
        this.type = type;
    }
}
