package com.ixtano.hc.m;

/**
 * A paid order as reported to the analytics: order number, product and amount in cents.
 */
public class PayReportModel {

    private String outTradeNO;
    private String product_id;
    private String appfly_report_amount;
    private String is_first_trade;

    public String getOutTradeNO() {
        return outTradeNO;
    }

    public void setOutTradeNO(String outTradeNO) {
        this.outTradeNO = outTradeNO;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    /**
     * Amount in cents, e.g. "499" for 4.99.
     */
    public String getAppfly_report_amount() {
        return appfly_report_amount;
    }

    public void setAppfly_report_amount(String appfly_report_amount) {
        this.appfly_report_amount = appfly_report_amount;
    }

    public void setIs_first_trade(String is_first_trade) {
        this.is_first_trade = is_first_trade;
    }
}
