/*
 * Maps a nested site response for fastjson. SiteBean holds a result string and a DATABean, which
 * holds one AUTOINFOBean, which holds two summary strings and a list of AreaBean rows. Nearly
 * every leaf property is bound to a key that starts with "@" through @JSONField on both its getter
 * and its setter, so reads and writes use the same key. Every value, counts and times included,
 * stays a String, and any level missing from the input is left null.
 */
package com.cynemex.drivercommon.data.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.cynemex.base.http.ApiResponse;

import java.util.List;

public class SiteBean extends ApiResponse {

    private String result;
    private DATABean DATA;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    /**
     * A single-property level that only carries the AUTOINFO object one step deeper.
     */
    public static class DATABean {

        private AUTOINFOBean AUTOINFO;

        public AUTOINFOBean getAUTOINFO() {
            return AUTOINFO;
        }

        public void setAUTOINFO(AUTOINFOBean AUTOINFO) {
            this.AUTOINFO = AUTOINFO;
        }

        public static class AUTOINFOBean {

            /**
             * allCount and result are text even when they hold numbers; the Area list stays null
             * when the input has no Area entry.
             */
            private String allCount;
            private String result;
            private List<AreaBean> Area;

            @JSONField(name = "@AllCount")
            public String getAllCount() {
                return allCount;
            }

            @JSONField(name = "@AllCount")
            public void setAllCount(String AllCount) {
                this.allCount = AllCount;
            }

            @JSONField(name = "@Result")
            public String getResult() {
                return result;
            }

            @JSONField(name = "@Result")
            public void setResult(String Result) {
                this.result = Result;
            }

            public List<AreaBean> getArea() {
                return Area;
            }

            public void setArea(List<AreaBean> Area) {
                this.Area = Area;
            }

            public static class AreaBean {

                /**
                 * The fields are private and reached only through the annotated accessors, so the
                 * key names live on the methods, not on the fields.
                 */
                private String id;
                private String name;
                private String AC;
                private String SC;
                private String FC;
                private String EC;
                private String startTime;
                private String minValue;
                /**
                 * isWarning is a String, not a boolean, so its getter is getIsWarning and whatever
                 * text the input carries is kept as is.
                 */
                private String isWarning;
                private String refresh;
                private String checkValidPosi;


                @JSONField(name = "@AC")
                public String getAC() {
                    return AC;
                }

                @JSONField(name = "@AC")
                public void setAC(String AC) {
                    this.AC = AC;
                }

                @JSONField(name = "@SC")
                public String getSC() {
                    return SC;
                }

                @JSONField(name = "@SC")
                public void setSC(String SC) {
                    this.SC = SC;
                }

                @JSONField(name = "@FC")
                public String getFC() {
                    return FC;
                }

                @JSONField(name = "@FC")
                public void setFC(String FC) {
                    this.FC = FC;
                }

                @JSONField(name = "@EC")
                public String getEC() {
                    return EC;
                }

                @JSONField(name = "@EC")
                public void setEC(String EC) {
                    this.EC = EC;
                }

                @JSONField(name = "@StartTime")
                public String getStartTime() {
                    return startTime;
                }

                @JSONField(name = "@StartTime")
                public void setStartTime(String StartTime) {
                    this.startTime = StartTime;
                }

                @JSONField(name = "@MinValue")
                public String getMinValue() {
                    return minValue;
                }

                @JSONField(name = "@MinValue")
                public void setMinValue(String MinValue) {
                    this.minValue = MinValue;
                }

                @JSONField(name = "@isWarning")
                public String getIsWarning() {
                    return isWarning;
                }

                @JSONField(name = "@isWarning")
                public void setIsWarning(String isWarning) {
                    this.isWarning = isWarning;
                }

                @JSONField(name = "@Refresh")
                public String getRefresh() {
                    return refresh;
                }

                @JSONField(name = "@Refresh")
                public void setRefresh(String Refresh) {
                    this.refresh = Refresh;
                }

                @JSONField(name = "@CheckValidPosi")
                public String getCheckValidPosi() {
                    return checkValidPosi;
                }

                @JSONField(name = "@CheckValidPosi")
                public void setCheckValidPosi(String CheckValidPosi) {
                    this.checkValidPosi = CheckValidPosi;
                }

                /**
                 * id and name are declared first, but their accessors come last, and their setters
                 * take parameters named ID and Name, matching the key casing.
                 */
                @JSONField(name = "@ID")
                public String getId() {
                    return id;
                }

                @JSONField(name = "@ID")
                public void setId(String ID) {
                    this.id = ID;
                }

                @JSONField(name = "@Name")
                public String getName() {
                    return name;
                }

                @JSONField(name = "@Name")
                public void setName(String Name) {
                    this.name = Name;
                }
            }
        }
    }
}
