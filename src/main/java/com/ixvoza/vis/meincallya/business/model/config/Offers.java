/*
 * Groups five named offer entries, each an OffersItem carrying a resource string; any entry never
 * set stays null, so callers must check it before reading its resource.
 */
package com.ixvoza.vis.meincallya.business.model.config;

public class Offers {

    /**
     * Fields are package-private, so code in this package can read or write them without the
     * accessors.
     */
    OffersItem BookOption;
    OffersItem ChangeTariff;
    OffersItem Topup;
    OffersItem Informative;
    OffersItem Various;

    public OffersItem getBookOption() {
        return BookOption;
    }

    public void setBookOption(OffersItem bookOption) {
        this.BookOption = bookOption;
    }

    public OffersItem getChangeTariff() {
        return ChangeTariff;
    }

    public void setChangeTariff(OffersItem changeTariff) {
        this.ChangeTariff = changeTariff;
    }

    public OffersItem getTopup() {
        return Topup;
    }

    public void setTopup(OffersItem topup) {
        this.Topup = topup;
    }

    public OffersItem getInformative() {
        return Informative;
    }

    public void setInformative(OffersItem informative) {
        Informative = informative;
    }

    public OffersItem getVarious() {
        return Various;
    }

    public void setVarious(OffersItem various) {
        Various = various;
    }
}
