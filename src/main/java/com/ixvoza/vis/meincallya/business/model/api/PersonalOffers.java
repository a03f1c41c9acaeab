/*
 * Carries one personal-offers payload: categories and an error description, each paired with its
 * own Specified flag, plus an integer result code and a version number. The flags are independent
 * fields, so setting categories leaves categoriesSpecified false until it is set separately, and
 * the same holds for errorDescription.
 */
package com.ixvoza.vis.meincallya.business.model.api;

public class PersonalOffers extends BaseModel {
    private Categories categories;
    private boolean categoriesSpecified;
    private Object errorDescription;
    private boolean errorDescriptionSpecified;
    /**
     * resultCode is a primitive int, so an unset code reads 0, whereas version is a boxed Double
     * that stays null until set.
     */
    private int resultCode;
    private Double version;

    public Categories getCategories() {
        return this.categories;
    }

    public void setCategories(Categories categories) {
        this.categories = categories;
    }

    public boolean getCategoriesSpecified() {
        return this.categoriesSpecified;
    }

    public void setCategoriesSpecified(boolean categoriesSpecified) {
        this.categoriesSpecified = categoriesSpecified;
    }

    public Object getErrorDescription() {
        return this.errorDescription;
    }

    public void setErrorDescription(Object errorDescription) {
        this.errorDescription = errorDescription;
    }

    public boolean getErrorDescriptionSpecified() {
        return this.errorDescriptionSpecified;
    }

    public void setErrorDescriptionSpecified(boolean errorDescriptionSpecified) {
        this.errorDescriptionSpecified = errorDescriptionSpecified;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public Double getVersion() {
        return this.version;
    }

    public void setVersion(Double version) {
        this.version = version;
    }
}
