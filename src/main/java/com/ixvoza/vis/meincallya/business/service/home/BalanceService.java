/*
 * Turns a Balance into a BalanceServiceModel holding the numeric and formatted main balance, the
 * bonus (promo) amount, and the earliest promo expiry date. The main balance and the promo part
 * are parsed in separate try blocks. A failure in one therefore keeps whatever the other set, and
 * onSuccess is still called. Null data, or data that is not a Balance, gives no callback.
 */
package com.ixvoza.vis.meincallya.business.service.home;

import android.support.annotation.Nullable;
import android.util.Log;

import com.ixvoza.vis.mcare.utils.datatypes.DateUtils;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.Balance;
import com.ixvoza.vis.meincallya.business.model.api.PromoAccount;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.BalanceServiceModel;
import com.ixvoza.vis.meincallya.constant.BusinessConstants;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;

import java.util.ArrayList;
import java.util.Date;

public class BalanceService extends CallYaBaseService<BalanceServiceModel> {

    public BalanceService(@Nullable CallYaPresenter callYaPresenter) {
        super(callYaPresenter);
    }

    @Override
    public void startService(Object data, boolean update) {
        super.startService(data, update);

        if (data != null && data instanceof Balance) {
            Balance balance = (Balance) data;

            BalanceServiceModel balanceServiceModel = new BalanceServiceModel();

            try {
                if (balance.getAmount() != null) {
                    // The comma is replaced so that parseFloat accepts it. For example, "12,5"
                    // becomes 12.5, which is then formatted with two decimals and turned back to
                    // "12,50 €".
                    balanceServiceModel.setBalanceAmount(Float.parseFloat(balance.getAmount().replace(",", ".")));
                    balanceServiceModel.setFormattedBalance(
                            String.format("%.2f", balanceServiceModel.getBalanceAmount()).replace(".", ",") + " €");

                    // For a negative balance, only the display is forced to "0,00 €" and the bonus
                    // to 0, while balanceAmount keeps the negative value. The promo block below
                    // can still overwrite the bonus.
                    if (balanceServiceModel.getBalanceAmount() < 0) {
                        balanceServiceModel.setBonusAmount(0);
                        balanceServiceModel.setFormattedBalance("0,00 €");
                    }
                }
            } catch (Exception ignored) {

            }


            try {
                // The bonus is set only when the aggregated promo value parses to more than zero
                // and a promo account list exists. The formatted bonus uses the raw string, so
                // "3,5" shows as "3,5 €".
                if (balance.getAggregatedPromoBalance() != null && balance.getPromoAccounts() != null && Float.parseFloat(balance.getAggregatedPromoBalance().replace(",", ".")) > 0) {
                    balanceServiceModel.setBonusAmount(Float.parseFloat(balance.getAggregatedPromoBalance().replace(",", ".")));
                    balanceServiceModel.setFormattedBonus(balance.getAggregatedPromoBalance() + " €");


                    //look for the promo account with the earliest expiry date
                    Date date = null;
                    // If no account has a date, position 0 is kept.
                    int promoPosition = 0;
                    ArrayList<PromoAccount> promoAccounts = balance.getPromoAccounts();

                    // date.after(candidate) is true when the candidate is earlier, so the earliest
                    // date wins, and on ties the first account is kept. For example, 31.12.2030
                    // and 15.06.2030 pick the second entry. Null accounts are skipped.
                    for (int i = 0; i < promoAccounts.size(); i++) {
                        PromoAccount promoAccount = promoAccounts.get(i);
                        if (promoAccount != null) {
                            Date promoAccountDate = DateUtils.stringToDate(promoAccount.getFormattedExpiryDate(), "dd.MM.yyyy", BusinessConstants.APP_LOCALE);
                            if (date == null || date.after(promoAccountDate)) {
                                promoPosition = i;
                                date = promoAccountDate;
                            }
                        }
                    }

                    // With an empty promo account list, get(0) throws and is caught, so the bonus
                    // stays set but no date is stored.
                    balanceServiceModel.setFormattedDate(promoAccounts.get(promoPosition).getFormattedExpiryDate());

                }

            } catch (Exception ignored) {
                Log.i("", "");
            }

            // This is reached even after a caught exception, with whatever fields were filled
            // before it.
            onSuccess(balanceServiceModel);
        }
    }


}
