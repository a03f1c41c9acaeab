/*
 * Empty service model type that adds nothing to the Serializable base.
 */
package com.ixvoza.vis.meincallya.business.model.service.aufladen;

import com.ixvoza.vis.meincallya.business.model.service.BaseServiceModel;

public class VoucherAufladenServiceModel extends BaseServiceModel {
}
