/*
 * Builds the POST to bookPersonalOffer.do whose reply is parsed as BookPersonalOfferResponse; all
 * four values travel as body parameters set once in the constructor.
 */
package com.ixvoza.vis.meincallya.business.request.angebote;

import android.support.annotation.Nullable;

import com.ixvoza.vis.mcare.network.HttpMethod;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseRequest;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.BookPersonalOfferResponse;

/**
 * Books the activity of a personal offer. timeToken is the time of the booking in epoch ms.
 */
public class BookPersonalOfferRequest extends CallYaBaseRequest<BookPersonalOfferResponse> {

    /**
     * The arguments are passed straight through as strings with no check, so the caller must
     * supply the ids and opt-in code of the chosen offer and format timeToken itself.
     */
    public BookPersonalOfferRequest(@Nullable CallYaBaseService service, String categoryId, String activityId, String optInCode, String timeToken) {
        super(service);
        addBodyParameter("categoryId", categoryId);
        addBodyParameter("activityId", activityId);
        addBodyParameter("optInCode", optInCode);
        addBodyParameter("timeToken", timeToken);
    }

    @Override
    public String getResource() {
        return "cycc-json/json/bookPersonalOffer.do";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }
}
