/*
 * Checks that StringUtils.getUrlParam matches only exact parameter names and that StringUtils.sign
 * agrees with HashUtil.md5.
 */
package com.zentenor.xwkd.util;

import static org.junit.Assert.assertEquals;

import com.zentenor.xwkd.crypto.HashUtil;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void getUrlParamGivesAnEmptyStringForAnAbsentKey() {
        String url = "http://ad.example/p?xdocid=1&mq_activity=1&docid=42#top";
        assertEquals("42", StringUtils.getUrlParam(url, "docid"));
        assertEquals("1", StringUtils.getUrlParam(url, "mq_activity"));
        // doc is only a prefix of docid and xdocid merely ends in docid, so only exact names
        // count; the fragment top is no parameter.
        assertEquals("", StringUtils.getUrlParam(url, "doc"));
        assertEquals("", StringUtils.getUrlParam(url, "top"));
        assertEquals("", StringUtils.getUrlParam("http://ad.example/p", "mq_activity"));
        // A URL with no query, or null, gives an empty string instead of throwing.
        assertEquals("", StringUtils.getUrlParam(null, "mq_activity"));
    }

    @Test
    public void signIsTheUppercaseMd5TheServerChecks() {
        String signed = "userid=7&phonedid=d1&signtype=1&time=1500000000000key";
        assertEquals(HashUtil.md5(signed), StringUtils.sign(signed));
        // A fixed expected digest pins the uppercase hex form, not just agreement with HashUtil.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", StringUtils.sign("abc"));
    }
}
