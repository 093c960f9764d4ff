/*
 * Holds one record's follow and fan data as plain fields: an id, a name, follow_num, three Integer
 * lists and cost. follow_num is a single int, while fans_nums is a List<Integer>, so the two are
 * not read the same way. Nothing here keeps any count in step with the size of a list. A list that
 * was never set reads as null.
 */
package com.zalveren.library.model;

import com.zalveren.library.httplibrary.HttpResult;

import java.util.List;

public class FollowAndFansListEntity extends HttpResult {

    private int id;
    private String name;
    private int follow_num;
    /**
     * The Integer lists are stored and returned by reference. Their elements are boxed, so
     * unboxing a null element throws NullPointerException.
     */
    private List<Integer> follow_list;
    private List<Integer> fans_nums;
    private List<Integer> fans_list;
    private int cost;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(int follow_num) {
        this.follow_num = follow_num;
    }

    public List<Integer> getFollow_list() {
        return follow_list;
    }

    public void setFollow_list(List<Integer> follow_list) {
        this.follow_list = follow_list;
    }

    public List<Integer> getFans_nums() {
        return fans_nums;
    }

    public void setFans_nums(List<Integer> fans_nums) {
        this.fans_nums = fans_nums;
    }

    public List<Integer> getFans_list() {
        return fans_list;
    }

    public void setFans_list(List<Integer> fans_list) {
        this.fans_list = fans_list;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }
}
