package cn.valratia.info;

/** A hot update the server offers, carried by HotUpdateInfo (no caller reads its fields). */
public class HotUpdateBean {
}
