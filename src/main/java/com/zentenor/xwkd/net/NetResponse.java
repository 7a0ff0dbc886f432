/*
 * Holds one parsed server reply: a Result code, a Message, a Count and a Data list of T. NetUtils
 * parses JSON into this class with a default Gson, which matches JSON keys to field names exactly
 * as written, so the keys must start with capitals too. NetUtils treats Result 1 as success.
 */
package com.zentenor.xwkd.net;

import java.util.List;

public class NetResponse<T> {
    /**
     * Boxed Integer, so a reply without this key leaves it null rather than 0.
     */
    private Integer Result;
    private String Message;
    private Integer Count;
    private List<T> Data;

    public Integer getResult() {
        return Result;
    }

    public void setResult(Integer result) {
        Result = result;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public Integer getCount() {
        return Count;
    }

    public void setCount(Integer count) {
        Count = count;
    }

    public List<T> getData() {
        return Data;
    }

    public void setData(List<T> data) {
        Data = data;
    }

    @Override
    public String toString() {
        return "NetResponse{" +
                "Result=" + Result +
                ", Message='" + Message + '\'' +
                ", Count=" + Count +
                ", Data=" + Data +
                '}';
    }
}
