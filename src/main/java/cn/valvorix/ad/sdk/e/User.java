package cn.valvorix.ad.sdk.e;

/**
 * The user part of a bid request. Nothing fills it yet, so requests go without it.
 */
public class User {
}
