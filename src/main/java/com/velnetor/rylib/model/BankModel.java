/*
 * Response model for the list of bound bank cards, each with a logo URL, a name and a numeric id.
 */
package com.velnetor.rylib.model;

import java.util.List;

/**
 * 绑定的银行卡列表
 */
public class BankModel extends BaseResModel {

    public List<BankVo> bankList;

    public class BankVo extends BaseResModel {
        public String logo_url; // 银行卡logo
        public String bankname; // 银行卡名称
        public int id; // 银行卡id
    }
}
