/*
 * Callback receiving the pager position of a tapped item.
 */
package com.ixvoza.vis.meincallya.view.adapter.toppings;

public interface OnViewPagerItemClick {
    void onItemClicked(int position);
}
