/*
 * Three-field holder with getters and setters; unlike PurchaseVipItem, its string field has no
 * default, so getExternalAgreementNo returns null until set.
 */
package com.mivivel.business.mine.purchasevip;

/** The user's subscription agreement, as the backend reports it. */
public class SignInfoItem {
    /**
     * Defaults to false, so a fresh item reads as having no agreement.
     */
    private boolean exist;
    /** Days between renewals. */
    private int period;
    private String externalAgreementNo;

    public boolean getExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public String getExternalAgreementNo() {
        return externalAgreementNo;
    }

    public void setExternalAgreementNo(String externalAgreementNo) {
        this.externalAgreementNo = externalAgreementNo;
    }
}
