package com.gardanex.ingenium.primeacademy.Activity.Model;

import java.util.ArrayList;
import java.util.Map;

/**
 * The students' corner: the "recent" items and the full list in "result".
 */
public class ResponseStudentsCorner {
    private Double success;
    private ArrayList<Map> recent;
    private ArrayList<Map> result;

    public Double getSuccess() {
        return success;
    }

    public ArrayList<Map> getRecent() {
        return recent;
    }

    public ArrayList<Map> getResult() {
        return result;
    }
}
