/*
 * Bundles eighteen lists of RankingBeanSub rows: six measures, each given as a Day, a Month and a
 * Week list. Every list is a public field and also has a plain getter and setter, so writing it
 * either way has the same effect. Any list left unset stays null, and nothing here sorts, trims or
 * checks the rows.
 */
package com.cynemex.drivercommon.data.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so a whole RankingBean with its lists can be written out as long as each list
 * object and its RankingBeanSub rows can be serialized too.
 */
public class RankingBean implements Serializable {

    /**
     * XXX Day 今日数据; XXX Week 本星期数据; XXX Month 本月数据
     */

    public List<RankingBeanSub> qdcgcsDay; //日排行
    /**
     * The first two groups, qdcgcs and qdcs, name no measure in their comments; like the others
     * they hold one list per period, declared in Day, Month, Week order.
     */
    public List<RankingBeanSub> qdcgcsMonth; //月排行
    public List<RankingBeanSub> qdcgcsWeek; //周排行

    public List<RankingBeanSub> qdcsDay; //日排行
    public List<RankingBeanSub> qdcsMonth; //月排行
    public List<RankingBeanSub> qdcsWeek; //周排行

    public List<RankingBeanSub> yylcDay; //营运里程 日排行
    public List<RankingBeanSub> yylcMonth; //营运里程 月排行
    public List<RankingBeanSub> yylcWeek; //营运里程 周排行

    public List<RankingBeanSub> yysrDay; //营运收入 日排行
    public List<RankingBeanSub> yysrMonth; //营运收入 月排行
    public List<RankingBeanSub> yysrWeek; //营运收入 周排行

    public List<RankingBeanSub> zkcsDay; //载客次数 日排行
    public List<RankingBeanSub> zkcsMonth; //载客次数 月排行
    public List<RankingBeanSub> zkcsWeek; //载客次数 周排行

    public List<RankingBeanSub> zklcDay; //载客里程 日排行
    public List<RankingBeanSub> zklcMonth; //载客里程 月排行
    public List<RankingBeanSub> zklcWeek; //载客里程 周排行


    /**
     * Each getter returns the stored list itself, so changes a caller makes to it show up in this
     * object; an unset field comes back as null.
     */
    public List<RankingBeanSub> getQdcgcsDay() {
        return qdcgcsDay;
    }

    public List<RankingBeanSub> getQdcgcsMonth() {
        return qdcgcsMonth;
    }

    public List<RankingBeanSub> getQdcgcsWeek() {
        return qdcgcsWeek;
    }

    public List<RankingBeanSub> getQdcsDay() {
        return qdcsDay;
    }

    public List<RankingBeanSub> getQdcsMonth() {
        return qdcsMonth;
    }

    public List<RankingBeanSub> getQdcsWeek() {
        return qdcsWeek;
    }

    public List<RankingBeanSub> getYylcDay() {
        return yylcDay;
    }

    public List<RankingBeanSub> getYylcMonth() {
        return yylcMonth;
    }

    public List<RankingBeanSub> getYylcWeek() {
        return yylcWeek;
    }

    public List<RankingBeanSub> getYysrDay() {
        return yysrDay;
    }

    public List<RankingBeanSub> getYysrMonth() {
        return yysrMonth;
    }

    public List<RankingBeanSub> getYysrWeek() {
        return yysrWeek;
    }

    public List<RankingBeanSub> getZkcsDay() {
        return zkcsDay;
    }

    public List<RankingBeanSub> getZkcsMonth() {
        return zkcsMonth;
    }

    public List<RankingBeanSub> getZkcsWeek() {
        return zkcsWeek;
    }

    public List<RankingBeanSub> getZklcDay() {
        return zklcDay;
    }

    public List<RankingBeanSub> getZklcMonth() {
        return zklcMonth;
    }

    public List<RankingBeanSub> getZklcWeek() {
        return zklcWeek;
    }

    /**
     * Each setter keeps the reference it is given without copying it; passing null clears that
     * period's ranking.
     */
    public void setQdcgcsDay(List<RankingBeanSub> qdcgcsDay) {
        this.qdcgcsDay = qdcgcsDay;
    }

    public void setQdcgcsMonth(List<RankingBeanSub> qdcgcsMonth) {
        this.qdcgcsMonth = qdcgcsMonth;
    }

    public void setQdcgcsWeek(List<RankingBeanSub> qdcgcsWeek) {
        this.qdcgcsWeek = qdcgcsWeek;
    }

    public void setQdcsDay(List<RankingBeanSub> qdcsDay) {
        this.qdcsDay = qdcsDay;
    }

    public void setQdcsMonth(List<RankingBeanSub> qdcsMonth) {
        this.qdcsMonth = qdcsMonth;
    }

    public void setQdcsWeek(List<RankingBeanSub> qdcsWeek) {
        this.qdcsWeek = qdcsWeek;
    }

    public void setYylcDay(List<RankingBeanSub> yylcDay) {
        this.yylcDay = yylcDay;
    }

    public void setYylcMonth(List<RankingBeanSub> yylcMonth) {
        this.yylcMonth = yylcMonth;
    }

    public void setYylcWeek(List<RankingBeanSub> yylcWeek) {
        this.yylcWeek = yylcWeek;
    }

    public void setYysrDay(List<RankingBeanSub> yysrDay) {
        this.yysrDay = yysrDay;
    }

    public void setYysrMonth(List<RankingBeanSub> yysrMonth) {
        this.yysrMonth = yysrMonth;
    }

    public void setYysrWeek(List<RankingBeanSub> yysrWeek) {
        this.yysrWeek = yysrWeek;
    }

    public void setZkcsDay(List<RankingBeanSub> zkcsDay) {
        this.zkcsDay = zkcsDay;
    }

    public void setZkcsMonth(List<RankingBeanSub> zkcsMonth) {
        this.zkcsMonth = zkcsMonth;
    }

    public void setZkcsWeek(List<RankingBeanSub> zkcsWeek) {
        this.zkcsWeek = zkcsWeek;
    }

    public void setZklcDay(List<RankingBeanSub> zklcDay) {
        this.zklcDay = zklcDay;
    }

    public void setZklcMonth(List<RankingBeanSub> zklcMonth) {
        this.zklcMonth = zklcMonth;
    }

    public void setZklcWeek(List<RankingBeanSub> zklcWeek) {
        this.zklcWeek = zklcWeek;
    }

    /**
     * The row type for all eighteen lists: five String fields, public and also wrapped in getters
     * and setters. It declares no serialVersionUID, so the JVM derives one from the class shape.
     */
    public static class RankingBeanSub implements Serializable{
        public String brandNumber;
        public String driverName;
        public String idcard;
        /**
         * mc and type are plain strings like the rest; no field is parsed or checked here, so
         * numbers or codes arrive as text.
         */
        public String mc;
        public String type;

        /**
         * The row getters and setters below mirror the public fields one to one.
         */
        public String getBrandNumber() {
            return brandNumber;
        }

        public String getDriverName() {
            return driverName;
        }

        public String getIdcard() {
            return idcard;
        }

        public String getMc() {
            return mc;
        }

        public String getType() {
            return type;
        }

        public void setBrandNumber(String brandNumber) {
            this.brandNumber = brandNumber;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public void setMc(String mc) {
            this.mc = mc;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
