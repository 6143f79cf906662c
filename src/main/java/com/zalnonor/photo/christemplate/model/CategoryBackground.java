/*
 * Serializable record for one category entry, carrying an id, a name, four long numbers, an
 * opacity value and a long run of two-letter string fields, each with a matching getter and setter
 * that store and return the value as is. No method does more than read or write a single field, so
 * there is no shared state or call order to keep. The defaults in the field declarations are what
 * a freshly built object reports.
 */
package com.zalnonor.photo.christemplate.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class CategoryBackground implements Serializable {
    /**
     * Opacity starts at 100 rather than 0, so an object whose value is never set reports 100. The
     * setter accepts any long, with no range check.
     */
    private long opacity = 100;
    private String id = "";
    /**
     * cat_name, unlike id and the string fields below it, has no initializer, so it stays null
     * until setCat_name is called.
     */
    private String cat_name;
    /**
     * count, h, order and w are primitives that start at 0 and can never be null.
     */
    private long count;
    private long h;
    private long order;
    private long w;
    /**
     * Every string field from here down starts as an empty string, so its getter returns "" rather
     * than null on a new object. A setter may still store null, which the getter then returns
     * unchanged.
     */
    private String th = "";
    private String ms = "";
    private String en = "";
    private String ar = "";
    private String da = "";
    private String de = "";
    private String el = "";
    private String es = "";
    private String fa = "";
    private String fr = "";
    private String hi = "";
    private String in = "";
    private String it = "";
    private String iw = "";
    private String ja = "";
    private String ko = "";
    private String nl = "";
    private String pl = "";
    private String pt = "";
    private String ro = "";
    private String ru = "";
    private String sv = "";
    private String sk = "";
    private String tr = "";
    private String zh = "";

    /**
     * Getters and setters do no trimming, fallback or validation.
     */
    public String getAr() {
        return ar;
    }

    public String getCat_name() {
        return cat_name;
    }

    public long getCount() {
        return count;
    }

    public String getDa() {
        return da;
    }

    public String getDe() {
        return de;
    }

    public String getEl() {
        return el;
    }

    public String getEn() {
        return en;
    }

    public String getEs() {
        return es;
    }

    public String getFa() {
        return fa;
    }

    public String getFr() {
        return fr;
    }

    public long getH() {
        return h;
    }

    public String getHi() {
        return hi;
    }

    public String getId() {
        return id;
    }

    public String getIn() {
        return in;
    }

    public String getIt() {
        return it;
    }

    public String getIw() {
        return iw;
    }

    public String getJa() {
        return ja;
    }

    public String getKo() {
        return ko;
    }

    public String getMs() {
        return ms;
    }

    public String getNl() {
        return nl;
    }

    public long getOpacity() {
        return opacity;
    }

    public long getOrder() {
        return order;
    }

    public String getPl() {
        return pl;
    }

    public String getPt() {
        return pt;
    }

    public String getRo() {
        return ro;
    }

    public String getRu() {
        return ru;
    }

    public String getSk() {
        return sk;
    }

    public String getSv() {
        return sv;
    }

    public String getTh() {
        return th;
    }

    public String getTr() {
        return tr;
    }

    public long getW() {
        return w;
    }

    public String getZh() {
        return zh;
    }

    public void setAr(String ar) {
        this.ar = ar;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setDa(String da) {
        this.da = da;
    }

    public void setDe(String de) {
        this.de = de;
    }

    public void setEl(String el) {
        this.el = el;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public void setEs(String es) {
        this.es = es;
    }

    public void setFa(String fa) {
        this.fa = fa;
    }

    public void setFr(String fr) {
        this.fr = fr;
    }

    public void setH(long h) {
        this.h = h;
    }

    public void setHi(String hi) {
        this.hi = hi;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIn(String in) {
        this.in = in;
    }

    public void setIt(String it) {
        this.it = it;
    }

    public void setIw(String iw) {
        this.iw = iw;
    }

    public void setJa(String ja) {
        this.ja = ja;
    }

    public void setKo(String ko) {
        this.ko = ko;
    }

    public void setMs(String ms) {
        this.ms = ms;
    }

    public void setNl(String nl) {
        this.nl = nl;
    }

    /**
     * Negative or very large values are stored as given, with no clamping.
     */
    public void setOpacity(long opacity) {
        this.opacity = opacity;
    }

    /**
     * order is a plain long; nothing in this class sorts by it or checks for duplicates across
     * instances.
     */
    public void setOrder(long order) {
        this.order = order;
    }

    public void setPl(String pl) {
        this.pl = pl;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }

    public void setRo(String ro) {
        this.ro = ro;
    }

    public void setRu(String ru) {
        this.ru = ru;
    }

    public void setSk(String sk) {
        this.sk = sk;
    }

    public void setSv(String sv) {
        this.sv = sv;
    }

    public void setTh(String th) {
        this.th = th;
    }

    public void setTr(String tr) {
        this.tr = tr;
    }

    public void setW(long w) {
        this.w = w;
    }

    public void setZh(String zh) {
        this.zh = zh;
    }


}
