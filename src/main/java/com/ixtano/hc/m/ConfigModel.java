/*
 * Mutable bean of the app config answer, filled through its setters by the network code. Strings
 * are kept exactly as the server sent them and are null when absent; statusInterval keeps its
 * default 0 when unset. Besides the URLs and flags, it holds nested models for the quit dialog,
 * AdMob, Audience Network, ironSource and the web order report, each null until set. Nothing here
 * validates or converts a value: switchThird, for example, stays a string and is compared by its
 * readers.
 */
package com.ixtano.hc.m;

import com.ixtano.comon.admob.m.AdMobModel;

/**
 * The app config from app/config, filled by HCNetWorkUtils.networkObtainConfig.
 */
public class ConfigModel {

    private String password_url;
    private String agreement_url;
    private String agreement;
    private String pay_url;
    private String use_randname;
    private String randname_prefix;
    private String broadcast;
    private String heartbeat_url;
    /**
     * Stays 0 if the config never sets it.
     */
    private int statusInterval;
    private String service_url;
    private String suggest_url;
    private String help_url;
    private String switchThird;
    private String protocol_content;
    private String before_service_url;
    private String before_service_web_url;
    private String off_url;
    /**
     * The nested models below are null unless the network code builds and sets them, so readers
     * check for null before use.
     */
    private QuitModel quitModel;
    private AdMobModel adMob;
    private AudienceNetworkModel audienceNetworkModel;
    private IronSourceModel ironSourceModel;
    private WebOrderModel query2report_web_order;

    public void setPassword_url(String password_url) {
        this.password_url = password_url;
    }

    public void setAgreement_url(String agreement_url) {
        this.agreement_url = agreement_url;
    }

    /**
     * URL of the user agreement, opened in the browser.
     */
    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public void setUse_randname(String use_randname) {
        this.use_randname = use_randname;
    }

    public String getRandname_prefix() {
        return randname_prefix;
    }

    public void setRandname_prefix(String randname_prefix) {
        this.randname_prefix = randname_prefix;
    }

    public void setBroadcast(String broadcast) {
        this.broadcast = broadcast;
    }

    public String getHeartbeat_url() {
        return heartbeat_url;
    }

    public void setHeartbeat_url(String heartbeat_url) {
        this.heartbeat_url = heartbeat_url;
    }

    /**
     * Heartbeat period in seconds.
     */
    public int getStatusInterval() {
        return statusInterval;
    }

    public void setStatusInterval(int statusInterval) {
        this.statusInterval = statusInterval;
    }

    public String getService_url() {
        return service_url;
    }

    public void setService_url(String service_url) {
        this.service_url = service_url;
    }

    public void setSuggest_url(String suggest_url) {
        this.suggest_url = suggest_url;
    }

    public void setHelp_url(String help_url) {
        this.help_url = help_url;
    }

    /**
     * "0" switches to the SDK's own login and payment.
     */
    public String getSwitchThird() {
        return switchThird;
    }

    public void setSwitchThird(String switchThird) {
        this.switchThird = switchThird;
    }

    /**
     * URL whose answer is the protocol text.
     */
    public String getProtocol_content() {
        return protocol_content;
    }

    public void setProtocol_content(String protocol_content) {
        this.protocol_content = protocol_content;
    }

    public String getBefore_service_url() {
        return before_service_url;
    }

    public void setBefore_service_url(String before_service_url) {
        this.before_service_url = before_service_url;
    }

    public void setBefore_service_web_url(String before_service_web_url) {
        this.before_service_web_url = before_service_web_url;
    }

    public void setOff_url(String off_url) {
        this.off_url = off_url;
    }

    /**
     * Null when the config has no quit_config.
     */
    public QuitModel getQuitModel() {
        return quitModel;
    }

    public void setQuitModel(QuitModel quitModel) {
        this.quitModel = quitModel;
    }

    public AdMobModel getAdMob() {
        return adMob;
    }

    public void setAdMob(AdMobModel adMob) {
        this.adMob = adMob;
    }

    public void setAudienceNetworkModel(AudienceNetworkModel audienceNetworkModel) {
        this.audienceNetworkModel = audienceNetworkModel;
    }

    public IronSourceModel getIronSourceModel() {
        return ironSourceModel;
    }

    public void setIronSourceModel(IronSourceModel ironSourceModel) {
        this.ironSourceModel = ironSourceModel;
    }

    public WebOrderModel getQuery2report_web_order() {
        return query2report_web_order;
    }

    public void setQuery2report_web_order(WebOrderModel query2report_web_order) {
        this.query2report_web_order = query2report_web_order;
    }
}
