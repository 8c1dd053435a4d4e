package com.gardanex.ingenium.primeacademy.Activity.Model;

import java.util.ArrayList;
import java.util.Map;

/**
 * A teacher's batches; "session_status" is false once the token is no longer valid.
 */
public class BatchList {
    private Boolean session_status;
    private ArrayList<Map> result;

    public Boolean getSession_status() {
        return session_status;
    }

    public ArrayList<Map> getResult() {
        return result;
    }
}
