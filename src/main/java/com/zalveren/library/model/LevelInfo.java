package com.zalveren.library.model;

import java.io.Serializable;

/**
 * Consume and income figures for one user, each split into a base, a diff and a levle value. All
 * are strings, kept exactly as set and never parsed or checked here.
 */
public class LevelInfo implements Serializable {

    private String consume;

    private String consumebase;

    private String consumediff;

    private String consumelevle;

    private String income;

    private String incomebase;

    private String incomediff;

    private String incomelevle;

    /**
     * A primitive long, so it reads 0 when never set, and that 0 cannot be told apart from a real
     * id of 0.
     */
    private long user_id;

    public String getConsume() {
        return consume;
    }

    public String getConsumebase() {
        return consumebase;
    }

    public String getConsumediff() {
        return consumediff;
    }

    public String getConsumelevle() {
        return consumelevle;
    }

    public String getIncome() {
        return income;
    }

    public String getIncomebase() {
        return incomebase;
    }

    public String getIncomediff() {
        return incomediff;
    }

    public String getIncomelevle() {
        return incomelevle;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }

    public void setConsumebase(String consumebase) {
        this.consumebase = consumebase;
    }

    public void setConsumediff(String consumediff) {
        this.consumediff = consumediff;
    }

    public void setConsumelevle(String consumelevle) {
        this.consumelevle = consumelevle;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setIncomebase(String incomebase) {
        this.incomebase = incomebase;
    }

    public void setIncomediff(String incomediff) {
        this.incomediff = incomediff;
    }

    public void setIncomelevle(String incomelevle) {
        this.incomelevle = incomelevle;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
}
