/*
 * Ranking response. BaseParser fills state and a list of ResultBean, and each bean takes rownum,
 * realName, count and thumbnailPhoto from JSON keys with the same names.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 活动排行：每位成员的名次、姓名、邀请人数和头像
 */
@HttpResponse(parser = BaseParser.class)
public class ActiveSortResponse {
    private int state;
    private List<ResultBean> result;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * The class is static, so fastjson can create it through its implicit no-argument constructor
     * without an outer instance.
     */
    public static class ResultBean {
        /**
         * rownum is the rank exactly as the server sends it. The list keeps the JSON array order
         * and is not sorted by rownum here.
         */
        private int rownum;
        private String realName;
        private int count;
        private String thumbnailPhoto;

        public int getRownum() {
            return rownum;
        }

        public void setRownum(int rownum) {
            this.rownum = rownum;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getThumbnailPhoto() {
            return thumbnailPhoto;
        }

        public void setThumbnailPhoto(String thumbnailPhoto) {
            this.thumbnailPhoto = thumbnailPhoto;
        }
    }
}
