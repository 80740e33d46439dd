/*
 * Plain mutable holder for the values of one push message. It has a getter and setter per field
 * and does no validation or conversion.
 */
package com.garnotra.ec.fcm;

/**
 * Display fields of a push notification.
 */
public class FcmData {

    private String title;
    private String contents;
    private String body;
    private String pushLinkType;
    /**
     * Primitive, so it reads false until set, while every String field starts as null.
     */
    private boolean pushLinkUse;
    /**
     * Addresses are kept exactly as given, with no parsing or URL check.
     */
    private String pushImageUrl;
    private String externalUrl;
    private String internalLink;
    private String benefitType;
    /**
     * Kept as text. Nothing here parses it or checks its format.
     */
    private String benefitEndDate;
    /**
     * Stored as a String, so it is never converted to a number or range-checked.
     */
    private String pushNo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getPushLinkType() {
        return pushLinkType;
    }

    public void setPushLinkType(String pushLinkType) {
        this.pushLinkType = pushLinkType;
    }

    public boolean isPushLinkUse() {
        return pushLinkUse;
    }

    public void setPushLinkUse(boolean pushLinkUse) {
        this.pushLinkUse = pushLinkUse;
    }

    public String getPushImageUrl() {
        return pushImageUrl;
    }

    public void setPushImageUrl(String pushImageUrl) {
        this.pushImageUrl = pushImageUrl;
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    public void setExternalUrl(String externalUrl) {
        this.externalUrl = externalUrl;
    }

    public String getInternalLink() {
        return internalLink;
    }

    public void setInternalLink(String internalLink) {
        this.internalLink = internalLink;
    }

    public String getBenefitType() {
        return benefitType;
    }

    public void setBenefitType(String benefitType) {
        this.benefitType = benefitType;
    }

    public String getBenefitEndDate() {
        return benefitEndDate;
    }

    public void setBenefitEndDate(String benefitEndDate) {
        this.benefitEndDate = benefitEndDate;
    }

    public String getPushNo() {
        return pushNo;
    }

    public void setPushNo(String pushNo) {
        this.pushNo = pushNo;
    }
}
