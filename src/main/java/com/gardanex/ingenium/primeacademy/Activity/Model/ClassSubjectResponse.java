package com.gardanex.ingenium.primeacademy.Activity.Model;

import java.util.ArrayList;
import java.util.Map;

/**
 * A list answer: "success", the rows in "result" and an optional "key".
 */
public class ClassSubjectResponse {
    private Double success;
    private ArrayList<Map> result;
    private String key;

    public Double getSuccess() {
        return success;
    }

    public ArrayList<Map> getResult() {
        return result;
    }

    public String getKey() {
        return key;
    }
}
