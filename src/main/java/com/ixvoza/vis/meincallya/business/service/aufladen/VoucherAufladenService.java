/*
 * Redeems a voucher: the code given to the constructor is stored, and each startService call sends
 * it in a new VoucherAufladenRequest whose response is passed unchanged to this service's
 * onSuccess.
 */
package com.ixvoza.vis.meincallya.business.service.aufladen;

import android.support.annotation.Nullable;

import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.VoucherAufladenResponse;
import com.ixvoza.vis.meincallya.business.request.aufladen.VoucherAufladenRequest;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;

/**
 * Service implementation for Voucher Aufladen service
 * extends {@link CallYaBaseService}
 */

public class VoucherAufladenService extends CallYaBaseService<VoucherAufladenResponse> {

	/**
	 * Set once in the constructor; the data argument of startService is ignored.
	 */
	String voucherCode;

	public VoucherAufladenService(@Nullable final CallYaPresenter presenter, final String voucherNumber) {
		super(presenter);
		voucherCode = voucherNumber;
    }

	@Override
	public void startService(Object data, boolean isBgServiceCall) {
		super.startService(data, isBgServiceCall);

		final VoucherAufladenRequest voucherAufladenRequest = new VoucherAufladenRequest(
				this, voucherCode
		) {
			@Override
			public void onSuccess(final VoucherAufladenResponse voucherAufladenResponse) {
				super.onSuccess(voucherAufladenResponse);
				// Qualified with the outer class because a bare onSuccess here would call the
				// request's own method.
				VoucherAufladenService.this.onSuccess(voucherAufladenResponse);
			}
		};

		requestManager.start(voucherAufladenRequest);
	}

}
