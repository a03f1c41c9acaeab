/*
 * Fills a list of payment methods, one row per model, showing title, description, a logo and a
 * price converted from cents into a comma-decimal amount. Rows reuse inflated views through a tag
 * holder, and the divider under the last row is hidden.
 */
package com.ixvoza.vis.meincallya.view.adapter.alphacomm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.AlphacommPaymentMethodModel;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AlphacommPaymentMethodsAdapter extends ArrayAdapter<AlphacommPaymentMethodModel> {


    private ArrayList<AlphacommPaymentMethodModel> mDataset;

    public AlphacommPaymentMethodsAdapter(Context context, int resource, ArrayList<AlphacommPaymentMethodModel> objects) {
        super(context, resource, objects);
        mDataset = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlphacommPaymentMethodModel data = getItem(position);
        VHItem holder;
        // A new row is inflated only when no recycled view is offered. Its child views are looked
        // up once and kept in the tag, so reused rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_alphacomm_payment_method, parent, false);
            holder = new VHItem();
            holder.methodTitleTextView = (TextView) convertView.findViewById(R.id.method_title_textview);
            holder.methodDescriptionTextView = (TextView) convertView.findViewById(R.id.method_description_textview);
            holder.methodPriceTextView = (TextView) convertView.findViewById(R.id.method_price_textview);
            holder.methodLogo = (ImageView) convertView.findViewById(R.id.method_logo_imageview);
            holder.separator=convertView.findViewById(R.id.separator);
            convertView.setTag(holder);
        } else {
            holder = (VHItem) convertView.getTag();
        }

        holder.methodTitleTextView.setText(data.getMethodTitle());
        holder.methodDescriptionTextView.setText(data.getMethodDescription());


        holder.methodPriceTextView.setText(data.getPrice());
        String costString = data.getPrice();
        // The price string must parse as a number, or Double.valueOf throws NumberFormatException.
        // For example, "1999" becomes 19.99, is formatted as "19.99" or "19,99" depending on
        // locale, and is shown as "19,99"; "5" gives "0,05".
        double costDouble = Double.valueOf(costString);
        DecimalFormat df = new DecimalFormat("#0.00");
        // Price is given in cents
        costDouble = costDouble / 100;
        String costFormattedString = String.valueOf(df.format(costDouble)).replace(".", ",");
        holder.methodPriceTextView.setText(getContext().getString(R.string.alphacomm_paymentmethods_costs, costFormattedString));


        holder.methodLogo.setImageResource(data.getImageResource());
        // Only the last row, at index size minus one, loses its divider. Other rows set it visible
        // again, because a recycled view may have had it hidden.
        if (position == mDataset.size() - 1) {
            holder.separator.setVisibility(View.GONE);
        } else {
            holder.separator.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // Counts the same list that was passed to the superclass, since mDataset refers to that
        // list.
        return mDataset.size();
    }

    class VHItem {
        public TextView methodTitleTextView;
        public TextView methodDescriptionTextView;
        public TextView methodPriceTextView;
        public ImageView methodLogo;
        public View separator;
    }
}
