/*
 * Swaps one tariff option for another, or books a single one, from a list of option codes passed
 * to startService. With two or more entries, the first code is cancelled and the second is booked
 * only after the cancel succeeds. With one entry, that code is booked directly. Booking success
 * and booking failure both reach the presenter through onSuccess with a localized status message.
 */
package com.ixvoza.vis.meincallya.business.service.aufladen;

import android.content.Context;
import android.support.annotation.Nullable;

import com.ixvoza.vis.meincallya.business.core.CallYaBaseError;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseRequest;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.BaseModel;
import com.ixvoza.vis.meincallya.business.request.tariff.TariffOptionsBookingRequest;
import com.ixvoza.vis.meincallya.business.request.tariff.TariffOptionsCancelingRequest;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.core.CallYaApplication;

import java.util.ArrayList;
import java.util.Date;

public class KomfortChangeSocService extends CallYaBaseService<BaseModel>
{
	private ArrayList<String> socs;

	public KomfortChangeSocService(@Nullable final CallYaPresenter callYaPresenter)
	{
		super(callYaPresenter);
	}

	@Override
	public void startService(@Nullable final Object data, final boolean getCached)
	{
		// The current epoch time in milliseconds is sent as timeToken in decimal text. The booking
		// step takes a fresh value of its own.
		long timeInMilliSeconds = new Date().getTime();

		if (data != null)
		{
			// Unchecked cast: data must be a list of strings. Entries after the second are
			// ignored, and an empty list starts nothing.
			socs = (ArrayList<String>) data;

			if (socs.size() > 1)
			{
				final TariffOptionsCancelingRequest tariffOptionsCancelingRequest = new TariffOptionsCancelingRequest(KomfortChangeSocService.this)
				{
					@Override
					public void onSuccess(final BaseModel response)
					{
						super.onSuccess(response);
						KomfortChangeSocService.this.startBookingRequest(socs.get(1));
					}
				};
				tariffOptionsCancelingRequest.addBodyParameter("selectedService", socs.get(0));
				tariffOptionsCancelingRequest.addBodyParameter("timeToken", Long.toString(timeInMilliSeconds));

				requestManager.start(tariffOptionsCancelingRequest);
			}
			else if (socs.size() == 1)
			{
				startBookingRequest(socs.get(0));
			}
		}
	}

	@Override
	public boolean handleError(final CallYaBaseError error, final CallYaBaseRequest request)
	{
		boolean handledError = false;

		// Only booking failures are handled here: the message is replaced when a context exists,
		// and the error is reported through onSuccess. A failed cancel returns false, so the
		// booking step never starts.
		if (request instanceof TariffOptionsBookingRequest)
		{
			Context context = CallYaApplication.getApplicationInstance().getContext();
			if (context != null)
			{

				error.setStatusMessage(context.getString(com.ixvoza.vis.meincallya.R.string.aufladen_booking_failed_msg));
			}
			onSuccess(error);
			handledError = true;
		}
		return handledError;
	}

	private void startBookingRequest(final String newSoc)
	{
		long timeInMilliSeconds = new Date().getTime();

		TariffOptionsBookingRequest tariffOptionsBookingRequest = new TariffOptionsBookingRequest(KomfortChangeSocService.this)
		{
			@Override
			public void onSuccess(final BaseModel response)
			{
				super.onSuccess(response);
				if(response != null)
				{
					// Without an application context the response is not forwarded, and the
					// presenter hears nothing from this booking.
					if(CallYaApplication.getApplicationInstance().getContext()!= null)
					{
						response.setStatusMessage(CallYaApplication.getApplicationInstance().getContext().getString(com.ixvoza.vis.meincallya.R.string.aufladen_booking_success_msg));
						KomfortChangeSocService.this.onSuccess(response);
					}

				}
			}
		};
		tariffOptionsBookingRequest.addBodyParameter("selectedService", newSoc);
		tariffOptionsBookingRequest.addBodyParameter("timeToken", Long.toString(timeInMilliSeconds));

		requestManager.start(tariffOptionsBookingRequest);
	}
}
