/*
 * Books a personal offer: four values from a caller-supplied map go into a
 * BookPersonalOfferRequest, and a non-null response is reported to the presenter. The map is
 * stored by reference at construction and read only when startService runs. Any change made to it
 * in between is therefore what the request sends.
 */
package com.ixvoza.vis.meincallya.business.service.angebote;

import android.support.annotation.Nullable;

import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.BookPersonalOfferResponse;
import com.ixvoza.vis.meincallya.business.request.angebote.BookPersonalOfferRequest;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;

import java.util.HashMap;

public class BookPersonalOfferService extends CallYaBaseService<BookPersonalOfferResponse>
{
    private final HashMap<String, String> dataMap;

    public BookPersonalOfferService(@Nullable final CallYaPresenter callYaPresenter, final HashMap<String, String> data)
    {
        super(callYaPresenter);

        dataMap = data;
    }

    @Override
    public void startService(@Nullable final Object data, final boolean getCached)
    {
        super.startService(data, getCached);

        // A missing key gives null from HashMap.get, and that null is passed on unchanged. A null
        // map throws at this line.
        final String categoryId = dataMap.get("categoryId");
        final String activityId = dataMap.get("activityId");
        final String optInCode = dataMap.get("optInCode");
        final String timeToken = dataMap.get("timeToken");

        BookPersonalOfferRequest bookPersonalOfferRequest =
            new BookPersonalOfferRequest(BookPersonalOfferService.this, categoryId, activityId, optInCode, timeToken)
        {
            @Override
            public void onSuccess(final BookPersonalOfferResponse response)
            {
                super.onSuccess(response);

                // A null response is not forwarded, so in that case the presenter gets no success
                // callback from this service.
                if (response != null)
                {
                    BookPersonalOfferService.this.onSuccess(response);
                }
            }
        };

        requestManager.start(bookPersonalOfferRequest);
    }
}
